/*
 * Turns a CustomEventActions XML document into event and action entries handed to an
 * ActionCollector. An Event start tag sets the current event, an Action start tag opens a fresh
 * Bundle of its attributes, and nested NotifyAction or ConnectAction start tags add their own
 * attributes to that bundle. End tags of the nested action elements set the action type, and the
 * Action end tag passes event, type and bundle to the collector, so state carries across parser
 * events in document order. It also records whether the first-launch event holds one specific
 * named action.
 */
package za.sollaRex.OpenMobile.config;

import android.os.Bundle;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.eventactions.ActionType;
import za.sollaRex.OpenMobile.eventactions.EventType;

public final class CustomEventParser extends XmlConfigReader
{

    /**
     * actionType starts as DoNothing, so an Action with no recognised child element is reported
     * with that type.
     */
    public CustomEventParser(ActionCollector actions)
    {
        rootTag = "CustomEventActions";
        eventsTag = "Events";
        eventTag = "Event";
        actionsTag = "Actions";
        actionTag = "Action";
        notifyActionTag = "NotifyAction";
        connectActionTag = "ConnectAction";
        deactivateActionTag = "DeactivateAction";
        disconnectActionTag = "DisconnectAction";
        updateActionTag = "UpdateAction";
        nameAttribute = "name";
        idAttribute = "id";
        descriptionAttribute = "description";
        synchronousAttribute = "synchronous";
        networkNameAttribute = "networkname";
        scopeAttribute = "scope";
        eventNameAttribute = "name";
        eventPath = (new String[] {
            "CustomEventActions", "Events", "Event"
        });
        actionPath = (new String[] {
            "CustomEventActions", "Events", "Event", "Actions", "Action"
        });
        notifyActionPath = (new String[] {
            "CustomEventActions", "Events", "Event", "Actions", "Action", "NotifyAction"
        });
        connectActionPath = (new String[] {
            "CustomEventActions", "Events", "Event", "Actions", "Action", "ConnectAction"
        });
        deactivateActionPath = (new String[] {
            "CustomEventActions", "Events", "Event", "Actions", "Action", "DeactivateAction"
        });
        disconnectActionPath = (new String[] {
            "CustomEventActions", "Events", "Event", "Actions", "Action", "DisconnectAction"
        });
        updateActionPath = (new String[] {
            "CustomEventActions", "Events", "Event", "Actions", "Action", "UpdateAction"
        });
        firstLaunchAction = false;
        actionType = ActionType.DoNothing;
        collector = actions;
    }

    /**
     * Becomes true once an Action with the specific name checked in processXml appears under an
     * OnAppFirstLaunch event; nothing in this class resets it.
     */
    public final boolean hasFirstLaunchAction()
    {
        return firstLaunchAction;
    }

    @Override
    final boolean processXml(XmlPullParser pullParser)
        throws XmlPullParserException
    {
        switch(pullParser.getEventType())
        {
        case XmlPullParser.START_TAG:
            if(isCurrentPath(eventPath))
                event = EventType.valueOf(pullParser.getAttributeValue(null, "name"));
            else
            if(isCurrentPath(actionPath))
            {
                // A new bundle for each Action keeps one action's attributes out of the next;
                // nested child elements write into whichever bundle is current.
                actionBundle = new Bundle();
                actionBundle.putString("Description", pullParser.getAttributeValue(null, "description"));
                String synchronous = pullParser.getAttributeValue(null, "synchronous");
                // The comparison ignores case, so TRUE or True also count; a missing attribute
                // means false.
                boolean isSynchronous = synchronous != null && synchronous.compareToIgnoreCase("true") == 0;
                actionBundle.putBoolean("IsSynchronous", isSynchronous);
                String actionName = pullParser.getAttributeValue(null, "name");
                actionBundle.putString("name", actionName);
                String scope = pullParser.getAttributeValue(null, "scope");
                // scope goes into the bundle only when present, so readers of the bundle must
                // treat it as optional.
                if(scope != null)
                    actionBundle.putString("scope", scope);
                // The check depends on event having been set by the enclosing Event start tag,
                // which precedes its Action elements.
                if(event == EventType.OnAppFirstLaunch && actionName != null && actionName.equals("iPass.TermsAndConditions"))
                    firstLaunchAction = true;
                // Resets the type for this action so the previous action's type does not carry
                // over.
                actionType = ActionType.DoNothing;
            }
            else
            if(isCurrentPath(notifyActionPath))
                actionBundle.putString("NotificationId", pullParser.getAttributeValue(null, "id"));
            else
            if(isCurrentPath(connectActionPath))
                actionBundle.putString("ssid", pullParser.getAttributeValue(null, "networkname"));
            break;

        case XmlPullParser.END_TAG:
            // A child element closes before its Action does, so actionType is set by the time the
            // Action end tag reaches the collector; with several children the last one closed
            // wins.
            if(isCurrentPath(notifyActionPath))
                actionType = ActionType.NotifyAction;
            else
            if(isCurrentPath(connectActionPath))
                actionType = ActionType.ConnectAction;
            else
            if(isCurrentPath(disconnectActionPath))
                actionType = ActionType.DisconnectAction;
            else
            if(isCurrentPath(deactivateActionPath))
                actionType = ActionType.DeactivateAction;
            else
            if(isCurrentPath(updateActionPath))
                actionType = ActionType.UpdateAction;
            else
            if(isCurrentPath(actionPath))
                collector.add(event, actionType, actionBundle);
            break;

        default:
            return true;
        }
        return true;
    }

    private final String rootTag;
    private final String eventsTag;
    private final String eventTag;
    private final String actionsTag;
    private final String actionTag;
    private final String notifyActionTag;
    private final String connectActionTag;
    private final String deactivateActionTag;
    private final String disconnectActionTag;
    private final String updateActionTag;
    private final String nameAttribute;
    private final String idAttribute;
    private final String descriptionAttribute;
    private final String synchronousAttribute;
    private final String networkNameAttribute;
    private final String scopeAttribute;
    private final String eventNameAttribute;
    private final String eventPath[];
    private final String actionPath[];
    private final String notifyActionPath[];
    private final String connectActionPath[];
    private final String deactivateActionPath[];
    private final String disconnectActionPath[];
    private final String updateActionPath[];
    /**
     * The event applied to every following Action until the next Event start tag replaces it.
     */
    private EventType event;
    private ActionCollector collector;
    private boolean firstLaunchAction;
    private Bundle actionBundle;
    private ActionType actionType;
}
