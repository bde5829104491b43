/*
 * Unit tests for DataStructureProfile, driven through TestHost. The live set-up feeds the source
 * into the Tap, gives both analysers the CPU name and filters Tap.1 on Length, and it sets none of
 * these when the Tap or the second analyser is missing. Show TI Libraries can be stored although
 * the view offers no actions, merging never turns on and halting leaves profiling incomplete.
 * closeSolutions resets each job only while the scripting property is unset.
 */
package com.ti.dvt.profileanalysis;

import static com.ti.dvt.profileanalysis.TestHost.configure;
import static com.ti.dvt.profileanalysis.TestHost.consumer;
import static com.ti.dvt.profileanalysis.TestHost.find;
import static com.ti.dvt.profileanalysis.TestHost.setting;
import static com.ti.dvt.profileanalysis.TestHost.source;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataStructureProfileTest {
	/**
	 * Two metadata fields are enough for the full set-up.
	 */
	private static final String[] FIELDS = { "TargetPC", "Length" };
	private static final String SHOW_TI_LIBRARIES = "Show TI Libraries";

	private final DataStructureProfile provider = new DataStructureProfile();

	@Test
	void describesItself() {
		assertArrayEquals(new String[] { "datastructure_data" }, provider.getSupportedDataTypes());
		assertEquals("View Data Structure Profiling Results", provider.getMenu());
		assertArrayEquals(new String[] { "DataStruct/solutions/DataStructureProfile.sol" }, provider.getSolutionFilePaths());
		assertArrayEquals(new String[] { "Data Structure Profiling", "Data Structure Raw Data" }, provider.getSolutionView());
		assertFalse(provider.capableMultiViews());
	}

	@Test
	void liveSetUpFeedsTheTapAndFiltersOnLength() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		// Output 0 of the source goes straight to Tap, with no translator in between.
		assertEquals("Tap", consumer(source(solution), 0));
		assertEquals("CPU0", setting(solution, "DataStructureAnalyzer", "idecpu"));
		assertEquals("CPU0", setting(solution, "DataStructureAnalyzer.1", "idecpu"));
		// Tap.1 passes only records whose Length is non-zero.
		assertEquals("Length!=0", setting(solution, "Tap.1", "filter"));
	}

	@Test
	void modelWithoutTheTapOrAnAnalyzerGetsNothing() {
		// Each pass removes one processor from a fresh solution, on its own CPU (CPU0, then CPU1),
		// so the first removal cannot affect the second.
		String[] missing = { "Tap", "DataStructureAnalyzer.1" };
		for (int i = 0; i < missing.length; i++) {
			IDECPUProfileMetaData metaData = TestHost.enable(provider, "CPU" + i, false, false, FIELDS);
			Solution solution = provider.getSolutions("CPU" + i)[0];
			// The processor is removed after enabling but before configureLive, so set-up finds it
			// missing.
			solution.getDataModel().removeProcessor(find(solution, missing[i]), false);
			provider.configureLive(metaData);
			assertNull(source(solution));
			assertNull(setting(solution, "DataStructureAnalyzer", "idecpu"));
			// When set-up is skipped, the filter keeps its empty value and the analyser's idecpu
			// is absent.
			assertEquals("", setting(solution, "Tap.1", "filter"));
		}
	}

	@Test
	void showTILibrariesIsKeptWithoutViewActions() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		// Unlike CoverageProfile, this view returns null for type 0 actions, yet the Show TI
		// Libraries flag can still be read and set.
		assertNull(provider.getViewAction(solution, "Data Structure Profiling", 0));
		assertFalse(provider.getAction(solution, "Data Structure Profiling", SHOW_TI_LIBRARIES));
		provider.setAction(solution, "Data Structure Profiling", SHOW_TI_LIBRARIES, true);
		assertTrue(provider.getAction(solution, "Data Structure Profiling", SHOW_TI_LIBRARIES));
	}

	@Test
	void exportsTheRawDataBuffer() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		assertEquals(List.of("UnlimitedBuffer"), TestHost.names(provider.getDataBuffers(solution)));
		// The single raw-data buffer is exported under the name the test pins here.
		assertArrayEquals(new String[] { "DataStructureProfile_LineCountAnalyser" }, provider.getDataBufferExportName(solution));
	}

	@Test
	void haltLeavesProfilingIncomplete() {
		configure(provider, "CPU0", FIELDS);
		provider.targetRestart("CPU0");
		provider.targetRunning("CPU0");
		// Even after a full restart, run and halt sequence, profiling does not count as complete.
		provider.targetHalted("CPU0");
		assertFalse(provider.isProfilingComplete("CPU0"));
		// A CPU that was never configured also reads incomplete, without throwing.
		assertFalse(provider.isProfilingComplete("CPU1"));
	}

	@Test
	void neverMergesData() {
		// The merge request is accepted but ignored, with no solution configured at all.
		provider.setMergeData("CPU0", true);
		assertFalse(provider.isMergeData("CPU0"));
	}

	@Test
	void disableDetachesTheSourceAndClosesTheSolutions() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		TestHost.disable(provider, source(solution).getProfileMetaData());
		assertNull(source(solution));
		assertFalse(SolutionManager.getDefault().isOpen(solution));
		// After disabling, the provider has no solutions for that CPU.
		assertEquals(0, provider.getSolutions("CPU0").length);
	}

	@Test
	void closeSolutionsResetsJobsUnlessScripting() {
		// Two CPUs give two solutions, so the scripted and the plain close can be compared.
		Solution scripted = configure(provider, "CPU0", FIELDS);
		Solution plain = configure(provider, "CPU1", FIELDS);
		source(scripted).dataAppended(5);
		source(plain).dataAppended(5);
		// Scripting is on only for the first close and is cleared in finally before the second.
		System.setProperty("scripting", "true");
		try {
			DataStructureProfile.closeSolutions(new ArrayList<Solution>(List.of(scripted)));
		} finally {
			System.clearProperty("scripting");
		}
		ArrayList<Solution> solutions = new ArrayList<Solution>(List.of(plain));
		DataStructureProfile.closeSolutions(solutions);

		// Under scripting the job is not reset, so the five appended entries stay; without it they
		// drop to 0.
		assertEquals(5, source(scripted).getSettings().get("appended"));
		assertEquals(0, source(plain).getSettings().get("appended"));
		assertFalse(plain.isRunning());
		assertFalse(SolutionManager.getDefault().isOpen(plain));
		// closeSolutions empties the list it is given.
		assertTrue(solutions.isEmpty());
	}

	@Test
	void disposeClosesTheSolutionsAndDropsTheState() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		provider.dispose();
		assertFalse(SolutionManager.getDefault().isOpen(solution));
		// After dispose no per-CPU state is left, so the lookup throws.
		assertThrows(NullPointerException.class, () -> provider.isProfilingComplete("CPU0"));
	}
}
