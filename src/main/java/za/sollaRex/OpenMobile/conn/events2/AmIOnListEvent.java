/*
 * An immutable-at-construction event for a Wi-Fi network. It carries the AmIOn ConfigResponse, the
 * pre-authentication probe response and the credentials. Its connection mode, AmIOn list and fhis
 * login state can be changed or filled in later through setters.
 */
package za.sollaRex.OpenMobile.conn.events2;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.network.data.NetworkState;
import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public final class AmIOnListEvent extends ConnectionEvent {

    
    public AmIOnListEvent(ConnectionMode connectionmode, WifiNetwork wifinetwork, Credentials credentials, ConfigResponse configResponse, HttpResponse2 preauthprobeResponse)
    {
    	super(connectionmode, wifinetwork);
    	// Kept in its own field because getConnectionMode is overridden to read it, so
    	// setConnectionMode changes what callers see after construction.
    	connectionMode2 = connectionmode;
    	amIOnResult = configResponse;
    	preAuthProbeResponse = preauthprobeResponse;
    	this.credentials = credentials;
    }

    public final ConfigResponse getAmIOnResult()
    {
    	return amIOnResult;
    }

    /**
     * Null until setAmIonList is called; the list is a raw ArrayList, so element types are not
     * checked.
     */
    public final ArrayList getAmIonList()
    {
    	return amIonList;
    }

    @Override
    public final ConnectionMode getConnectionMode()
    {
    	return connectionMode2;
    }

    public final Credentials getCredentials()
    {
    	return credentials;
    }

    /**
     * Null until setFhisLoginInfo has been called.
     */
    public final NetworkState getFhisLoginData()
    {
    	return fhisLoginData;
    }

    public final HttpResponse2 getPreAuthProbeResponse()
    {
    	return preAuthProbeResponse;
    }

    public final void setAmIonList(ArrayList arraylist)
    {
    	amIonList = arraylist;
    }

    public final void setConnectionMode(ConnectionMode connectionmode)
    {
    	connectionMode2 = connectionmode;
    }

    public final void setFhisLoginInfo(NetworkState networkstate)
    {
    	fhisLoginData = networkstate;
    }

    private final ConfigResponse amIOnResult;
    private ArrayList amIonList;
    protected ConnectionMode connectionMode2;
    private final Credentials credentials;
    private NetworkState fhisLoginData;
    private final HttpResponse2 preAuthProbeResponse;
}
