package za.sollaRex.OpenMobile.auth.gis.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.http2.HttpResponse2;

public final class GisUtil {

	private String logTag = "OM.GisUtil";

	/**
	 * Creates a helper that logs under the given tag
	 * 
	 * @param name 
	 * 				the log tag
	 */
	public GisUtil(String name) {
		this.logTag = name;
	}

	/**
	 * Build a PreLoginMessage from the CP message input string
	 * 
	 * @param resBodyStr 
	 * 				   the CP message
	 * @return 
	 * 		   the CG configuration object
	 */ 
	public final PreLoginMessage getCGInfo(String resBodyStr) {
		PreLoginMessage message = null;

		if (StringUtils.isNullOrEmpty(resBodyStr) || resBodyStr.contains("<PreLogin>")	|| resBodyStr.contains("<PreLoginStatusReply>")) {

			PreLoginParser parser = new PreLoginParser();
			if (parser.parse(resBodyStr) == true) {
				message= parser.GetCGMessage();
			}
		}
		return message;
	}

	/**
	 * Build a CaptchaMessage from the GC message input string
	 * 
	 * @param messageStr 
	 * 					the GC message
	 * @return 
	 * 		   the GC configuration object
	 */ 
	public final CaptchaMessage getGCInfo(String messageStr) {
		CaptchaMessageParser parser = null;
		CaptchaMessage message = null;

		parser = new CaptchaMessageParser();
		if ((parser.isCaptchaAvailable(messageStr)  && parser.parse(messageStr)) == true) {
			message=  parser.getGCMessage();
		}
		return message;
	}

	/**
	 * Build a GISMessage from the GIS message input string
	 * 
	 * @param messageStr 
	 * 					the GIS message
	 * @return 
	 * 		   the GIS configuration object
	 */ 
	public final GisMessage getGISInfo(String messageStr) {
		GISMessageParser parser = null;
		GisMessage message = null;

		parser = new GISMessageParser();
		if (parser.parse(messageStr) == true)
			message= parser.getGISMessage();

		return message;
	}

	/**
	 * Retrieve the location redirect url from the Response header
	 * 
	 * @param response 
	 * 				the http response from the posted url
	 * @return 
	 * 			the location redirect url
	 */ 
	public final String getLocationRedirectURL(HttpResponse2 response) {

		// check if its Header Fields contains key term 'location'
		String location = "location";
		Map<String, List<String>> headerFields = response.getHeaderFields();
		for (String key : headerFields.keySet()) {
			if (key.compareToIgnoreCase(location) == 0) {
				location = key;
				break;
			}
		}

		List<String> urls = headerFields.get(location);
		String redirecturl = null;

		if (urls != null && urls.size() != 0) {
			for(String url: urls) {
				OmLog.logDiagInfoEx(logTag, "redirect URL: ", url);
			}
			redirecturl = urls.get(0);
			if (redirecturl != null) {
				OmLog.logDiagInfoEx(logTag, "found location redirect URL: ", redirecturl);
			}
		}

		return redirecturl;
	}

	/**
	 * Retrieve the refresh url from an html body
	 * 
	 * @param htmlBodyStr 
	 * 				   the html body
	 * @return 
	 * 			the refresh url
	 */ 
	public final String getMetaRefreshUrl(String htmlBodyStr) {
		String url = null;

		if (htmlBodyStr != null) {
			List<String> elements = new ArrayList<String>();
			int index = 0;
			String toParse = htmlBodyStr.toLowerCase();

			while ((index = toParse.indexOf("<meta", index)) != -1) {
				int end = toParse.indexOf(">", index);
				if (end != -1) {
					String element = htmlBodyStr.substring(index, end + 1);
					OmLog.info(logTag, "element: " + element);
					elements.add(element);
				}
				index++;
			}

			for (String e : elements) {
				url = getUrl(e);
				if (url != null) {
					break;
				}
			}
		}

		return url;
	}

	/**
	 * Retrieve the metarefresh url from an html body
	 * 
	 * @param htmlBodyStr 
	 * 				   the html body
	 * @return 
	 * 			the metarefresh url
	 */ 
	public final String getMetarefreshURL(String htmlBodyStr) {

		String metarefreshUrl = getMetaRefreshUrl(htmlBodyStr);

		if (metarefreshUrl != null) {
			OmLog.logDiagInfoEx(logTag, "found metarefresh URL: ", metarefreshUrl);
		}

		return metarefreshUrl;
	}

	/**
	 * Retrieve the redirect url from an http response, checking the Location
	 * header first and the metarefresh url in the body second.
	 * 
	 * @param resp 
	 * 				   the http response
	 * @return 
	 * 			the redirect url
	 */ 
	public final String getRedirectURL(HttpResponse2 resp) {
		String url = getLocationRedirectURL(resp);

		if (StringUtils.isNullOrEmpty(url)) {
			OmLog.logDiagInfoEx(logTag, "Location redirect url not found, checking for metarefresh Url");
			url = getMetarefreshURL(resp.getResponseBody());
		}

		if (StringUtils.isNullOrEmpty(url)) {
			OmLog.logDiagInfoEx(logTag, "Metarefresh Url not found");
		}

		return url;
	}

	/**
	 * Retrieve the refresh url from an html element
	 * 
	 * @param element 
	 * 				   the html element
	 * @return 
	 * 			the refresh url
	 */ 
	public final String getUrl(String element) {
		String lowerCaseElement =  element.toLowerCase();

		if (lowerCaseElement.contains("http-equiv")
				&& lowerCaseElement.contains("refresh")
				&& lowerCaseElement.contains("content")) {
			int begin = lowerCaseElement.indexOf("url=");
			if (begin != -1) {
				int end = lowerCaseElement.indexOf("\"", begin);
				if (end == -1) {
					end = lowerCaseElement.indexOf(">", begin);
				}
				if (end != -1) {
					String url1 = element.substring(begin + 4, end);
					OmLog.info(logTag, "found meta refresh url:" + url1);
					return url1;
				}
			}
		}
		return null;
	}
}
