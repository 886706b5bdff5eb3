/*
 * Cuts a CaptchaReply or CaptchaPollReply element out of a gateway response string and reads its
 * MessageType, ResponseCode, Retry and ReplyMessage children into fields. parse locates the
 * element and passes it to processXmlResponse. processXmlResponse walks the element with an XML
 * pull parser, keeping the open element names in path and the latest text node in text. At each
 * event it calls processXml, which uses isCurrentPath to match the full element path and passes
 * the text to setCaptchaValue. Subclasses override processXml to reuse the same walk and path
 * tracking for other element trees.
 */
package za.sollaRex.OpenMobile.auth.gis.message;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

public class CaptchaReplyParser extends GISMessageParser
{
    private final String captchaReplyTag = "CaptchaReply";
     private final String captchaPollReplyTag = "CaptchaPollReply";

    protected final String messageTypeTag = "MessageType";
    protected final String responseCodeTag = "ResponseCode";
    protected final String replyMessageTag = "ReplyMessage";
    protected final String retryTag = "Retry";
     /**
      * Paths are matched against the whole stack from the root. A child path therefore matches
      * only when the reply element is the document root, which it is after parse trims the
      * message.
      */
     private final String[] captchaReplyPath = { "CaptchaReply" };
     private final String[] captchaPollReplyPath = { "CaptchaPollReply" };
     private final String[] captchaReplyMessageTypePath = { "CaptchaReply", messageTypeTag };
     private final String[] captchaReplyResponseCodePath = { "CaptchaReply", responseCodeTag };
     private final String[] captchaReplyRetryPath = { "CaptchaReply", retryTag };
     private final String[] captchaReplyMessagePath = { "CaptchaReply", replyMessageTag };
    private final String[] captchaPollMessageTypePath = { "CaptchaPollReply", messageTypeTag };
    private final String[] captchaPollResponseCodePath = { "CaptchaPollReply", responseCodeTag };
     private final String[] captchaPollRetryPath = { "CaptchaPollReply", retryTag };
     private final String[] captchaPollMessagePath = { "CaptchaPollReply", replyMessageTag };

    /**
     * Holds the most recent text node seen by processXmlResponse. It is replaced only when another
     * TEXT event arrives, so an END_TAG handler reads whatever text came last before it.
     */
    private String text;
    /**
     * Stack of the names of currently open elements, root first. A name is pushed on START_TAG and
     * popped after its END_TAG is handled.
     */
    private ArrayList path = new ArrayList();
    private int messageType;
    private String replyMessage;
    private int responseCode;
    private int retryCount;

    public int getMessageType()
    {
        return messageType;
    }

