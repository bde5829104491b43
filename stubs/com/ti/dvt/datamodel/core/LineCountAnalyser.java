/* Stand-in of the host's data model API (not the real host): coverage per source line, with or without the TI libraries. */
package com.ti.dvt.datamodel.core;

public class LineCountAnalyser extends CoverageCountAnalyser {
	private boolean showTILibrary = true;
	private String idecpu;

	public void setShowTILibrary(boolean showTILibrary) {
		this.showTILibrary = showTILibrary;
	}

	public void setIdecpu(String idecpu) {
		this.idecpu = idecpu;
	}
}
