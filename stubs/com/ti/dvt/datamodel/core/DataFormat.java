/* Stand-in of the host's data model API (not the real host): the field names of an output's records, in order. */
package com.ti.dvt.datamodel.core;

import java.util.ArrayList;
import java.util.List;

public class DataFormat {
	private final List<String> fields;

	public DataFormat(List<String> fields) {
		this.fields = new ArrayList<String>(fields);
	}

	public int findField(String name) throws NoSuchFieldException {
		int index = fields.indexOf(name);
		if (index < 0) throw new NoSuchFieldException(name);
		return index;
	}

	public String fieldName(int index) {
		return fields.get(index);
	}

	public int fieldCount() {
		return fields.size();
	}

	List<String> fields() {
		return fields;
	}
}
