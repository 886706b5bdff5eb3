/*
 * Callback target that fills a NotificationStore. Each added builder is stored under its key
 * string and tagged with the parent directory of the given file. It also creates key ids, bound to
 * the KeySource, and string ids for callers.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import java.io.File;

import za.sollaRex.OpenMobile.config.NotificationCallbacks;

final class  NotificationRegistrar implements NotificationCallbacks {
	
	final NotificationStore store;
	final File file;
	final KeySource source;
	
	NotificationRegistrar(NotificationStore store, File file, KeySource keySource) {
		this.store = store;
		this.file = file;
		this.source = keySource;
	}
	
	@Override
	public final void addNotification(NotificationBuilder notification) {
		String id = notification.key.toKey();
		notification.tag = file.getParent();
		store.notificationsById.put(id, notification);
	}
	
	@Override
	public final PreferenceKey createNotificationId(String keyStr) {
		return new PreferenceKey(source, keyStr);
	}
	
	@Override
	public final MessageText createStringId(String stringIdStr) {
		return new MessageText(stringIdStr);
	}


}
