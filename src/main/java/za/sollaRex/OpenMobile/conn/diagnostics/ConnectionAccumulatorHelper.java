/*
 * Tracks the diagnostics accumulator for the current connection across connection states and fills
 * it with connection details. A single shared instance holds the active accumulator.
 * setActiveAccumulator stores it and also registers it under "ConnectionInfo" in the
 * AccumulatorRegistry, while the idle and MDS-exit callbacks hand it to the registry for
 * serialization. getAccumulator either rolls over to a fresh active accumulator on an AmIOn retry
 * or hands out an unregistered one for an MDS request. setConnectionInfo writes user, client,
 * timing and network leaves into whichever accumulator it is given, while the disconnect setters
 * stamp times on the active one, so an accumulator must be made active first.
 */
package za.sollaRex.OpenMobile.conn.diagnostics;

import android.content.Context;

import java.util.Locale;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.TimeUtil;
import za.sollaRex.OpenMobile.Util.SignalUtil;
import za.sollaRex.OpenMobile.conn.SessionId;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiConnectionInfo;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.security.ConnectionMode;

/**
 * Manages a variety of scenarios for connection (and Diagnostics)
 */
public final class ConnectionAccumulatorHelper
{	
    /**
     * Created lazily by getInstance and shared afterwards.
     */
    private static ConnectionAccumulatorHelper instance = null;
	/**
	 * Accumulator for the connection in progress; null until a setter runs, and still set after it
	 * has been saved.
	 */
	private CompositeAccumulator activeAccumulator;

	/**
	 * Registry captured once when the instance is built; every save and replace goes through it.
	 */
	private AccumulatorRegistry accumulatorStore = AccumulatorRegistry.getInstance();
    
    private ConnectionAccumulatorHelper()
    {
    }
    
    /**
     * Passes the current accumulator, which may still be null, to the registry for serialization;
     * the field itself is left unchanged.
     */
    private void saveActiveAccumulator() {
		this.accumulatorStore.serializeAccumulator(this.activeAccumulator);
    }
    
    public static ConnectionAccumulatorHelper getInstance()
    {
        // Built on the first call and reused afterwards, so all callers share one active
        // accumulator.
        if (instance == null)
        {
            instance = new ConnectionAccumulatorHelper();
        }
        return instance;
    }

    /**
     * Retrieves an instance of the CompositeAccumulator for the type passed in.
     * 
     * @param type
     * @return the accumulator, or null for other types
     */
	public CompositeAccumulator getAccumulator(AccumulatorType type) {
		OmLog.i("ConnectionAccumulatorHelper", "Creating accumulator for ", type);
		CompositeAccumulator retval = null;
		
		// Only two types produce an accumulator; any other type is logged and returns null, so
		// callers must check the result.
		if (type == AccumulatorType.AMION_RETRY) {
			// The amion state is retrying so we have to generate a new 
			// accumulator instance and save the old one
			
			// save the old accumulator
			this.saveActiveAccumulator();

			// create the new accumulator
			this.setActiveAccumulator(new CompositeAccumulator("ConnectionInfo"));
			
			// The retry case serializes the previous attempt's data before replacing it, so each
			// AmIOn attempt is saved separately; the returned instance is the newly registered
			// active one.
			retval = this.activeAccumulator;
		}
		else if (type == AccumulatorType.MDS_CONNECTION_REQUEST) {
			// a new connection request from the MDS
			retval = new CompositeAccumulator("ConnectionInfo");
		}
		
		// For MDS_CONNECTION_REQUEST the accumulator is new but neither active nor registered; it
		// becomes active only when passed to onConnectingState or onMdsConnectedState.
		return retval;
	}
    
	public CompositeAccumulator getActiveAccumulator() {
		return this.activeAccumulator;
	}

	/**
	 * Connecting and MDS-connected make the supplied accumulator active and registered, while idle
	 * and MDS-exit serialize it, so a connection's data is registered when it starts and saved
	 * when it ends.
	 */
	public void onConnectingState(CompositeAccumulator accumulator) {
		this.setActiveAccumulator(accumulator);
	}
	
	public void onIdleState() {
		this.saveActiveAccumulator();
	}
	
	public void onMdsConnectedState(CompositeAccumulator accumulator) {
		this.setActiveAccumulator(accumulator);
	}
	
	public void onMdsExitState() {
		this.saveActiveAccumulator();
	}
	
