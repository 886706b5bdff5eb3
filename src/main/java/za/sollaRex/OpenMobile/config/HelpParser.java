package za.sollaRex.OpenMobile.config;

import java.util.LinkedList;
import java.util.Queue;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Questions and answers share one queue in document order, so a HelpItem with a Question then an
 * Answer yields two consecutive entries, question first. Consumers pair them by position.
 */
public final class HelpParser extends XmlConfigReader {
    private String question;
    private String answer;
    private String fileName = "";
    private final String helpTag = "Help";
    private final String helpItemTag = "HelpItem";
    private final String questionTag = "Question";
    private final String answerTag = "Answer";
    private final String[] questionPath = { helpTag, helpItemTag, questionTag };
    private final String[] answerPath = { helpTag, helpItemTag, answerTag };
    public Queue queAnsQueue = new LinkedList();

    public final Queue getQueAnsQueue() {
        return this.queAnsQueue;
    }

    @Override
    final boolean processXml(XmlPullParser xpp) throws XmlPullParserException {
        boolean readTag = true;
        switch (xpp.getEventType()) {
        case XmlPullParser.END_TAG:
            if (isCurrentPath(this.questionPath)) {
                this.question = getText();
                this.queAnsQueue.add(this.question);
            }
            else if (isCurrentPath(this.answerPath)) {
                this.answer = getText();
                this.queAnsQueue.add(this.answer);
            }
            break;
        default:
        }

        return readTag;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
