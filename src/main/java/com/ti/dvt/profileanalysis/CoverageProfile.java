/*
 * Wires a per-CPU profile data source into a code coverage solution and sets up its processor
 * chain, so that simulator coverage data is counted per PC address, per source line and per
 * function. Each CPU session is keyed by the CPU's toString text and owns three entries: a
 * ProfileDataSource, a "show TI libraries" flag and a clean-on-reset flag, held in three maps.
 * configureLive creates those entries on first use and rewires the chain on every call.
 * setProfileMetaData with a disabled CPU removes the entries again. targetHalted and
 * isProfilingComplete act only on sessions that already have a source.
 */
package com.ti.dvt.profileanalysis;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FieldTranslator;
import com.ti.dvt.datamodel.core.FunctionCountAnalyser;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.LineCountAnalyser;
import com.ti.dvt.datamodel.core.PCCountAnalyser;
import com.ti.dvt.datamodel.core.SymbolicTranslator;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.datamodel.ui.actions.SolutionAction;
import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.ideadapter.IDECPUProfileMetaData;
import com.ti.dvt.profileanalysisprovider.AbstractProfileAnalysisProvider;
import com.ti.dvt.profiledata.ProfileDataSource;
import com.ti.dvt.util.install.Install;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Profile Code Coverage Analysis
 *
 *
 */
public class CoverageProfile extends AbstractProfileAnalysisProvider
{

  // Solution paths
  private static final String COVERAGE_SOLUTION_PATH =  "FunctionProfile" + File.separatorChar + "solutions" + File.separatorChar; 
  /**
   * Joined to COVERAGE_SOLUTION_PATH by getSolutionFilePaths, giving
   * "FunctionProfile/solutions/coverage.sol" when the separator is '/'.
   */
  private static final String COVERAGE_SOLUTION_FILE = "coverage.sol";
  /**
   * Name used to look up, in the solution's data model, the Tap that receives the profile data
   * source's output.
   */
  private static final String TAP_DATA_SOURCE = "Tap.DataSource";
    
  // Simulator profile data tag
  private static final String COVERAGE_DATA = "aba_prog";

  // Solution Views
  public static final String LINE_COVERAGE_VIEW = "Line Coverage";
  public static final String PC_COVERAGE_VIEW = "PC Coverage";
  public static final String FUNCTION_COVERAGE_VIEW = "Function Coverage";

  // Action
  public static final String COVERAGE_MENU = "View Code Coverage Results";
  /**
   * Action text that getViewAction offers and that getAction and setAction match to read or store
   * the per-session TI libraries flag.
   */
  private static final String COVERAGE_ACTION_SHOW_TI_LIBRARIES = "Show TI Libraries";
  private static final String COVERAGE_SYMBOL_TRANSLATOR_LIBRARY_FIELD = "Library";

  /**
   * Session most recently passed through configureLive. getAction and setAction read and write
   * this session's flag, not one derived from their solution argument.
   */
  private String currentSession = null;

  /**
   * One profile data source per session. An entry exists from the session's first successful
   * configureLive until it is disabled, and it gates targetHalted and isProfilingComplete.
   */
  private HashMap<String, ProfileDataSource> m_mapTaskProfileDataSource = new HashMap<String, ProfileDataSource>();
  /**
   * True means the PC count analyser discards counts on reset; false means counts are merged. It
   * is set to true when the session's source is created and is changed through setMergeData.
   */
  private HashMap<String, Boolean> m_mapCleanOnResetBoolean = new HashMap<String, Boolean>();
  /**
   * Per-session Show TI Libraries flag, put as false together with the source so configureLive can
   * unbox it without a null check.
   */
  private HashMap<String, Boolean> m_mapShowTILibraries = new HashMap<String, Boolean>();
  
  @Override
  public void dispose()
  {
    // The parent is disposed first. The maps are then emptied and set to null, so any later call
    // that reaches them throws NullPointerException.
    super.dispose();
    m_mapTaskProfileDataSource.clear();
    m_mapTaskProfileDataSource = null;
    m_mapShowTILibraries.clear();
    m_mapShowTILibraries = null;
    m_mapCleanOnResetBoolean.clear();
    m_mapCleanOnResetBoolean = null;
    currentSession = null;
  }
  
