package com.ti.dvt.profileanalysis;

import com.ti.dvt.datamodel.analysis.ProfilerAnalyzer;
import com.ti.dvt.datamodel.core.CountAnalyser;
import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FieldTranslator;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.SymbolicTranslator;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.expressionParser.ParseException;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;
import com.ti.dvt.profileanalysismanager.View;
import com.ti.dvt.profileanalysisprovider.AbstractProfileAnalysisProvider;
import com.ti.dvt.profiledata.ProfileDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Profile analysis provider for function profiling.
 * 
 * The solution's data model contains a ProfileDataSource connected to Tap.DataSource, a SymbolicTranslator that maps
 * the target address to symbolic information, three FieldTranslators (ProfileTranslate, ProfileTranslate2 and
 * ProfileTranslate3) and the ProfileFilter tap.
 * 
 * Every output of ProfileFilter feeds a ProfilerAnalyzer whose output feeds a CountAnalyser. The first output is the
 * template; for each further count field of the profile data one more ProfilerAnalyzer/CountAnalyser pair is created
 * with the settings of the template.
 */
public class FunctionProfile extends AbstractProfileAnalysisProvider {
	
	// private Class members
	private static final String PROFILE_SOLUTION_PATH = "FunctionProfile" + File.separatorChar + "solutions" + File.separatorChar;
	private static final String PROFILE_SOLUTION_FILE = "function_profile.sol";
	private static final String TAP_DATA_SOURCE = "Tap.DataSource";       
	private static final String SYMBOLIC_TRANSLATOR = "SymbolicTranslator";       
	private static final String PROFILE_TRANSLATOR = "ProfileTranslate";      
	private static final String PROFILE_TRANSLATOR2 = "ProfileTranslate2";      
	private static final String PROFILE_TRANSLATOR3 = "ProfileTranslate3";      
	private static final String TAP_PROFILE = "ProfileFilter";       
	private static final String COUNT_ANALYZER_ROOTNAME = "FunctionProfile";       
	private static final String PROFILE_PCDT_DATA = "PCDT";       
	private static final String PROFILE_VIEW = "Profile";
	private static final String PROFILE_ACTION_SHOW_TI_LIBRARIES= "Show TI Libraries";
	private static final String PROFILE_MENU = "View Function Profile Results";
	private static final String PROFILE_SYMBOL_TRANSLATOR_LIBRARY_FIELD = "Library";
	private static final String TAP_PROFILE_FILTER= "Function != null";
	private static final String PROFILE_ANALYZER_START= "TargetPC == Start_Address";
	private static final String PROFILE_ANALYZER_SOURCE_FILTER_EXCLUDES= "Library";
	private static final String PROFILE_ANALYZER_INTERRUPT = "Interrupt";

	// private member fields
	private HashMap<String, ProfileDataSource> m_mapTaskProfileDataSource = new HashMap<String, ProfileDataSource>(); 
	private HashMap<String, Boolean> m_mapShowTILibraries = new HashMap<String, Boolean>(); 
	
	 
	// Methods
	@Override
	protected void finalize() throws Throwable {
		// dispose runs after the base class finalizer.
		super.finalize();
		dispose();
	}

