/*
 * Unit tests for FunctionProfile, driven through TestHost on CPU0. Enabling opens and starts one
 * solution per CPU and reuses it when enabled again. configureLive then links the source, sets the
 * symbol and filter processors, builds one ProfilerAnalyzer plus count buffer for each count field
 * after Cycles, and picks the view's buffer. Show TI Libraries and the count-field actions take
 * effect at once, not at the next set-up. Profiling counts as complete unless the target is
 * running, and disable or dispose close the solution.
 */
package com.ti.dvt.profileanalysis;

import static com.ti.dvt.profileanalysis.TestHost.consumer;
import static com.ti.dvt.profileanalysis.TestHost.find;
import static com.ti.dvt.profileanalysis.TestHost.setting;
import static com.ti.dvt.profileanalysis.TestHost.source;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.dvt.datamodel.analysis.ProfilerAnalyzer;
import com.ti.dvt.datamodel.core.CountAnalyser;
import com.ti.dvt.datamodel.core.FieldTranslator;
import com.ti.dvt.datamodel.core.SymbolicTranslator;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;
import com.ti.dvt.profileanalysismanager.View;
import com.ti.dvt.profiledata.ProfileDataSource;

import java.util.List;

import org.junit.jupiter.api.Test;

class FunctionProfileTest {
	/**
	 * Cycles is the root count field and Instructions the extra one; TargetPC and RecordType
	 * decide whether filters and categories are set.
	 */
	private static final String[] FIELDS = { "TargetPC", "RecordType", "RepeatCount", "Cycles", "Instructions" };
	private static final String SHOW_TI_LIBRARIES = "Show TI Libraries";

	private final FunctionProfile provider = new FunctionProfile();

	/**
	 * Every test here uses CPU0; only the thread and interrupt flags and the fields change.
	 */
	private Solution configure(boolean threadAware, boolean interruptAware, String... fields) {
		return TestHost.configure(provider, "CPU0", threadAware, interruptAware, fields);
	}

	@Test
	void describesItself() {
		assertArrayEquals(new String[] { "function_entry_exit", "full_pc_trace", "pc_discontinuity" }, provider.getSupportedDataTypes());
		assertEquals("View Function Profile Results", provider.getMenu());
		assertArrayEquals(new String[] { "FunctionProfile/solutions/function_profile.sol" }, provider.getSolutionFilePaths());
		assertArrayEquals(new String[] { "Profile" }, provider.getSolutionView());
		assertTrue(provider.capableMultiViews());
	}

	@Test
	void enablingOpensAndStartsTheShippedSolutionForThatCPUOnly() {
		TestHost.enable(provider, "CPU0", false, false, FIELDS);
		Solution[] solutions = provider.getSolutions("CPU0");
		assertEquals(1, solutions.length);
		// The solution is already running after enabling, before any configureLive.
		assertTrue(solutions[0].isRunning());
		assertEquals("ProfilerAnalyzer", consumer(find(solutions[0], "ProfileFilter"), 0));
		assertEquals(0, provider.getSolutions("CPU1").length);

		TestHost.enable(provider, "CPU0", false, false, FIELDS);
		// Enabling the same CPU again returns the same solution rather than opening a second one.
		assertSame(solutions[0], provider.getSolutions("CPU0")[0]);
	}

	@Test
	void liveSetUpProfilesEachCountFieldAndChoosesTheView() {
		// Interrupt-aware and not thread-aware, which is what brings in the Interrupt category
		// below.
		Solution solution = configure(false, true, FIELDS);
		ProfileDataSource source = source(solution);
		assertEquals("Profile", source.getName());
		assertEquals("Tap.DataSource", consumer(source, 0));
		SymbolicTranslator symbols = find(solution, "SymbolicTranslator");
		assertEquals("TargetPC", symbols.getAddressField());
		assertEquals("CPU0", symbols.get02_IDEDevice());
		assertTrue(symbols.get12_Library());
		assertEquals("Function != null", setting(solution, "ProfileFilter", "filter"));
		// In the non-thread case the translator is given the pass-through config.
		assertEquals("config/passthrough.xml", ((FieldTranslator) find(solution, "ProfileTranslate")).getXMLconfigFile());

		ProfilerAnalyzer root = find(solution, "ProfilerAnalyzer");
		assertEquals("Cycles", root.getCountField());
		assertEquals("Function", root.getSourceKeyFields());
		assertEquals("<stack>", root.get2_HoldExclCount());
		assertEquals("TargetPC == Start_Address", root.get1_StartProfile());
		assertEquals("Library", root.getSourceFilterExclude());
		// With interrupt awareness on, records with RecordType 2 are counted under a separate
		// Interrupt category.
		assertEquals("Interrupt", root.getSeparateCategoryNames());
		assertEquals("RecordType == 2", root.getSeparateCategoryFilters());

		// Output 1 of ProfileFilter feeds a second analyser named after the extra count field.
		assertEquals("Instructions", consumer(find(solution, "ProfileFilter"), 1));
		ProfilerAnalyzer instructions = find(solution, "Instructions");
		assertEquals("Instructions", instructions.getCountField());
		// The extra analyser copies the root's start condition and category filter, so both count
		// the same records.
		assertEquals(root.get1_StartProfile(), instructions.get1_StartProfile());
		assertEquals(root.getSeparateCategoryFilters(), instructions.getSeparateCategoryFilters());
		assertEquals("FunctionProfile_Instructions", consumer(instructions, 0));
		assertEquals("Function", ((CountAnalyser) find(solution, "FunctionProfile_Instructions")).getKeyField());
		// Before any count-field action is chosen, the Profile view shows the root buffer.
		assertEquals("FunctionProfile", View.getBufferView(solution, "Profile"));
	}

