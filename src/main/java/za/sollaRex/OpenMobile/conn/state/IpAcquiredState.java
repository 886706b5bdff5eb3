/*
 * When the state is entered with a DhcpEvent payload, it broadcasts RECEIVED_IP, records the
 * client IP and DHCP server details as diagnostics, and then posts a TestAmIOnEvent to begin
 * internet detection. A null payload is logged and ends onEnter, so nothing is broadcast, recorded
 * or posted. The targets for detection come from Config, or, if none are configured, from a single
 * default target built from app resources.
 */
package za.sollaRex.OpenMobile.conn.state;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.AppResources;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.conn.events2.DhcpEvent;
import za.sollaRex.OpenMobile.conn.events.TestAmIOnEvent;
import za.sollaRex.OpenMobile.conn.wlan.DhcpInfo2;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * State Machine state which is activated after IP address is acquired for a connection.
 * Records the DHCP info and starts the internet detection.
 */
public final class IpAcquiredState extends ConnectionState
{
  public IpAcquiredState(StateMachine machine )
  {
    super("IPAcquiredState", machine);
  }

  /**
   * The list holds exactly one target, built from the resource URL and expected response, with
   * StoragePaths.appName passed as the third constructor argument.
   */
  protected final ArrayList getDefaultAmIOnList()
  {
    // build a default AmIOn list
    ArrayList list = new ArrayList();
    String url = AppResources.getAmIOnUrl();
    String response = AppResources.getAmIOnResponse();
    String msisdn = StoragePaths.appName;
    AmIOnTarget target = new AmIOnTarget( url, response, msisdn );
    list.add( target );
    return list;
  }

  @Override
  public final void onEnter()
  {
    super.onEnter();
    DhcpEvent p = ( DhcpEvent )getPayload();
    if ( p == null )
    {
      OmLog.e( label, "received null payload in IPAcquiredState" );
      return;
    }

    WifiNetwork wifiNetwork = ( WifiNetwork ) p.getNetwork();
    ConnectionStatus status = ConnectionStatus.RECEIVED_IP;
    broadcastConnectionEvent( status, wifiNetwork);


    // Recording comes before detection so that the DHCP leaves are already on the state's
    // accumulator when that accumulator is attached to the detection event.
    recordDhcpInfo( p );
    startInternetDetection();
  }

  /**
   * The client IP is stored twice: once at top level as clientIPAddress, and again as NIC inside
   * the DHCPInfo composite. Only the first DNS server is recorded. The event's DHCP info must be
   * non-null.
   */
  protected final void recordDhcpInfo( DhcpEvent event )
  {
    // add an DHCP acccumulator to show dhcp response info
    String clientIP = event.getClientIP();
    DhcpInfo2 dhcpinfo = event.getDhcp();
    String dns1 = dhcpinfo.getDns1();
    String dhcp = dhcpinfo.getServerAddress();
    String gateway = dhcpinfo.getGateway();

    // accum for client ip address
    LeafAccumulator accum = new LeafAccumulator( "clientIPAddress", clientIP );
    super.addLeafAccumulator( accum );

    // parent acccumulator for the dhcp results 
    CompositeAccumulator parent = new CompositeAccumulator( "DHCPInfo" );

    // dhcp.nic = nic ip, dns, dhcp, gateway
    accum = new LeafAccumulator( "NIC", clientIP );
    parent.addLeafAccumulator( accum );

    accum = new LeafAccumulator( "DNS", dns1 );
    parent.addLeafAccumulator( accum );

    accum = new LeafAccumulator( "DHCP", dhcp );
    parent.addLeafAccumulator( accum );

    accum = new LeafAccumulator( "Gateway", gateway );
    parent.addLeafAccumulator( accum );

    // The composite is attached only after all four of its leaves have been added.
    super.addAccumulator( parent );
  }

  protected final void startInternetDetection()
  {
    // The payload is read again from the state rather than passed in, so this works only while the
    // current payload is a DhcpEvent.
    DhcpEvent p = ( DhcpEvent )getPayload();

    if ( p == null )
    {
      OmLog.e( label, "received null payload - failure to start internet check" );
      return;
    }

    ArrayList list;
    WifiNetwork wifiNetwork = (WifiNetwork ) p.getNetwork();
    Config cfg = Config.getInstance(context);
    list = cfg.getAmIOnList();

    if ( list == null )
    {
      OmLog.e(label, "no AmIOn entry configured, getting default config" );
      // The fallback always returns a one-entry list, so an unconfigured Config still leads to a
      // detection attempt.
      list = getDefaultAmIOnList();
    }

    if ( list != null )
    {
      ConnectionMode connMode = p.getConnectionMode();
      TestAmIOnEvent event = new TestAmIOnEvent( list, connMode, wifiNetwork );
      // Sharing the state's accumulator puts the detection results in the same diagnostics tree as
      // the DHCP info.
      event.setAccumulator(  getAccumulator() );
      super.postEvent( event );
    }
    else
    {
      OmLog.e(label, "failed - no default AmIOn entry configured");
    }
  }
}
