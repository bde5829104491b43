/* Stand-in of the host's data model API (not the real host): translates fields as its XML config file says; the stand-in loads no XML. */
package com.ti.dvt.datamodel.core;

public class FieldTranslator extends AbstractDataProcessor {
	private String xmlConfigFile = "";

	public String getXMLconfigFile() {
		return xmlConfigFile;
	}

	public void setXMLconfigFile(String xmlConfigFile) {
		this.xmlConfigFile = xmlConfigFile;
	}
}
