/* Stand-in of the host's expression parser API (not the real host): a text that does not parse. */
package com.ti.dvt.datamodel.expressionParser;

public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}
}