	@Test
	void threadAwareSetUpUsesThreadTranslatorsAndReconfiguresOnlyWhenAFileChanges() {
		Solution solution = configure(true, false, FIELDS);
		ProfilerAnalyzer root = find(solution, "ProfilerAnalyzer");
		// Thread-aware set-up turns these settings into comma-separated lists: the keys become
		// Thread,Function and the others gain a leading entry.
		assertEquals("Thread,Function", root.getSourceKeyFields());
		assertEquals("<source> != Thread,<stack>", root.get2_HoldExclCount());
		assertEquals(",<stack>", root.get4_EndProfile());
		assertEquals(true, setting(solution, "ProfilerAnalyzer", "hierarchalProfile"));
		assertEquals(",TargetPC == Start_Address", root.get1_StartProfile());
		assertEquals(",Library", root.getSourceFilterExclude());
		// Without interrupt awareness no category name is set.
		assertEquals("", root.getSeparateCategoryNames());
		assertEquals("config/threadTranslate3.xml", ((FieldTranslator) find(solution, "ProfileTranslate3")).getXMLconfigFile());
		// Choosing the thread translator files leaves the translator's configured count at 2,
		// against 1 in the non-thread case.
		assertEquals(2, setting(solution, "ProfileTranslate", "configured"));

		provider.setAction(solution, "Profile", SHOW_TI_LIBRARIES, true);
		// Showing libraries empties the Library entry but keeps the comma, so the list shape stays
		// the same.
		assertEquals(",", root.getSourceFilterExclude());
		// Toggling the library filter changes no translator file, so the translator is not
		// configured again.
		assertEquals(2, setting(solution, "ProfileTranslate", "configured"));
	}

	@Test
	void secondSetUpAddsNoSecondSourceOrPair() {
		Solution solution = configure(false, false, FIELDS);
		// Set-up runs a second time with the same metadata.
		provider.configureLive(source(solution).getProfileMetaData());
		assertEquals(1, solution.getDataModel().getDataProcessors(null, ProfileDataSource.class, false).size());
		// Still two count buffers and two ProfileFilter outputs, so the second pass added no
		// duplicate analyser pair.
		assertEquals(2, solution.getDataModel().getDataProcessors(null, CountAnalyser.class, false).size());
		assertEquals(2, ((Tap) find(solution, "ProfileFilter")).getNumOutputs());
		// configured stays 1 because the translator file did not change on the second pass.
		assertEquals(1, setting(solution, "ProfileTranslate", "configured"));
	}

	@Test
	void modelThatLacksAProcessorGetsNoSource() {
		IDECPUProfileMetaData metaData = TestHost.enable(provider, "CPU0", false, false, FIELDS);
		Solution solution = provider.getSolutions("CPU0")[0];
		// Removing SymbolicTranslator before set-up leaves the solution with no source.
		solution.getDataModel().removeProcessor(find(solution, "SymbolicTranslator"), false);
		provider.configureLive(metaData);
		assertNull(source(solution));
		// With no source attached, profiling reads as complete.
		assertTrue(provider.isProfilingComplete("CPU0"));
	}

	@Test
	void dataWithoutTargetPCOrRecordTypeSetsOnlyTheRootCountField() {
		// Without TargetPC and RecordType only the root count field is set, although Instructions
		// is listed.
		Solution solution = configure(false, true, "RepeatCount", "Cycles", "Instructions");
		ProfilerAnalyzer root = find(solution, "ProfilerAnalyzer");
		assertFalse(((SymbolicTranslator) find(solution, "SymbolicTranslator")).get12_Library());
		assertNull(root.getSourceFilterExclude());
		assertEquals("", root.getSeparateCategoryNames());
		assertEquals("Cycles", root.getCountField());
		assertNull(root.get1_StartProfile());
		assertEquals("", setting(solution, "ProfileFilter", "filter"));
		// A single ProfileFilter output means no Instructions analyser was added.
		assertEquals(1, ((Tap) find(solution, "ProfileFilter")).getNumOutputs());
	}

