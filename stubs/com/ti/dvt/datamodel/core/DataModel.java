/* Stand-in of the host's data model API (not the real host): a solution's processors, its sources and their links. */
package com.ti.dvt.datamodel.core;

import java.util.ArrayList;
import java.util.List;

public class DataModel {

	public static class ConfigurationException extends Exception {
		public ConfigurationException(String message) {
			super(message);
		}
	}

	private final List<AbstractDataProcessor> processors = new ArrayList<AbstractDataProcessor>();
	private final List<AbstractDataProcessor> sources = new ArrayList<AbstractDataProcessor>();

	public void addSource(IDataProcessor source) {
		addProcessor(source);
		sources.add((AbstractDataProcessor) source);
	}

	public void addProcessor(IDataProcessor processor) {
		processors.add((AbstractDataProcessor) processor);
	}

	/** Takes the processor out of this model and unlinks it; with below, also what hangs below it. */
	public void removeProcessor(IDataProcessor processor, boolean below) {
		if (!processors.remove(processor)) return;
		sources.remove(processor);
		for (AbstractDataProcessor next : ((AbstractDataProcessor) processor).unlink()) {
			if (below) removeProcessor(next, true);
		}
	}

	public IDataProcessor findProcessorByName(String name) {
		for (AbstractDataProcessor processor : processors) {
			if (processor.getName().equals(name)) return processor;
		}
		return null;
	}

	/** The processors of the type, in the order they were added; a null name matches every name. */
	public ArrayList<IDataProcessor> getDataProcessors(String name, Class<?> type, boolean includeSubclasses) {
		ArrayList<IDataProcessor> found = new ArrayList<IDataProcessor>();
		for (AbstractDataProcessor processor : processors) {
			boolean typeMatches = includeSubclasses ? type.isInstance(processor) : processor.getClass() == type;
			if (typeMatches && (name == null || name.equals(processor.getName()))) found.add(processor);
		}
		return found;
	}

	public void connectOutput(IDataProcessor.IOutput output, IDataProcessor.IInput input) {
		AbstractDataProcessor.link(output, input);
	}

	/** Configures what the output feeds, and all below it. */
	public void configureOutput(IDataProcessor.IOutput output) {
		if (output.getInput() != null) configureProcessor(output.getInput().getDataProcessor());
	}

	public void configureProcessor(IDataProcessor processor) {
		((AbstractDataProcessor) processor).configure();
	}

	/** Clears what the model's sources have counted. */
	public void reset() {
		for (AbstractDataProcessor source : sources) source.reset();
	}

	/** One line a processor: name, type, settings and links. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (AbstractDataProcessor processor : processors) text.append(processor).append('\n');
		return text.toString();
	}
}
