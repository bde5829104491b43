/* Stand-in of the host's data model API (not the real host): profiles the accesses to a CPU's data structures. */
package com.ti.dvt.datamodel.analysis;

import com.ti.dvt.datamodel.core.AbstractDataProcessor;

public class DataStructureAnalyzer extends AbstractDataProcessor {
	private String idecpu;

	public void setIdecpu(String idecpu) {
		this.idecpu = idecpu;
	}
}
