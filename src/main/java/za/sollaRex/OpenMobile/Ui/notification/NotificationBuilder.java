package za.sollaRex.OpenMobile.Ui.notification;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Used to build notifications through a fluent api. The buttons, checkboxes, messages and title
 * added here are resolved against the resource store assigned to the builder.
 */
public final class NotificationBuilder
{
	List<NotificationResult> buttons;
	
	List checkBoxes;
	
	List messages;
	
	String tag;
	
	private NotificationMessage title;
	
	private int notificationId;
	
	boolean cancelable;
	
	private NotificationPriority priority;
	
	PreferenceKey key;
	
	MessageLevel icon;

	PendingIntent contentIntent;		
	
	NotificationType listener;
	
	int timeout;
	
	ResourceStore host;

	static <T> List<T> copyList(List<T> listValue)
	{
		List newList = new ArrayList();
		if (listValue != null)
			newList.addAll(listValue);
		
		return newList;
	}
	
	public NotificationBuilder(PreferenceKey key, NotificationType listener)
	{
		this.key = key;
		this.listener = listener;
		this.cancelable = true;
	}

	final NotificationPriority getPriority()
	{
		if (priority == null)
			priority = NotificationPriority.Normal;
		
		return priority;
	}

	/**
	 * Adds a new button.
	 * @param value response.
	 * @return the modified NotificationBuilder
	 */
	public final NotificationBuilder addButton(NotificationResult value)
	{
		if (buttons == null)
			buttons = new ArrayList();
		
		buttons.add(value);
		return this;
	}

	/**
	 * Adds a new checkbox label.
	 * @param value checkbox label.
	 * @return the modified NotificationBuilder
	 */
	public final NotificationBuilder addCheckBox(CheckBoxLabel value)
	{
		if (checkBoxes == null)
			checkBoxes = new ArrayList();
		
		checkBoxes.add(value);
		return this;
	}

	/**
	 * Adds message items.
	 * @param value message items.
	 * @return the modified NotificationBuilder
	 */
	public final NotificationBuilder addMessage(MessageItem value)
	{
		if (messages == null)
			messages = new LinkedList();
		messages.add(value);
		return this;
	}

	final String getTitleText()
	{
		if (title != null)
			return title.getText();
		
		return null;
	}
	
	final void dispatchItems()
	{
		if (null == host)
			return;
		
		ArrayList instances = new ArrayList();
		
		if (buttons != null)
			instances.addAll(buttons);
		
		if (checkBoxes != null)
			instances.addAll(checkBoxes);
		
		if (messages != null)
			instances.addAll(messages);
		
		if (title != null)
			instances.add(title);
		
		Iterator iterator = instances.iterator();
		while(iterator.hasNext())
		{
			NotificationText text = (NotificationText)iterator.next();
			text.resolve(host);
		}
	}
		
	public final int getStatusBarNotificationId()
	{
		return notificationId;
	}
		
	public final NotificationBuilder setCancelable(boolean value)
	{
		cancelable = value;
		return this;		
	}
	
	/**
	 * Sets the PendingIntent
	 * @param contentIntent PendingIntent 
	 * @return the modified NotificationBuilder
	 */
	public final NotificationBuilder setContentIntent(PendingIntent contentIntent)
	{
		this.contentIntent = contentIntent;
		return this;		
	}
	
	/**
	 * Sets the icon for this notification 
	 * @param level Message level
	 * @return the modified NotificationBuilder
	 * @see za.sollaRex.OpenMobile.Ui.notification.MessageLevel
	 */
	public final NotificationBuilder setIcon(MessageLevel level)
	{
		icon = level;
		return this;
	}
	
	/**
	 * 
	 * Set the relative priority for this notification. Defaults to
	 * {@link za.sollaRex.OpenMobile.Ui.notification.NotificationPriority#Normal} when not set.
	 *  
	 * @param value NotificationPriority value.
	 * @return the modified NotificationBuilder
	 * @see za.sollaRex.OpenMobile.Ui.notification.NotificationPriority
	 */
	public final NotificationBuilder setPriority(NotificationPriority value)
	{
		priority = value;
		return this;
	}
	
	/**
	 * Sets the notification id.
	 * @param value Id for this notification.
	 * @return the modified NotificationBuilder
	 */
	public final NotificationBuilder setStatusBarNotificationId(int value)
	{
		this.notificationId = value;
		return this;
	}
		
	/**
	 * Sets the timeout.
	 * @param timeout timeout value.
	 * @return the modified NotificationBuilder
	 */
	public final NotificationBuilder setTimeout(int timeout)
	{
		this.timeout = timeout;
		return this;
	}

	/**
	 * Sets the Notification title
	 * @param title title value.
	 * @return the modified NotificationBuilder
	 */
	public final NotificationBuilder setTitle(NotificationMessage title)
	{
		this.title = title;
		return this;		
	}	
}
