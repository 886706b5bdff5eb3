/*
 * Parses an UpdateResponse XML body entirely within the constructor and collects one
 * DownloadableResource for each Resource/URL element. The Resource start tag supplies the Name and
 * Compressed attributes, which are held in fields until the URL end tag builds the entry.
 * hasDirectory, hasPolicy and hasProfile scan the collected list for a resource with that exact
 * name.
 */
package za.sollaRex.OpenMobile.config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.http2.HttpUtil;

public final class UpdateResponseParser extends XmlConfigReader {

	private static final String[] resourcePath = {"UpdateResponse", "Job", "Resource"};
	private static final String[] resourceUrlPath = {"UpdateResponse", "Job", "Resource", "URL"};
	
	private String resourceName;
	private boolean compressed;
	private ArrayList resourceList;
	private boolean valid;
	
	/**
	 * A non-empty downloadUrl overrides httpBody with the body fetched by HTTP GET; valid becomes
	 * true only when readXML returns without throwing, and after an exception, resources already
	 * added remain in the list.
	 */
	public UpdateResponseParser(String downloadUrl, String httpBody)
	{
		super();
		resourceList = new ArrayList();
		try
		{
	    	if(!StringUtils.isNullOrEmpty(downloadUrl))
	    	{
	    		httpBody = HttpUtil.HttpGet(downloadUrl);
	    	}
			
			if (httpBody != null)
			{
				// The body is encoded as UTF-8 bytes before it is handed to readXML.
				InputStream in = new ByteArrayInputStream(httpBody.getBytes("UTF-8"));
				readXML(in);
				valid = true;
			}
	    } 
	    catch (Exception e)
	    {
	    	OmLog.e("OM.UpdateResponseXml", e.getMessage());
	    }
	}
	
	final public ArrayList<DownloadableResource> getResourceList()
	{
		return resourceList;
	}
	
	/**
	 * Matching is exact and case-sensitive; an empty list gives false, as it does in hasPolicy and
	 * hasProfile.
	 */
	final public boolean hasDirectory()
	{
		for(DownloadableResource r : (ArrayList<DownloadableResource>)resourceList)
		{
			if(r.getName().equals("Directory"))
			{
				return true;
			}
		}
		
		return false;
	}
	
	final public boolean hasPolicy()
	{
		for(DownloadableResource r : (ArrayList<DownloadableResource>)resourceList)
		{
			if(r.getName().equals("Policy"))
			{
				return true;
			}
		}
		
		return false;
	}
	
	final public boolean hasProfile()
	{
		for(DownloadableResource r : (ArrayList<DownloadableResource>)resourceList)
		{
			if(r.getName().equals("Profile"))
			{
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	final public boolean isValid() {
		return valid;
	}
	
	@Override
	protected final boolean processXml(XmlPullParser xpp) throws XmlPullParserException {

		switch(xpp.getEventType()){

		case (XmlPullParser.START_TAG):
			
			// Name and compressed flag are stored for the following URL end tag; the flag is true
			// only when the Compressed attribute reads "true" in any letter case.
			if(isCurrentPath(resourcePath))
			{
				resourceName = xpp.getAttributeValue(null, "Name");
				compressed = xpp.getAttributeValue(null, "Compressed").equalsIgnoreCase("true");
			}
			break;

		case (XmlPullParser.END_TAG):
			
			if(isCurrentPath(resourceUrlPath))
			{
				// One entry is added per URL end tag, so a Resource with two URL elements yields
				// two entries with the same name and flag.
				resourceList.add(new DownloadableResource(resourceName, compressed, getText()));		
			}
			
			break;
		}
		
		return true;
	}
	
}
