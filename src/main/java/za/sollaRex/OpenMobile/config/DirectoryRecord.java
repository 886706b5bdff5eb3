package za.sollaRex.OpenMobile.config;

/**
 * One network directory of the profile, as listed in Engine.XML.
 */
public final class DirectoryRecord
{
	private final String directoryId;
	private final String dirFileName;
	private final String authFormat;
	private final String dirAutoConnect;
	private final boolean forcedAutoConnect;
	private final boolean usidEnabled;
	private final String icon;

	public DirectoryRecord(String directoryId, String dirFileName, String authFormat, String dirAutoConnect,
			boolean forcedAutoConnect, boolean usidEnabled, String icon)
	{
		this.directoryId = directoryId;
		this.dirFileName = dirFileName;
		this.authFormat = authFormat;
		this.dirAutoConnect = dirAutoConnect;
		this.forcedAutoConnect = forcedAutoConnect;
		this.usidEnabled = usidEnabled;
		this.icon = icon;
	}

	public final String getDirectoryId()
	{
		return directoryId;
	}

	public final String getDirFileName()
	{
		return dirFileName;
	}

	public final String getAuthFormat()
	{
		return authFormat;
	}

	public final String getDirAutoConnect()
	{
		return dirAutoConnect;
	}

	public final boolean getForcedAutoConnect()
	{
		return forcedAutoConnect;
	}

	public final boolean isUsidEnabled()
	{
		return usidEnabled;
	}

	public final String getIcon()
	{
		return icon;
	}
}
