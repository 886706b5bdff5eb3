/*
 * Keeps string parameter names mapped to string values in a raw HashMap. It offers lookups by name
 * and a conversion of every entry into a BasicNameValuePair list.
 */
package com.app.prefs.model.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class ParamMap {
	
	// Map to store the params
	protected HashMap params;

	public ParamMap() {
		super();
		this.params = new HashMap();
	}

	/**
	 * Compares the argument with each key by a linear scan, so it reports whether the name is a
	 * key; values are never examined.
	 */
	public boolean containsParamByValue(String param) {
		boolean result = false;
		for (String key : (Set<String>)params.keySet()) {
			if (key.equals(param)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the stored key equal to the argument, or null when none matches.
	 */
	protected String getKeyByValue(String value) {	
		String result = null;
		for (String key : (Set<String>)params.keySet()) {
			if (key.equals(value)) {
				result = key;
				break;
			}
		}	
		return result;
	}

	public String getParamValue(String key) {
		return (String)params.get(key);
	}
	
	public Set getParams() {
		return params.keySet();
	}
	
	/**
	 * The list order follows HashMap iteration, not insertion order.
	 */
	public List getParams2() {
		List result = new ArrayList();		
		Set keys = getParams();
		for (String key : (Set<String>)keys) {
			String value = getParamValue(key);
			result.add(new BasicNameValuePair(key, value));
		}		
		return result;
	}
	
	/**
	 * Both branches leave the key mapped to the new value. An existing entry is removed and put
	 * again under the equal key already stored.
	 */
	public void setParam(String key, String value) {
		if (containsParamByValue(key)) {
			String primKey = getKeyByValue(key);
			params.remove(primKey);
			params.put(primKey, value);
		} else {
			params.put(key, value);
		}
	}

}
