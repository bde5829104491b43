/* Stand-in of the host's data model API (not the real host): a tap hands its input on to each of its outputs. */
package com.ti.dvt.datamodel.core;

import com.ti.dvt.datamodel.expressionParser.ParseException;

import java.util.regex.Pattern;

public class Tap extends AbstractDataProcessor {
	private static final Pattern COMPARISON = Pattern.compile("\\s*\\w+\\s*(==|!=|<=|>=|<|>)\\s*\\S+\\s*");

	private String filter = "";

	/** Sets the records that pass: a comparison of a field with a value. */
	public void setFilter(String filter) throws ParseException {
		if (!COMPARISON.matcher(filter).matches()) throw new ParseException("not a comparison: " + filter);
		this.filter = filter;
	}

	public int getNumOutputs() {
		return outputs.size();
	}

	public void addOutput() {
		outputs.add(new Output());
	}

	/** Drops the output that feeds the input. */
	public void removeOutput(IInput input) {
		for (Output output : outputs) {
			if (output.input == input) {
				link(output, null);
				outputs.remove(output);
				return;
			}
		}
	}
}