	@Test
	void showTILibrariesReconfiguresAtOnce() {
		Solution solution = configure(false, false, FIELDS);
		ProfilerAnalyzer instructions = find(solution, "Instructions");
		assertArrayEquals(new String[] { SHOW_TI_LIBRARIES }, provider.getViewAction(solution, "Profile", 0));
		assertFalse(provider.getAction(solution, "Profile", SHOW_TI_LIBRARIES));

		provider.setAction(solution, "Profile", SHOW_TI_LIBRARIES, true);
		assertTrue(provider.getAction(solution, "Profile", SHOW_TI_LIBRARIES));
		// The exclude filter is cleared on both analysers at once, with no configureLive.
		assertEquals("", ((ProfilerAnalyzer) find(solution, "ProfilerAnalyzer")).getSourceFilterExclude());
		assertEquals("", instructions.getSourceFilterExclude());

		provider.setAction(solution, "Profile", SHOW_TI_LIBRARIES, false);
		// Switching the action off restores the Library exclusion.
		assertEquals("Library", ((ProfilerAnalyzer) find(solution, "ProfilerAnalyzer")).getSourceFilterExclude());
	}

	@Test
	void countFieldViewActionsSwitchTheProfileView() {
		Solution solution = configure(false, false, FIELDS);
		// Type 1 actions are the count fields; exactly one is selected, Cycles at first.
		assertArrayEquals(new String[] { "Cycles", "Instructions" }, provider.getViewAction(solution, "Profile", 1));
		assertTrue(provider.getAction(solution, "Profile", "Cycles"));
		assertFalse(provider.getAction(solution, "Profile", "Instructions"));

		provider.setAction(solution, "Profile", "Instructions", true);
		// Selecting Instructions points the view at its buffer and deselects Cycles.
		assertEquals("FunctionProfile_Instructions", View.getBufferView(solution, "Profile"));
		assertTrue(provider.getAction(solution, "Profile", "Instructions"));
		assertFalse(provider.getAction(solution, "Profile", "Cycles"));

		provider.configureLive(source(solution).getProfileMetaData());
		// A later set-up keeps the chosen buffer instead of going back to the root one.
		assertEquals("FunctionProfile_Instructions", View.getBufferView(solution, "Profile"));
	}

	@Test
	void exportsOneBufferForEachCountField() {
		Solution solution = configure(false, false, FIELDS);
		assertEquals(List.of("FunctionProfile", "FunctionProfile_Instructions"), TestHost.names(provider.getDataBuffers(solution)));
		// The root buffer is exported as FunctionProfile_Cycles although its name is
		// FunctionProfile.
		assertArrayEquals(new String[] { "FunctionProfile_Cycles", "FunctionProfile_Instructions" }, provider.getDataBufferExportName(solution));
	}

	@Test
	void haltStopsTheFlowAndCompletesProfiling() {
		configure(false, false, FIELDS);
		// A CPU that was never configured reads complete.
		assertTrue(provider.isProfilingComplete("CPU1"));
		provider.targetRestart("CPU0");
		provider.targetRunning("CPU0");
		// Only while the target runs is profiling incomplete; halting completes it again.
		assertFalse(provider.isProfilingComplete("CPU0"));
		provider.targetHalted("CPU0");
		assertTrue(provider.isProfilingComplete("CPU0"));
	}

	@Test
	void neverMergesData() {
		provider.setMergeData("CPU0", true);
		// The merge request is accepted but ignored.
		assertFalse(provider.isMergeData("CPU0"));
	}

	@Test
	void disableDetachesTheSourceAndClosesTheSolutions() {
		Solution solution = configure(false, false, FIELDS);
		ProfileDataSource source = source(solution);
		TestHost.disable(provider, source.getProfileMetaData());
		assertNull(source(solution));
		// Disabling also unlinks the source's output, so the old source feeds nothing.
		assertNull(consumer(source, 0));
		assertFalse(SolutionManager.getDefault().isOpen(solution));
		assertEquals(0, provider.getSolutions("CPU0").length);
		// With no solution left, profiling reads complete.
		assertTrue(provider.isProfilingComplete("CPU0"));
	}

	@Test
	void disposeClosesTheSolutionsAndDropsTheState() {
		Solution solution = configure(false, false, FIELDS);
		provider.dispose();
		assertFalse(SolutionManager.getDefault().isOpen(solution));
		// After dispose no per-CPU state is left, so the lookup throws.
		assertThrows(NullPointerException.class, () -> provider.isProfilingComplete("CPU0"));
	}
}
