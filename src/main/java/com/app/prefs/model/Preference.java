/*
 * Name and string value of one preferences row, fixed at construction; the value may be null.
 */
package com.app.prefs.model;

public final class Preference extends Entity {	

	private String name;
	private String value;
	
	public Preference(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getValue() {
		return value;
	}
}
