/*
 * Unit tests that drive a CoverageProfile through TestHost, which enables profiling for a CPU,
 * runs the live set-up and returns the solution the provider opened; each test then reads
 * processor links and settings from that solution's data model. The tests pin an order the
 * provider needs: a Show TI Libraries or merge choice is stored at once but reaches the analysers
 * only at the next configureLive. Once profiling is disabled or the provider disposed, its per-CPU
 * lookups throw NullPointerException, and the tests assert exactly that.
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

import com.ti.dvt.datamodel.core.FieldTranslator;
import com.ti.dvt.datamodel.core.SymbolicTranslator;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;
import com.ti.dvt.profiledata.ProfileDataSource;
import com.ti.dvt.util.install.Install;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CoverageProfileTest {
	/**
	 * Fields as the CPU's profile metadata lists them; with only StartAddress the chain is still
	 * linked but PCCountAnalyser is left unset, as a later test shows.
	 */
	private static final String[] FIELDS = { "StartAddress", "CPUinstructiondecoded", "CPUinstructionconditionfalse" };
	private static final String SHOW_TI_LIBRARIES = "Show TI Libraries";

	/**
	 * A field initialiser gives each test method its own provider, because JUnit creates a new
	 * test instance for every method.
	 */
	private final CoverageProfile provider = new CoverageProfile();

	@Test
	void describesItself() {
		assertArrayEquals(new String[] { "coverage_data" }, provider.getSupportedDataTypes());
		assertEquals("View Code Coverage Results", provider.getMenu());
		assertArrayEquals(new String[] { "FunctionProfile/solutions/coverage.sol" }, provider.getSolutionFilePaths());
		assertArrayEquals(new String[] { "Line Coverage", "Function Coverage" }, provider.getSolutionView());
		assertFalse(provider.capableMultiViews());
	}

	@Test
	void liveSetUpLinksTheChainAndSetsTheAnalysers() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		ProfileDataSource source = source(solution);
		// The source carries the same name as the first solution view.
		assertEquals("Line Coverage", source.getName());
		// Output 0 of each processor is followed in turn: source to Tap.DataSource to
		// FieldTranslator, then PCCountAnalyser to SymbolicTranslator to FieldTranslator.1 to
		// LineCountAnalyser to FunctionCountAnalyser.
		assertEquals("Tap.DataSource", consumer(source, 0));
		assertEquals("FieldTranslator", consumer(find(solution, "Tap.DataSource"), 0));
		assertEquals("SymbolicTranslator", consumer(find(solution, "PCCountAnalyser"), 0));
		assertEquals("FieldTranslator.1", consumer(find(solution, "SymbolicTranslator"), 0));
		assertEquals("LineCountAnalyser", consumer(find(solution, "FieldTranslator.1"), 0));
		assertEquals("FunctionCountAnalyser", consumer(find(solution, "LineCountAnalyser"), 0));

		SymbolicTranslator symbols = find(solution, "SymbolicTranslator");
		// The address field handed to the symbol translator is the first metadata field,
		// StartAddress.
		assertEquals("StartAddress", symbols.getAddressField());
		assertEquals("CPU0", symbols.get02_IDEDevice());
		assertTrue(symbols.get12_Library());
		String solutions = Install.getDVTDirectory() + "FunctionProfile/solutions/";
		// With the full field set, both translator files are resolved against the install
		// directory plus the solution folder; compare the bare name kept when set-up skips the
		// translator.
		assertEquals(solutions + "coverage_translate.xml", ((FieldTranslator) find(solution, "FieldTranslator")).getXMLconfigFile());
		assertEquals(solutions + "coverage_translate2.xml", ((FieldTranslator) find(solution, "FieldTranslator.1")).getXMLconfigFile());

		// The analyser gets the decoded-count field in its spaced form, while the metadata lists
		// it unspaced.
		assertEquals("CPU instruction decoded", setting(solution, "PCCountAnalyser", "instructionDecodeCountFieldName"));
		assertEquals("StartAddress", setting(solution, "PCCountAnalyser", "keyFieldName"));
		// cleanOnReset is true while merging is off, which is the default.
		assertEquals(true, setting(solution, "PCCountAnalyser", "cleanOnReset"));
		// configured reads 1 after one set-up and 0 when set-up skipped the analyser.
		assertEquals(1, setting(solution, "PCCountAnalyser", "configured"));
		assertEquals("Line Number", setting(solution, "LineCountAnalyser", "keyFieldName"));
		// showTILibrary stays false until the action is set and set-up runs again.
		assertEquals(false, setting(solution, "LineCountAnalyser", "showTILibrary"));
		assertEquals("CPU0", setting(solution, "LineCountAnalyser", "idecpu"));
		assertEquals("Function", setting(solution, "FunctionCountAnalyser", "keyFieldName"));
		assertEquals("Filename", setting(solution, "FunctionCountAnalyser", "secondaryKeyFieldName"));
	}

	@Test
	void secondSetUpKeepsTheLinksAndConfigPaths() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		String config = ((FieldTranslator) find(solution, "FieldTranslator")).getXMLconfigFile();
		// Set-up runs a second time with the metadata the source already holds, so only the repeat
		// itself differs.
		provider.configureLive(source(solution).getProfileMetaData());
		// A second pass must neither re-resolve the translator path, nor add a second source, nor
		// relink the tap.
		assertEquals(config, ((FieldTranslator) find(solution, "FieldTranslator")).getXMLconfigFile());
		assertEquals(1, solution.getDataModel().getDataProcessors(null, ProfileDataSource.class, false).size());
		assertEquals("FieldTranslator", consumer(find(solution, "Tap.DataSource"), 0));
	}

	@Test
	void dataWithoutTheInstructionFieldsIsLinkedButNotSetUp() {
		Solution solution = configure(provider, "CPU0", "StartAddress");
		assertEquals("FunctionCountAnalyser", consumer(find(solution, "LineCountAnalyser"), 0));
		// Without the instruction fields the translator keeps the bare file name from the
		// solution, with no install directory in front.
		assertEquals("coverage_translate.xml", ((FieldTranslator) find(solution, "FieldTranslator")).getXMLconfigFile());
		assertNull(setting(solution, "PCCountAnalyser", "keyFieldName"));
		assertEquals(0, setting(solution, "PCCountAnalyser", "configured"));
	}

	@Test
	void modelThatLacksAProcessorGetsNoSource() {
		IDECPUProfileMetaData metaData = TestHost.enable(provider, "CPU0", false, false, FIELDS);
		Solution solution = provider.getSolutions("CPU0")[0];
		// Removing FieldTranslator.1 before set-up makes configureLive attach no source.
		solution.getDataModel().removeProcessor(find(solution, "FieldTranslator.1"), false);
		provider.configureLive(metaData);
		assertNull(source(solution));
		// No per-CPU state was created for CPU0 in this case, so the merge lookup throws.
		assertThrows(NullPointerException.class, () -> provider.isMergeData("CPU0"));
	}

	@Test
	void showTILibrariesIsKeptForTheCurrentSessionAndAppliedAtTheNextSetUp() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		// Line Coverage has no type 1 actions; its type 0 actions are only Show TI Libraries.
		assertNull(provider.getViewAction(solution, "Line Coverage", 1));
		assertArrayEquals(new String[] { SHOW_TI_LIBRARIES }, provider.getViewAction(solution, "Line Coverage", 0));

		provider.setAction(solution, "Line Coverage", SHOW_TI_LIBRARIES, true);
		assertTrue(provider.getAction(solution, "Line Coverage", SHOW_TI_LIBRARIES));
		// The flag is stored at once, but the analyser setting stays false until the next
		// configureLive.
		assertEquals(false, setting(solution, "LineCountAnalyser", "showTILibrary"));
		provider.configureLive(source(solution).getProfileMetaData());
		assertEquals(true, setting(solution, "LineCountAnalyser", "showTILibrary"));

		// Configuring a second CPU resets the flag, so it reads false even for the CPU0 solution:
		// the choice holds only for the current session.
		configure(provider, "CPU1", FIELDS);
		assertFalse(provider.getAction(solution, "Line Coverage", SHOW_TI_LIBRARIES));
	}

	@Test
	void exportsTheLineAndFunctionAnalysers() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		// Export order follows the data buffers, each prefixed with the provider's name.
		assertEquals(List.of("LineCountAnalyser", "FunctionCountAnalyser"), TestHost.names(provider.getDataBuffers(solution)));
		assertArrayEquals(new String[] { "CoverageProfile_LineCountAnalyser", "CoverageProfile_FunctionCountAnalyser" },
				provider.getDataBufferExportName(solution));
	}

	@Test
	void haltAppendsTheLastEntriesAfterASecond() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		assertFalse(provider.isProfilingComplete("CPU0"));
		assertFalse(provider.isProfilingComplete("CPU1"));
		// Restart and running come before halt, matching the order in which a target runs.
		provider.targetRestart("CPU0");
		provider.targetRunning("CPU0");
		long start = System.nanoTime();
		provider.targetHalted("CPU0");
		// Halting blocks at least one second (1_000_000_000 ns) before it returns.
		assertTrue(System.nanoTime() - start >= 1_000_000_000L);
		// The test pins the number of entries the source reports as appended once the halt
		// returns.
		assertEquals(40000, source(solution).getSettings().get("appended"));
	}

	@Test
	void mergeFlagReachesPCCountAnalyserAsCleanOnResetAtTheNextSetUp() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		assertFalse(provider.isMergeData("CPU0"));
		provider.setMergeData("CPU0", true);
		assertTrue(provider.isMergeData("CPU0"));
		// Setting merge on leaves cleanOnReset true until set-up runs again; after it, merge true
		// becomes cleanOnReset false.
		assertEquals(true, setting(solution, "PCCountAnalyser", "cleanOnReset"));
		provider.configureLive(source(solution).getProfileMetaData());
		assertEquals(false, setting(solution, "PCCountAnalyser", "cleanOnReset"));
	}

	@Test
	void disableDetachesTheSourceDropsTheStateAndClosesTheSolutions() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		// Disabling goes through setProfileMetaData with setEnabled(false), as the host does.
		TestHost.disable(provider, source(solution).getProfileMetaData());
		assertNull(source(solution));
		assertFalse(SolutionManager.getDefault().isOpen(solution));
		// Disabling also drops the per-CPU state, so the merge lookup throws.
		assertThrows(NullPointerException.class, () -> provider.isMergeData("CPU0"));
	}

	@Test
	void closeSolutionsStopsResetsAndClosesEach() {
		Solution solution = configure(provider, "CPU0", FIELDS);
		// Five appended entries give the reset something to clear.
		source(solution).dataAppended(5);
		ArrayList<Solution> solutions = new ArrayList<Solution>(List.of(solution));
		// The scripting property is set only around the call and cleared in finally so it cannot
		// reach other tests; CoverageProfile still resets to 0 under it, unlike
		// DataStructureProfile.
		System.setProperty("scripting", "true");
		try {
			CoverageProfile.closeSolutions(solutions);
		} finally {
			System.clearProperty("scripting");
		}
		assertFalse(solution.isRunning());
		assertEquals(0, source(solution).getSettings().get("appended"));
		assertFalse(SolutionManager.getDefault().isOpen(solution));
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
