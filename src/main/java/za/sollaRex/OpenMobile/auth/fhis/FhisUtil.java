package za.sollaRex.OpenMobile.auth.fhis;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.network.data.AutoPlayAction;
import za.sollaRex.OpenMobile.network.data.AutoPlayEntry;
import za.sollaRex.OpenMobile.network.data.NetworkDataMap;
import za.sollaRex.OpenMobile.network.data.PageData;
import za.sollaRex.OpenMobile.network.data.SuccessData;
import za.sollaRex.OpenMobile.http2.client.FormParams;

public final class FhisUtil {
    
	/**
	 * This function extracts login content from page.
	 * @param doc - Login page from which to extract the element
	 * @param tagName - Selector of the wanted element
	 * @return the last matching element, or null
	 */
    public Element extractLoginContent(final Document doc, final String tagName){
    	Element element = null;
    	final Elements elements = doc == null ? null : doc.select(tagName);
    	
    	if(null != elements){
    		for (Element e : elements) {
                element = e;
            }
    	}
    	return element;
    }
    
    public URL findBaseUrl(final Document document, final String baseUrl){
	 	URL base = null;
    	String endPointUrl;
		try {
			endPointUrl = document.baseUri();
			base = new URL(endPointUrl);
		} catch (IOException e) {
			OmLog.e("OM.FHISUtil", e.toString());
		}
    	return base;
    }
    
	/**
	 * Function returns the type of tag to select from document.
	 * @param type - Type of tag
	 * @param id - id of tag
	 * @return
	 */
	public String findSeletTag(final String type, final String id) {
		String query = null;
		if (null != type && !type.equalsIgnoreCase("form")) {
			if (type.equalsIgnoreCase("button")) {
				query = StringUtils.isNullOrEmpty(id) ? "button" : "button#" + id;
			} else if (type.equalsIgnoreCase("formIndex"))
				query = StringUtils.isNullOrEmpty(id) ? "formIndex" : "formIndex" + "#" + id;
		} else {
			if (!StringUtils.isNullOrEmpty(id))
				query = "form#" + id;
			else
				query = "form";
		} 
		return query;
	}
	
	/**
	 * 
	 * @param element - Form tag extracted from document
	 * @return
	 */
	public String getActionMethod(final Element element){
		String method = element.attr("method");
		if (!method.equalsIgnoreCase("get") && !method.equalsIgnoreCase("post")) {
			method = "get";
		}
		return method;
	}
	
	public URL getActionUrl(final Element element, URL baseUrl){
		URL actionUrl = null;
		final String baseUrlTxt = element.attr("action");
		
		if(baseUrlTxt != null){
			URL absoluteUrl = null;
			try {
				absoluteUrl = new URL(baseUrlTxt);
			} catch (Exception e) {
				OmLog.e("OM.FHISUtil", e.toString());
			}	
		    	
			if((baseUrlTxt.startsWith("http://")) || (baseUrlTxt.startsWith("https://"))){
		    	actionUrl = absoluteUrl;
		    }else{
		    	try {
					actionUrl = new URL(baseUrl, baseUrlTxt);
				} catch (MalformedURLException e) {
					OmLog.e("OM.FHISUtil", e.toString());
				}
		    }
		}else{
			OmLog.i("OM.FHISUtil","Action not found in captive page");
		}
		return actionUrl;
	}
	
	public FormParams getActionUrlParams(final Document document){
		final Elements inputs = document.getElementsByTag("input");
		
		final Map<String, String> postParams = new HashMap<String, String>();
		for (Element inputParams : inputs) {
	       
			if((inputParams.attr("name") == null) && (inputParams.attr("value") == null)){
				continue;
			}else{
				postParams.put(inputParams.attr("name"), inputParams.attr("value"));
	     	}
		}
		
		FormParams formParams = null;
		try {
			formParams = new FormParams(postParams);
		} catch (Exception e) {
			OmLog.e("OM.FHISUtil", e.toString());
		}
		
		return formParams; 	
	}
	
	/**
	 * Function retrieves jsoup object of URL.
	 * @param redirectUrl - URL from which to retrieve JSoup object.
	 * @return
	 */
	public Document getJsoupObject(final String redirectUrl) {
        Document doc = null;
        try {
            doc = Jsoup.connect(redirectUrl).get();
        } catch (final Exception e) {
        	OmLog.i("OM.FHISUtil", e.toString());
        }
        return doc;
    }
	
	public String getAutoPlayActionId(final String regexValue, final AutoPlayAction jsoupAutoPlay) {
		String autoPlayId = null;
		if (null != regexValue && regexValue.equalsIgnoreCase("false"))
			autoPlayId = jsoupAutoPlay.getAutpPlayActionId();
		
		return autoPlayId;
	}
	
	public String getAutoPlayActionType(final String regexValue, final AutoPlayAction jsoupAutoPlay) {
		String autoPlayActionType = null;
		if (null != regexValue && regexValue.equalsIgnoreCase("false"))
			autoPlayActionType = jsoupAutoPlay.getAutoPlayActionType();
		
		return autoPlayActionType;
	}
	
	public SuccessData getFhisSuccessParams(PageData data, String redirectUrl){
		SuccessData successData = null;
		
		Set<String> regexList = data.getRegexList();
		if(null != regexList){
			for(String regex: regexList){
				if(redirectUrl.contains(regex)){
					successData = data.getFhisSuccessData(regex);
					break;
				}
			} 
		}
		return successData;
	}
	
	/**
	 * Returns the auto play entry for the action id of the success data, if it has one.
	 * @param data - Data to look the action up in
	 * @param value - Success data holding the action id
	 * @param redirectUrl - Unused
	 * @return
	 */
	public AutoPlayEntry ifActionIDExists(PageData data, SuccessData value, String redirectUrl){
		final String actionIDExists =  value.getActionid();
		if(actionIDExists != null){
			return data.getFhisAutoPlay(actionIDExists);
		}
		return null;
	}
	
	/**
	 * Looks up page data by SSID and BSSID, falling back to the SSID alone.
	 * @param cacheList 
	 * @param ssid 
	 * @param bssid - BSSID of AP
	 * @return
	 */
	public PageData ifSsidBssidExists(NetworkDataMap cacheList, String ssid, String bssid) {
		PageData pageData = cacheList.getFhisData(ssid + bssid);
		if(pageData == null)
			pageData = cacheList.getFhisData(ssid);
		
		return pageData;
	}
}
