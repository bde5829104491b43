# Data structure profile: Tap keeps the raw data and hands it to Tap.1, which feeds both analysers.
processor com.ti.dvt.datamodel.core.Tap Tap
processor com.ti.dvt.datamodel.core.Tap Tap.1
processor com.ti.dvt.datamodel.core.UnlimitedBuffer UnlimitedBuffer
processor com.ti.dvt.datamodel.analysis.DataStructureAnalyzer DataStructureAnalyzer
processor com.ti.dvt.datamodel.analysis.DataStructureAnalyzer DataStructureAnalyzer.1

link Tap 0 Tap.1
link Tap 1 UnlimitedBuffer
link Tap.1 0 DataStructureAnalyzer
link Tap.1 1 DataStructureAnalyzer.1

view DataStructureAnalyzer Data Structure Profiling
view UnlimitedBuffer Data Structure Raw Data
