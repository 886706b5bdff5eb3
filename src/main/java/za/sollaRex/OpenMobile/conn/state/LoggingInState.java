/*
 * Drives the login step of a Wi-Fi connection inside a state machine, working from the
 * AmIOnListEvent payload that every method reads back through getPayload. On entry it checks the
 * RTN answer to the connect attempt, broadcasts LOGGING_IN, records an auth trace and hands off to
 * processLogin. processLogin either asks for a pre-login on roaming networks or calls login, which
 * builds the authenticator, its diagnostics subtree and its response object. Authenticator results
 * return through the notification callbacks, which post a LoginSuccessEvent or go to
 * handleLoginFailure. handleLoginFailure may wait for RTN, move to the next enabled auth record or
 * post a ConnectionFailedEvent that carries the shared accumulator.
 */
package za.sollaRex.OpenMobile.conn.state;

import java.util.ArrayList;

import com.evtavia.rtn.ApiConnectStage;
import com.evtavia.rtn.RtnAuthResult;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.TimeUtil;
import za.sollaRex.OpenMobile.auth.Authenticator;
import za.sollaRex.OpenMobile.auth.AuthRecord;
import za.sollaRex.OpenMobile.auth.ConfigAuthResponse;
import za.sollaRex.OpenMobile.auth.FhisAuthResponse;
import za.sollaRex.OpenMobile.auth.fhis.FHISAuthNotification;
import za.sollaRex.OpenMobile.auth.gis.CaptchaNotification;
import za.sollaRex.OpenMobile.auth.gis.CaptchaState;
import za.sollaRex.OpenMobile.auth.gis.DSAuthNotification;
import za.sollaRex.OpenMobile.auth.gis.GisAuthNotification;
import za.sollaRex.OpenMobile.auth.gis.GisAuthenticator;
import za.sollaRex.OpenMobile.auth.gis.LogoffUrlAuthenticator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.LogOffStore;
import za.sollaRex.OpenMobile.network.data.NetworkState;
import za.sollaRex.OpenMobile.conn.AuthenticatorFactory;
import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.SessionId;
import za.sollaRex.OpenMobile.conn.events2.AmIOnListEvent;
import za.sollaRex.OpenMobile.conn.events2.ConfigResponse;
import za.sollaRex.OpenMobile.conn.diagnostics.RtnAccumulator;
import za.sollaRex.OpenMobile.conn.events.ConnectionFailedEvent;
import za.sollaRex.OpenMobile.conn.events.LoginSuccessEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.events.OMFalsePositiveEvent;
import za.sollaRex.OpenMobile.events.OMLoginEvent;
import za.sollaRex.OpenMobile.events.OMPreLoginEvent;
import za.sollaRex.OpenMobile.events.OMRtnRequestEvent;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.policy.PolicyManager;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.ProviderType;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * State entered once the network's auth records and AmIOn result are known; it stays active while
 * an authenticator works and leaves by posting a success or failure event to the state machine.
 */
public final class LoggingInState extends AuthenticatingState
{
   
   public LoggingInState(StateMachine inContextStateMachine)
   {
      super("LoggingInState", inContextStateMachine);
   }

   /**
    * Marks the network out of service and chooses the outage kind from the code. Only 35 selects
    * the abort branch; 34 and any other value give the info variant. Example:
    * checkRTNConnectResponseToProceed passes 35 for SERVICE_OUTAGE_ABORT_ATTEMPT and 34 for
    * SERVICE_OUTAGE_INFO.
    */
   private void broadcastServiceOutage(int connResultCode, WifiNetwork network)
   {
      com.evtavia.rtn.ConnectionState rtnSOConnState;
      
      // Set before either broadcast, so listeners of the connection event already see the network
      // flagged out of service.
      network.setNetworkOutOfService(true);
      if (connResultCode == 35)
      {
         rtnSOConnState = com.evtavia.rtn.ConnectionState.ServiceOutageAbortAttempt;
         network.setConnectionStatus(ConnectionStatus.SERVICE_OUTAGE_ABORT_ATTEMPT);
         super.broadcastConnectionEvent(ConnectionStatus.SERVICE_OUTAGE_ABORT_ATTEMPT, network);
      }
      else
      {
         rtnSOConnState = com.evtavia.rtn.ConnectionState.ServiceOutageInfo;
         network.setConnectionStatus(ConnectionStatus.SERVICE_OUTAGE);
         super.broadcastConnectionEvent(ConnectionStatus.SERVICE_OUTAGE, network);
      }
      // post RTN Code
      OMRtnRequestEvent rtnEvent = new OMRtnRequestEvent(connResultCode,
                                                         rtnSOConnState,
                                                         null,
                                                         null,
                                                         false);
      // The same result code passed in is forwarded as the RTN request code, with no identity, no
      // password and the final flag false.
      EventCenter.getInstance().broadcast(rtnEvent);      
   }

