/*
 * Mutable pair of public string fields that start as empty strings unless the two-argument
 * constructor sets them.
 */
package com.app.prefs;

/**
 * Just a simple struct
 *
 */
public final class StringPair {

	public String first = "";
	public String second = "";
	
	public StringPair() { }
	
	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

}
