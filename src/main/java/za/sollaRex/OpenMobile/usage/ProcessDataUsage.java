package za.sollaRex.OpenMobile.usage;

/**
 * Data usage of one application process.
 */
public final class ProcessDataUsage extends DataUsage {
	private final String date;
	private final String appName;
	private final String packageName;
	private final int pid;

	public ProcessDataUsage(String date, String appName, String packageName, int pid, long bytesTx, long bytesRx) {
		super(bytesTx, bytesRx);
		this.date = date;
		this.appName = appName;
		this.packageName = packageName;
		this.pid = pid;
	}

	public ProcessDataUsage(ProcessDataUsage other) {
		this(other.date, other.appName, other.packageName, other.pid, other.getBytesTx(), other.getBytesRx());
	}

	/** The key the usage stores keep the process under. */
	public final String getKey() {
		return packageName;
	}

	public final String getAppName() {
		return appName;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final int getPid() {
		return pid;
	}

	@Override
	public final String toString() {
		return String.format("%s %s %s(%d) %s", date, appName, packageName, pid, super.toString());
	}
}
