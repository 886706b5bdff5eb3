/*
 * Reports Wi-Fi connection progress to a remote service and turns the service's replies into
 * RtnResponse results. Messages are built by a native helper and sent over DNS.
 * rtnMessageProcessor is the public entry point: it switches on the connection-manager state code
 * and hands off to one stage handler (IP obtained, logging in, failure, connected, outage). Each
 * handler builds a header, asks RTNJniHelper for an encoded message and sends it through
 * sendDnsRequest, often with retries. Any reply goes back into the native parser, and the action
 * code is mapped to an RtnAuthResult for the listener. The fields nextHostName and dialerCounter
 * carry the server-chosen host and the counter from one stage to the next, so calls through the
 * synchronized entry point run one at a time.
 */
package com.evtavia.rtn;

import java.util.Locale;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMRtnRequestProgressEvent;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

/**
 * Lazily created singleton whose handlers share mutable fields, so the per-stage methods depend on
 * what earlier calls left behind.
 */
public class RtnMessageHandler {
    private static RtnMessageHandler instance = null;
    /**
     * Transport for every outgoing message; sendDnsRequest is its only caller here.
     */
    DnsRequestSender dnsSender = new DnsRequestSender();
    /**
     * Native bridge that both encodes each stage's request and parses the server's reply.
     */
    RTNJniHelper jniHelper = RTNJniHelper.getInstance();
    /**
     * Copied from ConnectionInfo.dialerCounter by the IP-obtained and login handlers. createHeader
     * stamps it into each header, so the failure and connected stages reuse whatever value the
     * last such call stored.
     */
    int dialerCounter = 0;
    private RtnResponseListener listener;
    /**
     * Host name the server asked the client to use next. processRtnResponse sets it when the
     * native parser supplies one, and each stage copies it into info.hostName before building its
     * message. An empty string means no redirect.
     */
    private String nextHostName = "";
    RTNRecordManager rtnStore = RTNRecordManager.getInstance();

    /**
     * Lets the native parser fill a fresh action object for the given stage. It keeps a new host
     * name only when the parser returned a non-empty one, so an empty reply field never wipes out
     * a redirect received earlier in the same sequence.
     */
    private RTNResponseMsgAction processRtnResponse(ApiConnectStage stage, String response) {
        RTNResponseMsgAction action = new RTNResponseMsgAction();
        this.jniHelper.rtnProcessResponse(stage.toInt(), response, action);
        if (action.nextHostName != null && action.nextHostName.length() > 0) {
            this.nextHostName = action.nextHostName;
        }

        return action;
    }

    /**
     * Turns the native numeric action into the RtnAuthResult whose getCode() matches, and copies
     * action.data into key. When no code matches, result keeps whatever value RtnResponse's
     * constructor gave it.
     */
    private static RtnResponse mapResponseAction(RTNResponseMsgAction action) {
        RtnResponse response;
        (response = new RtnResponse()).key = action.data;
        if (RtnAuthResult.UNKNOWN.getCode() == action.action) {
            response.result = RtnAuthResult.UNKNOWN;
        } else if (RtnAuthResult.OK.getCode() == action.action) {
            response.result = RtnAuthResult.OK;
        } else if (RtnAuthResult.SEND_AS_RTN_MSG.getCode() == action.action) {
            response.result = RtnAuthResult.SEND_AS_RTN_MSG;
        } else if (RtnAuthResult.AUTH_SUCCESS.getCode() == action.action) {
            response.result = RtnAuthResult.AUTH_SUCCESS;
        } else if (RtnAuthResult.AUTH_REJECTED.getCode() == action.action) {
            response.result = RtnAuthResult.AUTH_REJECTED;
        } else if (RtnAuthResult.AUTH_UNRESOLVED.getCode() == action.action) {
            response.result = RtnAuthResult.AUTH_UNRESOLVED;
        } else if (RtnAuthResult.AUTH_INVALID_JSON_OR_BAD_KEY.getCode() == action.action) {
            response.result = RtnAuthResult.AUTH_INVALID_JSON_OR_BAD_KEY;
        } else if (RtnAuthResult.NOT_AN_IPASS_NETWORK.getCode() == action.action) {
            response.result = RtnAuthResult.NOT_AN_IPASS_NETWORK;
        } else if (RtnAuthResult.AUTHENTICATE_USING_GIS.getCode() == action.action) {
            response.result = RtnAuthResult.AUTHENTICATE_USING_GIS;
        } else if (RtnAuthResult.AUTHENTICATE_USING_DS.getCode() == action.action) {
            response.result = RtnAuthResult.AUTHENTICATE_USING_DS;
        } else if (RtnAuthResult.SERVER_ECCDH_X_Y.getCode() == action.action) {
            response.result = RtnAuthResult.SERVER_ECCDH_X_Y;
        } else if (RtnAuthResult.SERVICE_OUTAGE_INFO.getCode() == action.action) {
            response.result = RtnAuthResult.SERVICE_OUTAGE_INFO;
        } else if (RtnAuthResult.SERVICE_OUTAGE_ABORT_ATTEMPT.getCode() == action.action) {
            response.result = RtnAuthResult.SERVICE_OUTAGE_ABORT_ATTEMPT;
        } else if (RtnAuthResult.AUTH_RS_INACCESSIBLE.getCode() == action.action) {
            response.result = RtnAuthResult.AUTH_RS_INACCESSIBLE;
        } else if (RtnAuthResult.AUTH_CUSTOMER_AAA_ERROR.getCode() == action.action) {
            response.result = RtnAuthResult.AUTH_CUSTOMER_AAA_ERROR;
        }

        OmLog.info("OM.RTNHelper", "Received RTN response action: ", response.result.toString());
        return response;
    }

