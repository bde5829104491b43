/* Stand-in of the host's solution actions (not the real host): resets the jobs of a data model. */
package com.ti.dvt.datamodel.ui.actions;

import com.ti.dvt.datamodel.core.DataModel;

public class SolutionAction {

	/** Clears what the model's sources have counted. */
	public static void resetJobs(DataModel model) {
		model.reset();
	}
}
