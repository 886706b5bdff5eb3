/*
 * Serializable base for stored objects, holding a nullable row id that the DAO sets after loading.
 */
package com.app.prefs.model;

import java.io.Serializable;

public abstract class Entity implements Serializable {

	protected Long id;
	
	public void setId(Long id) {
		this.id = id;
	}
	
}
