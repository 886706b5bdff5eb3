/*
 * Runs a Wi-Fi link's lifecycle as an event-driven state machine on the shared StateMachine base.
 * A WifiLinkManager, given this machine as its listener, does the platform work. Events passed to
 * onWifiLinkNotification are tagged with this machine and posted to the base machine, which moves
 * between the states from createStates by the table in initializeTransitionTable. onEvent forwards
 * recognised events to the WifiNotificationListener and drops duplicates. initialize must be
 * called first; most other public methods delegate to the controller.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.LazySsidRequest;
import za.sollaRex.OpenMobile.conn.wlan.states.ExitState;
import za.sollaRex.OpenMobile.conn.wlan.states.IdleState;
import za.sollaRex.OpenMobile.conn.wlan.states.LinkConnectedState;
import za.sollaRex.OpenMobile.conn.wlan.states.LinkConnectingState;
import za.sollaRex.OpenMobile.conn.wlan.states.LinkDisconnectedState;
import za.sollaRex.OpenMobile.conn.wlan.states.LinkDisconnectingState;
import za.sollaRex.OpenMobile.conn.wlan.states.LinkInitiatedState;
import za.sollaRex.OpenMobile.conn.wlan.states.ObtainingIPState;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAssociationFailedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAuthenticatingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAuthenticationFailed;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectDoneEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkIPFailedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkInitiatedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.ObtainIPAddrEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyInvalidEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyRequiredEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.WifiLinkEvent;
import za.sollaRex.OpenMobile.statemachine.AnyState;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public final class WifiStateMachine extends StateMachine
   implements WifiLinkListener
{

   /**
    * The callback is stored before the controller is built, and the controller receives this
    * machine as its WifiLinkListener.
    */
   public WifiStateMachine(Context context, WifiNotificationListener wifinotificationlistener)
   {
      super("OM.WifiStateMachine", "OM.WifiStateMachine");
      callback = wifinotificationlistener;
      controller = new WifiLinkManager(context, this);
   }

   /**
    * With no listener the event is dropped and only an error is logged, so progress reports are
    * lost rather than raising an error.
    */
   private void notifyWifiLinkEvent(WifiLinkEvent wifilinkevent)
   {
      if (callback != null)
      {
         callback.onWifiNotification(wifilinkevent);
         return;
      } else
      {
         OmLog.error("OM.WifiStateMachine", "Unable to notify ConnectionManager on connection progress. Callback is null.");
         return;
      }
   }

   /**
    * The full-power lock maps to listenerPrimary and the scan lock to listenerSecondary; any other
    * constant returns false, and a null type throws NullPointerException from the enum switch.
    */
   public final boolean acquireLock(WifiLockType wifilocktype)
   {
      boolean flag;
      switch (wifilocktype)
      {
      case WIFI_FULLPOWER_LOCK:
         flag = controller.listenerPrimary.acquire();
         break;

      case WIFI_SCAN_LOCK:
         flag = controller.listenerSecondary.acquire();
         break;
      
	  default:
		  flag = false;
	}
      return flag;
   }

   public final int calculateSignalLevel(int i, int j)
   {
      return controller.calculateSignalLevel(i, j);
   }

   /**
    * No outcome is returned here, so connection progress has to be followed through the events
    * this machine receives.
    */
   public final void connect(WifiNetwork wifinetwork, Credentials credentials)
   {
      OmLog.info("OM.WifiStateMachine", "associating to access point: ", wifinetwork.ssid);
      controller.connect(wifinetwork, credentials);
      OmLog.info("OM.WifiStateMachine", "initiated association procedure");
   }

   /**
    * The fields set here are read by the transition table, getInitialState and getFinalState, so
    * they must exist before any of those are used.
    */
   @Override
   protected final void createStates()
   {
      idleState = new IdleState(this);
      defaultState = new AnyState(this);
      associatingState = new LinkInitiatedState(this);
      connectingState = new LinkConnectingState(this);
      obtainingIpState = new ObtainingIPState(this);
      connectedState = new LinkConnectedState(this);
      disconnectingState = new LinkDisconnectingState(this);
      failedState = new LinkDisconnectedState(this);
      exitState = new ExitState(this);
   }

   /**
    * Both delete overloads hold this object's monitor, so they do not interleave with disconnect
    * or removeNetwork.
    */
   public final void delete( int i)
   {
      synchronized (this)
      {
         controller.delete(i);
      }
   }

   public final void delete( WifiNetwork wifinetwork)
   {
      synchronized (this)
      {
         controller.delete(wifinetwork);
      }
   }

   public final void disconnect()
   {
      synchronized (this)
      {
         boolean flag = controller.disconnect();
         if (!flag)
         {
            OmLog.error("OM.WifiStateMachine", "disconnect returns: ", flag);
         }
      }
   }

   public final boolean enableWifi(boolean flag)
   {
      OmLog.info("OM.WifiStateMachine", "enableWiFi");
      return controller.enableWiFi(flag);
   }

   public final List getConfiguredAccessPts()
   {
      return controller.getConfiguredAccessPt();
   }

   /**
    * When the controller has no info, a placeholder with empty strings, network id -1 and zeros is
    * returned instead of null, so callers must check those values.
    */
   public final WifiConnectionInfo getConnectionInfo()
   {
      WifiConnectionInfo wificonnectioninfo;
      WifiInfo wifiinfo = controller.getConnectionInfo();
      if (wifiinfo != null)
      {
         wificonnectioninfo = new WifiConnectionInfo(wifiinfo.getSSID(), wifiinfo.getBSSID(), wifiinfo.getHiddenSSID(), wifiinfo.getIpAddress(), wifiinfo.getLinkSpeed(), wifiinfo.getMacAddress(), wifiinfo.getNetworkId(), wifiinfo.getRssi());
      } else
      {
         OmLog.error("OM.WifiStateMachine", "getConnectionInfo() is null!");
         wificonnectioninfo = new WifiConnectionInfo("", "", false, 0, 0, "", -1, 0);
      }
      return wificonnectioninfo;
   }

   /**
    * As in getConnectionInfo, missing DHCP data yields a DhcpInfo2 of all zeros rather than null.
    */
   public final DhcpInfo2 getDhcpInfo()
   {
      DhcpInfo2 dhcpinfo2;
      DhcpInfo dhcpinfo = controller.getDhcpInfo();
      if (dhcpinfo != null)
      {
         dhcpinfo2 = new DhcpInfo2(dhcpinfo.dns1, dhcpinfo.dns2, dhcpinfo.gateway, dhcpinfo.ipAddress, dhcpinfo.leaseDuration, dhcpinfo.serverAddress);
      } else
      {
         OmLog.error("OM.WifiStateMachine", "DHCPInfo is null");
         dhcpinfo2 = new DhcpInfo2(0, 0, 0, 0, 0, 0);
      }
      return dhcpinfo2;
   }

   @Override
   public final State getFinalState()
   {
      return exitState;
   }

   @Override
   public final State getInitialState()
   {
      return idleState;
   }

   /**
    * An empty string means no connection info was available, not an address of zero.
    */
   public final String getIpAddress()
   {
      String ipAddress;
      WifiInfo wifiinfo = controller.getConnectionInfo();
      if (wifiinfo != null)
         ipAddress = StringUtils.ipAddressToString(wifiinfo.getIpAddress());
      else
      {
         OmLog.error("OM.WifiStateMachine", "ConnectionInfo is null!");
         ipAddress = "";
      }
	   return ipAddress;
   }

   public final int getWifiState()
   {
      return controller.getWifiState();
   }

   /**
    * Order matters: the base machine starts first, then the controller, and only then is the scan
    * handler created and its listeners registered.
    */
   public final void initialize(Context context, boolean flag)
   {
      super.start();
      controller.initialize();
      monitor = new WifiScanHandler(flag);
      monitor.registerListeners();
   }

   /**
    * Each entry names an event class, a source state and a target state. LinkInitiatedEvent leads
    * idle to associating; LinkConnectingEvent leads to connecting, also from idle or connected;
    * ObtainIPAddrEvent leads to obtaining IP; LinkConnectedEvent leads to connected. Association,
    * key and IP failures lead to failedState, and LinkDisconnectDoneEvent returns failedState to
    * idle. LinkConnectedEvent and LinkDisconnectedEvent also list defaultState as a source.
    */
   @Override
   protected final void initializeTransitionTable()
   {
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkInitiatedEvent.class, idleState, associatingState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent.class, associatingState, connectingState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent.class, idleState, connectingState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent.class, connectedState, connectingState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.ObtainIPAddrEvent.class, connectingState, obtainingIpState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectedEvent.class, defaultState, connectedState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectedEvent.class, obtainingIpState, connectedState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkIPFailedEvent.class, obtainingIpState, failedState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkAssociationFailedEvent.class, associatingState, failedState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkAssociationFailedEvent.class, connectingState, failedState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkAssociationFailedEvent.class, obtainingIpState, failedState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyInvalidEvent.class, associatingState, failedState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyInvalidEvent.class, connectingState, failedState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectingEvent.class, connectedState, disconnectingState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectingEvent.class, obtainingIpState, disconnectingState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectingEvent.class, connectingState, disconnectingState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectedEvent.class, defaultState, failedState);
      addTransition(za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectDoneEvent.class, failedState, idleState);
      // The timeout value 3 for disconnectingState is handed to the base machine, which defines
      // its unit and expiry handling.
      setStateTimeout(disconnectingState, 3);
   }

   public final boolean isAssociated()
   {
      return controller.isAssociated();
   }

   public final boolean isConnectedOrConnecting()
   {
      return controller.isConnectedOrConnecting();
   }

   public final boolean isPskAvailable(WifiNetwork wifinetwork)
   {
      return controller.isPskAvailable(wifinetwork);
   }

   public final boolean isWifiEnabled()
   {
      return controller.isWifiEnabled();
   }

   /**
    * Event classes are matched exactly with equals, so a subclass of one of these events falls
    * through to false. WifiKeyRequiredEvent, LinkAuthenticatingEvent and LinkAuthenticationFailed
    * are forwarded even though no transition lists them.
    */
   @Override
   protected final boolean onEvent(StateMachineEvent statemachineevent)
   {
      boolean flag;
      Class eventClass;
      flag = true;
      eventClass = statemachineevent.getClass();
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkInitiatedEvent.class))
         notifyWifiLinkEvent((LinkInitiatedEvent)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent.class))
         notifyWifiLinkEvent((LinkConnectingEvent)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.ObtainIPAddrEvent.class))
         notifyWifiLinkEvent((ObtainIPAddrEvent)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkIPFailedEvent.class))
         notifyWifiLinkEvent((LinkIPFailedEvent)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectedEvent.class))
      {
         LinkConnectedEvent linkconnectedevent = (LinkConnectedEvent)statemachineevent;
         // A LinkConnectedEvent arriving while already in connectedState is not forwarded and
         // yields false, so the listener gets one connected report rather than repeats.
         if (getCurrentState() == connectedState)
         {
            OmLog.info("OM.WifiStateMachine", "already LinkConnected, ignoring duplicate");
            flag = false;
         }
         else
            notifyWifiLinkEvent(linkconnectedevent);
      } else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkAssociationFailedEvent.class))
         notifyWifiLinkEvent((LinkAssociationFailedEvent)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyRequiredEvent.class))
         notifyWifiLinkEvent((WifiKeyRequiredEvent)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyInvalidEvent.class))
         notifyWifiLinkEvent((WifiKeyInvalidEvent)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkAuthenticatingEvent.class))
         notifyWifiLinkEvent((LinkAuthenticatingEvent)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkAuthenticationFailed.class))
         notifyWifiLinkEvent((LinkAuthenticationFailed)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectingEvent.class))
         notifyWifiLinkEvent((LinkDisconnectingEvent)statemachineevent);
      else
      if (eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectedEvent.class))
      {
         LinkDisconnectedEvent linkdisconnectedevent = (LinkDisconnectedEvent)statemachineevent;
         // While idle a disconnect is not forwarded and yields false.
         if (getCurrentState() != idleState)
            notifyWifiLinkEvent(linkdisconnectedevent);
         else
            flag = false;
      } else
      if (!eventClass.equals(za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectDoneEvent.class))
         flag = false;
	   return flag;
		   
   }

   /**
    * The event gets a reference to this machine before it is queued, so the states handling it can
    * reach this machine.
    */
   @Override
   public final void onWifiLinkNotification(WifiLinkEvent wifilinkevent)
   {
      wifilinkevent.setWifiSM(this);
      super.postEvent(wifilinkevent);
   }

   public final boolean releaseLock(WifiLockType wifilocktype)
   {
      boolean flag;
      switch (wifilocktype)
      {
      case WIFI_FULLPOWER_LOCK:
         flag = controller.listenerPrimary.release();
         break;

      case WIFI_SCAN_LOCK:
         flag = controller.listenerSecondary.release();
         break;
		 
      default:
    	  flag = false;
      }
      return flag;
   }

   /**
    * Flushes expired lazy entries from the given list and deletes their Android network
    * configurations. An entry is flushed only when its ssid differs from the current SSID and now
    * has reached its expirationTime. Example: at now 5000, an entry {ssid Cafe, expirationTime
    * 4000} with current SSID Home is removed, and every configuration whose unquoted SSID is Cafe
    * is deleted; an expired entry for the current SSID stays.
    */
   public final void removeConfiguredNetworks(List list)
   {
      // A null or empty list does nothing; the list is changed in place through iterator.remove,
      // so it must support removal.
      if (list != null && list.size() > 0)
      {
		 long now = System.currentTimeMillis();
         String currentSsid = getConnectionInfo().getSSID();
         Iterator iterator = list.iterator();
         do
         {
            if (!iterator.hasNext())
               break;
            LazySsidRequest lazyssidrequest = (LazySsidRequest)iterator.next();
            if (!lazyssidrequest.ssid.equals(currentSsid) && now >= lazyssidrequest.expirationTime)
            {
               OmLog.info("OM.WifiStateMachine", "flushing lazy entry ", lazyssidrequest.toString());
               iterator.remove();
               String ssid = lazyssidrequest.ssid;
               // The entry is already out of the list here, so one with an empty ssid is dropped
               // without deleting any configuration.
               if (ssid != null && ssid.length() > 0)
               {
                  // The configured list is fetched again for each flushed entry, and every
                  // matching configuration is deleted, not only the first; each delete takes this
                  // object's monitor separately.
                  List configuredNetworks = getConfiguredAccessPts();
                  if (configuredNetworks != null && configuredNetworks.size() > 0)
                  {
                     Iterator configIterator = configuredNetworks.iterator();
                     while (configIterator.hasNext()) 
                     {
                        WifiConfiguration wificonfiguration = (WifiConfiguration)configIterator.next();
                        if (WifiNetwork.stripSsidQuotes(wificonfiguration.SSID).equals(ssid))
                        {
                           OmLog.info("OM.WifiStateMachine", "removing ssid from Android ", ssid);
                           delete(wificonfiguration.networkId);
                        }
                     }
                  }
               }
            }
         } while (true);
      }
   }

   /**
    * Falls back in order: the active config is removed only if removing this network's config
    * returns false, and disconnect runs only if both removals return false.
    */
   public final void removeNetwork(WifiNetwork wifinetwork)
   {
      synchronized (this)
      {
         OmLog.info("OM.WifiStateMachine", "initiating  disconnect to: ", wifinetwork.ssid);
         boolean flag = controller.removeNetworkConfig(wifinetwork);
         if (!flag && !controller.removeActiveNetworkConfig())
         {
            controller.disconnect();
         }
      }
   }

   public final boolean updateKey(WifiNetwork wifinetwork)
   {
      return controller.updatekey(wifinetwork);
   }

   
   /**
    * May be null, in which case notifications are only logged.
    */
   private WifiNotificationListener callback;
   /**
    * Created in the constructor with this machine as its listener.
    */
   private WifiLinkManager controller;
   private AnyState defaultState;
   private IdleState idleState;
   private ExitState exitState;
   private LinkInitiatedState associatingState;
   private LinkConnectingState connectingState;
   private ObtainingIPState obtainingIpState;
   private LinkConnectedState connectedState;
   private LinkDisconnectingState disconnectingState;
   /**
    * Every failure transition and every LinkDisconnectedEvent lands in this LinkDisconnectedState,
    * and LinkDisconnectDoneEvent leads from it back to idle.
    */
   private LinkDisconnectedState failedState;
   private WifiScanHandler monitor;
}