    /**
     * An outage is reported exactly like an authentication failure. It answers true whatever that
     * report returns.
     */
    private Boolean processServiceOutage(ConnectionInfo info) {
        this.processAuthFail(info);
        return true;
    }

    /**
     * Runs three messages in a fixed order once an IP address is obtained: connect attempt, then
     * info 15, then info 25. Each later message uses the host name the previous reply may have
     * set. Each step has its own try block, so a failure in one does not skip the next. The return
     * value is the send result of the last message actually sent.
     */
    private Boolean processAssociationSuccess(ConnectionInfo info, RtnResponse response) {
        RTNMessageHeader header = null;
        Boolean result = false;
        // Clears any redirect left over from an earlier connection before this sequence starts.
        this.nextHostName = "";

        try {
            // Must be set before createHeader, which copies this field into the header.
            this.dialerCounter = (int) info.dialerCounter;
            header = this.createHeader(info);
            OmLog.info("OM.RTNHelper", "ProcessAssociationSuccess : SSID:  " + info.ssid);
            // Without the native library or a header, all three messages are skipped. header stays
            // null for the later steps, so they are skipped too.
            if (RTNJniHelper.libraryLoaded() && header != null) {
                // The timestamp comes from System.nanoTime, which only measures intervals, not
                // wall-clock time.
                broadcastProgress(ApiConnectStage.API_CONNECT_ATTEMPT.toInt(), System.nanoTime());
                String message = this.jniHelper.rtnMsgAPIConnectAttempt(header, info.ssid, info.bssid,
                        info.attemptInfo, info.attemptDetails, info.hostName);
                OmLog.info("OM.RTNHelper", message);
                int timeout = info.dnsTimeout;
                StringBuilder reply = new StringBuilder();

                // each attempt waits 500 ms longer than the previous one
                for (int attempt = 1; attempt <= 3; ++attempt) {
                    OmLog.info("OM.RTNHelper", "APIConnectAttempt, attempt#", String.valueOf(attempt));
                    // The timeout grows before each send. With dnsTimeout 1000, the three sends
                    // wait 1500, 2000 and 2500.
                    timeout += 500;
                    result = this.sendDnsRequest(message, timeout, reply);
                    // Stops at the first non-empty reply. If all three come back empty, the
                    // attempt result is never parsed or reported.
                    if (reply.length() > 0) {
                        break;
                    }
                }

                if (reply.length() > 0) {
                    RtnResponse mapped;
                    if ((mapped = mapResponseAction(this.processRtnResponse(ApiConnectStage.API_CONNECT_ATTEMPT, reply.toString()))) != null) {
                        response.result = mapped.result;
                        response.key = mapped.key;
                        response.index = ApiConnectStage.API_CONNECT_ATTEMPT.toInt();
                        if (this.listener != null) {
                            this.listener.updateResponse(info, response);
                        }
                    }
                }
            }
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        }

        // Applies any host the connect-attempt reply redirected to before the info 15 message is
        // built.
        String hostName = this.getNextHostName();
        if (hostName != null && hostName.length() > 0) {
            info.hostName = hostName;
        }

        try {
            String[] parts;
            // Sent only when info15Values holds exactly two comma-separated parts. "a,b" yields
            // two parts, while "a" or "a,b,c" skips the message. Because split drops trailing
            // empty strings, "a," also skips it.
            if ((parts = info.info15Values.split(",")) != null && parts.length == 2 && RTNJniHelper.libraryLoaded() && header != null) {
                String message = this.jniHelper.rtnMsgAPIConnectInfo15(header, parts[0], parts[1], info.info15Extra, info.hostName);
                OmLog.info("OM.RTNHelper", message);
                StringBuilder reply = new StringBuilder();
                result = this.sendDnsRequest(message, info.dnsTimeout, reply);
                if (reply.length() > 0) {
                    // This reply is parsed only for its side effects, such as a new host name; no
                    // result is given to the listener.
                    this.processRtnResponse(ApiConnectStage.API_CONNECT_INFO_15, reply.toString());
                }
            }
        } catch (UnsatisfiedLinkError e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        }

        // Picks up a redirect from the info 15 reply before the info 25 message is built.
        String nextHost = this.getNextHostName();
        if (nextHost != null && nextHost.length() > 0) {
            info.hostName = nextHost;
        }

        try {
            if (RTNJniHelper.libraryLoaded() && header != null) {
                String message = this.jniHelper.rtnMsgAPIConnectInfo25(header, info.osName, info.getOSVersion(), info.clientInfo, info.deviceId, info.hostName);
                OmLog.info("OM.RTNHelper", message);
                StringBuilder reply = new StringBuilder();
                result = this.sendDnsRequest(message, info.dnsTimeout, reply);
                if (reply.length() > 0) {
                    this.processRtnResponse(ApiConnectStage.API_CONNECT_INFO_25, reply.toString());
                }
            }
        } catch (UnsatisfiedLinkError e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        }

        return result;
    }

