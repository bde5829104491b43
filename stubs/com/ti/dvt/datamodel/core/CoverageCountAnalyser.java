/* Stand-in of the host's data model API (not the real host): what the coverage count analysers share. */
package com.ti.dvt.datamodel.core;

abstract class CoverageCountAnalyser extends AbstractDataProcessor {
	private String instructionDecodeCountFieldName;
	private String predicateFalseCountFieldName;
	private String keyFieldName;
	private String secondaryKeyFieldName;

	public void setInstructionDecodeCountFieldName(String name) {
		instructionDecodeCountFieldName = name;
	}

	public void setPredicateFalseCountFieldName(String name) {
		predicateFalseCountFieldName = name;
	}

	public void setKeyFieldName(String name) {
		keyFieldName = name;
	}

	public void setSecondaryKeyFieldName(String name) {
		secondaryKeyFieldName = name;
	}
}
