/* Stand-in of the host's solution API (not the real host): an open solution file, its data model and views. */
package com.ti.dvt.datamodel.solution;

import com.ti.dvt.datamodel.core.DataModel;

public class Solution {
	private final DataModel dataModel = new DataModel();
	private final ViewModel viewModel = new ViewModel();
	private boolean running;

	public DataModel getDataModel() {
		return dataModel;
	}

	public ViewModel getViewModel() {
		return viewModel;
	}

	public boolean isRunning() {
		return running;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	/** Clears what the model's sources have counted. */
	public void reset() {
		dataModel.reset();
	}
}