	@Override
	public void dispose() {
		super.dispose();
		
		m_mapTaskProfileDataSource.clear();
		// After dispose both maps are null, so any later call that uses them throws
		// NullPointerException.
		m_mapTaskProfileDataSource = null;
		m_mapShowTILibraries.clear();
		m_mapShowTILibraries = null;
	}

/**
 * Names of the profiling data types that this provider can process.
 * @return array of String indicating names of data that we can process
 */	
	public String[] getSupportedDataTypes () {
		String[] supportedDataTypes = new String[3];
		supportedDataTypes[0] = "function_entry_exit";
		supportedDataTypes[1] = "full_pc_trace";
		supportedDataTypes[2] = "pc_discontinuity";
		return supportedDataTypes;
	}
	
/**
 * When profiling is disabled for a CPU, its ProfileDataSource is detached from the data models
 * and its settings are forgotten.
 * 
 * @param config
 */
	@Override
	public void setProfileMetaData(IDECPUProfileMetaData config) {
		
		IDECPU ideCPU = config.getCPU();
		if (ideCPU != null) {
			if (!config.getEnabled()) {
				// This string is the key of both maps and the device value given to the
				// SymbolicTranslator.
				String taskID = ideCPU.toString();

				// Update the data from the data model
				ProfileDataSource source = m_mapTaskProfileDataSource.get(taskID);
				// With no data source for the task there is nothing to detach, but both map
				// entries are still removed.
				if (source != null) {
					Solution sol[] = getSolutions(taskID);
					if (sol != null)
					for (Solution solution : sol) {
						solution.getDataModel().removeProcessor(source, false);
					}
				}
				
				m_mapTaskProfileDataSource.remove(taskID);
				
				// Clear the show TI Libraries option
				m_mapShowTILibraries.remove(taskID);
			}
		}
		
		// The base class is updated in every case, also when the CPU is null or profiling stays
		// enabled.
		super.setProfileMetaData(config);
	}

/**
 * File based profile data needs no configuration.
 */
	public void configureFile(IDECPUProfileMetaData config) {
	}
	/**
	 * Builds or refreshes the data model of the first solution for the CPU. It returns without
	 * change when the CPU, solution, data model or expected processors are missing. It is meant to
	 * be called repeatedly; setAction calls it again to apply the library option.
	 */
	public void configureLive(IDECPUProfileMetaData config) {
		// 1) Find the solution that matches the CPU from metaData
		// 2) Get datamodel for the solution
		// 3) Determine if we have configured a profile data source for this CPU
		// 4) configure the datamodel appropriately
		IDECPU ideCPU = config.getCPU();
		
		if (ideCPU == null) return;
		
		String taskID = ideCPU.toString();

		Solution[] sol = getSolutions(taskID);
		if (sol == null || sol.length == 0) return;

		Solution singleSolution = sol[0];
		DataModel dm = singleSolution.getDataModel();
		if (dm == null) return;
		
		Tap tap = (Tap)dm.findProcessorByName(TAP_DATA_SOURCE);    
		SymbolicTranslator symbolicTranslator = (SymbolicTranslator)dm.findProcessorByName(SYMBOLIC_TRANSLATOR);
    	FieldTranslator fieldTranslator = (FieldTranslator)dm.findProcessorByName(PROFILE_TRANSLATOR);
    	FieldTranslator fieldTranslator2= (FieldTranslator)dm.findProcessorByName(PROFILE_TRANSLATOR2);
    	FieldTranslator fieldTranslator3 = (FieldTranslator)dm.findProcessorByName(PROFILE_TRANSLATOR3);
		Tap tapProfile = (Tap)dm.findProcessorByName(TAP_PROFILE);
		
		ArrayList<ProfilerAnalyzer> analyzerArray = new ArrayList<ProfilerAnalyzer>();
		// A missing ProfileFilter counts as zero outputs, so the guard below returns.
		int nTapNumOutputs = tapProfile != null ? tapProfile.getNumOutputs() : 0;
		if (nTapNumOutputs > 0) {
			for (int outputIndex = 0; outputIndex < nTapNumOutputs; outputIndex++) {
				analyzerArray.add((ProfilerAnalyzer)tapProfile.getOutput(outputIndex).getInput().getDataProcessor());
			}
		}
		
		// Each tap output is expected to feed a ProfilerAnalyzer. If any piece is missing, the
		// call returns before a data source is created for the task.
		if (tap == null || symbolicTranslator == null || tapProfile == null ||
			analyzerArray.isEmpty() || analyzerArray.get(0) == null) {
			return;
		}
		// The CountAnalyser fed by the first profiler is the template for every CountAnalyser
		// created below.
		CountAnalyser rootCountAnalyzer = (CountAnalyser)analyzerArray.get(0).getOutput(0).getInput().getDataProcessor();
		if(rootCountAnalyzer == null) return;
	
		ProfileDataSource profileSource = m_mapTaskProfileDataSource.get(taskID);
		
		// Check to see if we have created the profile data source for this task already.
		// NO: create it and connect it to the data model.
		// YES: reuse the data model, and just reconfigure it.
		if (profileSource == null) {
			// The data source is created once per task; later calls only reconfigure it.
			profileSource = new ProfileDataSource(config);
			profileSource.setName(PROFILE_VIEW);
			m_mapTaskProfileDataSource.put(taskID, profileSource);
			dm.addSource(profileSource);
			
	
			// Connect the ProfileDataSource to the Tap, and configure.
			profileSource.connectOutput(tap);
			// A configuration failure is only printed. The source stays in the map and is reused
			// on the next call.
			try {
				profileSource.configure(dm);
			} catch (DataModel.ConfigurationException e) {
				e.printStackTrace();
			}
			
			// Default to not showing the libraries means filter them out.
			m_mapShowTILibraries.put(taskID, false);
		}

		// Now reconfigure the data model.
		boolean bShowLibraries = m_mapShowTILibraries.get(taskID);

		// Configure the symbolic translator.
		if (!symbolicTranslator.getAddressField().equals("TargetPC")) {	
			symbolicTranslator.setAddressField("TargetPC");
		}
		// getAction and setAction read this value back as the key into both maps, so it must equal
		// the taskID used for them.
		symbolicTranslator.set02_IDEDevice(taskID);
		
		// Configure the ProfileDataSource.
		profileSource.setProfileDataType(PROFILE_PCDT_DATA);
		profileSource.setDspTask(taskID);

		// When the profile data has a TargetPC field, make sure the SymbolicTranslator provides the Library field
		// and set the ProfileAnalyzers to show or filter out the TI libraries.
		boolean bTargetPCField = false;
		// The Library field is turned on only when the data has TargetPC. Otherwise the library
		// settings and source filter excludes keep their values.
		try {
			// Only check for the TargetPC field
			profileSource.getOutput(0).getFormat().findField("TargetPC");
			bTargetPCField = true;
			if (!symbolicTranslator.get12_Library()) symbolicTranslator.set12_Library(true);
		} catch (NoSuchFieldException e1) {
			// Field doesn't exist, leave the library settings unchanged
		}

		// Now check to see if bTargetPCField is set.
		if (bTargetPCField) {
			if (bShowLibraries) {
				// Display the libraries by populating the source filter excludes with nothing.
				for (ProfilerAnalyzer analyzer : analyzerArray) {
					if (config.getThreadAwareness()) {
						// The thread-aware value keeps the leading comma form used for the other
						// thread-aware settings.
						analyzer.setSourceFilterExclude(",");
					}
					else {
						analyzer.setSourceFilterExclude("");
					}
				}
				symbolicTranslator.get12_Library();
			}
			else {
				// Filter the library out of the display.
				// Populate the source filter excludes with Library.
				symbolicTranslator.get12_Library();
				// If the translator output has no Library field, the excludes keep their earlier
				// values.
				try {
					// Only check for the Library field
					symbolicTranslator.getOutput(0).getFormat().findField(PROFILE_SYMBOL_TRANSLATOR_LIBRARY_FIELD);

					for (ProfilerAnalyzer analyzer : analyzerArray) {
						if (config.getThreadAwareness()) {
							analyzer.setSourceFilterExclude(",Library");
						}
						else {
							analyzer.setSourceFilterExclude(PROFILE_SYMBOL_TRANSLATOR_LIBRARY_FIELD);
						}
					}
				} 
				catch (NoSuchFieldException e1) {
					e1.printStackTrace();
				}
			}
		}

		try {
			// Now check format field validity for profiling analysis.
			int recordTypeFieldIndex = profileSource.getOutput(0).getFormat().findField("RecordType");
			String recordFieldName = profileSource.getOutput(0).getFormat().fieldName(recordTypeFieldIndex);

			for (ProfilerAnalyzer analyzer : analyzerArray) {

				if (config.getInterruptAwareness()) {
					analyzer.setSeparateCategoryNames(PROFILE_ANALYZER_INTERRUPT);
					// The filter uses the field name returned by the format, so it matches the
					// field as the data names it.
					analyzer.setSeparateCategoryFilters(recordFieldName + " == " + 2);
				}
				else {
					analyzer.setSeparateCategoryNames("");
					analyzer.setSeparateCategoryFilters("");
				}

				// A translator file is set only when it differs, and the data model is
				// reconfigured only then. So repeated calls with the same settings leave it alone.
				// The check runs inside the analyzer loop, and after the first pass the files
				// already match.
				boolean bIsConfigDifferent = false;

				if(config.getThreadAwareness()) {
		        	if(!fieldTranslator.getXMLconfigFile().equals("config/threadTranslate.xml")){
		        		fieldTranslator.setXMLconfigFile("config/threadTranslate.xml");
		        		bIsConfigDifferent = true;
		        	}
		        	if(!fieldTranslator2.getXMLconfigFile().equals("config/threadTranslate2.xml")){
		        		fieldTranslator2.setXMLconfigFile("config/threadTranslate2.xml");
		        		bIsConfigDifferent = true;
		        	}
		        	if(!fieldTranslator3.getXMLconfigFile().equals("config/threadTranslate3.xml")){
		        		fieldTranslator3.setXMLconfigFile("config/threadTranslate3.xml");
		        		bIsConfigDifferent = true;
		        	}
		        	if(bIsConfigDifferent){
		        		dm.configureProcessor(fieldTranslator);
		        	}

					analyzer.setSourceKeyFields("Thread,Function");
					analyzer.setIndividualProfile(false);
					analyzer.set2_HoldExclCount("<source> != Thread,<stack>");
					analyzer.set3_ResumeExclCount("<source> == Thread,<stack>");
					analyzer.set4_EndProfile(",<stack>");
					analyzer.setHierarchalProfile(true);
		        }
		        else {
		        	if(!fieldTranslator.getXMLconfigFile().equals("config/passthrough.xml")){
		        		fieldTranslator.setXMLconfigFile("config/passthrough.xml");
		        		bIsConfigDifferent = true;
		        	}
		        	if(!fieldTranslator2.getXMLconfigFile().equals("config/passthrough.xml")){
		        		fieldTranslator2.setXMLconfigFile("config/passthrough.xml");
		        		bIsConfigDifferent = true;
		        	}
		        	if(!fieldTranslator3.getXMLconfigFile().equals("config/passthrough.xml")){
		        		fieldTranslator3.setXMLconfigFile("config/passthrough.xml");
		        		bIsConfigDifferent = true;
		        	}

		        	if(bIsConfigDifferent){
		        		dm.configureProcessor(fieldTranslator);
		        	}

					analyzer.setSourceKeyFields("Function");
					analyzer.setIndividualProfile(true);
					analyzer.set2_HoldExclCount("<stack>");
					analyzer.set3_ResumeExclCount("<stack>");
					analyzer.set4_EndProfile("<stack>");
					analyzer.setHierarchalProfile(false);
		        }
			}
		} 
		catch (NoSuchFieldException e) {
			for (ProfilerAnalyzer analyzer : analyzerArray) {
				
				analyzer.setSeparateCategoryNames("");
				analyzer.setSeparateCategoryFilters("");

				boolean bIsConfigDifferent = false;

	    		if(!fieldTranslator.getXMLconfigFile().equals("config/passthrough.xml")){
	    			fieldTranslator.setXMLconfigFile("config/passthrough.xml");
	    			bIsConfigDifferent = true;
	    		}
				if(!fieldTranslator2.getXMLconfigFile().equals("config/passthrough.xml")){
					fieldTranslator2.setXMLconfigFile("config/passthrough.xml");
					bIsConfigDifferent = true;
				}
				if(!fieldTranslator3.getXMLconfigFile().equals("config/passthrough.xml")){
					fieldTranslator3.setXMLconfigFile("config/passthrough.xml");
					bIsConfigDifferent = true;
				}

	    		if(bIsConfigDifferent){
	    			dm.configureProcessor(fieldTranslator);
	    		}

				analyzer.setSourceKeyFields("Function");
				analyzer.setIndividualProfile(true);
				analyzer.set2_HoldExclCount("<stack>");
				analyzer.set3_ResumeExclCount("<stack>");
				analyzer.set4_EndProfile("<stack>");
				analyzer.setHierarchalProfile(false);
			}
		}

		try {
			// Now check format field count for count analysis.
			int countIdx = profileSource.getOutput(0).getFormat().findField("RepeatCount") + 1;
	
			// With no field after RepeatCount there is no count field, so nothing more is
			// configured.
			if (countIdx >= profileSource.getOutput(0).getFormat().fieldCount()) return;
			
			// Count field comes after RepeatCount.
			String countFieldName = profileSource.getOutput(0).getFormat().fieldName(countIdx);
			
			// Configure the root profiler with the first count field.
			ProfilerAnalyzer rootProfiler = analyzerArray.get(0);
			rootProfiler.setCountField(countFieldName);
			
			// Used only as a check. Without TargetPC the exception skips the start conditions, the
			// filter and the extra outputs, while the root count field set above stays.
			profileSource.getOutput(0).getFormat().findField("TargetPC");
	
			// Setup the start condition of every profiler.
			for (ProfilerAnalyzer analyzer : analyzerArray) {
				if (config.getThreadAwareness()) {
					// In thread-aware mode every condition is a comma list with an empty first
					// entry, the same form as the other thread-aware settings.
					analyzer.set1_StartProfile("," + PROFILE_ANALYZER_START);
				}
				else {
					analyzer.set1_StartProfile(PROFILE_ANALYZER_START);
				}
			}
			
			// Filter on the Function, only when it exists.
			tapProfile.setFilter(TAP_PROFILE_FILTER);

			// The first tap output (index 0) is the template. Remove all other outputs
			// together with their profiling analyzers.
			while (tapProfile.getNumOutputs() > 1) {
				IDataProcessor.IInput in = tapProfile.getOutput(1).getInput();
				tapProfile.removeOutput(in);
				dm.removeProcessor(in.getDataProcessor(), true);
			}
			
			int inputFieldCount = profileSource.getOutput(0).getFormat().fieldCount();

			// Count fields run from countIdx to the last field. The first goes to the root
			// profiler and each further one gets its own profiler. Example: with RepeatCount at
			// index 4 and 8 fields, countIdx is 5. Fields 6 and 7 get index 1 and 2 here, and
			// field 5 stays with the root.
			if (countIdx + 1 < inputFieldCount) {
				for (int index=1; index<inputFieldCount-countIdx; index++) {
					// Check to see if we have an output tap for this field. If not, add one.
					if (index > tapProfile.getNumOutputs()-1) {
						tapProfile.addOutput();
					}
					
					// An output that already has a consumer keeps it and gets no second profiler.
					if (tapProfile.getOutput(index).getInput() != null) continue;
					
					countFieldName = profileSource.getOutput(0).getFormat().fieldName(countIdx + index);

					ProfilerAnalyzer newProfilerAnalyzer = new ProfilerAnalyzer();
					// Each new profiler is named after its count field.
					newProfilerAnalyzer.setName (countFieldName);
					dm.addProcessor(newProfilerAnalyzer);

					// Connect this new ProfilerAnalyzer to the tap output.
					dm.connectOutput(tapProfile.getOutput(index), newProfilerAnalyzer.getInput(0));
					dm.configureOutput(tapProfile.getOutput(index));
					
					// Field to do the counts, and field to perform the profile.
					newProfilerAnalyzer.setCountField(countFieldName);

					// Copy the settings of the root profiler
			        newProfilerAnalyzer.set1_StartProfile(rootProfiler.get1_StartProfile());
			        newProfilerAnalyzer.set2_HoldExclCount(rootProfiler.get2_HoldExclCount());
			        newProfilerAnalyzer.set3_ResumeExclCount(rootProfiler.get3_ResumeExclCount());
			        newProfilerAnalyzer.set4_EndProfile(rootProfiler.get4_EndProfile());
					newProfilerAnalyzer.setSourceKeyFields(rootProfiler.getSourceKeyFields());
					newProfilerAnalyzer.setSourceFilterExclude(rootProfiler.getSourceFilterExclude());
					newProfilerAnalyzer.setSeparateCategoryNames(rootProfiler.getSeparateCategoryNames());
					newProfilerAnalyzer.setSeparateCategoryFilters(rootProfiler.getSeparateCategoryFilters());
					newProfilerAnalyzer.setCaptureDataForProfileResults(rootProfiler.getCaptureDataForProfileResults());
					
					// Now, create a CountAnalyser.
					CountAnalyser newCountAnalyzer = new CountAnalyser();
					newCountAnalyzer.setName (COUNT_ANALYZER_ROOTNAME + "_" + countFieldName);
					dm.addProcessor(newCountAnalyzer);
			
					// Populate this new CountAnalyser with the settings using the rootCountAnalyzer.
					newCountAnalyzer.setDataField(rootCountAnalyzer.getDataField());
					newCountAnalyzer.setFieldNameForCounts(rootCountAnalyzer.getFieldNameForCounts());
					newCountAnalyzer.setKeyField(rootCountAnalyzer.getKeyField());
					newCountAnalyzer.setPartialField(rootCountAnalyzer.getPartialField());
					newCountAnalyzer.setPassthroughFields(rootCountAnalyzer.getPassthroughFields());
			
					// Connect the new ProfileAnalyzer to the CountAnalysers.
					dm.connectOutput(newProfilerAnalyzer.getOutput(0), newCountAnalyzer.getInput(0));
					dm.configureOutput(newProfilerAnalyzer.getOutput(0));
				}
			}

			// The last view whose title starts with PROFILE_VIEW is used.
			String id = null;
			if(singleSolution.getViewModel()!= null){
				String[] viewIDs = singleSolution.getViewModel().getViewIDs();
				for (String viewID : viewIDs) {
					if(singleSolution.getViewModel().getViewInfo(viewID).getTitle().startsWith(PROFILE_VIEW)){
						id = viewID;
					}
				}
			}
			if(id != null){
				boolean set = false;
				// Starting at i = 0 includes the root profiler's field. The first field whose
				// buffer the view already shows is selected again; otherwise the first count field
				// is selected.
				for(int i = 0; i < inputFieldCount-countIdx; i++){
					String fieldName = profileSource.getOutput(0).getFormat().fieldName(countIdx+i);
					if(getAction(singleSolution, id, fieldName)){
						setAction(singleSolution, id, fieldName, true);
						set = true;
						break;
					}
					if(set) break;
	
				}
				if(!set){
					String fieldName = profileSource.getOutput(0).getFormat().fieldName(countIdx);
					setAction(singleSolution, id, fieldName, true);
					set = true;
				}
			}
		} catch (NoSuchFieldException e) {

		}catch (ParseException e) {		
			e.printStackTrace();
		}
	}
/**
 * When target is halted, shut down the profiling data acquisition/capture for this solution.
 * @param taskID is the task to stop processing
 */
	public void targetHalted(String taskID) {
		// Change the flow in ProfileDataSource to false
		ProfileDataSource dataSource = m_mapTaskProfileDataSource.get(taskID);
		if (dataSource != null) {
			dataSource.setFlow(false);
		}
	}
	public void targetRestart(String taskID) {
	}
	public void targetRunning(String taskID) {
	}

/** 
 * Multiple views are supported.
 */
	public boolean capableMultiViews() {
		return true;
	}

