/*
 * Holds display text given in one of three forms: directly, as a resource id formatted with
 * arguments, or as a MessageText id resolved later against a ResourceStore.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import za.sollaRex.OpenMobile.Util.App;

public abstract class NotificationText {
	protected String text;
	protected MessageText stringId;
	protected Resource resource;

	public NotificationText(String str) {
		text = str != null ? str : "";
	}
	
	public NotificationText(MessageText textId) {
		stringId = textId;
	}
	public NotificationText(int i, Object... aobj) {
		// Ids of zero or below leave text null.
		if(i > 0) {
			text = App.getContext().getResources().getString(i, aobj);
		}
	}
	
	final String getText() {
		return text;
	}
	
	final void resolve(ResourceStore store) {
		// Only MessageText-based instances are resolved; resource is assigned nowhere else.
		if(stringId != null) {
			resource = store.getResource(stringId.text);
			text = resource.getValue();
		}
	}
	
	final ResourceType getResourceType() {
		return resource.type;
	}
	
}
