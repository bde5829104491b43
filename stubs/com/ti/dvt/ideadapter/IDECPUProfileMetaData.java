/*
 * Stand-in of the host's IDE adapter (not the real host): the profiling settings of a CPU, among them the field
 * names of the profile data that the CPU sends, in order.
 */
package com.ti.dvt.ideadapter;

import java.util.List;

public class IDECPUProfileMetaData {
	private final IDECPU cpu;
	private final List<String> fieldNames;
	private final boolean threadAwareness;
	private final boolean interruptAwareness;
	private boolean enabled;

	public IDECPUProfileMetaData(IDECPU cpu, List<String> fieldNames, boolean threadAwareness, boolean interruptAwareness) {
		this.cpu = cpu;
		this.fieldNames = List.copyOf(fieldNames);
		this.threadAwareness = threadAwareness;
		this.interruptAwareness = interruptAwareness;
	}

	public IDECPU getCPU() {
		return cpu;
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public boolean getThreadAwareness() {
		return threadAwareness;
	}

	public boolean getInterruptAwareness() {
		return interruptAwareness;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
