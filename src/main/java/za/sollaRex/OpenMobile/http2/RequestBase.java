/*
 * Shared request state and response delivery: turns an HttpInterface's outcome into an
 * HttpResponse2 and posts it once to a ResponseHandler. Status 0–399 counts as success, and
 * anything else, including negative values, counts as an error.
 */
package za.sollaRex.OpenMobile.http2;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

public class RequestBase {

    /**
     * Header array turned into the response's header map in getHttpResponse.
     */
    protected Header[] headers;
    /**
     * One-shot: cleared after the first result is sent.
     */
    protected ResponseHandler handler;
    protected boolean followRedirects = false;

  
    protected int connectTimeout = 20000;
    protected int readTimeout = 20000;

    // HELPER ************************************************************************************************************************
    private static void populateResponse(int responseCode, String data, HttpResponse2 rr) {
        // A null response is skipped so callers need no check.
        if (rr != null) {
            rr.setCode(responseCode);
            rr.setBody(data);
        }
    }

    /**
     * status is the message's what: 1 for success or 2 for error, as handled by ResponseHandler.
     * arg1 is set to -1. The handler is dropped after sending, so later calls send nothing until
     * setHandler runs again.
     */
    private void sendResult(int status, HttpResponse2 rr) {
        if (handler != null) {
            Message m = handler.obtainMessage();
            m.what = status;
            m.arg1 = -1;
            m.obj = rr;

            handler.sendMessage(m);
            handler = null;
        }
    }

    /**
     * Returns null unless this object is an HttpInterface. rInfo must not be null, since its URL
     * is read at once.
     */
    public HttpResponse2 getHttpResponse(RequestInfo rInfo) {

        HttpResponse2 rr = null;
        if (this instanceof HttpInterface) {
            HttpInterface hi = (HttpInterface) this;

            int responseCode = hi.getMappedStatusCode();
            String data = hi.getResponseData();
            rr = new HttpResponse2(rInfo.getRequestUrl());
            if (responseCode >= 0 && responseCode < 400) {
                populateResponse(responseCode, data, rr);

                Header[] hlist = headers;
                if  (hlist != null) {
                    // Each header name maps to a one-value list. A repeated name keeps only its
                    // last value; for example, two Set-Cookie headers leave the second.
                    Map<String, List<String>> hmap = new HashMap<String, List<String>>();
                    for (Header header : hlist) {
                        String headerName = header.getName();
                        String headerValue = header.getValue();

                        List<String> valuelist = new ArrayList<String>();
                        valuelist.add(headerValue);

                        hmap.put(headerName, valuelist);
                        rr.setHeaders(hmap);
                    }
                }
            } else {
                populateResponse(responseCode, data, rr);
                // Error responses carry an Exception built from the interface's message, and
                // headers are not copied.
                rr.setException(new Exception(hi.getExceptionMessage()));
            }
            
            if (hi.isFollowHtmlRedirect()) {
                rr.setTargetUri(hi.getTargetUri());
            }
        }

        return rr;
    }

    public void onResponsehandler(RequestInfo requestInfo) {
        synchronized (this) {
            // The instanceof check guarantees getHttpResponse returns non-null here. Synchronizing
            // on this stops two threads from both sending before handler is cleared.
            if (handler != null && this instanceof HttpInterface) {

                HttpResponse2 rr = getHttpResponse(requestInfo);

                int responseCode = rr.getResponseCode();
                // getResponseCode maps redirects to 302, which still falls in the success range.
                if (responseCode >= 0 && responseCode < 400) {            
                    sendResult(1, rr); // success
                } else {
                    sendResult(2, rr); // error
                }
            }
        }

    }


    public void setConnectTimeout(int value) {
        connectTimeout = value;
    }

    public void setFollowHttpRedirects(boolean follow) {
        followRedirects = follow;
    }

    protected void setHandler(ResponseHandler rh) {
        // A null argument is ignored, so this cannot clear an existing handler.
        if (rh != null) {
            handler = rh;
        }
    }
    

    public void setReadTimeout(int value) {
        readTimeout = value;
    }

 }
