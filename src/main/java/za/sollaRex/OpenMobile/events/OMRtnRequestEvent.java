/*
 * Immutable event carrying an id, a ConnectionState code, a username, a password and a synchronous
 * flag; the fields are protected final, so subclasses can read them directly.
 */
package za.sollaRex.OpenMobile.events;

import com.evtavia.rtn.ConnectionState;

public class OMRtnRequestEvent extends OMEvent
{
	protected final int						eventId;
	protected final ConnectionState	rtnErrorCode;
	protected final String					username;
	protected final String					password;
	protected final boolean					synchronous;

	public OMRtnRequestEvent(int eventId, ConnectionState rtnErrorCode, String username, String password, Boolean synchronous)
	{
		this.eventId = eventId;
		this.rtnErrorCode = rtnErrorCode;
		this.username = username;
		this.password = password;
		// The Boolean argument is unboxed here, so passing null throws a NullPointerException.
		this.synchronous = synchronous;
	}

	public int getEventID()
	{
		return eventId;
	}

	public String getPassword()
	{
		return password;
	}

	public ConnectionState getRtnErrorCode()
	{
		return rtnErrorCode;
	}

	public String getUsername()
	{
		return username;
	}

	public boolean isSynchronous()
	{
		return synchronous;
	}
}
