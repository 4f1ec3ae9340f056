// Stand-in for the Arena host's licence check: this host is never a Professional edition.
package com.belteza.api;

public class SystemSettings {

	public static boolean isProfessional() {
		return false;
	}
}