	/**
	 * Swaps whatever the registry holds under "ConnectionInfo" for this accumulator, keeping the
	 * field and the registry entry in step.
	 */
	public void setActiveAccumulator(CompositeAccumulator accumulator) {
		this.activeAccumulator = accumulator;
		this.accumulatorStore.replaceAccumulator("ConnectionInfo", this.activeAccumulator);
	}
	
    /**
     * Sets the connection info in the Accumulator
     * 
     * @param connectedNetwork the network being connected
     * @param connectionMode The last connection method
     * @param context The application context
     * @param accumulator composite accumulator for diagnostics
     */
    public void setConnectionInfo( final WifiNetwork connectedNetwork,
                                    final ConnectionMode connectionMode, final Context context, final CompositeAccumulator accumulator )
    {
        final UserPrefs userPrefs = UserPrefs.getInstance( context );
        final ApplicationPrefs appPrefs = ApplicationPrefs.getInstance( context );

        String userName = userPrefs.getUserName();
        final String domain = userPrefs.getDomain();
        // domain must be non-null here; domain "corp" turns user "jdoe" into "jdoe@corp", while an
        // empty domain leaves the name unchanged.
        if ( domain.length() > 0 )
        {
            userName += "@" + domain;
        }

        LeafAccumulator dtime = new LeafAccumulator( "DeviceTime", TimeUtil.getCurrentDeviceTime() );
        accumulator.addLeafAccumulator( dtime );

        LeafAccumulator st = new LeafAccumulator( "ConnectionStartTime", TimeUtil.getCurrentTime() );
        accumulator.addLeafAccumulator( st );

        // Only add Session id if we are not using OS connections      
        if ( connectionMode != ConnectionMode.OS_CONN )
        {
          String baseSessionId = SessionId.getCurrentSessionId();

          LeafAccumulator sid = new LeafAccumulator( "baseSessionId", baseSessionId );
          accumulator.addLeafAccumulator( sid );
        }

        LeafAccumulator ui = new LeafAccumulator( "userId", userName );
        accumulator.addLeafAccumulator( ui );

        LeafAccumulator ci = new LeafAccumulator( "clientId", appPrefs.getClientID() );
        accumulator.addLeafAccumulator( ci );

        LeafAccumulator cit = new LeafAccumulator( "timestamp", userPrefs.getClientIDTimestamp() );
        accumulator.addLeafAccumulator( cit );

        // Mode comes from the connection manager's current connect mode, which is separate from
        // the connectionMode argument used for connectReason below.
        String connectMode = ConnectionManager.getInstance( context ).getConnectMode().toString();
        LeafAccumulator conn = new LeafAccumulator( "Mode", connectMode );
        accumulator.addLeafAccumulator( conn );

        // Network details go into a nested "NetworkInfo" composite, which is attached to the
        // accumulator only after all its leaves are added.
        final CompositeAccumulator network = new CompositeAccumulator( "NetworkInfo" );

        // When there is no Wi-Fi connection info or no address, the MAC stays null and a leaf with
        // a null value is still added.
        String macAddress = null;
        final WifiConnectionInfo wifiConnInfo = ConnectionManager.getInstance( context ).getWifiConnectionInfo();
        if( wifiConnInfo != null && wifiConnInfo.getMacAddress() != null){
            // Locale.ENGLISH keeps lower-casing independent of the device language, so the hex
            // letters fold the same way on every device.
            macAddress = wifiConnInfo.getMacAddress().toLowerCase( Locale.ENGLISH );
        }
        LeafAccumulator clientMacAddress = new LeafAccumulator( "clientMacAddress", macAddress );
        network.addLeafAccumulator( clientMacAddress );

        // connectedNetwork must be non-null, because its directory id, SSID and BSSID are read
        // directly.
        LeafAccumulator backendName = new LeafAccumulator( "directoryId", connectedNetwork.getDirID() );
        network.addLeafAccumulator( backendName );

        LeafAccumulator ssid = new LeafAccumulator( "ssid", connectedNetwork.ssid );
        network.addLeafAccumulator( ssid );

        String bssid = null;
        if( connectedNetwork.bssid != null ){
            bssid = connectedNetwork.bssid.toLowerCase( Locale.ENGLISH );
        }
        final LeafAccumulator accessPointMacAddress = new LeafAccumulator( "accessPointMacAddress", bssid );
        network.addLeafAccumulator( accessPointMacAddress );

        final String str = WifiNetwork.android2ipassWifiEncryption( connectedNetwork.security );

        LeafAccumulator encryption = new LeafAccumulator( "securityMode", str );
        network.addLeafAccumulator( encryption );

        // signalStrength is the raw value held on the network, and signalPercentage is
        // SignalUtil's percentage conversion of that same value treated as dBm.
        String signalStrength = String.valueOf( connectedNetwork.signal );
        LeafAccumulator s = new LeafAccumulator( "signalStrength", signalStrength );
        network.addLeafAccumulator( s );

        String signalPercentage = String.valueOf( SignalUtil.convertWifiDbmToPercentage( connectedNetwork.signal ) );
        LeafAccumulator sp = new LeafAccumulator( "signalPercentage", signalPercentage );
        network.addLeafAccumulator( sp );

        // Access procedure and EAP details are recorded only when a network record exists and the
        // network is not exclusive; otherwise NetworkInfo gets no accessProcedure or authMethod
        // leaf.
        if ( null != connectedNetwork.networkRecord )
        {
            if ( !connectedNetwork.isExclusive() )
            {
                // Don't get the auth details if the network is exclusive
                String authMethodValue = connectedNetwork.networkRecord.getAuthMethod();
                // An absent or empty auth method is stored as an empty string rather than null.
                String accessProcedure = "";
                if ( authMethodValue != null && authMethodValue.length() > 0 )
                {
                   accessProcedure = connectedNetwork.networkRecord.getAuthMethod();
                }
                LeafAccumulator authMethod = new LeafAccumulator( "accessProcedure", accessProcedure );
                network.addLeafAccumulator( authMethod );

                // add the EAP protocol if there is an eap config
                if ( connectedNetwork.networkRecord.getEapConfig() != null )
                {
                    // authMethod is written only when an EAP config exists, and a null or empty
                    // protocol is recorded as an empty string.
                    String protocol = connectedNetwork.networkRecord.getEapConfig().getProtocol();
                    if ( protocol != null && protocol.length() > 0 )
                    {
                        LeafAccumulator eapMethod = new LeafAccumulator( "authMethod", protocol );
                        network.addLeafAccumulator( eapMethod );
                    }
                    else
                    {
                        LeafAccumulator eapMethod = new LeafAccumulator( "authMethod", "" );
                        network.addLeafAccumulator( eapMethod );
                    }
                }
            }
        }

        accumulator.addAccumulator( network );

        // OS_CONN adds no connectReason here; for OS connections, AmIOnState's
        // setConnectReasonParamsForOSInitiated adds one to its own accumulator. Any mode other
        // than user, forced and auto is recorded as "unknown".
        String connectReason = "unknown";
        if (connectionMode != ConnectionMode.OS_CONN)
        {
        	if (connectionMode == ConnectionMode.USER_CONN)
        	{
        		connectReason = "user";
        	}
        	else if (connectionMode == ConnectionMode.FORCED_CONN)
        	{
        		connectReason = "forced";
        	}
        	else if (connectionMode == ConnectionMode.AUTO_CONN)
        	{
        		connectReason = "auto";
        	}
            LeafAccumulator reasonLeaf = new LeafAccumulator("connectReason", connectReason);
            accumulator.addLeafAccumulator(reasonLeaf);

        }
    }
    
