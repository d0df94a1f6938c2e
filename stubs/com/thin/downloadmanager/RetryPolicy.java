// Stand-in for the ThinDownloadManager library, which no registry serves: the members this app calls.
package com.thin.downloadmanager;

/**
 * How a request is retried; this stand-in tries each download once.
 */
public interface RetryPolicy {
}