    public String getReplyMessage()
    {
        return replyMessage;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    protected String getText()
    {
        return text;
    }

    /**
     * Returns true when the message contains either reply's opening tag. The match is a plain
     * substring search, so an opening tag carrying attributes is not found.
     */
    public boolean isCaptchaAvailable(String message)
    {
        boolean result = false;
        if (StringUtils.isNullOrEmpty(message))
        {
            OmLog.error("OM.CaptchaMessageParser", "Not a valid captcha");
        }
        else if (message.indexOf("<CaptchaReply>") >= 0)
        {
            result = true;
        }
        else if (message.indexOf("<CaptchaPollReply>") >= 0)
        {
            result = true;
        }
        return result;
    }

    /**
     * Compares the given array with the open-element stack, element by element. The lengths must
     * match exactly, so {"CaptchaReply"} does not match while a child of CaptchaReply is open.
     */
    public boolean isCurrentPath(String[] path)
    {
        boolean result = false;
        if (path.length == this.path.size())
        {
            boolean flag = true;
            int i = 0;
            do
            {
                if (i >= path.length)
                {
                    break;
                }
                if (!((String)this.path.get(i)).equals(path[i]))
                {
                    flag = false;
                    break;
                }
                i++;
            } while (true);
            if (flag)
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean parse(String message)
    {
        boolean result = false;
        OmLog.info("OM.CaptchaMessageParser", "Start CaptchaMessageParser.Parse");
        // The superclass receives the message before the empty check, so it also sees null and
        // empty input.
        super.parse(message);
        if (StringUtils.isNullOrEmpty(message))
        {
            return result;
        }
        else
        {
            String captchaReplyMessage = "";
            if (StringUtils.isNullOrEmpty(message))
            {
                OmLog.error("OM.CaptchaMessageParser", "Captcha body not found");
                return result;
            }

            // CaptchaReply is searched for first, so when both tags appear, the CaptchaReply
            // element is the one parsed.
            int replyMessageStartIndex = message.indexOf("<CaptchaReply>");
            int replyMessageEndIndx;
            boolean isCaptchReply = true;
            if (replyMessageStartIndex < 0)
            {
                replyMessageStartIndex = message.indexOf("<CaptchaPollReply>");
                if (replyMessageStartIndex < 0)
                {
                    OmLog.error("OM.CaptchaMessageParser", "Captcha body not found");
                    return result;
                }
                else
                {
                    isCaptchReply = false;
                    // 19 and 15 are the lengths of "</CaptchaPollReply>" and "</CaptchaReply>".
                    // Adding the length to the closing tag's index gives the position just past
                    // that tag.
                    replyMessageEndIndx = 19;
                }
            }
            else
            {
                replyMessageEndIndx = 15;
            }
            // The start index already points at a '<', so this search returns that same index and
            // the slice begins at the opening tag.
            int messageBodyBeginindx = message.indexOf('<', replyMessageStartIndex);
            if (messageBodyBeginindx < 0)
            {
                OmLog.error("OM.CaptchaMessageParser", "Captcha body not found");
                return result;
            }
            else
            {
                int beginIndex = messageBodyBeginindx;
                int endIndex;
                if (isCaptchReply)
                {
                    endIndex = message.indexOf("</CaptchaReply>", messageBodyBeginindx + 1) + replyMessageEndIndx;
                }
                else
                {
                    endIndex = message.indexOf("</CaptchaPollReply>", messageBodyBeginindx + 1) + replyMessageEndIndx;
                }
                // When the closing tag is missing, indexOf returns -1 and endIndex becomes the tag
                // length minus one, which this test catches. Example: "<CaptchaReply>" at index 10
                // and "</CaptchaReply>" at index 60 give endIndex 75, and the slice covers indexes
                // 10 to 74.
                if (endIndex < replyMessageEndIndx)
                {
                    OmLog.error("OM.CaptchaMessageParser", "Captcha body not found");
                    return result;
                }
                captchaReplyMessage = message.substring(beginIndex, endIndex);
                if (StringUtils.isNullOrEmpty(captchaReplyMessage))
                {
                    OmLog.error("OM.CaptchaMessageParser", "Captcha body not found");
                    return result;
                }
                else
                {
                    // processXmlResponse logs and swallows its own errors. A true result therefore
                    // means only that a reply element was found, not that its fields were read.
                    processXmlResponse(captchaReplyMessage);
                    result = true;
                    return result;
                }
            }       
        }      
    }

    /**
     * Called for each pull event after path is pushed for START_TAG but before it is popped for
     * END_TAG, so at an END_TAG the closing element is still the last path entry. Returning false
     * stops the walk; this version always continues.
     */
    protected boolean processXml(XmlPullParser xpp) throws XmlPullParserException
    {
        switch (xpp.getEventType())
        {
            case XmlPullParser.START_TAG:
                if (isCurrentPath(captchaReplyPath))
                {
                    OmLog.info("OM.CaptchaMessageParser", "Processing CaptchaReply");                   
                }
                else if (isCurrentPath(captchaPollReplyPath))
                {
                    OmLog.info("OM.CaptchaMessageParser", "Processing CaptchaPollReply");
                }
                 break;

            case XmlPullParser.END_TAG:
                if ((isCurrentPath(captchaReplyMessageTypePath)) || (isCurrentPath(captchaPollMessageTypePath)))
                {
                    // getText returns the element's content because the TEXT event for that
                    // content came just before this END_TAG.
                    setCaptchaValue("MessageType", getText());                   
                }
                else if ((isCurrentPath(captchaReplyResponseCodePath)) || (isCurrentPath(captchaPollResponseCodePath)))
                {
                    setCaptchaValue("ResponseCode", getText());
                }
                else if ((isCurrentPath(captchaReplyRetryPath)) || (isCurrentPath(captchaPollRetryPath)))
                {
                    setCaptchaValue("Retry", getText());
                }
                else if ((isCurrentPath(captchaReplyMessagePath)) || (isCurrentPath(captchaPollMessagePath)))
                {
                    setCaptchaValue("ReplyMessage", getText());
                }
                break;

            default:
                break;
        }
        return true;
    }

    public void processXmlResponse(String content)
    {
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            // getBytes encodes with the platform default charset, and passing null as the encoding
            // leaves the parser to detect the encoding from the bytes.
            InputStream in = new ByteArrayInputStream(content.getBytes());
            xmlPullParser.setInput(in, null);
            do
            {
                // The loop ends only on END_DOCUMENT, on a false return from processXml, or on an
                // exception.
                if (xmlPullParser.getEventType() == XmlPullParser.END_DOCUMENT)
                {
                    break;
                }
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG)
                {
                    path.add(xmlPullParser.getName());
                }
                else if (xmlPullParser.getEventType() == XmlPullParser.TEXT)
                {
                    text = xmlPullParser.getText();
                    // A lone newline is treated as empty text. Other whitespace, such as a newline
                    // followed by indentation, is kept as is.
                    if (text.equals("\n"))
                    {
                        text = "";
                    }
                }
                if (!processXml(xmlPullParser))
                {
                    break;
                }
                if (xmlPullParser.getEventType() == XmlPullParser.END_TAG)
                {
                    // Popping after processXml lets handlers still see the closing element in
                    // path.
                    path.remove(path.size() - 1);
                }
                // Unlike next, nextToken also reports comments, processing instructions and
                // similar tokens. Those reach neither the push nor the pop branch.
                xmlPullParser.nextToken();
            }
            while (true);
        }
        catch (Exception ex)
        {
            // Any failure ends the walk here, including a NumberFormatException thrown by
            // setCaptchaValue for a non-numeric value. Fields already set keep their values.
            OmLog.error("OM.CaptchaMessageParser", ex.getMessage());
        }
    }

    /**
     * Tag names are compared ignoring case, and unknown names are ignored. MessageType,
     * ResponseCode and Retry must hold integers after trimming; otherwise Integer.parseInt throws
     * and processXmlResponse stops.
     */
    protected void setCaptchaValue(String captchaTagName, String captchaTagValue)
    {
        OmLog.info("OM.CaptchaMessageParser", "Captcha Tag Name: " + captchaTagName + " Captcha Tag value:" + captchaTagValue);

        if (captchaTagName.equalsIgnoreCase("MessageType"))
        {
           messageType = Integer.parseInt(captchaTagValue.trim());
        }
        else if (captchaTagName.equalsIgnoreCase("ResponseCode"))
        {
            responseCode = Integer.parseInt(captchaTagValue.trim());
        }
        else if (captchaTagName.equalsIgnoreCase("Retry"))
        {
            retryCount = Integer.parseInt(captchaTagValue.trim());
        }
        else if (captchaTagName.equalsIgnoreCase("ReplyMessage"))
        {
            replyMessage = captchaTagValue.trim();
        }
    }
}
