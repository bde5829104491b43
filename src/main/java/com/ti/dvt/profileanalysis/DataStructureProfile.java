/*
 * Plugs a per-CPU profile data source into the data structure profiling solution, feeding a Tap
 * that drives two data structure analysers. Each session is keyed by the CPU's toString text and
 * owns a ProfileDataSource and a TI libraries flag, held in two maps. configureLive creates them
 * once the solution holds the required processors; setProfileMetaData with a disabled CPU removes
 * them. There is no merge mode and no view action. closeSolutions stops and closes solutions
 * without resetting their data.
 */
package com.ti.dvt.profileanalysis;

import com.ti.dvt.datamodel.analysis.DataStructureAnalyzer;
import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.LineCountAnalyser;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.core.UnlimitedBuffer;
import com.ti.dvt.datamodel.expressionParser.ParseException;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.datamodel.ui.actions.SolutionAction;
import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;
import com.ti.dvt.profileanalysisprovider.AbstractProfileAnalysisProvider;
import com.ti.dvt.profiledata.ProfileDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DataStructureProfile extends AbstractProfileAnalysisProvider
{

  // Solution paths
  private static final String DATA_STRUCTURE_SOLUTION_PATH =  "DataStruct" + File.separatorChar + "solutions" + File.separatorChar; 
  private static final String PROFILE_SYMBOL_TRANSLATOR_LIBRARY_FIELD = "Library";
  private static final String PROFILE_DATA_SOURCE_ADDRESS_FIELD = "StartAddress";
  //Data Structure Solution name
  private static final String DATA_STRUCTURE_SOLUTION_FILE = "DataStructureProfile.sol";
  /**
   * Name of the Tap the source is connected to; TAP_2 names an optional second Tap that only
   * receives a filter.
   */
  private static final String TAP_DATA_SOURCE = "Tap";
  private static final String TAP_2 = "Tap.1";
  /**
   * Both named analysers must be present in the model before a source is created for a session.
   */
  private static final String DATA_STRUCTURE_ANALYZER = "DataStructureAnalyzer";
  private static final String DATA_STRUCTURE_ANALYZER1 = "DataStructureAnalyzer.1";
    
  // Simulator profile data tag
  private static final String DATA_STRUCTURE_DATA = "aba_data";

  // Solution Views
  public static final String DATA_STRUCTURE_VIEW = "Data Structure Profiling";
  public static final String DATA_STRUCTURE_RAW_VIEW = "Data Structure Raw Data";
  /**
   * Name given to each created profile data source.
   */
  public static final String DATA_STRUCTURE_PROFILING = "Data Strucure Profiling";
  private static final String SYMBOLIC_TRANSLATOR = "SymbolicTranslator";

  public static final String DATA_STRUCTURE_MENU = "View Data Structure Profiling Results";
  private static final String DATA_STRUCTURE_ACTION_SHOW_TI_LIBRARIES = "Show TI Libraries";
  private static final String DATA_STRUCTURE_SYMBOL_TRANSLATOR_LIBRARY_FIELD = "Library";

  /**
   * Session last seen by configureLive; getAction and setAction use its flag.
   */
  private String currentSession = null;

  /**
   * One source per session. Its presence gates isProfilingComplete, and it is removed when the
   * session is disabled.
   */
  private HashMap<String, ProfileDataSource> m_mapTaskProfileDataSource = new HashMap<String, ProfileDataSource>();
  /**
   * TI libraries flag per session, put as false when the source is created and changed only
   * through setAction.
   */
  private HashMap<String, Boolean> m_mapShowTILibraries = new HashMap<String, Boolean>();
  
  @Override
  public void dispose()
  {
    // After the parent is disposed, both maps are emptied and set to null, so any later call that
    // reaches them throws NullPointerException.
    super.dispose();
    m_mapTaskProfileDataSource.clear();
    m_mapTaskProfileDataSource = null;
    m_mapShowTILibraries.clear();
    m_mapShowTILibraries = null;
    currentSession = null;
  }
  
  @Override
  public void setProfileMetaData(IDECPUProfileMetaData metaData)
  {
    IDECPU cpu = metaData.getCPU();
    // Disabling a known CPU detaches its source from all active solutions and drops both map
    // entries, so the next configureLive builds a new source.
    if(cpu != null && metaData.getEnabled() == false)
    {
      // remove tap source when user disabled the data from the configure profiling data dialog
      String session = cpu.toString();
      ProfileDataSource source = m_mapTaskProfileDataSource.get(session);
      if(source != null)
      {
        // Loop through active solutions for the CPU for removing the data source
        Solution[] solutions = getSolutions(session);
        if(solutions != null)
        for(Solution sol : solutions)
        {
          DataModel model = sol.getDataModel();
          model.removeProcessor(source, false);
        }
      }
      m_mapTaskProfileDataSource.remove(session);
      m_mapShowTILibraries.remove(session);
    }
    super.setProfileMetaData(metaData);
  }
  
  public String[] getSupportedDataTypes()
  {
    String[] s = { "datastructure_data" };
    return s;
  }

  public String getMenu()
  {
    return DATA_STRUCTURE_MENU;
  }

  public String[] getSolutionFilePaths()
  {
    String[] s = { DATA_STRUCTURE_SOLUTION_PATH + DATA_STRUCTURE_SOLUTION_FILE };
    return s;
  }

  /**
   * Returns only the first UnlimitedBuffer, or null when the model or any such buffer is missing.
   */
  public IDataProcessor[] getDataBuffers(Solution solution)
  {
    DataModel dataModel = solution.getDataModel();
    if (dataModel == null)
      return null;
    ArrayList<IDataProcessor> unlimitedBuffers = dataModel.getDataProcessors(null, UnlimitedBuffer.class, false);

    if (unlimitedBuffers == null || unlimitedBuffers.size() == 0)
      return null;
    else
      return new IDataProcessor[] { unlimitedBuffers.get(0) };
  }

  public  String [] getDataBufferExportName(Solution profileSolution)
  {
      // Gives "DataStructureProfile_LineCountAnalyser" for this class, built from
      // LineCountAnalyser's class name.
      return new String [] {this.getClass().getSimpleName()  + "_" + LineCountAnalyser.class.getSimpleName()};
  }

  /** {@inheritDoc} */
  public void configureFile(IDECPUProfileMetaData metaData)
  {
  }

  /** {@inheritDoc} */
  public void configureLive(IDECPUProfileMetaData metaData)
  {
    IDECPU cpu = metaData.getCPU();
    if(cpu == null)
    {
      // invalid meta data
      return;
    }
    
    String session = cpu.toString();
    currentSession = session;
    Solution[] solutions = getSolutions(session);
    if(solutions == null || solutions.length == 0)
    {
      // no active solution for this CPU yet
      return;
    }
    
    // Only the first of the session's solutions is configured.
    Solution solution = solutions[0];
    DataModel dataModel = solution.getDataModel();
    if (dataModel == null)
      return;

    ProfileDataSource profileDataSource = null;
    Tap tapDataSource = null;
    Tap tapDataSource2 = null;
    
    DataStructureAnalyzer dataStructureAnalyzer = null;
    DataStructureAnalyzer dataStructureAnalyzer1 = null;
    
    profileDataSource = m_mapTaskProfileDataSource.get(session);
    tapDataSource = (Tap)dataModel.findProcessorByName(TAP_DATA_SOURCE);
    tapDataSource2 = (Tap)dataModel.findProcessorByName(TAP_2);
    dataStructureAnalyzer = (DataStructureAnalyzer)dataModel.findProcessorByName(DATA_STRUCTURE_ANALYZER);
    dataStructureAnalyzer1 = (DataStructureAnalyzer)dataModel.findProcessorByName(DATA_STRUCTURE_ANALYZER1);


    // The "Tap" and both analyzers are required before the source is created. Without them, no map
    // entries are added for this session.
    if (tapDataSource == null || dataStructureAnalyzer == null || dataStructureAnalyzer1 == null)
    {
      // Skip this setup, as the model is not valid for the meta data
      // DO NOT create data source object, so that the data received for other CPU will not be handled by this session
      return;
    }
    
    // Create the profile data source for this session on first use
    if (profileDataSource == null)
    {
      // The new source feeds the "Tap". A configuration failure is only printed, and the source
      // stays registered.
      profileDataSource = new ProfileDataSource(metaData);
      profileDataSource.setName(DATA_STRUCTURE_PROFILING);
      m_mapTaskProfileDataSource.put(session, profileDataSource);
      dataModel.addSource(profileDataSource);
      profileDataSource.connectOutput(tapDataSource);
      try
      {
        profileDataSource.configure(dataModel);
      }
      catch (DataModel.ConfigurationException e)
      {
        e.printStackTrace();
      }
      m_mapShowTILibraries.put(session, Boolean.FALSE);
    }
    
    boolean bShowTILibraries = m_mapShowTILibraries.get(session).booleanValue();
    
    if (solutions.length != 0)
    {
    	// Both analysers are bound to this session's CPU on every call, not only when the source
    	// is first created.
    	dataStructureAnalyzer.setIdecpu(session);
    	dataStructureAnalyzer1.setIdecpu(session);
    	
     // tap filter
    	try {

			// The optional second Tap is set to pass only records whose Length is non-zero; a
			// ParseException from the filter text is ignored.
			if(tapDataSource2!=null)
				tapDataSource2.setFilter("Length!=0");
		} catch (ParseException e)
		  {
		  }

      // The source is tagged with the data structure data kind and with the session as its task.
      profileDataSource.setProfileDataType(DATA_STRUCTURE_DATA);
      profileDataSource.setDspTask(session);
      
      try
      {
        // The lookup result is not used; a missing TargetPC field is ignored, and the method ends
        // either way.
        profileDataSource.getOutput(0).getFormat().findField("TargetPC");
      }
      catch (NoSuchFieldException error)
      {

      }
    }

  }

  /**
   * Each non-null solution is stopped, its jobs are reset unless "scripting" is "true", and it is
   * closed; its data is not reset. The list is emptied at the end.
   */
  public static void closeSolutions(ArrayList<Solution> aSolutions)
  {
    if (aSolutions == null)
      return;

    for (Solution s : aSolutions)
    {
      if (s == null)
        continue;
      if (s.isRunning())
        s.stop();
      if (!s.isRunning())
      {
        if (!(Boolean.valueOf(System.getProperty("scripting")).booleanValue()))
          SolutionAction.resetJobs(s.getDataModel());
      }
      SolutionManager.getDefault().closeSolution(s);
    }
    aSolutions.clear();
  }

  /** {@inheritDoc} */
  public void targetRestart(String session)
  {
      
  }

  /** {@inheritDoc} */
  public void targetRunning(String session)
  {
    // nothing to do here;
  }
  
  /** {@inheritDoc} */
  public boolean getAction(Solution solution, String viewID, String text)
  {
    if (text == null)
      return false;
    // Answers for currentSession rather than the given solution; false for other texts or
    // unconfigured sessions.
    if ((text.equals(DATA_STRUCTURE_ACTION_SHOW_TI_LIBRARIES)) &&
        (currentSession != null && m_mapShowTILibraries.containsKey(currentSession)))
      return m_mapShowTILibraries.get(currentSession).booleanValue();
    return false;
  }

  /** {@inheritDoc} */
  public String[] getViewAction(Solution profileSolution, String view, int type)
  {
    // No view offers an action, so the TI libraries flag is never offered as a menu entry here.
    return null;
  }

  /** {@inheritDoc} */
  public void setAction(Solution solution, String viewID, String text, boolean isSet)
  {
    // A null text throws NullPointerException; otherwise the flag is stored only when the text
    // matches and a session is configured.
    if ((text.equals(DATA_STRUCTURE_ACTION_SHOW_TI_LIBRARIES) && currentSession != null))
      m_mapShowTILibraries.put(currentSession, isSet);
  }

  /** {@inheritDoc} */
  public boolean capableMultiViews() {
    //Solution iterated will be always be one with this provider
    return false;
  }

  /** {@inheritDoc} */
  public String[] getSolutionView()
  {

    String viewNames[] =
    {
      DATA_STRUCTURE_VIEW,
      DATA_STRUCTURE_RAW_VIEW,
    };
    return viewNames;
  }
  
  /** {@inheritDoc} */
  public boolean isProfilingComplete(String sessionName)
  {
    // False until configureLive has created a source for the session, and again after it is
    // disabled.
    ProfileDataSource source = m_mapTaskProfileDataSource.get(sessionName);
    if(source != null)
    {
      return source.isProfilingComplete();
    }
    return false;
  }
  
  public boolean isMergeData(String sessionName)
  {
      // Data is never merged for this profile, and setMergeData ignores its argument.
      return false;
  }
  
  public void setMergeData(String sessionName, boolean bMergeData)
  {
  }
}
