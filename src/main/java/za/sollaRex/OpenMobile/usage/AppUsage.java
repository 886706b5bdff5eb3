package za.sollaRex.OpenMobile.usage;

/**
 * Name and byte count of an application, as listed on the usage dashboard.
 */
public final class AppUsage {
	private final String name;
	private final long usage;

	public AppUsage(String name, long usage) {
		this.name = name;
		this.usage = usage;
	}

	public final String getName() {
		return name;
	}

	public final long getUsage() {
		return usage;
	}
}
