# Code coverage: the provider links the data source to FieldTranslator and the analysers below PCCountAnalyser.
processor com.ti.dvt.datamodel.core.Tap Tap.DataSource
processor com.ti.dvt.datamodel.core.FieldTranslator FieldTranslator
processor com.ti.dvt.datamodel.core.PCCountAnalyser PCCountAnalyser
processor com.ti.dvt.datamodel.core.SymbolicTranslator SymbolicTranslator
processor com.ti.dvt.datamodel.core.FieldTranslator FieldTranslator.1
processor com.ti.dvt.datamodel.core.LineCountAnalyser LineCountAnalyser
processor com.ti.dvt.datamodel.core.FunctionCountAnalyser FunctionCountAnalyser

set FieldTranslator XMLconfigFile coverage_translate.xml
set FieldTranslator.1 XMLconfigFile coverage_translate2.xml

link FieldTranslator 0 PCCountAnalyser

view LineCountAnalyser Line Coverage
view FunctionCountAnalyser Function Coverage