    /**
     * Funnels every send through one place that catches both Exception and UnsatisfiedLinkError,
     * an Error a native failure can raise. A send problem then yields false instead of escaping
     * into the stage logic. Replies are appended to the caller's builder, and callers treat an
     * empty builder as no answer.
     */
    private Boolean sendDnsRequest(String message, int timeout, StringBuilder reply) {
        Boolean result = false;

        try {
            result = this.dnsSender.sendDNSRequest(message, timeout, reply);
        } catch (UnsatisfiedLinkError e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        }

        return result;
    }

    /**
     * Escapes backslashes first, then double quotes, so the quotes added in the second step are
     * not doubled. For example, a\"b becomes a\\\"b. A null input stays null, which String.format
     * later prints as the text null.
     */
    private static String jsonEscape(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Announces that a stage has begun through the app-wide EventCenter.
     */
    private static void broadcastProgress(int stage, long timestamp) {
        EventCenter.getInstance().broadcast(new OMRtnRequestProgressEvent(stage, timestamp));
    }

    /**
     * Recovers from an AUTH_INVALID_JSON_OR_BAD_KEY reply. It requests a new DNS key, pauses, then
     * waits for the exchange to finish. It re-encrypts the same credentials with the new key and
     * resends the authenticated attempt. It gives up quietly when no key arrives or the stored key
     * is still equal to oldKey. When a reply does come, it overwrites the caller's response in
     * place.
     */
    private void doKeyExchangeAndRetryPreAuth(ConnectionInfo info, RTNMessageHeader header, RtnKey oldKey, String credentials, RtnResponse response) {
        try {
            RtnKeyManager keyManager = RtnKeyManager.getInstance();
            keyManager.generateRTNKey(RtnKeyType.DNS);
            Thread.sleep(1500L);
            keyManager.waitForKeyExchange(6500);
            RtnKey newKey = keyManager.getStoredRTNKey();
            if (newKey == null || newKey.getRTNKey() == null || newKey.equals(oldKey)) {
                OmLog.info("OM.RTNHelper", "doKeyExchangeAndRetryPreAuth:New RTN key is not available,cannot retry pre-auth");
                return;
            }

            byte[] keyBytes = newKey.getRTNKey();
            RtnCipher.getInstance();
            String encrypted = RtnCipher.encrypt(credentials.getBytes(), keyBytes);
            String message = this.jniHelper.rtnMsgAPIConnectAttemptAuth(header, encrypted, info.hostName);
            StringBuilder reply = new StringBuilder();
            int timeout = 2000;
            int attempt = 0;

            // the first attempt waits longer than the retries
            for (; attempt < 5; timeout = 2000) {
                if (attempt == 0) {
                    timeout = 6000;
                }

                OmLog.debug("OM.RTNHelper", "doKeyExchangeAndRetryPreAuth: sendDNSRequest attempt#", String.valueOf(attempt + 1));
                this.sendDnsRequest(message, timeout, reply);
                if (reply.length() > 0) {
                    break;
                }

                ++attempt;
            }

            if (reply.length() > 0) {
                RtnResponse mapped;
                if ((mapped = mapResponseAction(this.processRtnResponse(ApiConnectStage.API_CONNECT_ATTEMPT_AUTH, reply.toString()))) != null) {
                    response.result = mapped.result;
                    response.key = mapped.key;
                    response.index = ApiConnectStage.API_CONNECT_ATTEMPT_AUTH.toInt();
                    if (this.listener != null) {
                        this.listener.updateResponse(info, response);
                        return;
                    }
                }
            }

            return;
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "doKeyExchangeAndRetryPreAuth: ", e.getMessage());
            return;
        }
    }

