/* Stand-in of the host's data model API (not the real host): keeps every record it is given. */
package com.ti.dvt.datamodel.core;

public class UnlimitedBuffer extends AbstractDataProcessor {
}