  @Override
  public void setProfileMetaData(IDECPUProfileMetaData metaData)
  {
    IDECPU cpu = metaData.getCPU();
    // State is torn down only when the CPU is known and disabled; enabling, or a null CPU, goes
    // straight to the parent.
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
          // Detaches the source from every active solution's model, so its data no longer reaches
          // the coverage chain.
          model.removeProcessor(source, false);
        }
      }
      // The entries are removed even when no source existed, so the next configureLive for this
      // session builds a new source.
      m_mapTaskProfileDataSource.remove(session);
      m_mapShowTILibraries.remove(session);
      m_mapCleanOnResetBoolean.remove(session);
    }
    super.setProfileMetaData(metaData);
  }
  
  public String[] getSupportedDataTypes()
  {
    String[] s = { "coverage_data" };
    return s;
  }

  public String getMenu()
  {
    return COVERAGE_MENU;
  }

  public String[] getSolutionFilePaths()
  {
    String[] s = { COVERAGE_SOLUTION_PATH + COVERAGE_SOLUTION_FILE };
    return s;
  }

  /**
   * Returns the first LineCountAnalyser and the first FunctionCountAnalyser, in the same order as
   * the names from getDataBufferExportName. Returns null if the model is missing or either kind is
   * absent.
   */
  public IDataProcessor[] getDataBuffers(Solution solution)
  {
    DataModel dataModel = solution.getDataModel();
    if (dataModel == null)
      return null;
    ArrayList<IDataProcessor> linecountAnalyzer = dataModel.getDataProcessors(null, LineCountAnalyser.class, false);
    ArrayList<IDataProcessor> functioncountAnalyzer = dataModel.getDataProcessors(null, FunctionCountAnalyser.class, false);

    if (linecountAnalyzer != null && functioncountAnalyzer != null &&
      linecountAnalyzer.size() != 0 && functioncountAnalyzer.size() != 0)
      return new IDataProcessor[] { linecountAnalyzer.get(0), functioncountAnalyzer.get(0) };
    else
      return null;
  }

  public  String [] getDataBufferExportName(Solution profileSolution)
  {
      // For this class the names are "CoverageProfile_LineCountAnalyser" and
      // "CoverageProfile_FunctionCountAnalyser". The prefix follows the runtime class, so a
      // subclass gets its own name.
      return new String [] {this.getClass().getSimpleName()  + "_" + LineCountAnalyser.class.getSimpleName(),
              this.getClass().getSimpleName()  + "_" + FunctionCountAnalyser.class.getSimpleName()};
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
    
    // Only the first of the session's solutions is configured; any others are left as they are.
    Solution solution = solutions[0];
    DataModel dataModel = solution.getDataModel();
    if (dataModel == null)
      return;

    ProfileDataSource profileDataSource = null;
    Tap tapDataSource = null;
    
    profileDataSource = m_mapTaskProfileDataSource.get(session);
    tapDataSource = (Tap)dataModel.findProcessorByName(TAP_DATA_SOURCE);
    SymbolicTranslator symbolicTranslator = (SymbolicTranslator)dataModel.findProcessorByName("SymbolicTranslator");
    PCCountAnalyser pccountAnalyzer = (PCCountAnalyser) dataModel.findProcessorByName("PCCountAnalyser");
   
    LineCountAnalyser linecountAnalyzer = (LineCountAnalyser) dataModel.findProcessorByName("LineCountAnalyser");
    FunctionCountAnalyser functioncountAnalyzer = (FunctionCountAnalyser) dataModel.findProcessorByName("FunctionCountAnalyser");
    FieldTranslator fieldTranslator = (FieldTranslator)dataModel.findProcessorByName("FieldTranslator");
    FieldTranslator fieldTranslator2 = (FieldTranslator)dataModel.findProcessorByName("FieldTranslator.1");
    if (symbolicTranslator == null || pccountAnalyzer == null 
            || linecountAnalyzer == null || functioncountAnalyzer == null 
            || tapDataSource == null || fieldTranslator == null || fieldTranslator2 == null)
    {
      // Skip this setup, as the model is not valid for the meta data
      // DO NOT create data source object, so that the data received for other CPU will not be handled by this session
      return;
    }

    // Create the profile data source for this session on first use
    if (profileDataSource == null)
    {
      profileDataSource = new ProfileDataSource(metaData);
      profileDataSource.setName(LINE_COVERAGE_VIEW);
      m_mapTaskProfileDataSource.put(session, profileDataSource);
      
      // New sessions start in clean-on-reset mode, so isMergeData reports false until setMergeData
      // changes it.
      m_mapCleanOnResetBoolean.put(session, true);
            
      dataModel.addSource(profileDataSource);
      // ProfileDataSource -> Tap data source
      profileDataSource.connectOutput(tapDataSource);
      try
      {
        // A configuration failure is only printed; the source stays registered and connected, and
        // the method carries on with it.
        profileDataSource.configure(dataModel);
      }
      catch (DataModel.ConfigurationException e)
      {
        e.printStackTrace();
      }
      m_mapShowTILibraries.put(session, Boolean.FALSE);
    }
    
    // The flag entry is put with the source and removed with it in setProfileMetaData, so it is
    // present here.
    boolean bShowTILibraries = m_mapShowTILibraries.get(session).booleanValue();
    
    // The Tap-to-FieldTranslator link is made on every call. Each later link is made only when the
    // upstream output has nothing attached, so repeated calls do not add a second connection.
    if (solutions.length != 0)
    {    
      // CoverageProfile  --> Tap ->FieldTranslator --> PCCountAnalyser -> SymbolicTranslator -> FieldTranslator -> LineCountAnalyser-->FunctionCountAnalyser
      tapDataSource.connectOutput(fieldTranslator);
      
      if(pccountAnalyzer.getOutput(0)!=null && (pccountAnalyzer.getOutput(0).getInput() == null))
       dataModel.connectOutput(pccountAnalyzer.getOutput(0), symbolicTranslator.getInput(0));
      
      if(symbolicTranslator.getOutput(0)!=null && (symbolicTranslator.getOutput(0).getInput() == null) ){
    	  
    	  dataModel.connectOutput(symbolicTranslator.getOutput(0), fieldTranslator2.getInput(0));
      }
      
      if (fieldTranslator2.getOutput(0) != null && (fieldTranslator2.getOutput(0).getInput() == null))
         dataModel.connectOutput(fieldTranslator2.getOutput(0), linecountAnalyzer.getInput(0));
      
      if (linecountAnalyzer.getOutput(0) != null && (linecountAnalyzer.getOutput(0).getInput() == null))
        dataModel.connectOutput(linecountAnalyzer.getOutput(0), functioncountAnalyzer.getInput(0));

      // The translator resolves symbols for this session's CPU, with the library flag forced on
      // and addresses read from StartAddress, whatever the TI libraries setting.
      symbolicTranslator.set02_IDEDevice(session);
      if (!symbolicTranslator.get12_Library())
        symbolicTranslator.set12_Library(true);
        
      if (!symbolicTranslator.getAddressField().equals("StartAddress"))
         symbolicTranslator.setAddressField("StartAddress");
      
      // Example: with a DVT directory of "base/" and '/' as separator, solutionPath is
      // "base/FunctionProfile/solutions/" and a config file "x.xml" becomes
      // "base/FunctionProfile/solutions/x.xml". The startsWith test stops a second call from
      // prefixing it again, and a null directory leaves the path relative.
      String solutionPath = COVERAGE_SOLUTION_PATH;
      String dvtDirectory = Install.getDVTDirectory();
      if (dvtDirectory == null)
        dvtDirectory = new String("");
      solutionPath = dvtDirectory + solutionPath;

      profileDataSource.setProfileDataType(COVERAGE_DATA);
      profileDataSource.setDspTask(session);
      
      try {
    	  
    	 // These lookups only check that the source output carries the three fields. The first
    	 // missing one throws NoSuchFieldException, and every remaining step in this block is
    	 // skipped, including analyser set-up and configure.
    	 profileDataSource.getOutput(0).getFormat().findField("StartAddress");
    	 profileDataSource.getOutput(0).getFormat().findField("CPUinstructiondecoded");
    	 profileDataSource.getOutput(0).getFormat().findField("CPUinstructionconditionfalse");

        if (!fieldTranslator.getXMLconfigFile().startsWith(solutionPath))
           fieldTranslator.setXMLconfigFile(solutionPath + fieldTranslator.getXMLconfigFile());
          
        if(!fieldTranslator2.getXMLconfigFile().startsWith(solutionPath))
             fieldTranslator2.setXMLconfigFile(solutionPath + fieldTranslator2.getXMLconfigFile());
         
        // Hiding TI libraries also hands the session to the line analyser; showing them only sets
        // the analyser's flag.
        if (!bShowTILibraries)
        {
          if (!symbolicTranslator.get12_Library() )
            symbolicTranslator.set12_Library(true);
          linecountAnalyzer.setShowTILibrary(false);
          linecountAnalyzer.setIdecpu(session);
        }
        else
        {
          linecountAnalyzer.setShowTILibrary(true);
         }
        
      // Set PC and Line count analyser fields
      pccountAnalyzer.setInstructionDecodeCountFieldName("CPU instruction decoded");
      pccountAnalyzer.setPredicateFalseCountFieldName("CPU instruction condition false");
      // PC counts are keyed by address, line counts by line number within a file, and function
      // counts by function within a file.
      pccountAnalyzer.setKeyFieldName("StartAddress");
      linecountAnalyzer.setInstructionDecodeCountFieldName("CPU instruction decoded");
      linecountAnalyzer.setPredicateFalseCountFieldName("CPU instruction condition false");
      linecountAnalyzer.setKeyFieldName("Line Number");
      linecountAnalyzer.setSecondaryKeyFieldName("Filename");  	  
      functioncountAnalyzer.setInstructionDecodeCountFieldName("CPU instruction decoded");
      functioncountAnalyzer.setPredicateFalseCountFieldName("CPU instruction condition false");
      functioncountAnalyzer.setKeyFieldName("Function");
      functioncountAnalyzer.setSecondaryKeyFieldName("Filename");
      
      // The stored flag is copied into the PC analyser on every call, so setMergeData takes effect
      // at the next configureLive. configure runs last, after all field names are set.
      boolean cleanOnReset = m_mapCleanOnResetBoolean.get(session).booleanValue();
      if(cleanOnReset)
      {
          pccountAnalyzer.setCleanOnReset(true);
      } else {
          pccountAnalyzer.setCleanOnReset(false);
      }
      
     pccountAnalyzer.configure();

      } catch(NoSuchFieldException ex) {
    	  
    	  
      }
    }

   
  }

  /**
   * Stops each non-null solution. Only if it has actually stopped are its jobs and data reset, and
   * then it is closed through the solution manager. The list is emptied at the end.
   */
  public static void closeSolutions(ArrayList<Solution> aSolutions)
  {
    if (aSolutions == null)
      return;
    
    boolean cleanOnStop = true;

    for (Solution s : aSolutions)
    {
      if (s == null)
        continue;
      if (s.isRunning())
        s.stop();
      if (!s.isRunning())
      {
        // Job reset is skipped when the system property "scripting" equals "true" in any letter
        // case.
        if (!(Boolean.valueOf(System.getProperty("scripting")).booleanValue()))
          SolutionAction.resetJobs(s.getDataModel());
        // cleanOnStop is fixed to true, so each stopped solution is also reset.
        if(cleanOnStop)
          s.reset();
      }
      // A solution still running after stop is closed without being reset.
      SolutionManager.getDefault().closeSolution(s);
    }
    aSolutions.clear();
  }

  /** {@inheritDoc} */
  public void targetHalted(String session)
  {
    ProfileDataSource source = m_mapTaskProfileDataSource.get(session);
    if(source != null)
    {
      // Wait one second, then notify the source of 40000 appended entries
      try
      {
        // The sleep blocks the calling thread; an interruption is only printed, and the
        // notification still follows.
        Thread.sleep(1000);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }

      source.dataAppended(40000);
    }
  }

  /** {@inheritDoc} */
  public void targetRestart(String session)
  {
    // nothing to do here;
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
    // Answers for the current session, not for the solution passed in. Returns false when the text
    // differs, when no session has been configured, or when its flag entry was removed.
    if ((text.equals(COVERAGE_ACTION_SHOW_TI_LIBRARIES)) &&
        (currentSession != null && m_mapShowTILibraries.containsKey(currentSession)))
      return m_mapShowTILibraries.get(currentSession).booleanValue();
    return false;
  }

  /** {@inheritDoc} */
  public String[] getViewAction(Solution profileSolution, String view, int type)
  {
    String[] viewAction = null;
    // Type 1 gets no actions; any other type gets the single Show TI Libraries entry.
    if (type == 1)
      return null;
    viewAction = new String[1];
    viewAction[0] = COVERAGE_ACTION_SHOW_TI_LIBRARIES;
    return viewAction;
  }

  /** {@inheritDoc} */
  public void setAction(Solution solution, String viewID, String text, boolean isSet)
  {
    // A null text throws NullPointerException here; other texts, or no current session, are
    // ignored.
    if ((text.equals(COVERAGE_ACTION_SHOW_TI_LIBRARIES) && currentSession != null))
      m_mapShowTILibraries.put(currentSession, isSet);
  }

  public boolean capableMultiViews() {
    //Solution iterated will be always be one with this provider
    return false;
  }

  public String[] getSolutionView()
  {

    String viewNames[] =
    {
      LINE_COVERAGE_VIEW,
      FUNCTION_COVERAGE_VIEW,
    };
    return viewNames;
  }

  public boolean isProfilingComplete(String sessionName)
  {
    // False for sessions never configured or already disabled; otherwise the source's own answer.
    ProfileDataSource source = m_mapTaskProfileDataSource.get(sessionName);
    if(source != null)
    {
      return source.isProfilingComplete();
    }
    return false;
  }
  
  /**
   * Returns whether data is merged instead of cleaned on reset.
   */
  public boolean isMergeData(String session)
  {
    // Requires an entry for the session, made by configureLive or setMergeData; for an unknown
    // session, unboxing the missing value throws NullPointerException.
    return !m_mapCleanOnResetBoolean.get(session).booleanValue();
  }
  
  /**
   * Sets whether data is merged instead of cleaned on reset.
   */
  public void setMergeData(String session, boolean bMergeData)
  {
    // Stores the inverse, so merge true is kept as clean-on-reset false. A value set before the
    // session's source exists is overwritten with true when configureLive creates the source.
    m_mapCleanOnResetBoolean.put(session, !bMergeData);
  }
}
