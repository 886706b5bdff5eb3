/*
 * Reads a CMPolicy configuration and passes each CMPolicy element's id, delimiter and version
 * attributes to a StoreInfoListener. Each call is tagged with the store id that was given to the
 * constructor.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class CMPolicyParser extends XmlConfigReader
{
	private String storeId = null;
	private StoreInfoListener storeInfoListener = null; 
	
	private final String	cmPolicyTag = "CMPolicy";
	private final String	idAttribute = "id";
	private final String	delimiterAttribute = "delimiter";
	private final String	versionAttribute = "version";
	
	private final String[] cmPolicyPath = {cmPolicyTag};
	
	
	public CMPolicyParser(StoreInfoListener listener, String storeId)
	{
		this.storeId = storeId;
		this.storeInfoListener = listener;
	}
	
	
	@Override
	final boolean processXml(XmlPullParser parser) throws XmlPullParserException
	{
		switch (parser.getEventType()) 
		{
		case XmlPullParser.START_TAG:	

			// This branch acts only on a start tag that matches cmPolicyPath, and each match makes
			// one addStoreInfo call. getAttributeValue returns null for an absent attribute, so
			// missing values reach the listener as null.
			if (isCurrentPath(cmPolicyPath)) {
				String id = parser.getAttributeValue(null, idAttribute); 
				String delimiter = parser.getAttributeValue(null, delimiterAttribute);
				String version = parser.getAttributeValue(null, versionAttribute);
			
				this.storeInfoListener.addStoreInfo(this.storeId, id, delimiter, version);
				
			}
			break;
		default:
			break;
		}
		return true;
	}
}
