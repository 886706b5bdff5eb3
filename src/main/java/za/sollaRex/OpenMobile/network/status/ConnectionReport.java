/*
 * Report of a connection as five public strings, each starting empty, plus helpers that turn raw
 * values into the string forms stored in them. The getINR helpers only return strings and never
 * set the fields themselves; toString joins the fields into one line.
 */
package za.sollaRex.OpenMobile.network.status;

import za.sollaRex.OpenMobile.security.ConnectionStatus;

public final class ConnectionReport
{
	public String	confidence;
	public String	authMethod;
	public String	status;
	public String	network;
	public String	errorCode;

	public ConnectionReport()
	{
		confidence = "";
		status = "";
		authMethod = "";
		network = "";
		errorCode = "";
	}

	/**
	 * The parameter shadows the field, so the field is untouched. Null becomes an empty string;
	 * for example "GCX" returns "GC", while a value with any other prefix is returned unchanged.
	 */
	public final String getINRAuthMethod(String authMethod)
	{
		if (authMethod != null)
		{
			// known auth methods are reported by their two-letter prefix only
			if (authMethod.startsWith("GI") || authMethod.startsWith("GC") || authMethod.startsWith("CG")
			    || authMethod.startsWith("DS") || authMethod.startsWith("FH"))
			{
				if (authMethod.length() > 2)
					authMethod = authMethod.substring(0, 2);
			}
		}
		else
			authMethod = "";
		return authMethod;
	}

	@SuppressWarnings("incomplete-switch")
	public final String getINRConnStatus(ConnectionStatus status)
	{
		// Statuses not listed in the switch, and null, fall through to this empty string.
		String statusStr = "";
		if (status != null)
		{
			switch (status)
			{
				case OBTAINING_IP:
				case CONNECTING:
				case AUTHENTICATING:
				case PRE_AUTH:
				case CHECKING_CONNECTVITY:
				case LINK_CONNECTING:
				case RECEIVED_IP:
					// An enum's toString gives the constant name, so this yields "connecting", and
					// the LOGGING_IN case below yields "loggingin".
					statusStr = StatusText.connecting.toString();
					break;
				case LOGGING_IN:
					statusStr = StatusText.loggingin.toString();
					break;
			}
		}

		return statusStr;

	}

	public final String getINRError(int errorCode)
	{
		String errorcodeStr = "";

		// Zero means no error and leaves the result empty; any other code becomes its decimal
		// text, so 7 gives "7".
		if (errorCode != 0)
			errorcodeStr = String.valueOf(errorCode);

		return errorcodeStr;
	}

	@Override
	public final String toString()
	{
		return "network:" + network + ", confidence:" + confidence + ", auth:" + authMethod + ", status:"
		    + status.toString() + ", error code:" + errorCode;
	}
}