	public String[] getSolutionView() {

		String[] viewID = new String[1];
		viewID[0] = PROFILE_VIEW;
		
		return viewID;
	}
	
    public String[] getSolutionFilePaths() {
    	
    	String[] solFiles = new String[1];
    	solFiles[0] = PROFILE_SOLUTION_PATH+PROFILE_SOLUTION_FILE;
    	return solFiles;
    }

    /**
     * Return the buffers that represent the analysis in a view on IDE side.
     * 
     * @param solution
     * @return	an array of all CountAnalysers of the solution
     */
	public IDataProcessor[] getDataBuffers(Solution solution) {

    	DataModel model = solution.getDataModel();
    	
    	// Locate all data processors of type 'CountAnalyser'.
		ArrayList<IDataProcessor> aDP = model.getDataProcessors(null, CountAnalyser.class, true);
		
		IDataProcessor[] dataBuffers = aDP.toArray(new IDataProcessor[0]);
		return dataBuffers;
	}

	/**
	 * To provide an alternative method for exporting buffers, return the names of the buffer. 
	 * @param solution
	 *  @return an array of Strings for the names of the buffers within the solution
	 */

	public String[] getDataBufferExportName(Solution solution) {
		// One name per tap output, in output order: the simple class name, an underscore and the
		// profiler's time field, or its count field when no time field is set. Example: a count
		// field X gives FunctionProfile_X, the same name configureLive gives the CountAnalyser it
		// creates for that field.
		String[] dataBufferNames = null;
		
    	DataModel dataModel = solution.getDataModel();
    	    	
    	Tap tapProfile = (Tap)dataModel.findProcessorByName(TAP_PROFILE);
		int nTapNumOutputs = tapProfile.getNumOutputs();

		dataBufferNames = new String[nTapNumOutputs];
		if (nTapNumOutputs > 0) {			
			for (int outputIndex = 0; outputIndex < nTapNumOutputs; outputIndex++) {
				ProfilerAnalyzer pa = (ProfilerAnalyzer)tapProfile.getOutput(outputIndex).getInput().getDataProcessor();
				String field = pa.getTimeField();
				if (field == null) {
					// Default to Counts
					field = pa.getCountField();
				}
				
				dataBufferNames[outputIndex] = this.getClass().getSimpleName() + "_" + field;
			}
		}
		
		return dataBufferNames;
	}

