/*
 * Receives completion callbacks for requests sent through its own HttpInterface and hands each
 * final response to the PreAuthProcessor's callback through onFinish. When meta refresh handling
 * is on and the body yields a meta refresh URL, it sends a new request on the same client instead
 * of reporting, at most three times, and the next completion returns to the same callback.
 * Relative refresh URLs are resolved against the response's target URI. The processor is held
 * weakly, so results are dropped once it is gone.
 */
package za.sollaRex.OpenMobile.preauth;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.auth.gis.message.GisUtil;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;
import za.sollaRex.OpenMobile.http2.HttpResponse2;

/**
 * HTTP callback 
 * 
 *
 */
final class HttpResponseHandler implements HttpCallback {
	/**
	 * Weak so this handler does not keep the processor alive; every read must check for null.
	 */
	private final WeakReference processorRef;	// weak reference to PreAuthProcessor instance
	/**
	 * Set to zero only in the constructor, so the limit of three counts across all requests sent
	 * through this handler.
	 */
	private int redirectCount;					// number of meta refresh redirects followed
    HttpInterface httpClient;					// std HttpInterface instance
    private boolean handleMetaRefresh = false; 
	
	/** 
	 * Constructor
	 * 
	 */
	public HttpResponseHandler(PreAuthProcessor p, boolean handleMetaRefresh) {
		this.processorRef = new WeakReference(p);
		this.redirectCount = 0;
		this.handleMetaRefresh = handleMetaRefresh;
		// The client gets this handler as its callback, so every request it sends, redirects
		// included, comes back to httpInterfaceCallback.
		this.httpClient = new HttpInterface(this, "");
	}
	
    /**
     * Notify the processor
     * @param httpResponse
     */
    private void notifyResult(HttpResponse2 httpResponse) {
        PreAuthProcessor processor = (PreAuthProcessor) this.processorRef.get();
        if (processor != null && processor.callback != null) {
            processor.callback.onFinish(httpResponse);
        }
    }
    
	@Override
	public void httpInterfaceCallback(RequestInfo info)
	 {
	     // Serializes callbacks so redirectCount and the shared client are not used by two
	     // completions at once.
	     synchronized(this)
	     {
	         String responseData = httpClient.getResponseData();
	         
	         {
	             // follow a meta refresh redirect, at most 3 times
	             if(responseData != null && handleMetaRefresh)
	             {
	                 GisUtil gisUtil = new GisUtil("HttpResponseHandler");
	                 String metarefreshUrl = gisUtil.getMetarefreshURL(responseData);
	                 // Once three redirects have been followed the count is 3, so a fourth refresh
	                 // URL is ignored and that response is reported as it is.
	                 if (!StringUtils.isNullOrEmpty(metarefreshUrl) && this.redirectCount < 3){
		                     this.redirectCount ++;
		                     final HttpResponse2 httpResponse = this.httpClient.getHttpResponse(info);
		                     
		                     PreAuthProcessor processor = (PreAuthProcessor) this.processorRef.get();
		                     
		                     if (processor != null){
		                         // check if it's a absolute URI
		                         if(metarefreshUrl.toLowerCase(Locale.US).startsWith("http") 
		                                 || metarefreshUrl.toLowerCase(Locale.US).startsWith("https")){
		                             this.httpClient.sendHttpRequest(metarefreshUrl, 0, "");
		                         } else {
		                         
		                             String resolvedUrl = null;
		                             // Base for the relative refresh URL; if it is empty or not
		                             // http(s), nothing is sent and the processor receives null.
		                             String originalUrl = httpResponse.getTargetUri();
		                             if(!StringUtils.isNullOrEmpty(originalUrl) 
		                                     && (originalUrl.toLowerCase(Locale.US).startsWith("http") || originalUrl.toLowerCase(Locale.US).startsWith("https"))){
		                                 try {
		                                     
		                                     URI targetUri = new URI(originalUrl);
		                                     URL newUrl = targetUri.resolve(metarefreshUrl).toURL();
		                                     
		                                     this.httpClient.sendHttpRequest(newUrl.toString(), 0, "");
		                                     // Set only after the request is sent, so any
		                                     // exception above leaves it null and leads to a null
		                                     // result.
		                                     resolvedUrl = newUrl.toString();
		                                 } catch (URISyntaxException e) {
		                                     OmLog.e("HttpResponseHandler", "handleMetaRefreshUrl", e.getMessage());
		                                 } catch (MalformedURLException e) {
		                                     OmLog.e("HttpResponseHandler", "handleMetaRefreshUrl", e.getMessage());
		                                 } catch (Exception e) {
		                                     OmLog.e("HttpResponseHandler", "handleMetaRefreshUrl", e.getMessage());
		                                 }
		                             }
		                             
		                             // When a redirect was sent, nothing is reported here; the
		                             // result arrives with the next callback.
		                             if(resolvedUrl == null){
		                                 if((processor != null) && (processor.callback != null)) {
		                                     processor.callback.onFinish(null);
		                                 }
		                             }
		                         }
		                     }
	                 } else {
	                     // No refresh URL or limit reached, so this response is final.
	                     final HttpResponse2 httpResponse = this.httpClient.getHttpResponse(info);
	                     this.notifyResult(httpResponse);
	                 }
	                 
	             }
	             else
	             {
	                 if (responseData != null) {
	                     final HttpResponse2 httpResponse = this.httpClient.getHttpResponse(info);
	                     this.notifyResult(httpResponse);
	                 } else{
	                     // A null body counts as an error: status and URL are logged and the
	                     // processor receives null instead of a response.
	                     PreAuthProcessor processor = (PreAuthProcessor) this.processorRef.get();
	                     OmLog.i("HttpResponseHandler", "Got http error: ", httpClient.getHttpResponse(info).getResponseCode(), "URL:", httpClient.getHttpResponse(info).getURL());
	                  if ((processor != null) && (processor.callback != null)) {
	                      processor.callback.onFinish(null);
	                  }
	                 }
	             }
	         }
	     }
	 }



}
