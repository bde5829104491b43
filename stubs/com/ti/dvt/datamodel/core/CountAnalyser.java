/* Stand-in of the host's data model API (not the real host): counts the records of each key. */
package com.ti.dvt.datamodel.core;

public class CountAnalyser extends AbstractDataProcessor {
	private String dataField;
	private String fieldNameForCounts;
	private String keyField;
	private String partialField;
	private String passthroughFields;

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public String getFieldNameForCounts() {
		return fieldNameForCounts;
	}

	public void setFieldNameForCounts(String fieldNameForCounts) {
		this.fieldNameForCounts = fieldNameForCounts;
	}

	public String getKeyField() {
		return keyField;
	}

	public void setKeyField(String keyField) {
		this.keyField = keyField;
	}

	public String getPartialField() {
		return partialField;
	}

	public void setPartialField(String partialField) {
		this.partialField = partialField;
	}

	public String getPassthroughFields() {
		return passthroughFields;
	}

	public void setPassthroughFields(String passthroughFields) {
		this.passthroughFields = passthroughFields;
	}
}
