/*
 * Builds a run of comma-separated JSON members (Session, Connection, ClientDetails, NetworkInfo,
 * Location) from the single ConnectionInfo passed to the constructor. Each private builder fills
 * one JSONObject, turns it into text and puts its quoted key in front of it. A builder returns an
 * empty string when a JSON or encoding error occurs, and Location is also empty when the location
 * data is missing or malformed. getConnectionDetailsJSON calls the builders in a fixed order and
 * joins only the non-empty pieces. The result has no outer braces, so the caller must wrap it to
 * get a JSON object.
 */
package com.evtavia.rtn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.simple.JSONValue;

import org.json.JSONException;
import org.json.JSONObject;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

public class ConnectionDetailsBuilder
{
    private static final String logTag = ConnectionDetailsBuilder.class.getName();
    /**
     * Every builder method reads from this field, so it must be non-null before
     * getConnectionDetailsJSON is called.
     */
    ConnectionInfo request = null;

    public ConnectionDetailsBuilder( ConnectionInfo request )
    {
        this.request = request;
    }
        
    private String buildSessionJson()
    {
        StringBuilder sb = new StringBuilder();            
        JSONObject sessionJSON = new JSONObject();
            
        try
        {
            sessionJSON.put("dialerID", this.request.dialerId);
            sessionJSON.put("counter", this.request.counter);
          
            String objstrSession = JSONValue.toJSONString(sessionJSON);
            
            // This produces text such as "Session":{...} with no enclosing braces, so the pieces
            // can be joined with commas later.
            sb.append("\"Session\":").append(objstrSession);
        }
        catch (JSONException e)
        {
            OmLog.e( logTag, "getSessionJSONP:", e.getMessage());
            return "";
        }
        return sb.toString();
    }
    
    
    private String buildConnectionStatusJson()
    {
        StringBuilder sb = new StringBuilder();
        
        JSONObject connStatusJSONP = new JSONObject();
        // Status is sent as the string "1" or "0", not as a JSON boolean.
        String connected = this.request.connected ? "1" : "0";
        
        try
        {
            connStatusJSONP.put("Status", connected);
            
            if(!this.request.connected)
            {
                // ErrorCode is added only for a failed connection, and then state must be non-null
                // because toString is called on it.
                connStatusJSONP.put("ErrorCode", this.request.state.toString());
            }
            
            String objstrStatus = JSONValue.toJSONString(connStatusJSONP);
            
            sb.append("\"Connection\":").append(objstrStatus);
        }
        catch (JSONException e)
        {
            OmLog.e( logTag, "getConnectionStatusJSON:", e.getMessage());
            return "";
        }
        return sb.toString();
    }
    
    private String buildClientDetailsJson()
    {
        StringBuilder sb = new StringBuilder();
        
        JSONObject clientDetailJSON = new JSONObject();
        
        try
        {
            clientDetailJSON.put("OMVersion", this.request.omVersion);
            clientDetailJSON.put("ClientPlatform", this.request.platform);
            clientDetailJSON.put("ClientOSVersion", this.request.getOSVersion());
            clientDetailJSON.put("ClientMAC", this.request.clientMacAddress);
            
            String objstrClientDetails = JSONValue.toJSONString(clientDetailJSON);
            
            sb.append("\"ClientDetails\":").append(objstrClientDetails);
        }
        catch (JSONException e)
        {
            OmLog.e( logTag, "getClientDetailsJSON:", e.getMessage());
            return "";
        }
        return sb.toString();
    }
    
    private String buildNetworkInfoJson()
    {        
        StringBuilder sb = new StringBuilder();
        JSONObject networkInfoJSON = new JSONObject();

        try
        {
            networkInfoJSON.put("APMAC", this.request.apMacAddress);
            networkInfoJSON.put("ClientIP", this.request.clientIp);
            // The SSID is URL-encoded as UTF-8, so "My Net" becomes "My+Net" and non-ASCII bytes
            // become %XX escapes. A null ssid throws NullPointerException out of this method,
            // because only the two checked exceptions below are caught.
            networkInfoJSON.put("SSID", URLEncoder.encode(this.request.ssid, "UTF-8"));
            networkInfoJSON.put("RSSI", this.request.signalPercentage);
          
            String objstrNetworkInfo = JSONValue.toJSONString(networkInfoJSON);
            
            sb.append("\"NetworkInfo\":").append(objstrNetworkInfo);
        }
        catch (JSONException e)
        {
            OmLog.e( logTag, "getNetworkInfoJSON:", e.getMessage());
            return "";
        }
        catch (UnsupportedEncodingException e)
        {
            OmLog.e( logTag, "getNetworkInfoJSON:", e.getMessage());
            return "";
        }
        return sb.toString();
    }
    
    private String buildLocationJson()
    {
        StringBuilder sb = new StringBuilder();
        
        JSONObject locationJSON = new JSONObject();
        
        String location = request.location;
        // The location is expected as text of the form "lat,long". A null, empty or one-character
        // value yields an empty string, so Location is left out of the combined output.
        if (location == null || location.length() <= 1)
        {
            return sb.toString();
        }
        
        // "12.5,-3.25" splits into two parts. Parts after the second are ignored.
        String[] latLong = location.split(",");
        
        // Text with no comma splits into a single part, so Location is omitted.
        if(latLong.length <= 1)
        {
            return sb.toString();
        }
        
        try
        {
            // Float parsing ignores leading and trailing whitespace, so "12.5, -3.25" works. Text
            // such as "abc,1" throws NumberFormatException, which is caught below and results in
            // an empty string.
            locationJSON.put("Lat", new Float(latLong[0]));
            locationJSON.put("Lng", new Float(latLong[1]));
            locationJSON.put("Source", request.locationSource);                  
                 
            String objstrLocation = JSONValue.toJSONString(locationJSON);
                 
            sb.append("\"Location\":").append(objstrLocation);
        }
        catch (NumberFormatException e)
        {
            OmLog.e( logTag, "getLocationJson:", e.getMessage());
            return "";
        }
        catch (JSONException e)
        {
            OmLog.e( logTag, "getLocationJson:", e.getMessage());
            return "";
        }
        
        return sb.toString();
    }
    
    
    /**
     * Joins the builder outputs in the order Session, Connection, ClientDetails, NetworkInfo,
     * Location. A piece is added only when its builder returned non-empty text.
     */
    public String getConnectionDetailsJSON()
    {
        StringBuilder sb = new StringBuilder();
        
        String obj = buildSessionJson();
        if(StringUtils.isNullOrEmpty(obj) == false)
        {
            // The session piece is appended with no separator. Each later piece adds its own
            // leading comma.
            sb.append(obj);
        }

        obj = buildConnectionStatusJson();
        if(StringUtils.isNullOrEmpty(obj) == false)
        {
            sb.append(",").append(obj);
        }

        obj = buildClientDetailsJson();
        if(StringUtils.isNullOrEmpty(obj) == false)
        {
            sb.append(",").append(obj);            
        }
        
        obj = buildNetworkInfoJson();
        if(StringUtils.isNullOrEmpty(obj) == false)
        {
            sb.append(",").append(obj);
        }
                
        obj = buildLocationJson();
        if(StringUtils.isNullOrEmpty(obj) == false)
        {
            sb.append(",").append(obj);
        }
        
        return sb.toString();
    }
}
