/*
 * Feeds parsed resources into a ResourceStore: each reported resource is wrapped and stored under
 * its name in the owner's map.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import za.sollaRex.OpenMobile.config.ResourceListener;

final class ResourceStoreListener implements ResourceListener {
	final ResourceStore owner;

	ResourceStoreListener(ResourceStore owner) {
		this.owner = owner;
	}
	
	public final void addResource(String name, ResourceType type, String value) {
		Resource resource = new Resource(owner, name, type, value);
		// A repeated name replaces the earlier entry.
		owner.resources.put(resource.name, resource);
	}
}
