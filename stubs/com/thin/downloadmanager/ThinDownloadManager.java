// Stand-in for the ThinDownloadManager library, which no registry serves: the members this app calls.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches each added request over HttpURLConnection on a pool of threads and reports to its
 * listener on the main thread. A cancelled download stops and its partial file is deleted.
 */
public class ThinDownloadManager {
    public static final int STATUS_RUNNING = 4;
    public static final int STATUS_NOT_FOUND = 64;
    public static final int ERROR_DOWNLOAD_FAILED = 1;

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * Requests start in the order they are added, up to the pool size at once; the request's
     * priority is ignored, unlike ThinDownloadManager, which lets a higher-priority request run
     * ahead of queued ones.
     */
    public int add(final DownloadRequest request) {
        request.id = nextId.getAndIncrement();
        running.put(request.id, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return request.id;
    }

    /**
     * STATUS_RUNNING while the download is queued or running, else STATUS_NOT_FOUND.
     */
    public int query(int id) {
        return running.containsKey(id) ? STATUS_RUNNING : STATUS_NOT_FOUND;
    }

    public int cancel(int id) {
        DownloadRequest request = running.remove(id);
        if (request == null) {
            return 0;
        }
        request.cancelled = true;
        return 1;
    }

    public void cancelAll() {
        for (Integer id : running.keySet()) {
            cancel(id);
        }
    }

    private void download(final DownloadRequest request) {
        File file = new File(request.destinationUri.getPath());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final long total = connection.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (request.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long downloaded = done;
                        mainHandler.post(new Runnable() {
                            public void run() {
                                if (!request.cancelled) {
                                    request.listener.onProgress(request.id, total, downloaded, progress);
                                }
                            }
                        });
                    }
                }
            }
            if (request.cancelled) {
                file.delete();
                return;
            }
            running.remove(request.id);
            mainHandler.post(new Runnable() {
                public void run() {
                    request.listener.onDownloadComplete(request.id);
                }
            });
        } catch (final IOException e) {
            running.remove(request.id);
            file.delete();
            mainHandler.post(new Runnable() {
                public void run() {
                    request.listener.onDownloadFailed(request.id, ERROR_DOWNLOAD_FAILED, e.getMessage());
                }
            });
        }
    }
}
