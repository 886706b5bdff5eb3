/*
 * Base state for the connection state machine: it reaches the ConnectionManager singleton through
 * the app context, broadcasts connection events through EventCenter, and records diagnostic leaves
 * on the state's accumulator. The status overloads all go through broadcastConnectionStatus, which
 * writes the status onto the ConnectionInfo and broadcasts on the main thread. The result
 * overloads go through broadcastConnectionResult, which uses EventCenter.broadcast and leaves the
 * info untouched. Both read the current connect mode from the manager at broadcast time and pass
 * the state's accumulator, so leaves added before a broadcast travel with that accumulator.
 */
package za.sollaRex.OpenMobile.conn.state;

import android.content.Context;

import java.util.List;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.diagnostics.RtnAccumulator;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.WifiStateMachine;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectionEvent;
import za.sollaRex.OpenMobile.events.OMConnectionResultEvent;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.config.BlacklistNetworkStore;
import za.sollaRex.OpenMobile.security.AppState;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;
import com.evtavia.rtn.ApiConnectStage;
import com.evtavia.rtn.RtnAuthResult;

/**
 * The state base class for the connection state machine and provides commonly used resources, utility methods and
 * accumulator entry points for sub classes.
 */
public abstract class ConnectionState extends State
{
  protected final Context context;

  /**
   * The context is taken from App once, at construction; getConnectionManager and the blacklist
   * lookup both depend on it.
   */
  public ConnectionState(String name, StateMachine sm) { super(name, sm); context = App.getContext(); }

  private void broadcastConnectionStatus( ConnectionStatus status, ConnectionInfo info, int statusCode, Object extra )
  {
    ConnectionInfo connInfo = info;
    ConnectionManager cm = getConnectionManager();
    ConnectionMode connMode = cm.getConnectMode();
    // This writes the status onto the caller's ConnectionInfo itself, so the object keeps the new
    // status after the event is sent.
    connInfo.setConnectionStatus( status );
    OMConnectionEvent event = new OMConnectionEvent( status, connInfo, connMode, statusCode, getAccumulator(), extra );
    EventCenter.getInstance().broadcastOnMainThread( event );
  }

  /**
   * Unlike the status path, this does not change the info's status, and it uses broadcast rather
   * than broadcastOnMainThread.
   */
  private void broadcastConnectionResult( ConnectionStatus status, ConnectionInfo info, int statusCode, Object extra )
  {
    ConnectionInfo connInfo = info;
    ConnectionManager cm = getConnectionManager();
    ConnectionMode connMode = cm.getConnectMode();
    OMConnectionResultEvent event = new OMConnectionResultEvent( status, connInfo, connMode, statusCode, getAccumulator(), extra );
    EventCenter.getInstance().broadcast( event );
  }

  /**
   * A status code of 0 and a null extra are the defaults filled in by the shorter overloads.
   */
  protected final void broadcastConnectionEvent( ConnectionStatus status, ConnectionInfo info )
  {
    broadcastConnectionStatus( status, info, 0, null );
  }

  protected final void broadcastConnectionEvent( ConnectionStatus status, ConnectionInfo info, int statusCode )
  {
    broadcastConnectionStatus( status, info, statusCode, null );
  }

  protected final void broadcastConnectionEvent( ConnectionStatus status, ConnectionInfo info, int statusCode, Object extra )
  {
    broadcastConnectionStatus( status, info, statusCode, extra );
  }

  protected final void broadcastConnectionResultEvent(ConnectionStatus status, ConnectionInfo info, int statusCode )
  {
    broadcastConnectionResult( status, info, statusCode, null );
  }

  protected final void broadcastConnectionResultEvent(ConnectionStatus status, ConnectionInfo info, int statusCode,
                                                      Object extra )
  {
    broadcastConnectionResult( status, info, statusCode, extra );
  }



  /**
   * This acts only on networks that require authentication. The branches are tested in order and
   * the first match wins. Each match records locClass 20100 with its own reason code and flags the
   * network to send a false-positive record: 20105 for the RTN flag, 20104 for a pre-auth
   * blacklist, 20102 for a negative geocodeInfo, and 20103 for a blacklisted BSSID. If nothing
   * matches, the network and the accumulator are left unchanged.
   */
  public void evaluatePossibleFalsePositive( WifiNetwork wn)
  {
    if ( wn.requiresAuthentication() )
    {
      // network flagged as a false positive from an RTN response
      if ( wn.isRTNFalsePostiveNetwork() )
      {
        wn.setSendFalsePositiveRecord( true );
        setPossibleFalsePositiveCode( 20100, 20105 );
      }
      else if (wn.isBlackListedInPreAuth())
      {
        wn.setSendFalsePositiveRecord(true);
        setPossibleFalsePositiveCode( 20100, 20104 );
      }
      else if ( wn.getAssessmentParams() != null &&  wn.getAssessmentParams().geocodeInfo < 0 )
      {
        setPossibleFalsePositiveCode( 20100, 20102 );
        wn.setSendFalsePositiveRecord(true);
      }
      else //check if multiple BSSID's exists for this SSID and black listed
      {
        NetworkService ns = NetworkService.getInstance();
        List<String> bssids = ns.getAssociatedBSSIDs(wn.ssid );
        // This branch needs more than one BSSID associated with the SSID and needs this exact SSID
        // and BSSID pair to be blacklisted. A null or single-entry list skips it.
        if ( bssids != null && bssids.size() > 1
            && BlacklistNetworkStore.getInstance(context).isNetworkBlacklisted(wn.ssid, wn.bssid) )
        {
          setPossibleFalsePositiveCode( 20100, 20103 );
          wn.setSendFalsePositiveRecord(true);
        }
      }
    }

  }

