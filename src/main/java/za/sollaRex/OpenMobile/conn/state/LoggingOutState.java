/*
 * Reuses the AuthenticatingState notification hooks to log off the provider of the current
 * network. On entry it broadcasts LOGGING_OUT and starts a logoff with the authenticator for the
 * payload's provider type. DS and GIS notifications are then treated as logoff results: each posts
 * LogoutCompleteEvent whatever its response code. Captcha and FHIS notifications are ignored, so
 * neither posts a completion event from this state.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.auth.Authenticator;
import za.sollaRex.OpenMobile.auth.fhis.FHISAuthNotification;
import za.sollaRex.OpenMobile.auth.gis.CaptchaNotification;
import za.sollaRex.OpenMobile.auth.gis.DSAuthNotification;
import za.sollaRex.OpenMobile.auth.gis.GisAuthNotification;
import za.sollaRex.OpenMobile.conn.AuthenticatorFactory;
import za.sollaRex.OpenMobile.conn.events2.AuthMethodEvent;
import za.sollaRex.OpenMobile.conn.events.LogoutCompleteEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.config.LogOffStore;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.ProviderType;
import za.sollaRex.OpenMobile.statemachine.StateMachine;
import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * The state for logging out of the provider of the current network.
 */
public final class LoggingOutState extends AuthenticatingState
{
  public LoggingOutState(StateMachine sm ) { super( "LoggingOutState", sm); }

  /**
   * An authenticator is fetched for every method before the switch. IxviRio logs off with a null
   * URL. GIS, GC and CG log off with the URL stored for the network's SSID in a LogOffStore that
   * is loaded fresh here. Any other type is only logged, so no logoff starts and no completion
   * event follows.
   */
  protected final void doLogout( ProviderType method, WifiNetwork network )
  {
    Authenticator authenticator = AuthenticatorFactory.getAuthenticator( method );

    switch ( method )
    {
      case IxviRio:
        authenticator.logoff( null );
        OmLog.i( label, "initiated logout for method: IxviRio" );
        break;

      case GIS:
      case GC:
      case CG:

        LogOffStore lfstore = new LogOffStore();
        lfstore.load( context );
        String logOffUrl = lfstore.getLogOffUrl( network.ssid );
        authenticator.logoff( logOffUrl );
        OmLog.i( label, String.format( "initiated logout for method: %s", method ) );
        break;

      default:
        OmLog.e( label, String.format( "invalid logout call for method: %s", method ) );
        break;
    }
  }

  @Override
  protected final void onCaptchaNotification( CaptchaNotification cn )
  {
    // captcha not required for logoff results
  }

  @Override
  protected final void onDSAuthNotification( DSAuthNotification notification )
  {
    if ( notification == null )
    {
      OmLog.e( label, "received null Ixvirio auth result during logff" );
    }
    else
    {
      int code = notification.getResponseCode();
      String msg;

      // Only code 20 is logged as a success, but the event that follows is the same for every
      // code.
      if ( code == 20 )
        msg = "Ixvirio logof success";
      else
        msg = String.format( "Sending logout succes for unhandled Ixvirio response code= %d", code );

      OmLog.i( label, msg );
    }

    // Completion is posted even for a null notification or an unhandled code, so the machine
    // always receives LogoutCompleteEvent after a DS result.
    sendLogoutCompleteEvent();
  }

  @Override
  public final void onEnter()
  {
    super.onEnter();
    AuthMethodEvent payload = (AuthMethodEvent )super.getPayload();

    // With a null payload, only an error is logged: no status is broadcast and no logoff is
    // attempted.
    if ( payload == null ) // error
    {
      OmLog.e( label, "received null LoginResultPayload");
    }
    else
    {
      WifiNetwork network = ( WifiNetwork ) payload.getNetwork();
      ConnectionStatus status = ConnectionStatus.LOGGING_OUT;
      broadcastConnectionEvent( status, network );
      processLogout( payload );
    }
  }

  @Override
  protected final void onFHISAuthNotification(FHISAuthNotification notification)
  {
    // nothing to do for FHIS results during logout
  }

  @Override
  protected final void onGisAuthNotification( GisAuthNotification notification )
  {
    if ( notification == null )
    {
      OmLog.e( label, "received null gis auth result during logff" );
    }
    else
    {
      int code = notification.getResponseCode();
      String msg;

      // Only code 150 is logged as a success; every code still leads to completion below.
      if ( code == 150 )
        msg = "GIS logoff success";
      else
        msg = String.format( "Sending logout succes for unhandled GIS response code= %d", code );

      OmLog.i( label, msg );
    }

    sendLogoutCompleteEvent();
  }

  protected final void processLogout( AuthMethodEvent payload )
  {
    ProviderType method = payload.getAuthenticationMethod();
    WifiNetwork network = (WifiNetwork )payload.getNetwork();
    doLogout( method, network );
  }

  /**
   * The payload must still be a non-null AuthMethodEvent, because its connection mode is read
   * here. The network comes from NetworkService's active network, not from the payload.
   */
  protected final void sendLogoutCompleteEvent()
  {
    AuthMethodEvent p = ( AuthMethodEvent )super.getPayload();
    NetworkService ns = NetworkService.getInstance();
    WifiNetwork wn = ns.getActiveNetwork();
    ConnectionMode connMode = p.getConnectionMode();
    LogoutCompleteEvent event = new LogoutCompleteEvent( connMode, wn );
    event.setAccumulator( accumulator );
    super.postEvent( event );
  }
}