	/**
	 * Type 1 gives one action per tap output, named by the time field or by the count field when
	 * none is set. Any other type gives only the library toggle. getAction and setAction match
	 * actions by the same naming.
	 */
	public String[] getViewAction(Solution solution, String solutionView, int type) {
		
		String[] viewAction = null;
		
		if (type == 1){
	    	DataModel dataModel = solution.getDataModel();
	    	
	    	Tap tapProfile = (Tap)dataModel.findProcessorByName(TAP_PROFILE);
			int nTapNumOutputs = tapProfile.getNumOutputs();

			viewAction = new String[nTapNumOutputs];
			if (nTapNumOutputs > 0) {			
				for (int outputIndex = 0; outputIndex < nTapNumOutputs; outputIndex++) {
					ProfilerAnalyzer pa = (ProfilerAnalyzer)tapProfile.getOutput(outputIndex).getInput().getDataProcessor();
					String field = pa.getTimeField();
					if (field == null) {
						// Default to Counts
						field = pa.getCountField();
					}
					
					viewAction[outputIndex] = field;
				}
			}
		}
		else {
			viewAction = new String[1];
			viewAction[0] = PROFILE_ACTION_SHOW_TI_LIBRARIES;
		}

		return viewAction;
	}

    public boolean getAction(Solution solution, String solutionView, String action) {
    	
    	if (action == null) return false;
    	
    	if (action.equals(PROFILE_ACTION_SHOW_TI_LIBRARIES)) {
    		// Return the current setting of the PROFILE_ACTION_SHOW_TI_LIBRARIES option
        	// Find the Symbolic translator, get the IDEDevice id for this CPU.
        	DataModel dataModel = solution.getDataModel();
        	
        	SymbolicTranslator symbolicTranslator = (SymbolicTranslator)dataModel.findProcessorByName(SYMBOLIC_TRANSLATOR);
        	String tid = symbolicTranslator.get02_IDEDevice();
        	
    		// A task never configured reports false.
    		if (m_mapShowTILibraries.containsKey(tid)) {
    			return m_mapShowTILibraries.get(tid);
    		}
    	}
    	else {
			// The action is set when the view currently shows the CountAnalyser fed by the profiler of this field.
			String buffer = View.getBufferView(solution, solutionView);
			if (buffer == null) return false;

			DataModel dataModel = solution.getDataModel();
			Tap tapProfile = (Tap)dataModel.findProcessorByName(TAP_PROFILE);
			int nTapNumOutputs = tapProfile.getNumOutputs();
			
			IDataProcessor dp = null;
			if (nTapNumOutputs > 0) {			
				for (int outputIndex = 0; outputIndex < nTapNumOutputs; outputIndex++) {
					ProfilerAnalyzer pa = (ProfilerAnalyzer)tapProfile.getOutput(outputIndex).getInput().getDataProcessor();
					String field = pa.getTimeField();
					if (field == null) {
						// Default to Counts
						field = pa.getCountField();
					}
					if (action.equals(field)) {
						// The CountAnalyser is on output index 0 of this profiler.
						IDataProcessor.IInput in = pa.getOutput(0).getInput();
						dp = in.getDataProcessor();
						// The buffer matches by exact name.
						if (dp != null && buffer.equals(dp.getName())) {
							return true;
						}
					}
				}
			}

    	}
    	return false;
	}
    
