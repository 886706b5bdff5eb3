/*
 * Mutable pair of a resource id and a file name, both starting as empty strings. Only the id can
 * be read back, and only code in the same package can construct it.
 */
package za.sollaRex.OpenMobile.config;

public final class ResourceInfo {
	private String resourceFileName = "";

	private String resourceId = "";

	private String resourceName = "";

	ResourceInfo() {
	}

	final public String getResourceId() {
		return resourceId;
	}

	public final void setResourceFileName(final String resourceFileName) {
		this.resourceFileName = resourceFileName;
	}

	public final void setResourceId(final String resourceId) {
		this.resourceId = resourceId;
	}
}
