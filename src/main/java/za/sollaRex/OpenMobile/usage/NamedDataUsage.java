package za.sollaRex.OpenMobile.usage;

/**
 * Data usage totals with the name of what they were counted for.
 */
public final class NamedDataUsage extends DataUsage {
	private final String name;
	private final String description;

	public NamedDataUsage(String name, String description, long bytesTx, long bytesRx) {
		super(bytesTx, bytesRx);
		this.name = name;
		this.description = description;
	}

	@Override
	public final String toString() {
		return String.format("%s %s %s", name, description, super.toString());
	}
}
