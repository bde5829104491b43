# Function profile: the profile data run through the translators to the ProfileFilter tap, whose output feeds a
# profiler and its count analyser.
processor com.ti.dvt.datamodel.core.Tap Tap.DataSource
processor com.ti.dvt.datamodel.core.FieldTranslator ProfileTranslate
processor com.ti.dvt.datamodel.core.SymbolicTranslator SymbolicTranslator
processor com.ti.dvt.datamodel.core.FieldTranslator ProfileTranslate2
processor com.ti.dvt.datamodel.core.FieldTranslator ProfileTranslate3
processor com.ti.dvt.datamodel.core.Tap ProfileFilter
processor com.ti.dvt.datamodel.analysis.ProfilerAnalyzer ProfilerAnalyzer
processor com.ti.dvt.datamodel.core.CountAnalyser FunctionProfile

set ProfileTranslate XMLconfigFile config/passthrough.xml
set ProfileTranslate2 XMLconfigFile config/passthrough.xml
set ProfileTranslate3 XMLconfigFile config/passthrough.xml
set FunctionProfile KeyField Function

link Tap.DataSource 0 ProfileTranslate
link ProfileTranslate 0 SymbolicTranslator
link SymbolicTranslator 0 ProfileTranslate2
link ProfileTranslate2 0 ProfileTranslate3
link ProfileTranslate3 0 ProfileFilter
link ProfileFilter 0 ProfilerAnalyzer
link ProfilerAnalyzer 0 FunctionProfile

view FunctionProfile Profile
