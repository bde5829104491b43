/*
 * Stand-in of the host's profile data source (not the real host): the source of a CPU's live profile data in a
 * data model. Its output has the fields of the CPU's profile data; it counts what is appended to it, and profiling
 * is complete once its flow has been stopped.
 */
package com.ti.dvt.profiledata;

import com.ti.dvt.datamodel.core.AbstractDataProcessor;
import com.ti.dvt.datamodel.core.DataFormat;
import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;

import java.util.List;

public class ProfileDataSource extends AbstractDataProcessor {
	private final IDECPUProfileMetaData metaData;
	private DataFormat format = new DataFormat(List.of());
	private String profileDataType;
	private String dspTask;
	private int appended;
	private boolean flow = true;

	public ProfileDataSource(IDECPUProfileMetaData metaData) {
		this.metaData = metaData;
	}

	public IDECPUProfileMetaData getProfileMetaData() {
		return metaData;
	}

	/** Gives the output the fields of the CPU's profile data and configures the model below it. */
	public void configure(DataModel model) throws DataModel.ConfigurationException {
		if (metaData.getFieldNames().isEmpty()) {
			throw new DataModel.ConfigurationException("no profile data fields for " + metaData.getCPU());
		}
		format = new DataFormat(metaData.getFieldNames());
		model.configureOutput(getOutput(0));
	}

	@Override
	protected DataFormat outputFormat() {
		return format;
	}

	public void setProfileDataType(String profileDataType) {
		this.profileDataType = profileDataType;
	}

	public void setDspTask(String dspTask) {
		this.dspTask = dspTask;
	}

	public void dataAppended(int count) {
		appended += count;
	}

	public void setFlow(boolean flow) {
		this.flow = flow;
	}

	public boolean isProfilingComplete() {
		return !flow;
	}

	@Override
	protected void reset() {
		appended = 0;
	}
}
