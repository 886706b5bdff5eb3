package za.sollaRex.OpenMobile.Ui;

enum DownloadState {
    START,   // start the download
    PAUSE,   // pause an in-progress download
    RESUME,  // resume a download
    DONE,    // download is complete, check for updates
    EXTRACT;
}
