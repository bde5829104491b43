/*
 * Stand-in of the host's provider API (not the real host): the base class of a profile analysis provider and the
 * methods by which the host calls it. When profiling is enabled for a CPU, the host opens the provider's solution
 * files under the DVT directory for that CPU's session and starts them; when it is disabled, the host closes them.
 */
package com.ti.dvt.profileanalysisprovider;

import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;
import com.ti.dvt.util.install.Install;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractProfileAnalysisProvider {
	private final Map<String, List<Solution>> sessionSolutions = new HashMap<String, List<Solution>>();

	public void setProfileMetaData(IDECPUProfileMetaData metaData) {
		IDECPU cpu = metaData.getCPU();
		if (cpu == null) return;
		String session = cpu.toString();
		if (!metaData.getEnabled()) {
			close(sessionSolutions.remove(session));
		} else if (getSolutions(session).length == 0) {
			String directory = Install.getDVTDirectory();
			List<Solution> solutions = new ArrayList<Solution>();
			for (String path : getSolutionFilePaths()) {
				try {
					Solution solution = SolutionManager.getDefault().openSolution((directory == null ? "" : directory) + path);
					solution.start();
					solutions.add(solution);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			sessionSolutions.put(session, solutions);
		}
	}

	/** The session's solutions that are still open. */
	public Solution[] getSolutions(String session) {
		List<Solution> open = new ArrayList<Solution>();
		for (Solution solution : sessionSolutions.getOrDefault(session, List.of())) {
			if (SolutionManager.getDefault().isOpen(solution)) open.add(solution);
		}
		return open.toArray(new Solution[0]);
	}

	/** Closes the solutions of every session. */
	public void dispose() {
		for (List<Solution> solutions : sessionSolutions.values()) close(solutions);
		sessionSolutions.clear();
	}

	private static void close(List<Solution> solutions) {
		if (solutions == null) return;
		for (Solution solution : solutions) SolutionManager.getDefault().closeSolution(solution);
	}

	public void targetHalted(String session) {
	}

	public abstract String[] getSupportedDataTypes();

	public abstract String getMenu();

	public abstract String[] getSolutionFilePaths();

	public abstract String[] getSolutionView();

	public abstract boolean capableMultiViews();

	public abstract void configureFile(IDECPUProfileMetaData metaData);

	public abstract void configureLive(IDECPUProfileMetaData metaData);

	public abstract void targetRestart(String session);

	public abstract void targetRunning(String session);

	public abstract boolean isProfilingComplete(String session);

	public abstract boolean isMergeData(String session);

	public abstract void setMergeData(String session, boolean merge);

	public abstract IDataProcessor[] getDataBuffers(Solution solution);

	public abstract String[] getDataBufferExportName(Solution solution);

	public abstract String[] getViewAction(Solution solution, String view, int type);

	public abstract boolean getAction(Solution solution, String view, String action);

	public abstract void setAction(Solution solution, String view, String action, boolean set);
}