    /**
     * Identifies the client by dialer ID when one is present. The value "00000" is treated as
     * absent, and the lower-cased device ID is used instead. Locale.US keeps the lower-casing
     * independent of the device's language settings. Any exception leaves a null header, and every
     * caller treats null as a reason to send nothing.
     */
    private RTNMessageHeader createHeader(ConnectionInfo info) {
        RTNMessageHeader header = null;

        try {
            header = new RTNMessageHeader();
            if (info.dialerId.length() > 0 && !info.dialerId.equals("00000")) {
                header.metaIsDialerID = true;
                header.meta = info.dialerId;
                header.dialerCounter = this.dialerCounter;
            } else {
                header.metaIsDialerID = false;
                header.meta = info.deviceId.toLowerCase(Locale.US);
                header.dialerCounter = this.dialerCounter;
            }
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "RTNHelper.createHeader() Exception: " + e.getMessage());
        }

        return header;
    }

    /**
     * Sends the encrypted user name and password once the connection reaches the login stage. It
     * needs the native library and a stored key, and uses the header saved in ApplicationPrefs
     * rather than createHeader. It returns true as soon as any reply arrives, whatever the
     * authentication result. It returns false when no key is stored, no reply comes back, or an
     * error is raised.
     */
    private Boolean processLoggingIn(ConnectionInfo info, RtnResponse response) {
        Boolean result = false;
        try {
            String hostName;
            if ((hostName = this.getNextHostName()) != null && hostName.length() > 0) {
                info.hostName = hostName;
            }

            new StringBuilder();
            this.dialerCounter = (int) info.dialerCounter;
            OmLog.info("OM.RTNHelper", "processLoggingIn :  ", info.ssid);
            if (RTNJniHelper.libraryLoaded()) {
                RtnKey storedKey = RtnKeyManager.getInstance().getStoredRTNKey();
                if (storedKey != null && storedKey.getRTNKey() != null) {
                    broadcastProgress(ApiConnectStage.API_CONNECT_ATTEMPT_AUTH.toInt(), System.nanoTime());
                    byte[] keyBytes = storedKey.getRTNKey();
                    RTNMessageHeader keyHeader = ApplicationPrefs.getInstance(App.getContext()).getRTNKeyHeader();
                    // The saved header carries an old counter, so it is refreshed from this
                    // connection before encoding.
                    keyHeader.dialerCounter = (int) info.dialerCounter;
                    // Builds a small JSON object with fields u and p. Escaping keeps a quote or
                    // backslash in either value from breaking the JSON.
                    String credentials = "{" + String.format("\"u\":\"%s\",\"p\":\"%s\"", jsonEscape(info.getUserName()), jsonEscape(info.getPassword())) + "}";
                    RtnCipher.getInstance();
                    String encrypted = RtnCipher.encrypt(credentials.getBytes(), keyBytes);
                    String message = this.jniHelper.rtnMsgAPIConnectAttemptAuth(keyHeader, encrypted, info.hostName);
                    StringBuilder reply = new StringBuilder();

                    // Up to five sends share one reply builder. The loop stops at the first
                    // non-empty answer, so the builder never holds more than one reply.
                    for (int attempt = 0; attempt < 5; attempt++) {
                        // the first attempt waits longer than the retries
                        int timeout = attempt == 0 ? 6000 : 2000;
                        OmLog.debug("OM.RTNHelper", "processLoggingIn: sendDNSRequest attempt#", String.valueOf(attempt + 1));
                        this.sendDnsRequest(message, timeout, reply);
                        if (reply.length() > 0) {
                            break;
                        }
                    }

                    if (reply.length() > 0) {
                        RtnResponse mapped;
                        if ((mapped = mapResponseAction(this.processRtnResponse(ApiConnectStage.API_CONNECT_ATTEMPT_AUTH, reply.toString()))) != null) {
                            response.result = mapped.result;
                            response.key = mapped.key;
                            response.index = ApiConnectStage.API_CONNECT_ATTEMPT_AUTH.toInt();
                            // The listener hears the first result even if a key exchange then
                            // retries. On retry, it gets a second update with the same response
                            // object.
                            if (this.listener != null) {
                                this.listener.updateResponse(info, response);
                            }

                            if (response.result == RtnAuthResult.AUTH_INVALID_JSON_OR_BAD_KEY) {
                                OmLog.info("OM.RTNHelper", "processLoggingIn: Received AUTH_INVALID_JSON_OR_BAD_KEY, doing key exchnage and retrying pre-auth");
                                this.doKeyExchangeAndRetryPreAuth(info, keyHeader, storedKey, credentials, response);
                            }
                        }
                        return true;
                    }

                    OmLog.error("OM.RTNHelper", "processLoggingIn: No response from RTN server");
                    return result;
                }
                OmLog.error("OM.RTNHelper", "processLoggingIn: No RTN key available");
            }
        } catch (UnsatisfiedLinkError e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        }

        return result;
    }

    /**
     * Reports a failed connection with its failure status. The server's reply is read into a
     * builder but never parsed. The attempt is stored with rtnStore only when the message could be
     * built, that is, when the library is loaded and the header is non-null.
     */
    private Boolean processAuthFail(ConnectionInfo info) {
        Boolean result = false;
        // The header uses the dialerCounter field as the last IP-obtained or login stage left it.
        // This method does not refresh it from info.
        RTNMessageHeader header = this.createHeader(info);

        try {
            String hostName;
            if ((hostName = this.getNextHostName()) != null && hostName.length() > 0) {
                info.hostName = hostName;
            }

            OmLog.info("OM.RTNHelper", "ProcessAuthFail : SSID:  " + info.ssid);
            if (RTNJniHelper.libraryLoaded() && header != null) {
                String message = this.jniHelper.rtnMsgAPIConnectionFailure(header, info.failureStatus.toString(), info.ssid, info.bssid, info.hostName);
                OmLog.info("OM.RTNHelper", message);
                StringBuilder reply = new StringBuilder();
                result = this.sendDnsRequest(message, info.dnsTimeout, reply);
                this.rtnStore.writeRTNRecord(info);
            }
        } catch (UnsatisfiedLinkError e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        }

        OmLog.info("OM.RTNHelper", "ProcessAuthFail : Completed");
        return result;
    }

    /**
     * Marks info as connected before anything else, then sends the success message over DNS. After
     * that it starts a background thread that runs RtnHttpSendTask with this handler and the same
     * info object. That thread runs alongside later calls. The method returns the DNS send result,
     * not the outcome of the thread.
     */
    private Boolean processConnectionSuccess(ConnectionInfo info) {
        Boolean result = false;

        try {
            info.connected = true;
            String hostName;
            if ((hostName = this.getNextHostName()) != null && hostName.length() > 0) {
                info.hostName = hostName;
            }

            OmLog.info("OM.RTNHelper", "processConnectionSuccess : SSID:  " + info.ssid);
            RTNMessageHeader header = this.createHeader(info);
            if (RTNJniHelper.libraryLoaded() && header != null) {
                String message = this.jniHelper.rtnMsgAPIConnectionSuccess(header, info.ssid, info.bssid, info.hostName);
                OmLog.info("OM.RTNHelper", message);
                StringBuilder reply = new StringBuilder();
                result = this.sendDnsRequest(message, info.dnsTimeout, reply);

                // A failure to start the thread is logged here so it does not replace the DNS send
                // result already in hand.
                try {
                    (new CrashAwareThread(new RtnHttpSendTask(this, info), "OM.sendRTNOverHttp")).start();
                } catch (Exception e) {
                    OmLog.error("OM.RTNHelper", e.getMessage());
                }
            }
        } catch (UnsatisfiedLinkError e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        }

        return result;
    }

    /**
     * Double-checked creation: the class lock is taken only while instance is still null.
     */
    public static RtnMessageHandler getInstance() {
        if (instance == null) {
            synchronized (RtnMessageHandler.class) {
                if (instance == null) {
                    instance = new RtnMessageHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Package-private, so only code in this package can install the listener that receives mapped
     * results. A null listener just suppresses the updates.
     */
    final void setListener(RtnResponseListener listener) {
        this.listener = listener;
    }

    public String getNextHostName() {
        return this.nextHostName;
    }

    /**
     * Synchronized so the stage handlers never interleave their use of nextHostName and
     * dialerCounter. The state codes are the ones named in each log line.
     */
    public synchronized Boolean rtnMessageProcessor(ConnectionInfo info, RtnResponse response) {
        Boolean result = false;

        try {
            switch (info.connectionMgrState) {
                case 12:
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=RECEIVED_IP_ADDRESS : SSID:  " + info.ssid);
                    result = this.processAssociationSuccess(info, response);
                    break;
                case 14:
                    // A "00000" dialer ID means none is available, so the login message is not
                    // sent and the result is false.
                    if (info.dialerId.equals("00000")) {
                        OmLog.info("OM.RTNHelper", "Dialer id is not available,cannot do RTN pre-auth");
                        result = false;
                    } else {
                        OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=LOGGING_IN : SSID:  " + info.ssid);
                        result = this.processLoggingIn(info, response);
                    }
                    break;
                case 16:
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=ASSOCIATION_FAILED : SSID:  " + info.ssid);
                    // For association failure and failure to obtain an IP address, the attempt is
                    // only recorded locally; nothing is sent. Both count as handled and return
                    // true.
                    this.rtnStore.writeRTNRecord(info);
                    result = true;
                    break;
                case 17:
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=FAILED_TO_OBTAIN_IP_ADDRESS : SSID:  " + info.ssid);
                    this.rtnStore.writeRTNRecord(info);
                    result = true;
                    break;
                case 18:
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=AUTHENTICATION_FAILED : SSID:  " + info.ssid);
                    result = this.processAuthFail(info);
                    break;
                case 20:
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=CONNECTED_TO_INTERNET : SSID:  " + info.ssid);
                    result = this.processConnectionSuccess(info);
                    break;
                case 22:
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=NO_NETWORK_ACCESS : SSID:  " + info.ssid);
                    this.processAuthFail(info);
                    Boolean.valueOf(true);
                    break;
                case 24:
                    // The disconnected state is logged only; the result stays false.
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=DISCONNECTED : SSID:  " + info.ssid);
                    break;
                case 33:
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=NOT_AN_IPASS_NETWORK : SSID:  " + info.ssid);
                    this.processAuthFail(info);
                    Boolean.valueOf(true);
                    break;
                case 34:
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=SERVICE_OUTAGE_INFO : SSID:  " + info.ssid);
                    // The two outage states are reported as failures; the value of
                    // processServiceOutage is not stored in result.
                    this.processServiceOutage(info);
                    break;
                case 35:
                    OmLog.info("OM.RTNHelper", "Received ConnectionMgrState=SERVICE_OUTAGE_ABORT_ATTEMPT : SSID:  " + info.ssid);
                    this.processServiceOutage(info);
                default:
            }
        } catch (Exception e) {
            OmLog.error("OM.RTNHelper", "Exception: " + e.getMessage());
        }

        return result;
    }
}
