/*
 * Stand-in of the host's solution API (not the real host): opens solution files and keeps those open. A solution
 * file is plain text, one entry a line ('#' starts a comment):
 *   processor CLASS NAME          a processor of that class, by that name
 *   set NAME PROPERTY VALUE       calls the processor's setPROPERTY with the value (text or true/false)
 *   link NAME OUTPUT NAME         links that output of the first processor to the second's input
 *   view BUFFER TITLE             a view, by its title as id, showing the processor BUFFER
 */
package com.ti.dvt.datamodel.solution;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.Tap;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class SolutionManager {
	private static final SolutionManager DEFAULT = new SolutionManager();

	private final List<Solution> open = new ArrayList<Solution>();

	public static SolutionManager getDefault() {
		return DEFAULT;
	}

	public Solution openSolution(String path) throws IOException {
		Solution solution = new Solution();
		DataModel model = solution.getDataModel();
		List<String> lines = Files.readAllLines(Path.of(path));
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n).trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] words = line.split("\\s+", line.startsWith("view ") ? 3 : 4);
			try {
				switch (words[0]) {
				case "processor":
					IDataProcessor processor = (IDataProcessor) Class.forName(words[1]).getDeclaredConstructor().newInstance();
					processor.setName(words[2]);
					model.addProcessor(processor);
					break;
				case "set":
					set(model.findProcessorByName(words[1]), words[2], words[3]);
					break;
				case "link":
					IDataProcessor from = model.findProcessorByName(words[1]);
					int output = Integer.parseInt(words[2]);
					while (from instanceof Tap && ((Tap) from).getNumOutputs() <= output) ((Tap) from).addOutput();
					model.connectOutput(from.getOutput(output), model.findProcessorByName(words[3]).getInput(0));
					break;
				case "view":
					solution.getViewModel().addView(words[2], words[2], words[1]);
					break;
				default:
					throw new IOException("unknown entry " + words[0]);
				}
			} catch (IOException | ReflectiveOperationException | RuntimeException e) {
				throw new IOException(path + ":" + (n + 1) + ": " + line, e);
			}
		}
		open.add(solution);
		return solution;
	}

	private static void set(IDataProcessor processor, String property, String value) throws ReflectiveOperationException {
		for (Method method : processor.getClass().getMethods()) {
			if (method.getName().equals("set" + property) && method.getParameterCount() == 1) {
				boolean flag = method.getParameterTypes()[0] == boolean.class;
				method.invoke(processor, flag ? (Object) Boolean.parseBoolean(value) : value);
				return;
			}
		}
		throw new NoSuchMethodException("set" + property);
	}

	public boolean isOpen(Solution solution) {
		return open.contains(solution);
	}

	public void closeSolution(Solution solution) {
		open.remove(solution);
	}
}
