// Stand-in for the ThinDownloadManager library, which no registry serves: the members this app calls.
package com.thin.downloadmanager;

/**
 * Called on the main thread. progress is a percentage from 0 to 100.
 */
public interface DownloadStatusListener {
    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