    /**
     * Add the disconnect end time to the active Diagnostics Accumulator,
     * and the disconnect start time if it is not set yet
     */
    public void setDisconnectEndTime() {
		// Works on the active accumulator, which must already be set.
		CompositeAccumulator accumulator2 = this.activeAccumulator;
		String disconnectStartTime = accumulator2.getValue("DisconnectStartTime");
		// If no start time was recorded, a start leaf with the current time is added first, so a
		// disconnect always has both times, with the start at or just before the end.
		if(StringUtils.isNullOrEmpty(disconnectStartTime)){
			LeafAccumulator startLeaf = new LeafAccumulator("DisconnectStartTime", TimeUtil.getCurrentTime());
			accumulator2.addLeafAccumulator(startLeaf);
		}
	
		LeafAccumulator endLeaf = new LeafAccumulator("DisconnectEndTime", TimeUtil.getCurrentTime());
		
		accumulator2.addLeafAccumulator(endLeaf);
    }
    
    /**
     * Add the disconnect start time to the active Diagnostics Accumulator
     */
    public void setDisconnectStartTime() {
		// Each call adds a new start leaf, whereas setDisconnectEndTime adds one only when the
		// lookup finds none.
		LeafAccumulator startLeaf = new LeafAccumulator("DisconnectStartTime", TimeUtil.getCurrentTime());

    	this.activeAccumulator.addLeafAccumulator(startLeaf);
    }
}
