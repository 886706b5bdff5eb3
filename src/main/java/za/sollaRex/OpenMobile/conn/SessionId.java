package za.sollaRex.OpenMobile.conn;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.CounterEncoder;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

/**
 * This class represents a unique session id, that apears in the beginning 
 * of every OM session. It is represented as a String built from the client id
 * and automatically incremented counter, stored in shared preferences. 
 */
public final class SessionId {
	
	private static SessionId instance;
	private String sessionId;
	
	static {
		instance = new SessionId();
	}
	
	public SessionId() {
		Context cxt = App.getContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
		this.sessionId = buildSessionId(cxt, prefs);
	}
	
	/**
	 * Generates next session id, increments the counter and persists it to 
	 * storage.
	 * 
	 * @return the new session id
	 */
	static synchronized String nextSessionId() {
		final SessionId obj = SessionId.instance;
		Context cxt = App.getContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
		ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(cxt);
		boolean isActive = appPrefs.getAppActivatedState() == 2;
		
		if (isActive) {
			long dialerCounter = prefs.getLong("dialerCounter", 0);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong("dialerCounter", dialerCounter + 1);
			edit.commit();
		}
		
		obj.sessionId = buildSessionId(cxt, prefs);
		return SessionId.instance.sessionId;
	}

	/**
	 * Builds a unique session id based on current client id and dialer 
	 * counter value that has to be passed in.
	 * 
	 * @param cxt context used to read the client id
	 * @param sp preferences holding the dialer counter
	 * @return the session id
	 */
	private static String buildSessionId(Context cxt, SharedPreferences sp) {
		StringBuilder sessionIdBuilder = new StringBuilder();
		ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(cxt);
		String clientId = appPrefs.getClientID();
		
		sessionIdBuilder.append("0U");
		sessionIdBuilder.append(clientId);
		sessionIdBuilder.append(CounterEncoder.getEncodedCounter(sp.getLong("dialerCounter", 0)));
		return sessionIdBuilder.toString();
	}
	
	/**
	 * Returns the unique session id that is currently used.
	 * 
	 * @return sessionId
	 */
	public static String getCurrentSessionId() {
		return SessionId.instance.sessionId;
	}
}
