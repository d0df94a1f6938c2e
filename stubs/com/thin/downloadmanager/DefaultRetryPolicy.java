// Stand-in for the ThinDownloadManager library, which no registry serves: the members this app calls.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
}
