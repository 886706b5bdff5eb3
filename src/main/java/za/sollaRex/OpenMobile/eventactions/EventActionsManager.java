/*
 * Loads event-action definitions from up to three XML configuration sources into one ActionStore
 * per account type. It then removes actions that a higher-priority store overrides, and queues the
 * matching actions whenever an event is fired. The singleton is built once by init, which
 * registers the listeners and then loads and resolves the files; reinit clears the stores and
 * repeats the load. Firing an event collects every registered store's actions for that event type
 * and adds them to the ActionQueue's shared pending list under a lock on that list. It then
 * submits a runner to the queue's executor.
 */
package za.sollaRex.OpenMobile.eventactions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ProfileSource;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public final class EventActionsManager {
    /**
     * Shared by every runner that enqueue submits; its pending list is the hand-off point and is
     * locked while it is filled.
     */
    private ActionQueue queue = null;
    /**
     * Registered stores, each added at most once, in the order their files were loaded;
     * collectActions and hasActions walk them in this order.
     */
    List actionSets = null;
    ListenerRegistry listeners = new ListenerRegistry();
    /**
     * Set once by init and kept afterwards; reinit reloads into the same object.
     */
    private static EventActionsManager instance = null;
    /**
     * Held weakly, so getConnection returns null once the network has been collected, as well as
     * before any network has been set.
     */
    private WeakReference connectionRef;

    private EventActionsManager() {
        queue = new ActionQueue();
        actionSets = new ArrayList();
        listeners.detachAll();
        OmLog.verbose("OM.EventActionsMgr.EventListeners", "Initializing all listeners for event actions manager...");
        listeners.addListener(
                new AppFirstLaunchListener(listeners, za.sollaRex.OpenMobile.eventmanager.RemoteEvent.class));
        listeners.addListener(
                new ConnectedListener(listeners, za.sollaRex.OpenMobile.eventmanager.NetworkStateEvent.class));
        listeners.addListener(
                new DisconnectedListener(listeners, za.sollaRex.OpenMobile.eventmanager.TimerEvent.class));
        listeners.addListener(
                new AppStartupListener(listeners, za.sollaRex.OpenMobile.eventmanager.PowerEvent.class));
        listeners.addListener(
                new SessionLimitListener(listeners, za.sollaRex.OpenMobile.eventmanager.ScreenEvent.class));
        listeners.addListener(
                new AccountChangedListener(listeners, za.sollaRex.OpenMobile.eventmanager.CustomEvent.class));
        listeners.addListener(
                new ConnectionFailureListener(listeners, za.sollaRex.OpenMobile.eventmanager.WifiStateEvent.class));
        listeners.addListener(
                new ActivationListener(listeners, za.sollaRex.OpenMobile.eventmanager.LocalEvent.class));
    }

    /**
     * Linear search comparing account types by reference; returns null when no store of that type
     * loaded, which resolveAll treats as absent.
     */
    private ActionStore findActionSet(AccountType accType) {
        for (Iterator localIterator = this.actionSets.iterator(); localIterator.hasNext(); ) {
            ActionStore store = (ActionStore) localIterator.next();
            if (store.accountType == accType) {
                return store;
            }
        }
        return (ActionStore) null;
    }

    /**
     * Walks the map in insertion order, so stores are registered in the order loadConfigFiles
     * found their files. A store whose loadFile returns false is not added. A store mapped from
     * two files is loaded once per file but added only once because of the contains check.
     */
    private void registerFiles(LinkedHashMap<File, ActionStore> paramLinkedHashMap) {
        Iterator localIterator = paramLinkedHashMap.keySet().iterator();
        while (localIterator.hasNext()) {
            File localFile = (File) localIterator.next();
            ActionStore localActionStore = (ActionStore) paramLinkedHashMap.get(localFile);
            if (localActionStore.loadFile(localFile) && !this.actionSets.contains(localActionStore)) {
                this.actionSets.add(localActionStore);
            }
        }
    }

    // Walks the stores from highest to lowest priority and removes actions that an
    // earlier store already defines under the same name, as each action's scope allows.
    private static void resolveActions(List<ActionStore> paramList, EventType paramEventType) {
        // Maps each name to the action kept under it. Later stores are checked against what
        // earlier, higher-priority stores kept, and a kept action with a repeated name replaces
        // the entry.
        HashMap actionsByName = new HashMap();
        Iterator storeIterator = paramList.iterator();
        while (storeIterator.hasNext()) {
            ActionStore store = (ActionStore) storeIterator.next();
            ArrayList storeActions = store.getActions(paramEventType);
            if (storeActions == null) {
                continue;
            }
            // Iterating a copy keeps the loop independent of the removals made from the store's
            // list below.
            ArrayList actionsCopy = new ArrayList(storeActions);
            Iterator actionIterator = actionsCopy.iterator();
            while (actionIterator.hasNext()) {
                BaseAction action = (BaseAction) actionIterator.next();
                boolean overridden = false;
                switch (action.getScope()) {
                    // Private actions are never removed, whatever earlier stores define.
                    case PRIVATE:
                        overridden = false;
                        break;
                    // Any earlier action of the same name wins. For example, if the customer and
                    // global stores both define an ANY action named X, the global store's X is
                    // removed.
                    case ANY:
                        overridden = actionsByName.containsKey(action.getName());
                        break;
                    // Removed only when the same-named action already kept reports its store as
                    // Partner; an earlier customer action of that name leaves it in place.
                    case PARTNER:
                        overridden = false;
                        if (actionsByName.containsKey(action.getName())) {
                            overridden = ((BaseAction) actionsByName.get(action.getName())).getStore() ==
                                    AccountType.Partner;
                        }
                        break;
                    default:
                        overridden = false;
                        break;
                }
                if (overridden) {
                    // Removal goes through the store's own actions map, so the pruning lasts for
                    // this store until the next load.
                    if (store.actions.containsKey(paramEventType)) {
                        ((ArrayList) store.actions.get(paramEventType)).remove(action);
                    }
                } else {
                    actionsByName.put(action.getName(), action);
                }
            }
        }
    }

    /**
     * Concatenates the per-store lists in actionSets order into a new LinkedList, so callers can
     * append to the result without changing the stores. It returns an empty list, not null, when
     * no store has actions for the type.
     */
    private List collectActions(EventType paramEventType) {
        List localList = new LinkedList();
        Iterator localIterator = this.actionSets.iterator();
        while (localIterator.hasNext()) {
            ActionStore store = (ActionStore) localIterator.next();
            if (store != null) {
                List localList1 = store.getActions(paramEventType);
                if ((localList1 != null) && (!localList1.isEmpty())) {
                    localList.addAll(localList1);
                }
            }
        }
        return localList;
    }

    /**
     * Null entries are dropped. The runner is submitted after the lock is released, and one is
     * submitted even for an empty list.
     */
    private void enqueue(List paramList) {
        ActionQueue localActionQueue = this.queue;
        synchronized (localActionQueue.pending) {
            for (Object localObject : paramList) {
                if (localObject != null) {
                    localActionQueue.pending.add(localObject);
                }
            }
        }
        localActionQueue.executor.execute(new ActionQueueRunner(localActionQueue));
    }

    /**
     * Each file is searched across an ordered list of profile sources, and a null result skips
     * that file. Both global lookups map to the same store, so the bundled client-config file is
     * loaded into it first and the profile or bundled copy after it.
     */
    private void loadConfigFiles() {
        Config localConfig = Config.getInstance(App.getContext());
        LinkedHashMap localLinkedHashMap = new LinkedHashMap();
        ActionStore localActionStore1 = new ActionStore(AccountType.iPass, "GlobalEventActions.xml");
        File localFile = localConfig.findConfigFile(new ProfileSource[]{ProfileSource.AppBundle_OmClientConfig},
                "GlobalEventActions.xml");
        if (localFile != null) {
            localLinkedHashMap.put(localFile, localActionStore1);
            OmLog.info("OM.EventActionsMgr", "Loading from path = " + localFile.getPath());
        }
        localFile = localConfig.findConfigFile(new ProfileSource[]{ProfileSource.AppProfile_OmConfig,
                        ProfileSource.AppProfile, ProfileSource.AppBundle_OmConfig},
                "GlobalEventActions.xml");
        if (localFile != null) {
            localLinkedHashMap.put(localFile, localActionStore1);
            OmLog.info("OM.EventActionsMgr", "Loading from path = " + localFile.getPath());
        }
        localFile = localConfig.findConfigFile(new ProfileSource[]{ProfileSource.AppProfile_PartnerConfig,
                ProfileSource.AppProfile, ProfileSource.AppBundle_PartnerConfig}, "PartnerEventActions.xml");
        if (localFile != null) {
            localLinkedHashMap.put(localFile, new ActionStore(AccountType.Partner, "PartnerEventActions.xml"));
            OmLog.info("OM.EventActionsMgr", "Loading from path = " + localFile.getPath());
        }
        localFile = localConfig.findConfigFile(new ProfileSource[]{ProfileSource.AppProfile_Custom,
                ProfileSource.AppProfile}, "EventActions.xml");
        if (localFile != null) {
            localLinkedHashMap.put(localFile, new ActionStore(AccountType.Customer, "EventActions.xml"));
            OmLog.info("OM.EventActionsMgr", "Loading from path = " + localFile.getPath());
        }
        // Resolution must come after registration because resolveAll finds the stores through
        // actionSets.
        registerFiles(localLinkedHashMap);
        resolveAll();
    }

    /**
     * Builds the priority order customer, partner, global, leaving out types that did not load,
     * and prunes every event type against that order.
     */
    private void resolveAll() {
        ArrayList stores = new ArrayList();
        ActionStore customerStore = findActionSet(AccountType.Customer);
        if (customerStore != null) {
            stores.add(customerStore);
        }
        ActionStore partnerStore = findActionSet(AccountType.Partner);
        if (partnerStore != null) {
            stores.add(partnerStore);
        }
        ActionStore iPassStore = findActionSet(AccountType.iPass);
        if (iPassStore != null) {
            stores.add(iPassStore);
        }
        EventType[] arrayOfEventType = EventType.values();
        for (EventType localEventType : arrayOfEventType) {
            resolveActions(stores, localEventType);
        }
    }

    /**
     * Calls init only when no instance exists yet; init checks again under the class lock, so
     * concurrent first calls construct a single manager.
     */
    public static EventActionsManager getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new EventActionsManager();
            // Loading happens inside the same synchronized block, so a concurrent init call waits
            // and then finds the instance already set.
            instance.loadConfigFiles();
        }
    }

    /**
     * The marker action is appended to the same list it holds, so it is queued after every
     * first-launch action and can check whether any of them aborted.
     */
    final void fireFirstLaunch() {
        List localList = collectActions(EventType.OnAppFirstLaunch);
        localList.add(new FirstLaunchAction(this, localList));
        enqueue(localList);
    }

    final void setConnection(WifiNetwork paramWifiNetwork) {
        this.connectionRef = new WeakReference(paramWifiNetwork);
    }

    /**
     * Queues whatever the stores define for the type; an empty collection still submits a runner
     * through enqueue.
     */
    final void fire(EventType paramEventType) {
        List localList = collectActions(paramEventType);
        enqueue(localList);
    }

    final WifiNetwork getConnection() {
        if (this.connectionRef == null) {
            return null;
        }
        return (WifiNetwork) this.connectionRef.get();
    }

    /**
     * Returns true only when pre-connect actions exist. Only then is the network recorded, and it
     * is recorded before the actions are queued so getConnection already returns it.
     */
    public final boolean handlePreconnectEvent(WifiNetwork paramWifiNetwork) {
        List localList = collectActions(EventType.OnPreConnect);
        boolean queued = false;
        if ((localList != null) && (!localList.isEmpty())) {
            setConnection(paramWifiNetwork);
            enqueue(localList);
            queued = true;
        }
        return queued;
    }

    /**
     * Reads each store's actions map directly, so the result reflects pruning by resolveActions; a
     * store with an empty list counts as having no actions.
     */
    public final boolean hasActions(EventType paramEventType) {
        Iterator localIterator = this.actionSets.iterator();
        while (localIterator.hasNext()) {
            ActionStore store = (ActionStore) localIterator.next();
            if ((store != null) && (store.actions.containsKey(paramEventType)) &&
                    (((ArrayList) store.actions.get(paramEventType)).size() > 0)) {
                return true;
            }
        }
        return false;
    }

    public final synchronized void reinit() {
        OmLog.info("OM.EventActionsMgr", "Re-initializes event actions configuration files...");
        // Clearing first stops stores from the previous load from staying registered beside the
        // newly loaded ones.
        this.actionSets.clear();
        loadConfigFiles();
    }
}
