/* Stand-in of the host's data model API (not the real host): counts executed and condition-false instructions per address. */
package com.ti.dvt.datamodel.core;

public class PCCountAnalyser extends CoverageCountAnalyser {
	private boolean cleanOnReset = true;

	public void setCleanOnReset(boolean cleanOnReset) {
		this.cleanOnReset = cleanOnReset;
	}

	/** Takes the field names and reset mode set so far. */
	public void configure() {
		super.configure();
	}
}
