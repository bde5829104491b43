/*
 * Stand-in of the host's data model API (not the real host): what every processor of the stand-in shares. A
 * processor has one input and its outputs, each linked to at most one input. Configuring takes the format of the
 * output that feeds it and passes its own on downstream; no data records flow.
 */
package com.ti.dvt.datamodel.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractDataProcessor implements IDataProcessor {

	protected class Input implements IInput {
		Output feeder;

		public IDataProcessor getDataProcessor() {
			return AbstractDataProcessor.this;
		}
	}

	protected class Output implements IOutput {
		Input input;

		public IInput getInput() {
			return input;
		}

		public DataFormat getFormat() {
			return outputFormat();
		}
	}

	private String name;
	private final Input input = new Input();
	protected final List<Output> outputs = new ArrayList<Output>();
	private DataFormat inputFormat = new DataFormat(List.of());
	private int configured;

	protected AbstractDataProcessor() {
		outputs.add(new Output());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IInput getInput(int index) {
		return index == 0 ? input : null;
	}

	public IOutput getOutput(int index) {
		return outputs.get(index);
	}

	/** Links the first output to p's first input. */
	public void connectOutput(IDataProcessor p) {
		link(getOutput(0), p.getInput(0));
	}

	/** Links out to in, or unlinks out when in is null; what either was linked to before is unlinked. */
	static void link(IOutput out, IInput in) {
		Output output = (Output) out;
		Input input = (Input) in;
		if (output.input == input) return;
		if (output.input != null) output.input.feeder = null;
		if (input != null && input.feeder != null) input.feeder.input = null;
		output.input = input;
		if (input != null) input.feeder = output;
	}

	/** Unlinks this processor and returns the processors that its outputs fed. */
	List<AbstractDataProcessor> unlink() {
		List<AbstractDataProcessor> below = new ArrayList<AbstractDataProcessor>();
		if (input.feeder != null) link(input.feeder, null);
		for (Output output : outputs) {
			if (output.input != null) below.add((AbstractDataProcessor) output.input.getDataProcessor());
			link(output, null);
		}
		return below;
	}

	/** Takes the format of the output that feeds this processor, then configures what its outputs feed. */
	void configure() {
		if (input.feeder != null) inputFormat = input.feeder.getFormat();
		configured++;
		for (Output output : outputs) {
			if (output.input != null) ((AbstractDataProcessor) output.input.getDataProcessor()).configure();
		}
	}

	/** The format of this processor's outputs: by default the records pass through unchanged. */
	protected DataFormat outputFormat() {
		return inputFormat;
	}

	/** Clears what this processor has counted. */
	protected void reset() {
	}

	/** The processor's settings: its own plain fields, from the base class down, and how often it was configured. */
	public Map<String, Object> getSettings() {
		Map<String, Object> settings = new LinkedHashMap<String, Object>();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = getClass(); c != AbstractDataProcessor.class; c = c.getSuperclass()) classes.add(0, c);
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				Class<?> type = field.getType();
				if (Modifier.isStatic(field.getModifiers()) || !(type.isPrimitive() || type == String.class)) continue;
				try {
					field.setAccessible(true);
					settings.put(field.getName(), field.get(this));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		settings.put("configured", configured);
		return settings;
	}

	/** Name, type, settings and what each output feeds. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append(" (").append(getClass().getSimpleName()).append(") ");
		text.append(getSettings());
		for (int i = 0; i < outputs.size(); i++) {
			Input linked = outputs.get(i).input;
			text.append(" out").append(i).append("->").append(linked == null ? "-" : linked.getDataProcessor().getName());
		}
		return text.toString();
	}
}
