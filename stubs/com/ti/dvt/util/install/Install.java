/* Stand-in of the host's install information (not the real host): the DVT directory comes from the dvt.directory setting. */
package com.ti.dvt.util.install;

import java.io.File;

public class Install {

	/** The DVT directory, ending in a separator, or null when the setting is missing. */
	public static String getDVTDirectory() {
		String directory = System.getProperty("dvt.directory");
		if (directory == null || directory.endsWith(File.separator)) return directory;
		return directory + File.separator;
	}
}
