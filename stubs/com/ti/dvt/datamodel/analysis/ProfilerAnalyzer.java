/*
 * Stand-in of the host's data model API (not the real host): profiles the count field of the records between a
 * start and an end condition, per source key, inclusive and exclusive of what it calls.
 */
package com.ti.dvt.datamodel.analysis;

import com.ti.dvt.datamodel.core.AbstractDataProcessor;

public class ProfilerAnalyzer extends AbstractDataProcessor {
	private String countField;
	private String timeField;
	private String startProfile;
	private String holdExclCount;
	private String resumeExclCount;
	private String endProfile;
	private String sourceKeyFields;
	private String sourceFilterExclude;
	private String separateCategoryNames;
	private String separateCategoryFilters;
	private boolean captureDataForProfileResults;
	private boolean individualProfile;
	private boolean hierarchalProfile;

	public String getCountField() {
		return countField;
	}

	public void setCountField(String countField) {
		this.countField = countField;
	}

	/** The field that times the profile; none is set, so counts are profiled. */
	public String getTimeField() {
		return timeField;
	}

	public String get1_StartProfile() {
		return startProfile;
	}

	public void set1_StartProfile(String startProfile) {
		this.startProfile = startProfile;
	}

	public String get2_HoldExclCount() {
		return holdExclCount;
	}

	public void set2_HoldExclCount(String holdExclCount) {
		this.holdExclCount = holdExclCount;
	}

	public String get3_ResumeExclCount() {
		return resumeExclCount;
	}

	public void set3_ResumeExclCount(String resumeExclCount) {
		this.resumeExclCount = resumeExclCount;
	}

	public String get4_EndProfile() {
		return endProfile;
	}

	public void set4_EndProfile(String endProfile) {
		this.endProfile = endProfile;
	}

	public String getSourceKeyFields() {
		return sourceKeyFields;
	}

	public void setSourceKeyFields(String sourceKeyFields) {
		this.sourceKeyFields = sourceKeyFields;
	}

	public String getSourceFilterExclude() {
		return sourceFilterExclude;
	}

	public void setSourceFilterExclude(String sourceFilterExclude) {
		this.sourceFilterExclude = sourceFilterExclude;
	}

	public String getSeparateCategoryNames() {
		return separateCategoryNames;
	}

	public void setSeparateCategoryNames(String separateCategoryNames) {
		this.separateCategoryNames = separateCategoryNames;
	}

	public String getSeparateCategoryFilters() {
		return separateCategoryFilters;
	}

	public void setSeparateCategoryFilters(String separateCategoryFilters) {
		this.separateCategoryFilters = separateCategoryFilters;
	}

	public boolean getCaptureDataForProfileResults() {
		return captureDataForProfileResults;
	}

	public void setCaptureDataForProfileResults(boolean captureDataForProfileResults) {
		this.captureDataForProfileResults = captureDataForProfileResults;
	}

	public void setIndividualProfile(boolean individualProfile) {
		this.individualProfile = individualProfile;
	}

	public void setHierarchalProfile(boolean hierarchalProfile) {
		this.hierarchalProfile = hierarchalProfile;
	}
}
