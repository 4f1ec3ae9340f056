// Stand-in for the Arena host's log: errors go to standard error.
package com.belteza.api.ui.helpers;

public class LogHelper {

	public static void logError(Class source, StackTraceElement[] trace) {
		System.err.println("Error in " + source.getName());
		for (StackTraceElement element : trace) {
			System.err.println("\tat " + element);
		}
	}
}
