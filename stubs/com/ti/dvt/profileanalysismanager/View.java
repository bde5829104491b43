/* Stand-in of the host's profile analysis manager (not the real host): which buffer a solution's view shows. */
package com.ti.dvt.profileanalysismanager;

import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.ViewModel;

public class View {

	/** The name of the buffer that the view shows, or null when the solution has no such view. */
	public static String getBufferView(Solution solution, String viewID) {
		ViewModel.ViewInfo view = solution.getViewModel().getViewInfo(viewID);
		return view == null ? null : view.getBuffer();
	}

	public static void switchBufferView(Solution solution, String viewID, String bufferName) {
		ViewModel.ViewInfo view = solution.getViewModel().getViewInfo(viewID);
		if (view != null) view.setBuffer(bufferName);
	}
}
