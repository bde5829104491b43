/* Stand-in of the host's data model API (not the real host): coverage per function. */
package com.ti.dvt.datamodel.core;

public class FunctionCountAnalyser extends CoverageCountAnalyser {
}
