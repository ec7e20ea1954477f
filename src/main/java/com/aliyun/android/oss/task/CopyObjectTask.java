/*
 * Declares only the MetaDirective enum, whose constants print as their text, COPY or REPLACE,
 * through toString.
 */
package com.aliyun.android.oss.task;

public class CopyObjectTask extends Task {
	
	public enum MetaDirective {
		COPY("COPY"),
		REPLACE("REPLACE")
		;
		private String text;
		
		private MetaDirective(String text) {
			this.text = text;
		}
			
		/* (non-Javadoc)
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			return text;
		}
	}
}
