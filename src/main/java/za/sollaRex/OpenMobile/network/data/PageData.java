/*
 * Keeps two string-keyed tables, one from regex keys to SuccessData and one from action keys to
 * AutoPlayEntry. Both add methods keep the first value stored for a key and skip later ones and
 * null keys without an error; the getters return null for null or unknown keys.
 */
package za.sollaRex.OpenMobile.network.data;

import java.util.HashMap;
import java.util.Set;

public final class PageData
{
	private HashMap	regexData;
	private HashMap	actionData;

	public PageData()
	{
		regexData = new HashMap();
		actionData = new HashMap();
	}

	public final void addActionData(String key, AutoPlayEntry autoPlayEntry)
	{
		if (key != null && !actionData.containsKey(key))
			actionData.put(key, autoPlayEntry);
	}

	public final void addRegexData(String key, SuccessData successData)
	{
		if (key != null && !regexData.containsKey(key))
			regexData.put(key, successData);
	}

	public final AutoPlayEntry getFhisAutoPlay(String key)
	{
		return key != null ? (AutoPlayEntry) actionData.get(key) : null;
	}

	public final SuccessData getFhisSuccessData(String regex)
	{
		return regex != null ? (SuccessData) regexData.get(regex) : null;
	}

	/**
	 * Returns the HashMap's live key view, so its order is undefined and it reflects later
	 * addRegexData calls.
	 */
	public final Set getRegexList()
	{
		return regexData.keySet();
	}
}
