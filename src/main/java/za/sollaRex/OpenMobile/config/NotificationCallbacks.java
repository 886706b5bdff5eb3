/*
 * Lets NotificationConfigParser turn text ids into message and preference keys, and hand each
 * finished notification back to its owner.
 */
package za.sollaRex.OpenMobile.config;

public interface NotificationCallbacks
{
    public void addNotification(za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder notification);
    public za.sollaRex.OpenMobile.Ui.notification.PreferenceKey createNotificationId(String stringId);
    public za.sollaRex.OpenMobile.Ui.notification.MessageText createStringId(String stringId);
}
