package za.sollaRex.OpenMobile.events;

/**
 * Event used for analytics purposes. 
 *
 */
public class OMDownloadCompletedEvent extends OMEvent 
{
	/**The location of the file that was downloaded**/
	String directory;
	
	/**The name of the file that was downloaded**/
	String fileName;
	
	/**The content type of the downloaded file**/
	String contentType;
	
	/**Whether the download was successful or not**/
	boolean downloadCompleted;
	
	/**Whether the blacklist applied**/
	boolean blacklist;
	
	public OMDownloadCompletedEvent(String directory, String fileName, String contentType, boolean downloadCompleted, boolean blacklistShown)
	{
		this.directory = directory;
		this.fileName = fileName;
		this.contentType = contentType;
		this.downloadCompleted = downloadCompleted;
		this.blacklist = blacklistShown;
	}
	
	public String getContentType()
	{
		return this.contentType;
	}
	
	public String getDirectory()
	{
		return this.directory;
	}
	
	public String getFileName()
	{
		return this.fileName;
	}
	
	public boolean isBlacklist()
	{
		return this.blacklist;
	}

	public boolean isdownloadCompleted()
	{
		return this.downloadCompleted;
	}
	
	
	
}
