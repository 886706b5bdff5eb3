/* Stand-in for the native library "RtnApi" behind com.evtavia.rtn.RTNJniHelper, the RTN messages (RtnMessageHandler,
 * RtnKeyManager): a Robolectric shadow whose methods take the place of the native ones the app calls. A message is
 * plain text, a form of its stage, the header's meta, dialer counter and kind of meta, and its values in order
 * ("stage=11&meta=..&counter=..&dialerid=true&value=..&value=.."); ProcessRTNMsgResponse reads a reply of the same
 * form ("action=9&data=<x>,<y>" from the provider stand-in's key exchange; "next" names the next host), and takes a
 * reply without an action (a DNS answer) as UNKNOWN. In a shadowed class Robolectric makes System.loadLibrary succeed. */
package com.evtavia.rtn;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RTNJniHelper.class)
public class ShadowRTNJniHelper {

    private static String message(ApiConnectStage stage, RTNMessageHeader header, String... values) {
        StringBuilder text = new StringBuilder("stage=").append(stage.toInt())
                .append("&meta=").append(URLEncoder.encode(String.valueOf(header.meta), StandardCharsets.UTF_8))
                .append("&counter=").append(header.dialerCounter).append("&dialerid=").append(header.metaIsDialerID);
        for (String value : values) {
            text.append("&value=").append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    @Implementation
    protected String CreateRTNMsgAPIConnectAttempt(RTNMessageHeader header, String ssid, String bssid, String attemptInfo,
            String attemptDetails, String hostName) {
        return message(ApiConnectStage.API_CONNECT_ATTEMPT, header, ssid, bssid, attemptInfo, attemptDetails, hostName);
    }

    @Implementation
    protected String CreateRTNMsgAPIConnectAttemptAuth(RTNMessageHeader header, String credentials, String hostName)
            {
        return message(ApiConnectStage.API_CONNECT_ATTEMPT_AUTH, header, credentials, hostName);
    }

    @Implementation
    protected String CreateRTNMsgAPIConnectInfo15(RTNMessageHeader header, String first, String second, String extra, String hostName)
            {
        return message(ApiConnectStage.API_CONNECT_INFO_15, header, first, second, extra, hostName);
    }

    @Implementation
    protected String CreateRTNMsgAPIConnectInfo25(RTNMessageHeader header, String osName, String osVersion, String clientInfo,
            String deviceId, String hostName) {
        return message(ApiConnectStage.API_CONNECT_INFO_25, header, osName, osVersion, clientInfo, deviceId, hostName);
    }

    @Implementation
    protected String CreateRTNMsgAPIConnectKeyExchange(RTNMessageHeader header, String x, String y, String keyType)
            {
        return message(ApiConnectStage.API_CONNECT_KEY_EXCHANGE, header, x, y, keyType);
    }

    @Implementation
    protected String CreateRTNMsgAPIConnectionFailure(RTNMessageHeader header, String status, String ssid, String bssid, String hostName)
            {
        return message(ApiConnectStage.API_CONNECT_FAILURE, header, status, ssid, bssid, hostName);
    }

    @Implementation
    protected String CreateRTNMsgAPIConnectionSuccess(RTNMessageHeader header, String ssid, String bssid, String hostName)
            {
        return message(ApiConnectStage.API_CONNECT_SUCCESS, header, ssid, bssid, hostName);
    }

    @Implementation
    protected String ProcessRTNMsgResponse(int stage, String reply, RTNResponseMsgAction action) {
        action.action = RtnAuthResult.UNKNOWN.getCode();
        for (String field : reply.split("&")) {
            String[] nameValue = field.split("=", 2);
            String value = nameValue.length == 2 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
            if (nameValue[0].equals("action")) {
                action.action = Integer.parseInt(value);
            } else if (nameValue[0].equals("data")) {
                action.data = value;
            } else if (nameValue[0].equals("next")) {
                action.nextHostName = value;
            }
        }
        return action.data;
    }
}
