/* Stand-in of the host's IDE adapter (not the real host): a CPU of the debug session; its name is the session key. */
package com.ti.dvt.ideadapter;

public class IDECPU {
	private final String name;

	public IDECPU(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