   /**
    * Sends an RTN report with the fixed code 18 and the given connection state. Unlike
    * sendRTNPreAuthRequest, it carries no identity or password and its flag is false.
    */
   private static void broadcastRtnRequest(com.evtavia.rtn.ConnectionState connState)
   {
      OMRtnRequestEvent rtnEvent = new OMRtnRequestEvent(18,
                                                         connState,
                                                         null,
                                                         null,
                                                         false);
      EventCenter.getInstance().broadcast(rtnEvent);
   }
   
   private void logLoginCompleted(String inSessionId)
   {
      OmLog.logDiagInfoEx(label, "login completed for session ID: ", inSessionId);
   }

   /**
    * The OneShotReceiver is subscribed before the pre-login event goes out, so a receiver for the
    * OMLoginEvent reply is already in place when any listener answers. The login then continues
    * from that receiver instead of from here.
    */
   private void requestPreLogin(WifiNetwork inWifiNetwork)
   {
      EventCenter.getInstance().subscribe(OMLoginEvent.class, new OneShotReceiver(this, inWifiNetwork));
      EventCenter.getInstance().broadcastOnMainThread(new OMPreLoginEvent(inWifiNetwork, getConnectionManager().getConnectMode()));
   }
   
   /**
    * Reads the flag from Config on every call rather than caching it, so a changed setting applies
    * to the next check.
    */
   private boolean isPreAuthValidationEnabled() 
   {
      boolean isEnabled =  Config.getInstance(context).getIsPreAuthValidationEnabled();
      OmLog.debug(label,"PreAuthValidationEnabled=", String.valueOf(isEnabled));
      return isEnabled;
   }

