/*
 * Keeps a single notification manager that loads notification definitions from up to four XML
 * config files into a store, then posts, queues and dismisses them by key or by builder. Posting
 * goes through the cached thread pool, which NotificationRunnable and the foreground processor
 * share. A notification the foreground processor is showing or that the queue already holds is not
 * posted again. Foreground delivery can be paused and resumed through the processor's wakeup flag,
 * and a dialog waiting to be shown is kept only weakly.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import za.sollaRex.OpenMobile.Ui.ShowableDialog;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ProfileSource;

public final class NotificationsManager {
	static String TAG = "OMNotificationsMgr";
	private static volatile NotificationsManager instance;
	private ExecutorService executor;
	private WeakReference pendingDialogRef;
	NotificationQueue queue;
	NotificationProcessor foreground;
	private NotificationStore store;

	/**
	 * The processor gets the same executor used for posting, plus an adapter that lets it reach
	 * this manager's pending queue.
	 */
	private NotificationsManager() {
		executor = Executors.newCachedThreadPool();
		queue = new NotificationQueue();
		foreground = null;
		store = new NotificationStore();
		foreground = new NotificationProcessor(executor, new PendingQueueAdapter(this));
	}
	
	/**
	 * Files are loaded in the map's insertion order, so each file is handed to the store after the
	 * ones found before it.
	 */
	private void storeConfigFiles(LinkedHashMap linkedhashmap) {
		Iterator iter = linkedhashmap.keySet().iterator();
		while(iter.hasNext()) {
			File file = (File)iter.next();
			KeySource keySource = (KeySource)linkedhashmap.get(file);
			store.loadFile(keySource, file);
		}
	}

	private void postAsync(NotificationBuilder notification, DismissListener notifyViewListener) {
		executor.execute(new NotificationRunnable(this, notification, notifyViewListener));
	}
	
	/**
	 * Short-circuit order matters: queue.replaceQueued runs only when the notification is not the
	 * one currently shown in the foreground.
	 */
	private boolean isQueued(NotificationBuilder notification) {
		return foreground.isCurrent(notification) || queue.replaceQueued(notification);
	}
	
	/**
	 * The first two lookups use the same key source and file name but different profile locations.
	 * If two lookups return an equal File, put keeps that file's first position and takes the
	 * later key source.
	 */
	private void loadConfigNotifications() {
		Config config = Config.getInstance(App.getContext());
		LinkedHashMap linkedhashmap = new LinkedHashMap();
		File file;
		file = config.findConfigFile(new ProfileSource[] { ProfileSource.AppBundle_OmClientConfig }, "GlobalNotifications.xml");
		if(file != null) {
			linkedhashmap.put(file, KeySource.iPass);
		}
		file = config.findConfigFile(new ProfileSource[] { ProfileSource.AppProfile_OmConfig, ProfileSource.AppProfile, ProfileSource.AppBundle_OmConfig }, "GlobalNotifications.xml");
		if(file != null) {
			linkedhashmap.put(file, KeySource.iPass);
		}
		file = config.findConfigFile(new ProfileSource[] { ProfileSource.AppProfile_PartnerConfig, ProfileSource.AppProfile, ProfileSource.AppBundle_PartnerConfig }, "PartnerNotifications.xml");
		if(file != null) {
			linkedhashmap.put(file, KeySource.Partner);
		}
		file = config.findConfigFile(new ProfileSource[] { ProfileSource.AppProfile_Custom, ProfileSource.AppProfile }, "Notifications.xml");
		if(file != null) {
			linkedhashmap.put(file, KeySource.Customer);
		}
		storeConfigFiles(linkedhashmap);
	}

	/**
	 * Only names starting with the partner resources prefix are expanded, each as path plus
	 * separator plus name. With no match the result is an empty list.
	 */
	public static List getDependentPartnerFiles(String path, List files) {
		List list1 = new ArrayList();
		for(Iterator iterator = files.iterator(); iterator.hasNext();) {
			String file = (String)iterator.next();
			if(file.startsWith("PartnerNotificationsResources")) {
				String s1 = (new StringBuilder()).append(path).append(File.separatorChar).append(file).toString();
				List list2 = (new ResourceStore(null, s1)).getDependentFiles();
				list1.addAll(list2);
			}
		}
		return list1;
	}

	public static NotificationsManager getInstance() {
		if(instance == null) {
			init();
		}
		return instance;
	}

	/**
	 * The null check runs again under the lock, so only one manager is built. The volatile field
	 * is set only after the config files are loaded, so getInstance never returns a manager whose
	 * store is still empty.
	 */
	public static synchronized void init() {
		OmLog.info(TAG, "Initializing notifications manager...");
		if(instance == null) {
			NotificationsManager manager = new NotificationsManager();
			manager.loadConfigNotifications();
			instance = manager;
		}
	}

	final void setPendingDialog(ShowableDialog dialog) {
		pendingDialogRef = new WeakReference(dialog);
	}

	final boolean isForegroundPaused() {
		return foreground.isWakeupPending();
	}

	/**
	 * An unknown key does nothing. Otherwise the notification leaves either the foreground or the
	 * queue. Status bar kinds also have their system notification cleared, and other listener
	 * kinds need no further step.
	 */
	public final void dismissNotification(PreferenceKey key) {
		NotificationBuilder notification = instance.store.get(key);
		if(notification == null) {
			return;
		}
		if(foreground.isCurrent(notification)) {
			foreground.dismissCurrent();
		} else {
			queue.removeQueued(notification);
		}
		switch(notification.listener) {
			case StatusBarNotification:
			case RichStatusBarNotification:
				Notifier note = NotifierFactory.createNotification(notification);
				if(note != null) {
					note.dismiss();
				}

			break;
		}
	}

	/**
	 * Returns null when no dialog was ever set or when the dialog has been garbage collected.
	 */
	public final ShowableDialog getPendingDialog() {
		WeakReference ref = pendingDialogRef;
		return ref == null ? null : (ShowableDialog)ref.get();
	}

	public final String getResourceValue(KeySource keySource, String key) {
		return store.getResourceValue(keySource, key);
	}

	public final void pauseForegroundNotifications(String s) {
		foreground.signalWakeup();
	}

	/**
	 * Returns true only when a background post was scheduled. It returns false for a missing key,
	 * which is logged, and for a notification already current or queued.
	 */
	public final boolean postNotification(PreferenceKey key, DismissListener notifyViewListener) {
		NotificationBuilder notification = instance.store.get(key);
		if(notification != null) {
			if(!isQueued(notification)) {
				postAsync(notification, notifyViewListener);
				return true;
			}
		} else {
			OmLog.info(TAG, (new StringBuilder()).append("Notification with Id = ").append(key.toKey()).append(" not found.").toString());
		}
		return false;
	}

	public final boolean postNotification(NotificationBuilder notificationBuilder, DismissListener notifyViewListener) {
		boolean result = false;
		if(notificationBuilder != null && !isQueued(notificationBuilder)) {
			postAsync(notificationBuilder, notifyViewListener);
			result = true;
		}
		return result;
	}

	/**
	 * Clears the store's caches and then reloads the config files. Queued and current
	 * notifications are left as they are.
	 */
	public final synchronized void reinit() {
		store.clearCaches();
		OmLog.info(TAG, "Reinitializing notifications manager...");
		instance.loadConfigNotifications();
	}

	public final void resumeForegroundNotifications(String s) {
		foreground.clearWakeup();
	}
}