  /**
   * Jobs are handed to the connection manager; this class adds no threading of its own.
   */
  public void execute( Runnable job )
  {
    ConnectionManager cm = getConnectionManager();
    cm.execute( job );
  }

  protected final ConnectionManager getConnectionManager()
  {
    return ConnectionManager.getInstance( context );
  }

  /**
   * Returns the string representation of the status code of the RTN response for the connect attempt auth stage.
   *
   * @return {@code String}, empty if there is no response
   **/
  protected String getRTNPreAuthSQMStausCode() {

    // This reads the RTN action recorded for the connect-attempt auth stage only. Responses from
    // other stages are ignored here.
    RtnAuthResult authStatusCode = RtnAccumulator.getInstance().getRTNResponseAction(ApiConnectStage.API_CONNECT_ATTEMPT_AUTH);

    // The string stays empty when no response was recorded. The four known results map to "1"
    // through "4", and any other value maps to "0"; for example, AUTH_REJECTED gives "2".
    String sqmStatusCode = "";

    if (authStatusCode != null) {

      switch (authStatusCode) {

        case AUTH_SUCCESS:
          sqmStatusCode = "1";
          break;
        case AUTH_REJECTED:
          sqmStatusCode = "2";
          break;
        case AUTH_RS_INACCESSIBLE:
          sqmStatusCode = "3";
          break;
        case AUTH_CUSTOMER_AAA_ERROR:
          sqmStatusCode = "4";
          break;
        default:
          sqmStatusCode = "0";
      }

    }

    return sqmStatusCode;

  }

  protected final WifiStateMachine getWifiSM()
  {
    ConnectionManager cm = getConnectionManager();
    return cm.getWifiSM();
  }

  /**
   * Both ints are stored as decimal strings under the connectionStatus and connectionStatusCode
   * keys.
   */
  protected void setConnectionStatus(int status, int statusCode )
  {
    LeafAccumulator connStatus = new LeafAccumulator( "connectionStatus", Integer.toString( status ) );
    LeafAccumulator connReasonCode = new LeafAccumulator( "connectionStatusCode", Integer.toString( statusCode ) );
    super.addLeafAccumulator( connStatus );
    super.addLeafAccumulator( connReasonCode );
  }

  /**
   * When assessment is not supported, nothing is recorded. Otherwise five confidence and
   * availability leaves are added from the network's getters.
   */
  protected void setINRParams(AppState APPST, WifiNetwork wn) {
    if (!wn.isAssessSupported())
    {
      OmLog.i(label,"INR Params not required to be set.return");
      return;
    }

    LeafAccumulator connStatus = new LeafAccumulator( "dirConfidence", wn.getDirConfidence() );
    super.addLeafAccumulator( connStatus );
    LeafAccumulator connReasonCode = new LeafAccumulator( "overallConfidence", wn.getOverallConfidence() );
    super.addLeafAccumulator( connReasonCode );

    LeafAccumulator history = new LeafAccumulator( "historyAvailability", wn.getHistoryAvailability() );
    super.addLeafAccumulator( history );

    LeafAccumulator hotspot = new LeafAccumulator( "hotspotAvailability", wn.getHotspotAvailability() );
    super.addLeafAccumulator( hotspot );

    LeafAccumulator hListing = new LeafAccumulator( "hotspotListing", wn.getHotspotListing() );
    super.addLeafAccumulator( hListing);

    // Only FOREGROUND and BACKGROUND produce a value. For any other AppState the string stays
    // empty and appVisibility is omitted.
    String visibility = "";
    if ( APPST == APPST.FOREGROUND )
      visibility = "foreground";
    else if ( APPST == APPST.BACKGROUND )
      visibility = "background";
    if ( visibility.isEmpty() == false )
    {
      LeafAccumulator visible = new LeafAccumulator( "appVisibility",  visibility );
      super.addLeafAccumulator( visible );
    }
  }

  /**
   * This is the shared writer used by every match in evaluatePossibleFalsePositive; it adds the
   * two leaves locClass and conn_fp_reasoncode.
   */
  protected void setPossibleFalsePositiveCode(int locClass, int reasonCode )
  {
    LeafAccumulator locClassAccum = new LeafAccumulator( "locClass", Integer.toString( locClass ) );
    super.addLeafAccumulator( locClassAccum );
    LeafAccumulator fpCode = new LeafAccumulator( "conn_fp_reasoncode", Integer.toString(reasonCode ) );
    super.addLeafAccumulator( fpCode );
  }

  protected void setRTNStatusCode(String statusLabel)
  {
    String status = statusLabel;
    // A null or empty label adds nothing, so callers can pass the possibly empty result of
    // getRTNPreAuthSQMStausCode directly.
    if ( !StringUtils.isNullOrEmpty(status) )
    {
      LeafAccumulator accum = new LeafAccumulator( "rtnStatus", status );
      getAccumulator().addLeafAccumulator( accum );
    }
  }
}
