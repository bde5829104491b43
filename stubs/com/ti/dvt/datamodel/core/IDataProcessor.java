/* Stand-in of the host's data model API (not the real host): a processor of a solution's data model. */
package com.ti.dvt.datamodel.core;

public interface IDataProcessor {

	/** Where an output of another processor feeds this one. */
	interface IInput {
		IDataProcessor getDataProcessor();
	}

	/** An output and the input it feeds, or null while it is unlinked. */
	interface IOutput {
		IInput getInput();

		DataFormat getFormat();
	}

	String getName();

	void setName(String name);

	IInput getInput(int index);

	IOutput getOutput(int index);
}
