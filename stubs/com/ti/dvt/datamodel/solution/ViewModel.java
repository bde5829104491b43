/* Stand-in of the host's solution API (not the real host): a solution's views by id, each showing one buffer. */
package com.ti.dvt.datamodel.solution;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewModel {

	public static class ViewInfo {
		private final String title;
		private String buffer;

		ViewInfo(String title, String buffer) {
			this.title = title;
			this.buffer = buffer;
		}

		public String getTitle() {
			return title;
		}

		/** The name of the processor whose data the view shows. */
		public String getBuffer() {
			return buffer;
		}

		public void setBuffer(String buffer) {
			this.buffer = buffer;
		}
	}

	private final Map<String, ViewInfo> views = new LinkedHashMap<String, ViewInfo>();

	void addView(String id, String title, String buffer) {
		views.put(id, new ViewInfo(title, buffer));
	}

	public String[] getViewIDs() {
		return views.keySet().toArray(new String[0]);
	}

	public ViewInfo getViewInfo(String id) {
		return views.get(id);
	}
}