   /**
    * Returns false only when RTN has told this connect attempt to stop. In that case it has
    * already broadcast the status and posted the ConnectionFailedEvent, so callers must not report
    * the failure again. Only GIS, GC and CG records consult RTN; other methods, and a missing RTN
    * answer, proceed. The payload's network must have a current auth record.
    */
   protected final boolean checkRTNConnectResponseToProceed(AmIOnListEvent payload){
      
      OmLog.info(label, "canProceedForLogin enter");      
      boolean canProceedForLogin = true;
      
      WifiNetwork network = (WifiNetwork) payload.getNetwork();   
      AuthRecord authRecord = network.getCurrentAuthRecord();
      ProviderType authMethod = authRecord.getAuthMethod();

      if (authMethod != ProviderType.GIS 
            && authMethod != ProviderType.GC 
            && authMethod != ProviderType.CG)
      {
         return canProceedForLogin;
      }                  
      
      // Reads the RTN answer recorded for the API_CONNECT_ATTEMPT stage. It is null when no answer
      // has arrived yet, and the login then goes ahead.
      RtnAuthResult rtnResponse = RtnAccumulator.getInstance().getRTNResponseAction(ApiConnectStage.API_CONNECT_ATTEMPT);

      if (rtnResponse == null)      
      {
         return canProceedForLogin;
      }      

      // The order is status, diagnostics leaves, network flag, UI broadcast, RTN report, and last
      // the failure event. The failure event is posted with delay 0 and code 17105, so the
      // accumulator it carries already holds the end time.
      if (rtnResponse == RtnAuthResult.NOT_AN_IPASS_NETWORK)
      {
         OmLog.info(label, "RTN response: ", rtnResponse.toString(), " ", network.ssid, " is false positive network, will not proceed to login");
         setConnectionStatus(0, 17105);
         super.addLeafAccumulator(new LeafAccumulator("RTNConnectionStatusCode", String.valueOf(17105))  );
         super.addLeafAccumulator(new LeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
         network.setRTNFalsePostiveNetwork(true);
         super.broadcastConnectionEvent(ConnectionStatus.NOT_IPASS_NETWORK, network);
         OMRtnRequestEvent rtnEvent = new OMRtnRequestEvent(18,
               com.evtavia.rtn.ConnectionState.LocationNotGisCapable,
               null,
               null,
               false);
         EventCenter.getInstance().broadcast(rtnEvent);
         sendConnectionFailedEvent(network, authMethod, payload.getConnectionMode(), 17105, 0);
         canProceedForLogin = false;
      }
      else if(rtnResponse == RtnAuthResult.SERVICE_OUTAGE_ABORT_ATTEMPT)
      {        
         OmLog.info(label, "RTN response: ", rtnResponse.toString(),  " ", network.ssid, " is a service outage network, will not proceed to login");
         setConnectionStatus(0, 99999);
         super.addLeafAccumulator(new LeafAccumulator("RTNConnectionStatusCode", String.valueOf(99999))  );
         super.addLeafAccumulator(new LeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
         broadcastServiceOutage(35,network);         
         sendConnectionFailedEvent(network, authMethod, payload.getConnectionMode(), 99999, 0);
         canProceedForLogin = false;
      }
      else if(rtnResponse == RtnAuthResult.SERVICE_OUTAGE_INFO)
      {
         OmLog.info(label, "RTN response: ", rtnResponse.toString(),  " ", network.ssid);
         broadcastServiceOutage(34, network);
      }      
      return canProceedForLogin;
   }   


   /**
    * Adds an "AuthTrace" composite to the state's accumulator with the network's auth method,
    * directory id and user agent. The user agent comes from the first configured AmIOn target, or
    * is the empty string when that list is empty. The raw ArrayList needs the cast to AmIOnTarget.
    */
   protected final void addDiagnosticsAuthenticationTrace(WifiNetwork inWifiNetwork)
   {
      ArrayList targetList = Config.getInstance(context).getAmIOnList();
      String userAgent = targetList.size() > 0 ? ((AmIOnTarget) targetList.get(0)).getUserAgent() : "";

      CompositeAccumulator authTrace = new CompositeAccumulator("AuthTrace");
      authTrace.addLeafAccumulator(new LeafAccumulator("AuthMethod", inWifiNetwork.getAuthMethod()));
      authTrace.addLeafAccumulator(new LeafAccumulator("DirID", inWifiNetwork.getDirID()));
      authTrace.addLeafAccumulator(new LeafAccumulator("UserAgent", userAgent));

      accumulator.addAccumulator(authTrace);
   }


   /**
    * Returns true only for 17103 and 17105, after fully reporting a false positive;
    * handleLoginFailure then does not try another record. For 17100 and 17102 it only sends an RTN
    * report and returns false, so failover is still considered. Any other code does nothing and
    * returns false.
    */
   protected final boolean canHandleGISError(int inResultCode)
   {

      boolean returnValue = false;
      AmIOnListEvent payload = (AmIOnListEvent) super.getPayload();
      WifiNetwork wifiNetwork = (WifiNetwork)payload.getNetwork();
      ConnectionMode connectionMode = payload.getConnectionMode();
      ProviderType authMethod = wifiNetwork.getCurrentAuthRecord().getAuthMethod();

      switch (inResultCode)
      {
      case 17100:
         OmLog.info(label, "auth failed due to invalid credentials");
         broadcastRtnRequest(com.evtavia.rtn.ConnectionState.AuthenticationFailure);
         break;

      case 17102:
         OmLog.info(label, "auth failed due to timeout");
         broadcastRtnRequest(com.evtavia.rtn.ConnectionState.AuthenticationTimeout);
         break;

      case 17103:
      case 17105:
         OmLog.info(label, "False postive network detected");
         // The BSSID is lower-cased for the false-positive event; a null BSSID is passed on as
         // null instead of failing.
         String bssid = wifiNetwork.bssid != null ? wifiNetwork.bssid.toLowerCase() : null;
         EventCenter.getInstance().broadcast(new OMFalsePositiveEvent(wifiNetwork.ssid, bssid));
         broadcastRtnRequest(com.evtavia.rtn.ConnectionState.LocationNotGisCapable);         
         setConnectionStatus(Integer.parseInt("0"), inResultCode);
         wifiNetwork.setFalsePostiveNetwork(true);
         wifiNetwork.setSendFalsePositiveRecord(true);
         setPossibleFalsePositiveCode(20100, 20101);
         // Posted with no delay and the original result code (17103 or 17105), using the
         // connection mode and auth method read from the payload at entry.
         sendConnectionFailedEvent(wifiNetwork, authMethod, connectionMode, inResultCode, 0);
         returnValue = true;
         break;

      default:
         break;
      }

      return returnValue;
   }


   /**
    * Handles a failed attempt in three phases. It first blocks for the rest of the RTN connect
    * window, then re-runs the RTN check, which may end everything. Last, it either starts the next
    * enabled auth record or posts a ConnectionFailedEvent. When login is started again, the next
    * authenticator notification comes back into this state.
    */
   protected final void handleLoginFailure(int inConnFailureCode)
   {
      ConnectionMode mode;
      ProviderType authMethod;
      AuthRecord nextRecord;
      boolean failoverInitiated = false;
      boolean shouldFailover = true;
      AmIOnListEvent payload = (AmIOnListEvent) super.getPayload();
      WifiNetwork network = (WifiNetwork) payload.getNetwork();
      int delay = 0;      
      // INR parameters are set only for networks that require authentication, using the app's
      // visibility during the connection.
      if (network.requiresAuthentication())
         setINRParams(super.getConnectionManager().getAppVisibilityDuringConnection(),network);
      
      // RTN response timeout is 5 seconds; wait for the remaining time before failover
      if (!Config.getInstance(context).getIsRTNDisabled()             
            && RtnAccumulator.getInstance().getRTNResponseAction(ApiConnectStage.API_CONNECT_ATTEMPT) == null)      
      {
         // Waits only when RTN is enabled and has not yet answered the connect attempt.
         long apiConnectReqTimeStamp = RtnAccumulator.getInstance().getRTNRequestTimeStamp(ApiConnectStage.API_CONNECT_ATTEMPT);
         // Remaining wait = 5000 ms minus the time since the request. Example: a request 1200 ms
         // ago gives 5000 - 1200 = 3800 ms of sleep; one 6000 ms ago gives -1000, which is clamped
         // to 0. The stored timestamp must come from System.nanoTime for this difference to make
         // sense.
         delay = 5000 - (int)((System.nanoTime() - apiConnectReqTimeStamp)/(1000*1000) ); 
         if(delay < 0 || delay > 5000)
            delay = 0;
         
         OmLog.info(label,"Delay for RTN API_CONNECT_ATTEMPT response ", delay);
         
         if(delay > 0 && delay <= 5000) //sanity for time settings
         {
            try 
            {
               // Blocks the calling thread for up to 5 s; an interruption only ends the wait early
               // and the method carries on.
               Thread.sleep(delay);
            } 
            catch (InterruptedException e) 
            {
               OmLog.info(label, "checkRTNConnectResponse: ", e.getMessage());
            }
         }
      }     

      // Re-running the check after the wait lets an RTN answer that arrived during the sleep stop
      // the login. When it returns false, it has already posted the failure, so this method
      // returns without a second event.
      if (checkRTNConnectResponseToProceed(payload))
      {
         payload = (AmIOnListEvent) super.getPayload();
         network = (WifiNetwork) payload.getNetwork();
         // The payload and network are re-read from the state after the wait, and the auth method
         // comes from the record that just failed.
         WifiNetwork wifiNetwork =(WifiNetwork) ((AmIOnListEvent) super.getPayload()).getNetwork();
         authMethod = wifiNetwork.getCurrentAuthRecord().getAuthMethod();
         switch (authMethod)
         {
         case GIS:
         case GC:
         case CG:
            // GIS-family errors that canHandleGISError fully handles turn failover off; all other
            // methods keep shouldFailover true.
            shouldFailover = !canHandleGISError(inConnFailureCode);
            if (shouldFailover)
            {
               boolean authRejected = false;
               // An AUTH_REJECTED answer to the credential pre-check also turns failover off,
               // since another record would use the same credentials; a null or any other answer
               // leaves it on.
               RtnAuthResult rtnResponse = RtnAccumulator.getInstance().getRTNResponseAction(ApiConnectStage.API_CONNECT_ATTEMPT_AUTH);

               if (rtnResponse == null)
               {
                  authRejected = false;
               }
               else if (RtnAuthResult.AUTH_REJECTED == rtnResponse )
               {
                  OmLog.info(label, "RTN has rejected user credentials");
                  authRejected = true;
               }
               
               if (authRejected)
                  shouldFailover = false;
            }
            break;
         default:
            break;
         }

         if (shouldFailover)
         {
            // On 17100 the current record is not skipped; any other code skips it before the next
            // enabled record is looked up.
            if(inConnFailureCode != 17100)
            {
               network.skipCurrentNwRecord();
            }
            if (network.hasNextEnabledAuthRecord())
            {

               boolean isOkToLogin = true;
               nextRecord = network.getNextEnabledAuthRecord();
               // Check for GIS auth type. if password is empty we have to stop failing over to the next record.
               Credentials credentials = payload.getCredentials();
               String password = credentials.getPassword();
               ProviderType nextRecordAuthMethod = nextRecord.getAuthMethod();
               // A GIS, GC or CG record cannot be tried with an empty password. Failover then
               // stops, failoverInitiated stays false, and the failure event below is posted.
               if ((ProviderType.GIS == nextRecordAuthMethod) || (ProviderType.GC == nextRecordAuthMethod || ProviderType.CG == nextRecordAuthMethod))
               {
                  if (password.length() == 0)
                  {
                     OmLog.info(label, "Cannot failover as password is not populated..., aborting...");
                     isOkToLogin = false;
                  }
               }
               
               if (isOkToLogin == true)
               {
                  // Each failover attempt broadcasts LOGGING_IN again and takes a new session id
                  // before login reads SessionId.getCurrentSessionId to build the NAI.
                  broadcastConnectionEvent(ConnectionStatus.LOGGING_IN, network);
                  getConnectionManager().incrementSessionId();
                  // On a roaming network whose alert has not been shown, failover goes through the
                  // pre-login request. It still counts as initiated because the OneShotReceiver
                  // continues the login.
                  if (!network.isRoamingAlertShown() && PolicyManager.getInstance().isRoaming(network))
                  {
                     requestPreLogin(network);
                     failoverInitiated = true;
                  }
                  else
                  {
                     ConfigResponse configResponse = payload.getAmIOnResult();
                     login(configResponse.getHttpResponse(),
                           configResponse.getConfigResponse(),
                           payload.getConnectionMode(),
                           nextRecord,
                           payload.getCredentials().getPassword());
                     failoverInitiated = true;
                  }

               }

            }else 
            {
               failoverInitiated = false;
            }
         }
      }
      else
      {
         // the RTN check has already reported the failure
         return;
      }
      // Reached when no failover was started: no next record, failover off, or empty password.
      if (!failoverInitiated)
      {
         mode = payload.getConnectionMode();
         authMethod = network.getCurrentAuthRecord().getAuthMethod();   
         delay = 0;

         // Unlike the first wait, this one does not block. The remaining time for the credential
         // pre-check is passed as the post delay, so RTN still has time to answer. Example: 2000
         // ms elapsed with no answer gives a 3000 ms delay.
         if (isPreAuthValidationEnabled() && !Config.getInstance(context).getIsRTNDisabled())
         {
            long authReqTimeStamp = RtnAccumulator.getInstance().getRTNRequestTimeStamp(ApiConnectStage.API_CONNECT_ATTEMPT_AUTH);
            int timeElapsedMillis = (int)((System.nanoTime() - authReqTimeStamp)/(1000*1000) );           

            OmLog.info(label, " Time elapsed in ms:", String.valueOf(timeElapsedMillis));               
            RtnAuthResult rtnResponse = RtnAccumulator.getInstance().getRTNResponseAction(ApiConnectStage.API_CONNECT_ATTEMPT_AUTH);               

            if (rtnResponse == null)
            {
               OmLog.info(label,"API_CONNECT_ATTEMPT_AUTH  RTNResponse NULL");   

               delay = 5000 - timeElapsedMillis; // adjust delay based of time spent
               if(delay < 0 || delay > 5000)
                  delay = 0;              

               OmLog.info(label,"Delay for RTN API_CONNECT_ATTEMPT_AUTH  ", delay);                  
            }
            else
            {
               OmLog.info(label,"API_CONNECT_ATTEMPT_AUTH  RTNResponse :", rtnResponse.toString());               
            }
         }

         // The delay is 0 unless the pre-check branch above computed a wait.
         sendConnectionFailedEvent(network, authMethod, mode, inConnFailureCode,delay);                  
      }
   }


   /**
    * Starts one authentication attempt with the given record. It sets that record's network record
    * on the network, builds the NAI from the current session id, gets the authenticator for the
    * record's method and points it at a new diagnostics subtree. Then it calls login with a
    * response object that fits the method.
    */
   protected final void login(HttpResponse2 inHttpResponse,
                              String inConfigResponse,
                              ConnectionMode inConnMode,
                              AuthRecord inAuthRecord,
                              String password)
   {
      AmIOnListEvent payload = (AmIOnListEvent) super.getPayload();
      WifiNetwork wifiNetwork = (WifiNetwork) payload.getNetwork();
      ArrayList nwList = payload.getAmIonList();
      wifiNetwork.setNetworkRecord(inAuthRecord.getNwRecord());
      String sessionId = SessionId.getCurrentSessionId();
      ProviderType authMethod = inAuthRecord.getAuthMethod();
      // The NAI includes the current session id, so any session id increment must happen before
      // this call, as processLogin and handleLoginFailure do.
      String naiString = inAuthRecord.getNaiString(sessionId, payload.getCredentials());
      Authenticator authenticator = AuthenticatorFactory.getAuthenticator(authMethod);
      // Runs before the method switch, so even a method that is rejected below has already added
      // its diagnostics subtree.
      setupAuthenticationAccumulator(inAuthRecord, naiString, sessionId, authenticator);

      boolean isRetryEnabled;

      OmLog.logDiagInfoEx(label, "login start with session ID: ", sessionId);

      switch (authMethod)
      {
      case IxviRio:
         //Enable retry for device scape only it is the only record
         isRetryEnabled = wifiNetwork.getAuthRecords().size() == 1;
         break;

      case GIS:
      case GC:
      case CG:
         isRetryEnabled = false;
         break;

      case FHIS:
         // FHIS login uses the pre-auth probe body when there is one, or null when there is no
         // probe response, plus the FHIS data and the AmIOn list. It returns before the
         // credentials and retry flag are set.
         HttpResponse2 probeResponse = payload.getPreAuthProbeResponse();
         String probeResponseContents = probeResponse != null ?
                                            probeResponse.getResponseBody() : null;
         NetworkState fhisData = payload.getFhisLoginData();
         authenticator.login(new FhisAuthResponse(inHttpResponse, probeResponseContents, fhisData, nwList));
         OmLog.info(label, String.format("initiated login for method: %s", authMethod));
         return;

      default:
         // Methods other than IxviRio, GIS, GC, CG and FHIS are only logged; the authenticator is
         // not called.
         OmLog.error(label, String.format("invalid login call for method: %s", authMethod));
         return;
      }

      ConfigAuthResponse response = new ConfigAuthResponse(inHttpResponse, inConfigResponse,
                                                           naiString, password, nwList);
      // Credentials and the retry flag are set on the authenticator before login is called with
      // the config response.
      authenticator.setUserCreds(naiString, password);
      authenticator.setAuthRetryEnabled(isRetryEnabled);
      authenticator.login(response);
      OmLog.info(label, String.format("initiated login for method: %s", authMethod));
   }



   /**
    * Maps each captcha state to a connection status broadcast; any state not listed becomes
    * CAPTCHA_FAILED. No success or failure event is posted here, so the state keeps waiting for
    * the auth notification.
    */
   @Override
   protected final void onCaptchaNotification(CaptchaNotification inCaptchaNotif)
   {
      OmLog.info(label, "got CaptchaNotification, capthca state: " + inCaptchaNotif.getCaptchaState());
      AmIOnListEvent wifiListEvt = (AmIOnListEvent)this.getPayload();
      WifiNetwork wifiNet = (WifiNetwork)wifiListEvt.getNetwork();
      CaptchaState captchaState = inCaptchaNotif.getCaptchaState();

      switch(captchaState)
      {
      case DisplayCaptcha:
         // The captcha URL is stored on the network before the CAPTCHA_PENDING broadcast, so
         // listeners can read it from the network they receive.
         wifiNet.setCaptchaURL(inCaptchaNotif.getCaptchaUrl());
         broadcastConnectionEvent(ConnectionStatus.CAPTCHA_PENDING, wifiNet);
         break;
      case CaptchaSuccess:
         broadcastConnectionEvent(ConnectionStatus.CAPTCHA_SUCCESS, wifiNet);
         break;
      case GatewayReject:
         broadcastConnectionEvent(ConnectionStatus.CAPTCHA_GATEWAY_REJECTED, wifiNet);
         break;
      case Timeout:
         broadcastConnectionEvent(ConnectionStatus.CAPTCHA_TIMEOUT, wifiNet);
         break;
      case CloseCaptchaLoginFail:
         broadcastConnectionEvent(ConnectionStatus.CAPTCHA_CLOSE_LOGIN_FAILED, wifiNet);
         break;
      default:
         broadcastConnectionEvent(ConnectionStatus.CAPTCHA_FAILED, wifiNet);
         break;
      }

   }

   /**
    * Result of an IxviRio login. Codes 50 to 53 post success with 18050. Code 151 fails with
    * 18255, 17102 is passed through unchanged, and any other code fails with 18103. A null
    * notification is only logged and posts no event.
    */
   @Override
   protected final void onDSAuthNotification(DSAuthNotification inDSNotif)
   {
      if (null == inDSNotif)
      {
         OmLog.error(label, "received null Ixvirio auth notification during login");
      }
      else
      {
         int responseCode = inDSNotif.getResponseCode();
         OmLog.info(label, String.format("received Ixvirio code=%d",responseCode));

         // Logged for every non-null notification, whether it succeeded or failed.
         logLoginCompleted(SessionId.getCurrentSessionId());

         switch (responseCode)
         {
            case 50:
            case 51:
            case 52:
            case 53:
               sendLoginSuccessEvent(18050);
               break;

            case 151:
               handleLoginFailure(18255);
               break;

            case 17102:
               handleLoginFailure(17102);
               break;

            default:
               handleLoginFailure(18103);
               break;
         }
      }
   }


   /**
    * Entry point of the state: the base class runs first, then the login starts only if the
    * payload is present and RTN has not stopped the connect attempt.
    */
   @Override
   public final void onEnter()
   {
      super.onEnter();

      AmIOnListEvent payload =  (AmIOnListEvent) super.getPayload();

      if (null == payload)
      {
         OmLog.error(label, "received null LoginPayload, will not initiate login");
      }
      else
      {
         // A false result means the check has already broadcast the reason and posted the failure
         // event, so only a log line is needed here.
         boolean toProceedForLogin = checkRTNConnectResponseToProceed(payload);
         if(toProceedForLogin == false)
         {
            OmLog.error(label, "cannot proceed to login");
         }
         else
         {
            // send LOGGING IN broadcast
            WifiNetwork wifiNetwork =  (WifiNetwork) payload.getNetwork();
            broadcastConnectionEvent(ConnectionStatus.LOGGING_IN, wifiNetwork);
            // The auth trace is added before processLogin so it sits in the accumulator that the
            // first attempt's events carry.
            addDiagnosticsAuthenticationTrace(wifiNetwork);
            processLogin(payload);
         }
      }
   }

   @Override
   public final void onExit()
   {
      super.onExit();
   }

   /**
    * FHIS result: only 22000 is a success. Any other code posts a failure with code 22008, method
    * FHIS and no delay, without trying another record.
    */
   @Override
   protected final void onFHISAuthNotification(FHISAuthNotification inFHISAuthNotif)
   {
      if (null == inFHISAuthNotif)
      {
         OmLog.error(label, "received null FHIS auth notification during login");
      }
      else
      {
         int responseCode = inFHISAuthNotif.getResponseCode();
         OmLog.info(label, String.format("received FHIS code=%d", responseCode));
         switch (responseCode)
         {
         case 22000:
            sendLoginSuccessEvent(22000);
            break;

         default:
            AmIOnListEvent payload = (AmIOnListEvent) super.getPayload();
            ConnectionMode mode = payload.getConnectionMode();
            WifiNetwork network = (WifiNetwork) payload.getNetwork();
            int delay = 0;
            sendConnectionFailedEvent(network, ProviderType.FHIS, mode, 22008,delay);
            break;
         }
      }
   }



   /**
    * GIS result: 14407 and 17050 are successes. Every other code goes to handleLoginFailure
    * unchanged, so 17100, 17102, 17103 and 17105 reach canHandleGISError there.
    */
   @Override
   protected final void onGisAuthNotification(GisAuthNotification inGisNotif)
   {
      if (null == inGisNotif)
      {
         OmLog.error(label, "received null gis auth notification during login");
      }
      else
      {
         int responseCode = inGisNotif.getResponseCode();
         OmLog.info(label, String.format("received GIS response code=%d", responseCode));

         logLoginCompleted(SessionId.getCurrentSessionId());

         switch (responseCode)
         {
            case 14407:
            case 17050:
               // store the log out url anyway
               storeLogOutUrl();

               sendLoginSuccessEvent(responseCode);
               break;


            default:
               handleLoginFailure(responseCode);
               break;
         }
      }
   }

   /**
    * Starts the first attempt with the next enabled auth record. With no enabled record, it posts
    * a failure with code 99999 and ProviderType.Other.
    */
   protected final void processLogin(AmIOnListEvent payload)
   {
      ProviderType authMethod = ProviderType.Other;
      WifiNetwork  network = (WifiNetwork) payload.getNetwork();
      if (network.hasNextEnabledAuthRecord())
      {
          //Trigger RTN preAuth request and wait for response at failure
         if(network.getAuthRecords().requiresCredentialsVerification())
         {
            OmLog.info(label, "Credentials validation through RTN is required..");
            // The pre-check is sent before login, so its RTN answer may already be available when
            // handleLoginFailure reads the API_CONNECT_ATTEMPT_AUTH stage.
            sendRTNPreAuthRequest();
         }
         else
         {
           OmLog.info(label, "Credentials validation through RTN is not required..");
         }
         if(payload.getConnectionMode() == ConnectionMode.OS_CONN)
         {

            //get a new session ID and use it across all authentication attempts
            OmLog.info(label,"Incrementing sessionId in ", getName() ," for connection mode ", ConnectionMode.OS_CONN.toString());
            // In OS_CONN mode a new session id is taken once here and recorded as "baseSessionId";
            // later failover attempts increment it again.
            getConnectionManager().incrementSessionId();
            getAccumulator().addLeafAccumulator(new LeafAccumulator("baseSessionId",SessionId.getCurrentSessionId()));

         }

         // The first roaming login asks for pre-login and continues from the OneShotReceiver;
         // otherwise login runs directly with the AmIOn result.
         if (!network.isRoamingAlertShown() &&
               PolicyManager.getInstance().isRoaming(network))
         {
            requestPreLogin(network);
         }
         else
         {
            ConfigResponse configResponse = payload.getAmIOnResult();
            login(configResponse.getHttpResponse(),
                  configResponse.getConfigResponse(),
                  payload.getConnectionMode(),
                  network.getNextEnabledAuthRecord(),
                  payload.getCredentials().getPassword());
         }
      }
      else
      {
         OmLog.info(label, "Cannot login as there are no authentication records for authentication");
         sendConnectionFailedEvent((WifiNetwork) payload.getNetwork(), authMethod, payload.getConnectionMode(), 99999,0);
      }
   }


   /**
    * Wraps the failure in a ConnectionFailedEvent that carries the state's shared accumulator. The
    * event is posted after inDelay, which callers compute in milliseconds and which is 0 for an
    * immediate failure.
    */
   protected final void sendConnectionFailedEvent(WifiNetwork inWifiNetwork,
                                                  ProviderType inAuthMethod,
                                                  ConnectionMode inConnMode,
                                                  int inConnFailureCode,int inDelay)
   {
      ConnectionFailedEvent connectionFailedEvent =
         new ConnectionFailedEvent(inConnFailureCode, inAuthMethod, inConnMode,
                                   inWifiNetwork);
      connectionFailedEvent.setAccumulator(accumulator);
      super.postEvent(connectionFailedEvent,inDelay);

   }

   /**
    * Reports success for the network's current auth record, so the event names the method that
    * actually logged in, including after failover.
    */
   protected final void sendLoginSuccessEvent(int inLoginResultInfo)
   {
      AmIOnListEvent payload = (AmIOnListEvent) super.getPayload();
      WifiNetwork network = (WifiNetwork) payload.getNetwork();
      AuthRecord record = network.getCurrentAuthRecord();
      LoginSuccessEvent successEvent =
          new LoginSuccessEvent(inLoginResultInfo, record.getAuthMethod(),
                                payload.getConnectionMode(),
                                network);
      successEvent.setAccumulator(accumulator);
      super.postEvent(successEvent);
   }

   /**
    * Sends the credentials to RTN for checking, but only when pre-auth validation is on and RTN is
    * not disabled. The identity is prefix + username, plus "@" + domain when a domain is set.
    * Example: prefix "P", username "u" and domain "d" give "Pu@d"; with no domain, "Pu".
    */
   protected final void sendRTNPreAuthRequest()
   {
      if (!isPreAuthValidationEnabled() || Config.getInstance(context).getIsRTNDisabled())
         return;
      String identity;
      AmIOnListEvent payload = (AmIOnListEvent) super.getPayload();
      Credentials credentials = payload.getCredentials();
      if (StringUtils.isNullOrEmpty(credentials.getDomain()))
      {
          identity = String.format("%s%s", credentials.getCustomerPrefix(), credentials.getUsername());
      }
      else
      {
          identity = String.format("%s%s@%s", credentials.getCustomerPrefix(), credentials.getUsername(), credentials.getDomain());
      }

      String pwd =   payload.getCredentials().getPassword(); 
      // Code 14 with the Authenticating state and the flag true; the answer is recorded under the
      // API_CONNECT_ATTEMPT_AUTH stage that handleLoginFailure reads.
      OMRtnRequestEvent rtnEvent = new OMRtnRequestEvent(14,
                                                      com.evtavia.rtn.ConnectionState.Authenticating,
                                                       identity,
                                                       pwd,
                                                       true);
      EventCenter.getInstance().broadcast(rtnEvent);
   }

   /**
    * Builds the diagnostics subtree for one attempt. The "Authentication" composite is reused if
    * the main accumulator already has one, or created if not. A new composite named after the auth
    * method is added under it on every call, so each failover attempt gets its own subtree.
    */
   protected final void setupAuthenticationAccumulator(AuthRecord inAuthRecord,
                                                       String inNai,
                                                       String inSessionId,
                                                       Authenticator inAuthenticator)
   {
      ProviderType authMethod = inAuthRecord.getAuthMethod();
      CompositeAccumulator mainAccum = getAccumulator();
      CompositeAccumulator authenticationAccum = mainAccum.getAccumulator("Authentication");

      if (null == authenticationAccum)
         authenticationAccum = new CompositeAccumulator("Authentication");

      String subAccumulatorName = authMethod.toString();
      CompositeAccumulator subAccumulator = new CompositeAccumulator(subAccumulatorName);
      authenticationAccum.addAccumulator(subAccumulator);
      mainAccum.addAccumulator(authenticationAccum);

      // "accessProcedure" comes from the network record's auth method, while "authMethod" is the
      // auth record's own ProviderType name.
      subAccumulator.addLeafAccumulator(new LeafAccumulator("accessProcedure", inAuthRecord.getNwRecord().getAuthMethod()));
      subAccumulator.addLeafAccumulator(new LeafAccumulator("NAIString", inNai));
      subAccumulator.addLeafAccumulator(new LeafAccumulator("directoryId", inAuthRecord.getDirId()));
      subAccumulator.addLeafAccumulator(new LeafAccumulator("sessionId", inSessionId));
      subAccumulator.addLeafAccumulator(new LeafAccumulator("authMethod", inAuthRecord.getAuthMethod().name()));

      // The authenticator writes its own diagnostics into this attempt's subtree instead of the
      // top-level accumulator.
      inAuthenticator.setAccumulator(subAccumulator);
   }


   /**
    * Stores the logout url of a GIS authenticator into the logoff store.
    */
   protected final void storeLogOutUrl()
   {

      AmIOnListEvent payload = (AmIOnListEvent) super.getPayload();
      WifiNetwork network = (WifiNetwork) payload.getNetwork();

      // The authenticator is looked up again by the current record's method. Only GisAuthenticator
      // instances are handled, and they are cast to LogoffUrlAuthenticator to read the URL.
      Authenticator authenticator = AuthenticatorFactory.getAuthenticator(network.getCurrentAuthRecord().getAuthMethod());

      if(authenticator instanceof GisAuthenticator)
      {
         LogoffUrlAuthenticator logoff = (LogoffUrlAuthenticator) authenticator;
         String logOffURL = logoff.getLogOffURL();

         if ( !StringUtils.isNullOrEmpty(logOffURL))
         {
            // The store is loaded from the context before the URL is added, keyed by the network's
            // SSID.
            LogOffStore store = new LogOffStore();
            store.load(context);
            //add the data in
            store.add(network.ssid,logOffURL);
            OmLog.info(label,"stored logout url to the store successfully");
         }
         else 
         {
            OmLog.error(label,"logout URL is null/empty");
         }
      }
   }

}
