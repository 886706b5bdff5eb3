/*
 * Collects the diagnostic steps of a connection attempt (link, IP acquisition, authentication,
 * login, login polling, AmION results and errors) as keyed JSON objects and turns them into one
 * compact text blob. Each add method pushes a new key/object pair onto the front of entries, so
 * repeated steps pile up rather than overwrite. toString folds the list into a single Trace object
 * that holds the newest entry per key, compresses the JSON text, Base64-encodes it and drops it
 * when it is too large. clear resets the list for the next attempt.
 */
package za.sollaRex.OpenMobile.sqm;

import android.util.Base64;
import android.util.Pair;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.ZipUtil;

public final class ConnectionTrace
{

	ConnectionTrace()
	{
		linkKey = "Link";
		ssidKey = "SSID";
		sigKey = "Sig";
		secKey = "Sec";
		apMacKey = "apmac";
		ipKey = "IP";
		nicKey = "NIC";
		dnsKey = "DNS";
		dhcpKey = "DHCP";
		gwKey = "GW";
		amionKey = "AmION";
		urlKey = "URL";
		respKey = "Resp";
		uaKey = "UA";
		statKey = "Stat";
		proxyKey = "Proxy";
		authKey = "Auth";
		pKey = "P";
		dirKey = "Dir";
		disKey = "Dis";
		aKey = "A";
		loginKey = "Login";
		loginPollKey = "LoginPoll";
		postAuthAmionKey = "PostAuthAmION";
		tag = getClass().getSimpleName();
		entries = new LinkedList();
	}

	/**
	 * Walks the whole list and overwrites the match each time, so with duplicates it returns the
	 * last match in list order, which is the oldest entry for that key; it returns null when there
	 * is no match.
	 */
	final JSONObject findEntry(String key)
	{
		JSONObject jsonObject = null;
		for (Iterator it = entries.iterator(); it.hasNext();)
		{

			Pair pair = (Pair) it.next();
			jsonObject = key.compareTo((String) pair.first) == 0 ? (JSONObject) pair.second : jsonObject;
		}
		return jsonObject;
	}

	/**
	 * initial selects the AmION key and otherwise PostAuthAmION, so both kinds of result survive
	 * side by side in toString. The entry is linked before it is filled, so a JSONException still
	 * leaves a partly filled object in the list.
	 */
	final void addAmionEntry(boolean initial, String URL, String userAgent, String response, int statusCode, boolean noProxy)
	{

		String amionStr;
		if (initial)
		{
			amionStr = "AmION";
		}
		else
		{
			amionStr = "PostAuthAmION";
		}
		JSONObject entryJSONObj = new JSONObject();
		Pair entryPair = new Pair(amionStr, entryJSONObj);
		entries.addFirst(entryPair);
		try
		{
			entryJSONObj.put("URL", URL);
			entryJSONObj.put("UA", userAgent);
			entryJSONObj.put("Resp", response);
			entryJSONObj.put("Stat", statusCode);
			entryJSONObj.put("Proxy", noProxy);
		}
		catch (JSONException e)
		{
			OmLog.error(tag, e.getMessage());
		}
	}

	// adds a newest entry under key holding the given name/value pairs
	private void addEntry(String key, Object... nameValues)
	{
		JSONObject entryJSONObj = new JSONObject();
		entries.addFirst(new Pair(key, entryJSONObj));
		try
		{
			// nameValues must alternate name and value; for example (ssidKey, "x", sigKey, 3) puts
			// SSID=x and Sig=3. Because the entry is already in the list, a failed put leaves only
			// the fields added so far.
			for (int i = 0; i < nameValues.length; i += 2)
			{
				entryJSONObj.put((String) nameValues[i], nameValues[i + 1]);
			}
		}
		catch (JSONException e)
		{
			OmLog.error(tag, e.getMessage());
		}
	}

	final void clear()
	{
		entries.clear();
	}

	final void addLinkTrace(String ssid, int signal, String security, String apMac)
	{
		addEntry(linkKey, ssidKey, ssid, sigKey, signal, secKey, security, apMacKey, apMac);
	}

	final void addAcquiringIPTrace(String nic, String dns, String dhcp, String gateway)
	{
		addEntry(ipKey, nicKey, nic, dnsKey, dns, dhcpKey, dhcp, gwKey, gateway);
	}

	final void addAuthentationTrace(String authMethod, String directoryId, String userAgent)
	{
		addEntry(authKey, aKey, authMethod, dirKey, directoryId, uaKey, userAgent);
	}

	final void addAuthLoginUrlTrace(String url)
	{
		addEntry(loginKey, urlKey, url);
	}

	final void addAuthLoginPollTrace(String url, String response)
	{
		addEntry(loginPollKey, urlKey, url, respKey, response);
	}

	final void addErrorEntry(String code, String detail)
	{
		// hasError looks up this same literal "Error" key, so the two strings must stay in step.
		addEntry("Error", "Code", code, "Detail", detail);
	}

	public final boolean hasError()
	{
		boolean error = findEntry("Error") != null;
		return error;
	}

	@Override
	public final String toString()
	{
		// Only logs the error; the output is the same with or without one.
		if (hasError())
		{
			OmLog.info("SQMDiag", "has error");
		}
		JSONObject connTrace = new JSONObject();
		try
		{
			JSONObject trace = new JSONObject();
			connTrace.put("Trace", trace);
			// The newest entry for each key is kept
			for (Iterator it = entries.iterator(); it.hasNext();)
			{
				Pair pair = (Pair) it.next();
				// isNull is true for a missing key, so the first pair seen for each key wins.
				// Because the list runs newest to oldest, two Link entries yield the one added
				// last.
				if (trace.isNull((String) pair.first))
				{
					trace.put((String) pair.first, pair.second);
				}
			}

		}
		catch (JSONException e)
		{
			OmLog.error(tag, e.getMessage());
			return "";
		}
		byte compress[] = ZipUtil.compress(connTrace.toString());
		// Flag 2 is Base64.NO_WRAP, so the text contains no line breaks.
		String result = Base64.encodeToString(compress, 2);
		// A result of 4000 characters or more becomes "", the same value returned on a JSON
		// failure. For example, 3999 characters are kept and 4000 are discarded.
		if (result.length() >= 4000)
		{
			OmLog.info(tag, "Discarding Diagnostis stack as the length of blob is greater than 4000 bytes.");
			result = "";
		}
		return result;
	}

	private final String linkKey;
	private final String ssidKey;
	private final String sigKey;
	private final String secKey;
	private final String apMacKey;
	private final String ipKey;
	private final String nicKey;
	private final String dnsKey;
	private final String dhcpKey;
	private final String gwKey;
	private final String amionKey;
	private final String urlKey;
	private final String respKey;
	private final String uaKey;
	private final String statKey;
	private final String proxyKey;
	private final String authKey;
	private final String pKey;
	private final String dirKey;
	private final String disKey;
	private final String aKey;
	private final String loginKey;
	private final String loginPollKey;
	final String tag;
	private final String postAuthAmionKey;
	/**
	 * Raw list of Pair(key, JSONObject); index 0 is always the newest entry because every add uses
	 * addFirst.
	 */
	LinkedList entries;
}
