/*
 * Example of the host's part (host side, not a provider), on the stand-in host: loads one provider, enables
 * profiling for a CPU and sets it up live, prints what the provider offers and the configured data model, then
 * toggles Show TI Libraries, sets up again, halts the target, disables the CPU and closes the solutions, printing
 * what each step changed.
 *
 * Arguments: PROVIDER CPU FIELD,FIELD,... [THREAD_AWARE] [INTERRUPT_AWARE]
 * PROVIDER is FunctionProfile, CoverageProfile or DataStructureProfile; the fields are those of the CPU's profile data.
 */
package com.ti.dvt.profileanalysis.example;

import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;
import com.ti.dvt.profileanalysis.CoverageProfile;
import com.ti.dvt.profileanalysis.DataStructureProfile;
import com.ti.dvt.profileanalysismanager.View;
import com.ti.dvt.profileanalysisprovider.AbstractProfileAnalysisProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class HostExample {
	private static final String SHOW_TI_LIBRARIES = "Show TI Libraries";

	public static void main(String[] args) throws ReflectiveOperationException {
		if (args.length < 3) {
			System.err.println("usage: PROVIDER CPU FIELD,FIELD,... [THREAD_AWARE] [INTERRUPT_AWARE]");
			System.exit(2);
		}
		AbstractProfileAnalysisProvider provider = (AbstractProfileAnalysisProvider)
				Class.forName("com.ti.dvt.profileanalysis." + args[0]).getDeclaredConstructor().newInstance();
		String session = args[1];
		IDECPUProfileMetaData metaData = new IDECPUProfileMetaData(new IDECPU(session), List.of(args[2].split(",")),
				args.length > 3 && Boolean.parseBoolean(args[3]), args.length > 4 && Boolean.parseBoolean(args[4]));

		System.out.println("provider: " + args[0]);
		System.out.println("data types: " + Arrays.toString(provider.getSupportedDataTypes()));
		System.out.println("menu: " + provider.getMenu());
		System.out.println("solution files: " + Arrays.toString(provider.getSolutionFilePaths()));
		System.out.println("solution views: " + Arrays.toString(provider.getSolutionView())
				+ ", multiple views: " + provider.capableMultiViews());

		metaData.setEnabled(true);
		provider.setProfileMetaData(metaData);
		provider.configureLive(metaData);
		Solution[] solutions = provider.getSolutions(session);
		System.out.println("solutions open for " + session + ": " + solutions.length);
		if (solutions.length == 0) return;
		Solution solution = solutions[0];

		for (String view : provider.getSolutionView()) {
			System.out.println("view " + view + ": shows " + View.getBufferView(solution, view)
					+ ", actions " + Arrays.toString(provider.getViewAction(solution, view, 0))
					+ ", type 1 actions " + Arrays.toString(provider.getViewAction(solution, view, 1)));
		}
		List<String> buffers = new ArrayList<String>();
		IDataProcessor[] dataBuffers = provider.getDataBuffers(solution);
		for (IDataProcessor buffer : dataBuffers == null ? new IDataProcessor[0] : dataBuffers) buffers.add(buffer.getName());
		System.out.println("data buffers: " + buffers + ", export names: " + Arrays.toString(provider.getDataBufferExportName(solution)));
		System.out.print("data model:\n" + solution.getDataModel());

		Supplier<List<String>> state = () -> {
			List<String> lines = new ArrayList<String>(List.of("running: " + solution.isRunning(),
					"open: " + SolutionManager.getDefault().isOpen(solution),
					"profiling complete: " + provider.isProfilingComplete(session)));
			lines.addAll(List.of(solution.getDataModel().toString().split("\n")));
			return lines;
		};
		String view = provider.getSolutionView()[0];
		boolean show = provider.getAction(solution, view, SHOW_TI_LIBRARIES);
		step("Show TI Libraries set to " + !show, state, () -> provider.setAction(solution, view, SHOW_TI_LIBRARIES, !show));
		System.out.println("Show TI Libraries reads " + provider.getAction(solution, view, SHOW_TI_LIBRARIES));
		step("set up again", state, () -> provider.configureLive(metaData));
		step("target halted", state, () -> provider.targetHalted(session));
		metaData.setEnabled(false);
		step("profiling disabled", state, () -> provider.setProfileMetaData(metaData));
		ArrayList<Solution> list = new ArrayList<Solution>(List.of(solutions));
		if (provider instanceof CoverageProfile) {
			step("solutions closed", state, () -> CoverageProfile.closeSolutions(list));
		} else if (provider instanceof DataStructureProfile) {
			step("solutions closed", state, () -> DataStructureProfile.closeSolutions(list));
		} else {
			System.out.println("== solutions closed by the host on disable");
		}
		provider.dispose();
	}

	/** Runs the step and prints the lines of the state that it took away (-) and added (+). */
	private static void step(String title, Supplier<List<String>> state, Runnable step) {
		List<String> before = state.get();
		step.run();
		List<String> after = state.get();
		System.out.println("== " + title);
		for (String line : before) if (!after.contains(line)) System.out.println("- " + line);
		for (String line : after) if (!before.contains(line)) System.out.println("+ " + line);
	}
}
