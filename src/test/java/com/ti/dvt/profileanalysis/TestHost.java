/*
 * Test helpers that act as the host for the provider tests. enable builds a CPU's profile
 * metadata, marks it enabled and hands it to the provider; configure adds configureLive and
 * returns the first solution opened for that CPU; disable sends the same metadata back marked
 * disabled. The remaining helpers read the solution's data model by processor name, class or
 * output link.
 */
package com.ti.dvt.profileanalysis;

import com.ti.dvt.datamodel.core.AbstractDataProcessor;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;
import com.ti.dvt.profileanalysisprovider.AbstractProfileAnalysisProvider;
import com.ti.dvt.profiledata.ProfileDataSource;

import java.util.ArrayList;
import java.util.List;

/** The host's part in the tests: enables profiling for a CPU on the shipped solution files and reads the model. */
final class TestHost {

	static IDECPUProfileMetaData enable(AbstractProfileAnalysisProvider provider, String cpu, boolean threadAware,
			boolean interruptAware, String... fields) {
		// The fields are passed in the order given; the tests rely on that order, for example the
		// first field becoming the address field.
		IDECPUProfileMetaData metaData = new IDECPUProfileMetaData(new IDECPU(cpu), List.of(fields), threadAware, interruptAware);
		metaData.setEnabled(true);
		provider.setProfileMetaData(metaData);
		return metaData;
	}

	/** Enables profiling for the CPU, sets it up live and returns its solution. */
	static Solution configure(AbstractProfileAnalysisProvider provider, String cpu, boolean threadAware,
			boolean interruptAware, String... fields) {
		provider.configureLive(enable(provider, cpu, threadAware, interruptAware, fields));
		// Takes the first solution and fails with ArrayIndexOutOfBoundsException if the provider
		// opened none for the CPU.
		return provider.getSolutions(cpu)[0];
	}

	static Solution configure(AbstractProfileAnalysisProvider provider, String cpu, String... fields) {
		return configure(provider, cpu, false, false, fields);
	}

	static void disable(AbstractProfileAnalysisProvider provider, IDECPUProfileMetaData metaData) {
		// The metadata object is reused and only its enabled flag flips, so the provider sees the
		// same CPU and fields again.
		metaData.setEnabled(false);
		provider.setProfileMetaData(metaData);
	}

	@SuppressWarnings("unchecked")
	static <T extends IDataProcessor> T find(Solution solution, String name) {
		// The cast is unchecked: the type the caller expects decides T, and a mismatch fails with
		// ClassCastException at the caller's assignment; a missing name yields whatever the model
		// returns for it.
		return (T) solution.getDataModel().findProcessorByName(name);
	}

	static Object setting(Solution solution, String processor, String name) {
		// A missing setting returns null, which is how the tests check that set-up skipped a
		// processor.
		return ((AbstractDataProcessor) find(solution, processor)).getSettings().get(name);
	}

	/** The solution's profile data source, or null. */
	static ProfileDataSource source(Solution solution) {
		// Direct lookup by class; when the model holds several sources, only the first is
		// returned.
		List<IDataProcessor> sources = solution.getDataModel().getDataProcessors(null, ProfileDataSource.class, false);
		return sources.isEmpty() ? null : (ProfileDataSource) sources.get(0);
	}

	/** The name of what the processor's output feeds, or null. */
	static String consumer(IDataProcessor processor, int output) {
		// The output index must exist on the processor; an unlinked output gives null.
		IDataProcessor.IInput input = processor.getOutput(output).getInput();
		return input == null ? null : input.getDataProcessor().getName();
	}

	static List<String> names(IDataProcessor[] processors) {
		List<String> names = new ArrayList<String>();
		// Names keep the array's order, so the tests also compare export order.
		for (IDataProcessor processor : processors) names.add(processor.getName());
		return names;
	}
}
