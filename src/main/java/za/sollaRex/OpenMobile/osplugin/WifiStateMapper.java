package za.sollaRex.OpenMobile.osplugin;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.diagnostics.NetworkUtil;
import za.sollaRex.OpenMobile.security.ConnectionPhase;
import za.sollaRex.OpenMobile.security.ConnectivityState;
import za.sollaRex.OpenMobile.security.LinkState;
import za.sollaRex.OpenMobile.security.SupplicantState2;

/**
 * OS specific mapping of wifi states
 */
public final class WifiStateMapper
{

	private static String TAG = "OM.OSUtil";

	/**
	 * maps Android SupplicantState to OM SupplicantState2
	 * 
	 * @param state
	 *            Android SupplicantState
	 * @return the mapped SupplicantState2
	 */
	static SupplicantState2 mapSupplicantState(SupplicantState state)
	{
		SupplicantState2 rc = SupplicantState2.UNINITIALIZED;

		switch (state)
		{
		case ASSOCIATING:
			rc = SupplicantState2.ASSOCIATING;
			break;
		case ASSOCIATED:
			rc = SupplicantState2.ASSOCIATED;
			break;
		case AUTHENTICATING:
			rc = SupplicantState2.AUTHENTICATING;
			break;
		case COMPLETED:
			rc = SupplicantState2.COMPLETED;
			break;
		case DISCONNECTED:
			rc = SupplicantState2.DISCONNECTED;
			break;
		case DORMANT:
			rc = SupplicantState2.DORMANT;
			break;
		case FOUR_WAY_HANDSHAKE:
			rc = SupplicantState2.FOUR_WAY_HANDSHAKE;
			break;
		case GROUP_HANDSHAKE:
			rc = SupplicantState2.GROUP_HANDSHAKE;
			break;
		case INACTIVE:
			rc = SupplicantState2.INACTIVE;
			break;
		case INTERFACE_DISABLED:
			rc = SupplicantState2.INTERFACE_DISABLED;
			break;
		case INVALID:
			rc = SupplicantState2.INVALID;
			break;
		case SCANNING:
			rc = SupplicantState2.SCANNING;
			break;
		case UNINITIALIZED:
			rc = SupplicantState2.UNINITIALIZED;
			break;
		default:
			OmLog.debug(TAG, "unknown state: ", rc.toString());
			break;
		}

		return rc;
	}

	/**
	 * maps Android DetailedState to LinkState
	 * 
	 * @param state
	 *            Android DetailedState
	 * @return the mapped LinkState
	 */
	static LinkState mapDetailedState(NetworkInfo.DetailedState state)
	{
		LinkState rc = LinkState.UNKNOWN;
		switch (state)
		{
		//@formatter:off
		case IDLE:                        rc = LinkState.LINK_IDLE;                break;
		case OBTAINING_IPADDR:            rc = LinkState.LINK_OBTAINING_IPADDR;    break;
		case SUSPENDED:                   rc = LinkState.LINK_SUSPENDED;           break;
		case VERIFYING_POOR_LINK:         rc = LinkState.VERIFYING_POOR_LINK;      break;
		case AUTHENTICATING:              rc = LinkState.LINK_AUTHENTICATING;      break;
		case BLOCKED:                     rc = LinkState.LINK_BLOCKED;             break;
		case CAPTIVE_PORTAL_CHECK:        rc = LinkState.LINK_CAPTIVE_PORTAL_CHECK; break;
		case CONNECTED:                   rc = LinkState.LINK_CONNECTED;           break;
		case CONNECTING:                  rc = LinkState.LINK_CONNECTING;          break;
		case DISCONNECTED:                rc = LinkState.LINK_DISCONNECTED;        break;
		case DISCONNECTING:               rc = LinkState.LINK_DISCONNECTING;       break;
		case SCANNING:                    rc = LinkState.LINK_SCANNING;            break;
		case FAILED:                      rc = LinkState.LINK_FAILED;              break;
		default: OmLog.debug(TAG, "unknown state: ", state.toString());          break;
		//@formatter:on
		}

		return rc;
	}

	/**
	 * maps Android State to ConnectionPhase
	 * 
	 * @param state
	 *            Android wifi NetworkInfo state
	 * @return the mapped ConnectionPhase
	 */
	static ConnectionPhase mapNetworkState(NetworkInfo.State state)
	{
		ConnectionPhase rc = ConnectionPhase.UNKNOWN;

		switch (state)
		{
		//@formatter:off
		case CONNECTED:    rc = ConnectionPhase.CONNECTED;     break;
		case CONNECTING:   rc = ConnectionPhase.CONNECTING;	break;
		case DISCONNECTED: rc = ConnectionPhase.DISCONNECTED; break;
		case DISCONNECTING:rc = ConnectionPhase.DISCONNECTING;break;
		case SUSPENDED:    rc = ConnectionPhase.SUSPENDED;	break;
		default: OmLog.debug(TAG, "unknown state: ", rc.toString());break;
		//@formatter:on
	    }

	    return rc;
    }

    /**
     * Get network type based on network type numeric constant.
     * 
     * @param type
     *            Numeric network type from Android.
     * @return The human readable string of the specified network type.
     */
    public static String getNetworkType(int type)
    {
		String networkType = "mobile";

		switch (type)
		{
		case ConnectivityManager.TYPE_WIFI:
			networkType = "wifi";
			break;
		case ConnectivityManager.TYPE_MOBILE:
			networkType = "mobile";
			break;
		case ConnectivityManager.TYPE_WIMAX:
			networkType = "wimax";
			break;
		default:
			break;
		}
		return networkType;
    }

	/**
	 * Check if the network associated to the specified network info is connected.
	 * 
	 * @param ni
	 *            The Network info object from the intent object.
	 * @return <code>ONLINE</code> for a connected mobile network, <code>CONNECTED</code> for any other connected network,
	 *         otherwise <code>DISCONNECTED</code>
	 */
	public static ConnectivityState isNetworkConnected(NetworkInfo ni)
	{
		ConnectivityState rc = ConnectivityState.DISCONNECTED;

		if (ni == null)
		{
			OmLog.info(TAG, "network info cannot be null");
		}
		else
		{
			OmLog.info(TAG, "Network Info: ", ni.toString());
			String networkType = getNetworkType(ni.getType());

			if (ni.getState() == NetworkInfo.State.CONNECTED)
			{
				rc = (NetworkUtil.isMobileType(networkType)) ? ConnectivityState.ONLINE : ConnectivityState.CONNECTED;
			}
			else if (ni.isConnected())
			{
				rc = (NetworkUtil.isMobileType(networkType)) ? ConnectivityState.ONLINE : ConnectivityState.CONNECTED;
			}
		}

		return rc;
	}
}
