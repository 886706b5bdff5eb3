/*
 * Builds notifications from NotificationConfig/Notifications/Notification elements and passes each
 * finished one to NotificationCallbacks. A Notification start tag records the id and priority. A
 * Toast, Dialog, Agreement, Statusbar or DoNotAskAgain child then creates a NotificationBuilder of
 * the matching type. Label, Button and Checkbox elements below a dialog-style child add content to
 * that builder. The Notification end tag delivers the builder through addNotification and clears
 * it, so the current* fields carry data only between those tags. Text ids pass through
 * createStringId, and the notification id passes through createNotificationId.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the notification configuration and hands each completed notification to the callbacks.
 */
public final class NotificationConfigParser extends XmlConfigReader {

	 /*
	 * <Notification priority="..." id="...">
	 */
    private final String 	 configTag = "NotificationConfig";
    private final String 	 notificationsTag = "Notifications";
    private final String 	 notificationTag = "Notification";
	private final String	 idAttribute = "id";
	private final String	 priorityAttribute = "priority";

	/*
	 * <Toast timeout="..." textid="..."></Toast>
	 */
	private final String	 toastTag = "Toast";
	
	/*
	 * <Dialog titleid="..." Icon="..."></Dialog>
	 */
	private final String	 dialogTag = "Dialog";
	private final String	 agreementTag = "Agreement";
	private final String	 doNotAskAgainTag = "DoNotAskAgain";
	
	/*
	 * <Statusbar titleid="..."  textid="..."></Statusbar>
	 */
	private final String	 statusbarTag = "Statusbar";


	/*
	 * <Label textid="..."></Label>
	 */
	private final String	 labelTag = "Label";
	
	/*
	 * <Button type="..." onClickAction="..." textid="..."></Button>
	 */
	private final String	 buttonTag = "Button";

	/*
	 * <Checkbox textid="..."></Checkbox>
	 */
	private final String	 checkboxTag = "Checkbox";

	private final String	 titleIdAttribute = "titleid";
	private final String	 timeoutAttribute = "timeout";
	private final String	 iconTag = "Icon";
	private final String	 typeAttribute = "type";
	private final String	 textIdAttribute = "textid";
	private final String	 onClickActionAttribute = "onClickAction";

	
	private final String[] notificationPath = {configTag, notificationsTag, notificationTag};
	private final String[] toastPath = {configTag, notificationsTag, notificationTag, toastTag};
	private final String[] dialogPath = {configTag, notificationsTag, notificationTag, dialogTag};
	private final String[] agreementPath = {configTag, notificationsTag, notificationTag, agreementTag};
	private final String[] doNotAskAgainPath = {configTag, notificationsTag, notificationTag, doNotAskAgainTag};
	private final String[]  statusbarPath = {configTag, notificationsTag, notificationTag, statusbarTag};

	private final String[] dialogLabelPath = {configTag, notificationsTag, notificationTag, dialogTag, labelTag};
	private final String[] dialogButtonPath = {configTag, notificationsTag, notificationTag, dialogTag, buttonTag};
	private final String[] agreementLabelPath = {configTag, notificationsTag, notificationTag, agreementTag, labelTag};
	private final String[] agreementButtonPath = {configTag, notificationsTag, notificationTag, agreementTag, buttonTag};
	private final String[] doNotAskLabelPath = {configTag, notificationsTag, notificationTag, doNotAskAgainTag, labelTag};
	private final String[] doNotAskButtonPath = {configTag, notificationsTag, notificationTag, doNotAskAgainTag, buttonTag};
	private final String[] doNotAskCheckboxPath = {configTag, notificationsTag, notificationTag, doNotAskAgainTag, checkboxTag};
    