    public void setAction(Solution solution, String solutionView, String action, boolean isSet) {

    	if (action.equals(PROFILE_ACTION_SHOW_TI_LIBRARIES)) {
        	// Find the Symbolic translator, get the IDEDevice id for this CPU.
        	DataModel dataModel = solution.getDataModel();
        	
        	SymbolicTranslator symbolicTranslator = (SymbolicTranslator)dataModel.findProcessorByName(SYMBOLIC_TRANSLATOR);
        	String tid = symbolicTranslator.get02_IDEDevice();
        	
        	// Find the ProfileDataSource using the tid
        	ProfileDataSource pds = m_mapTaskProfileDataSource.get(tid);
        	

    		// Turn on/off showing TI Libraries in the profiling list, and
    		// call configureLive to refresh the data model settings.
    		m_mapShowTILibraries.put(tid, isSet);

    		if (pds != null) {
    			IDECPUProfileMetaData metaData = pds.getProfileMetaData();
    			// configureLive runs again with the source's own metadata so the excludes follow
    			// the new setting.
    			configureLive(metaData);
    		}
    	}
    	else {
			// Switch the view to the CountAnalyser fed by the profiler of this field.
			DataModel dataModel = solution.getDataModel();
			Tap tapProfile = (Tap)dataModel.findProcessorByName(TAP_PROFILE);
			int nTapNumOutputs = tapProfile.getNumOutputs();
			
			IDataProcessor dp = null;
			if (nTapNumOutputs > 0) {			
				for (int outputIndex = 0; outputIndex < nTapNumOutputs; outputIndex++) {
					ProfilerAnalyzer pa = (ProfilerAnalyzer)tapProfile.getOutput(outputIndex).getInput().getDataProcessor();
					String field = pa.getTimeField();
					if (field == null) {
						// Default to Counts
						field = pa.getCountField();
					}
					if (action.equals(field)) {
						// The CountAnalyser is on output index 0 of this profiler.
						IDataProcessor.IInput in = pa.getOutput(0).getInput();
						dp = in.getDataProcessor();
						break;
					}
				}
			}
			
			// select the buffer that the view window displays.
			if (dp != null) {
				// The view switches only when a profiler with this field exists.
				View.switchBufferView(solution, solutionView, dp.getName());
			}
    	}
    }

	public String getMenu() {
		return PROFILE_MENU;
	}

	public boolean isProfilingComplete(String taskID) {
		ProfileDataSource ds = m_mapTaskProfileDataSource.get(taskID);
		
		if (ds != null) {
			return ds.isProfilingComplete(); 
		}
		else
			return true;// Profiling is not active at all
	}

	public boolean isMergeData(String taskID) {
		// Merging data is not supported
		return false;
	}

	public void setMergeData(String taskID, boolean merge) {
	}
}
