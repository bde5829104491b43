/*
 * Stand-in of the host's data model API (not the real host): adds the symbols of the address field for a device's
 * program to each record. Its output holds the input's fields and those it adds.
 */
package com.ti.dvt.datamodel.core;

import java.util.ArrayList;
import java.util.List;

public class SymbolicTranslator extends AbstractDataProcessor {
	private String ideDevice = "";
	private boolean library;
	private String addressField = "";

	public String get02_IDEDevice() {
		return ideDevice;
	}

	public void set02_IDEDevice(String ideDevice) {
		this.ideDevice = ideDevice;
	}

	public boolean get12_Library() {
		return library;
	}

	public void set12_Library(boolean library) {
		this.library = library;
	}

	public String getAddressField() {
		return addressField;
	}

	public void setAddressField(String addressField) {
		this.addressField = addressField;
	}

	@Override
	protected DataFormat outputFormat() {
		List<String> fields = new ArrayList<String>(super.outputFormat().fields());
		fields.addAll(List.of("Function", "Filename", "Line Number"));
		if (library) fields.add("Library");
		return new DataFormat(fields);
	}
}
