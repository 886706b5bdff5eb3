/*
 * Maps string keys to PageData. Null keys are ignored on add and give null on lookup; adding an
 * existing key replaces its PageData, unlike the maps inside PageData, which keep the first entry.
 */
package za.sollaRex.OpenMobile.network.data;

import java.util.HashMap;

public final class NetworkDataMap
{
	private HashMap	dataMap;

	public NetworkDataMap()
	{
		this.dataMap = new HashMap();
	}

	public final void addToFhisNetwork(String key, PageData pageData)
	{
		if (key != null)
			dataMap.put(key, pageData);
	}

	public final PageData getFhisData(String key)
	{
		return key != null ? (PageData) dataMap.get(key) : null;
	}
}