	/**
	 * Set at each Notification start tag. It is cleared only when a builder is delivered, so a
	 * Notification with no recognised child leaves it set until the next Notification overwrites
	 * it.
	 */
	private String currentNotificationId = null;
	/**
	 * Holds the priority of the enclosing Notification. It is never reset, but each Notification
	 * start tag overwrites it before any child builder copies it.
	 */
	private za.sollaRex.OpenMobile.Ui.notification.NotificationPriority currentPriority = null;
	/**
	 * Holds the builder for the notification being read. The Label, Button and Checkbox branches
	 * call it directly, so they rely on a dialog-style element having created it first inside the
	 * same Notification.
	 */
	private za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder currentNotification = null;
    
    NotificationCallbacks callbacks = null;
  
   
    public NotificationConfigParser(NotificationCallbacks callback)
    {
    	callbacks = callback;
    }

    /**
     * Shared setup for Dialog, Agreement and DoNotAskAgain builders. It copies the Notification
     * priority and sets a title only when titleid is present. It also sets the icon from the Icon
     * attribute, or MessageLevel.None when that attribute is absent.
     */
    private void applyCommonAttributes(XmlPullParser parser)
    {
        currentNotification.setPriority(currentPriority);
        String titleAttribute = parser.getAttributeValue(null, titleIdAttribute);
        if (titleAttribute != null) 
        {
        	currentNotification.setTitle(new za.sollaRex.OpenMobile.Ui.notification.NotificationMessage(callbacks.createStringId(titleAttribute)));
        }

        String iconAttribute = parser.getAttributeValue(null, iconTag);
        // Icon must spell a MessageLevel constant exactly, because valueOf is case-sensitive and
        // throws IllegalArgumentException for anything else. For example, Icon="None" works and
        // Icon="none" throws.
        if (iconAttribute == null) iconAttribute = za.sollaRex.OpenMobile.Ui.notification.MessageLevel.None.toString();
        currentNotification.setIcon(za.sollaRex.OpenMobile.Ui.notification.MessageLevel.valueOf(iconAttribute));
    }
    
    
	@Override
	final boolean processXml(XmlPullParser parser) throws XmlPullParserException
	{
		switch (parser.getEventType()) 
		{
			case XmlPullParser.START_TAG:
				// At a Notification start, only the id and priority are stored for the child that
				// follows. A missing priority becomes NotificationPriority.Normal; an unrecognised
				// name makes valueOf throw.
				if (isCurrentPath(notificationPath)) {
				    currentNotificationId = parser.getAttributeValue(null, idAttribute);
                    String priority = parser.getAttributeValue(null, priorityAttribute);
                    if(priority == null) priority = za.sollaRex.OpenMobile.Ui.notification.NotificationPriority.Normal.toString();
                    currentPriority = za.sollaRex.OpenMobile.Ui.notification.NotificationPriority.valueOf(priority);
                } else if (isCurrentPath(toastPath)) {
                    // A Toast gets priority, text and timeout but no title or icon. The timeout
                    // goes through Integer.parseInt, so timeout="3000" gives 3000, while an absent
                    // or non-numeric value throws NumberFormatException out of processXml.
                    currentNotification = new za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder(callbacks.createNotificationId(currentNotificationId), za.sollaRex.OpenMobile.Ui.notification.NotificationType.Toast);
                    currentNotification.setPriority(currentPriority);

                    String textMessage = parser.getAttributeValue(null, textIdAttribute);
                    currentNotification.addMessage(new za.sollaRex.OpenMobile.Ui.notification.MessageItem(callbacks.createStringId(textMessage)));
                    String timeout = parser.getAttributeValue(null, timeoutAttribute);
                    currentNotification.setTimeout(Integer.parseInt(timeout));
                } else if (isCurrentPath(dialogPath)) {
                    // Dialog, Agreement and DoNotAskAgain differ only in the NotificationType they
                    // pass here. Each one then receives priority, an optional title and an icon
                    // from applyCommonAttributes.
                    currentNotification = new za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder(callbacks.createNotificationId(currentNotificationId), za.sollaRex.OpenMobile.Ui.notification.NotificationType.Dialog);
                    applyCommonAttributes(parser);
                } else if (isCurrentPath(agreementPath)) {
                    currentNotification = new za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder(callbacks.createNotificationId(currentNotificationId), za.sollaRex.OpenMobile.Ui.notification.NotificationType.AgreementDialog);
                    applyCommonAttributes(parser);
                } else if (isCurrentPath(statusbarPath)) {
                    // A Statusbar sets its title and text without checking them and sets no icon.
                    // A missing titleid or textid therefore reaches createStringId as null.
                    currentNotification = new za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder(callbacks.createNotificationId(currentNotificationId), za.sollaRex.OpenMobile.Ui.notification.NotificationType.StatusBarNotification);
                    currentNotification.setPriority(currentPriority);

                    String titleAttribute = parser.getAttributeValue(null, titleIdAttribute);
                    currentNotification.setTitle(new za.sollaRex.OpenMobile.Ui.notification.NotificationMessage(callbacks.createStringId(titleAttribute)));
                    String textMessage = parser.getAttributeValue(null, textIdAttribute);
                    currentNotification.addMessage(new za.sollaRex.OpenMobile.Ui.notification.MessageItem(callbacks.createStringId(textMessage)));
                } else if (isCurrentPath(doNotAskAgainPath)) {
                    currentNotification = new za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder(callbacks.createNotificationId(currentNotificationId), za.sollaRex.OpenMobile.Ui.notification.NotificationType.DialogWithDonotAskAgain);
                    applyCommonAttributes(parser);
                } else if (isCurrentPath(dialogButtonPath) || isCurrentPath(agreementButtonPath) || isCurrentPath(doNotAskButtonPath)) {
                    
					// This handles a Button under any of the three dialog-style elements. type
					// must name a ResponseType constant and onClickAction a NotificationAction
					// constant, otherwise valueOf throws. The local typeAttribute hides the field
					// of the same name, so the field is reached through
					// NotificationConfigParser.this.
					String typeAttribute = parser.getAttributeValue(null, NotificationConfigParser.this.typeAttribute);
                    String textMessage = parser.getAttributeValue(null, textIdAttribute);
                    String onClickAction = parser.getAttributeValue(null, NotificationConfigParser.this.onClickActionAttribute);

                    za.sollaRex.OpenMobile.Ui.notification.NotificationResult button = new za.sollaRex.OpenMobile.Ui.notification.NotificationResult(
                            za.sollaRex.OpenMobile.Ui.notification.ResponseType.valueOf(typeAttribute),
                            callbacks.createStringId(textMessage),
                            za.sollaRex.OpenMobile.Ui.notification.NotificationAction.valueOf(onClickAction));

                    currentNotification.addButton(button);
                } else if (isCurrentPath(doNotAskCheckboxPath)) {
                    // A Checkbox is recognised only under DoNotAskAgain. Under Dialog or Agreement
                    // it matches no branch and is ignored.
                    String textMessage = parser.getAttributeValue(null, textIdAttribute);
                    currentNotification.addCheckBox(new za.sollaRex.OpenMobile.Ui.notification.CheckBoxLabel(callbacks.createStringId(textMessage)));
                } else if (isCurrentPath(dialogLabelPath) || isCurrentPath(agreementLabelPath) || isCurrentPath(doNotAskLabelPath)) {
                    // A Label adds a message item in the same way that a Toast or Statusbar textid
                    // does. Any number of Labels can add items to one builder.
                    String textMessage = parser.getAttributeValue(null, textIdAttribute);
                    currentNotification.addMessage(new za.sollaRex.OpenMobile.Ui.notification.MessageItem(callbacks.createStringId(textMessage)));
                }
				break;

			case XmlPullParser.END_TAG:
				// A builder is delivered only if a recognised child created one. If one
				// Notification holds two such children, the second replaces the first builder, so
				// only the last one is delivered.
				if (isCurrentPath(notificationPath)) {
				    if (currentNotification != null) {
				        callbacks.addNotification(currentNotification);
	                    // Clearing here means a later Notification with no recognised child cannot
	                    // deliver this builder a second time.
	                    currentNotification = null;
	                    currentNotificationId = null;
				    }
				}
				break;

			default:
				break;
		}
		return true;
	}
}
