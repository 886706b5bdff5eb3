/*
 * Base for XML config readers built on a pull parser. readXML walks the stream event by event,
 * keeps the open element names in path and the latest text in text, and passes each event to the
 * subclass's processXml. On a start tag the name is pushed before processXml runs, and on an end
 * tag it is popped after, so both events see their own element last. A false return from
 * processXml stops the walk. Any exception is logged and rethrown unchecked.
 */
package za.sollaRex.OpenMobile.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

public abstract class XmlConfigReader
{
	private final String tag = "OM.XmlConfig";

	private String text;
	private ArrayList path = new ArrayList();
	
	// UseDefault
	private final String useDefaultAttributeName = "UseDefault";
	private final String affirmativeValue = "YES";

	/**
	 * Always reports the configuration as valid.
	 */
	public boolean isValid()
	{
		return true;
	}

	protected String getText()
	{
		return text;
	}

	public boolean getBoolean()
	{
		// Matches "YES" in any letter case, so "yes" gives true; " yes", with a leading space,
		// gives false.
		return getText().toUpperCase().equals(affirmativeValue);
	}

	public boolean isCurrentPath(final String[] expected)
	{
		// The depths must be equal, so {"A","B"} never matches a path of [A, B, C]. A null entry
		// in expected matches any name at that depth.
		if (expected.length == path.size())
		{
			for (int i=expected.length-1; i>=0; --i)
			{
				if (expected[i] != null && !path.get(i).equals(expected[i]))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public void readXML(InputStream xmlfile)
	{
		try
		{
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			// A null encoding leaves the parser to detect the encoding itself.
			xpp.setInput(xmlfile, null);

			//			read the xml document
			while (XmlPullParser.END_DOCUMENT != xpp.getEventType())
			{
				switch (xpp.getEventType()) 
				{
				case XmlPullParser.START_TAG:
					path.add(xpp.getName());
					break;
				case XmlPullParser.TEXT:
					// text is not cleared at an end tag, so it carries over until the next TEXT
					// event.
					text = xpp.getText();

					// a lone newline counts as empty text
					if (text.equals("\n"))
						text = "";
					break;
			    default:
			    	break;
				}

				if (!processXml(xpp)) {
					break;
				}

				if (xpp.getEventType() == XmlPullParser.END_TAG)
				{
					// This pop comes after processXml so that handlers still see the closing
					// element at the end of the path.
					path.remove(path.size() - 1);
				}

				xpp.next();
			}
		}
		catch (Exception e) 
		{
			OmLog.error(tag, "Exception in reading XML data from file.");
			OmLog.error(tag, e.getLocalizedMessage());
			// sneakyThrow throws by itself; the throw keyword here only satisfies the compiler's
			// flow analysis.
			throw sneakyThrow(e);
		}
	}

	abstract boolean processXml(XmlPullParser xpp) throws IOException, XmlPullParserException;
	
	public boolean useDefaultResourceValue(XmlPullParser xpp)
	{
		// Does this have UseDefault element.  If so return whether it is yes
		String attr = xpp.getAttributeValue(null, useDefaultAttributeName);
		// The attribute must be present and equal "YES" in any case; a missing or empty attribute
		// gives false.
		return (!StringUtils.isNullOrEmpty(attr) ? attr.toUpperCase().equals(affirmativeValue): false);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so a checked exception passes through unwrapped and
		// undeclared.
		throw (T) thrown;
	}
}
