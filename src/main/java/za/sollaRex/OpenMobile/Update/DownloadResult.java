/*
 * Lists three download outcomes: success, failure and internal error.
 */
package za.sollaRex.OpenMobile.Update;

public enum DownloadResult {
	DOWNLOAD_SUCCESSFUL,
	DOWNLOAD_FAILED,
	DOWNLOAD_INTERNAL_ERROR;
}
