/*
 * Holds the actions configured for one account type, grouped by event type, and fills them by
 * parsing an XML configuration file. loadFile hands a StoreListener built on this store to the
 * parser, then, for one account type, prunes a built-in first-launch action when the configuration
 * declares none. getActions and removeAction read and edit the same map, so loading must come
 * before lookups for its results to appear.
 */
package za.sollaRex.OpenMobile.eventactions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.CustomEventParser;

final class ActionStore {
    /**
     * Keys are EventType values, each mapped to an ArrayList of BaseAction; the map starts empty
     * in the constructor.
     */
    Map actions = null;
    final AccountType accountType;
    private final String storeName;

    ActionStore(final AccountType accountType, final String storeName) {
        this.accountType = accountType;
        this.storeName = storeName;
        this.actions = new HashMap<EventType, ArrayList<BaseAction>>();
    }

    /**
     * Removes every action under the event type whose name equals actionName, going through the
     * iterator so removal during the walk does not throw ConcurrentModificationException.
     */
    final void removeAction(EventType eventType, String actionName) {
        List<BaseAction> list = (ArrayList<BaseAction>) this.actions.get(eventType);
        Iterator<?> iter = list.iterator();
        while (iter.hasNext()) {
            BaseAction action = (BaseAction) iter.next();
            if (actionName.equals(action.getName())) {
                iter.remove();
            }
        }
    }

    /**
     * Returns the stored list itself, not a copy, or null when the event type has no entry.
     */
    final ArrayList getActions(EventType eventType) {
        ArrayList arrayList = null;
        if (this.actions.containsKey(eventType)) {
            arrayList = (ArrayList) this.actions.get(eventType);
        }
        return arrayList;
    }

    /**
     * Returns false when the file is missing or cannot be opened; exceptions raised while parsing
     * are logged inside and leave the result true.
     */
    final boolean loadFile(File xmlFile) {
        boolean loaded = true;
        try {
            if (xmlFile.exists()) {
                StoreListener listener = new StoreListener(this);
                CustomEventParser parser = new CustomEventParser(listener);
                FileInputStream inputStream = new FileInputStream(xmlFile);
                try {
                    parser.readXML(inputStream);
                    if (AccountType.iPass == this.accountType) {
                        // drop the built-in first launch action when the
                        // parsed configuration declares none
                        if (!parser.hasFirstLaunchAction()) {
                            this.removeAction(EventType.OnAppFirstLaunch,
                                    "iPass.TermsAndConditions");
                            OmLog.info("OM.EventActionsStore",
                                    "Removed Acme first launch event action " +
                                            "as it not found in omconfig");
                        }
                    }
                } catch (Exception e) {
                    OmLog.error("OM.EventActionsStore", "Exception:",
                            e.getMessage());
                } finally {
                    try {
                        // Runs in finally so the stream is closed whether parsing succeeded or
                        // threw.
                        inputStream.close();
                    } catch ( IOException e ) {
                        OmLog.error("OM.EventActionsStore", "IOException: ", e.getMessage());
                    }
                }
            } else {
                loaded = false;
            }
        } catch (FileNotFoundException ex) {
            loaded = false;
            OmLog.info("OM.EventActionsStore", "Exception occurred while reading file..." + ex.getMessage());
        } catch (Exception ex) {
            loaded = false;
            OmLog.info("OM.EventActionsStore", "Exception occurred while reading file...");
            ex.printStackTrace();
        }
        return loaded;
    }
}
