// Stand-in for the ThinDownloadManager library, which no registry serves: the members this app calls.
package com.thin.downloadmanager;

import android.net.Uri;

/**
 * One file to fetch from uri and write to the destination URI's path.
 */
public class DownloadRequest {
    public enum Priority {
        LOW, MEDIUM, HIGH
    }

    final Uri uri;
    Uri destinationUri;
    Priority priority = Priority.MEDIUM;
    RetryPolicy retryPolicy;
    Object downloadContext;
    DownloadStatusListener listener;
    int id;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }
}
