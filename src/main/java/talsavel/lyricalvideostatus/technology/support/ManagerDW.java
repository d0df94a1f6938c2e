/*
 * Queues file downloads into external storage's Video/VideoStatus folder through
 * ThinDownloadManager and mirrors their progress in a system notification and an optional static
 * listener. getInstance creates the singleton together with the shared download manager and retry
 * policy, so it must be called before callDownload or the cancel methods touch them. callDownload
 * ensures the folder exists, builds a request through the inner DownloadFile class, queues it and
 * saves the returned id under the caller's key. On completion the file goes to the media scanner,
 * the listener is told, and the progress notification is swapped for one that opens
 * VideoViewActivity with the video model.
 */
package talsavel.lyricalvideostatus.technology.support;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import talsavel.lyricalvideostatus.technology.R;
import talsavel.lyricalvideostatus.technology.VideoViewActivity;
import talsavel.lyricalvideostatus.technology.model.ModelVideoList;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

public class ManagerDW {
    private static volatile ManagerDW instance = null;
    /**
     * One listener shared by every download; setting a new one replaces the old, and null turns
     * callbacks off, since each use checks for null first.
     */
    public static DownloadStatusIndication downloadStatusIndicationInterface;
    /**
     * Created only inside getInstance; cancelAll and cancleSpecifiedFile skip their work while it
     * is still null.
     */
    public static ThinDownloadManager downloadManager;
    public int downloadId1;
    public static RetryPolicy retryPolicy;

    public static ManagerDW getInstance() {
        if (instance == null) {
            synchronized (ManagerDW.class) {
                try {
                    if (instance == null) {
                        instance = new ManagerDW();
                        // These static fields are set inside the same guard as the instance, so
                        // each is created once per process together with it.
                        downloadManager = new ThinDownloadManager(100);
                        retryPolicy = new DefaultRetryPolicy();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return instance;
    }

    public static void setDownloadStatusIndicationInterface(DownloadStatusIndication downloadStatusIndicationInterface) {
        ManagerDW.downloadStatusIndicationInterface = downloadStatusIndicationInterface;
    }

    /**
     * Creates the target folder before queuing. The returned download id is saved under
     * downloadContext so that download can be looked up or cancelled later.
     */
    public void callDownload(Context context, String downloadContext, String fileLink, String fileName, ModelVideoList video) {
        ImageStorage.createDir();
        // DownloadFile is an inner, non-static class, so it needs this instance to be built. The
        // int returned by add is the request id that cancleSpecifiedFile later expects.
        int downloadId = downloadManager.add(new DownloadFile().buildRequest(context, downloadContext, fileLink, fileName, video));
        Preferance.saveDownloadFileValue(context, downloadContext, downloadId);
    }

    void cancelAll() {
        if (downloadManager != null) {
            downloadManager.cancelAll();
        }
    }

    public void cancleSpecifiedFile(int id) {
        if (downloadManager != null) {
            // id is a value returned by the manager's add, such as the one callDownload saves
            // under its key.
            downloadManager.cancel(id);
        }
    }

    public interface DownloadStatusIndication {
        /**
         * Both string arguments carry the same caller key in every call this class makes. progress
         * is passed on unchanged from the download library's callback.
         */
        void onDownloadUpdate(String contextId, String downloadContext, int progress);

        void onDownloadComplete(String contextId, String downloadContext);
    }


    public class DownloadFile {
        public DownloadRequest buildRequest(final Context context, final String downloadContext, final String fileLink, final String fileName, final ModelVideoList object) {
            // The video's id, parsed as an int, is the notification id for this download. It must
            // be numeric text or parseInt throws, and two downloads of the same video share one
            // notification.
            final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(fileName).setContentText("Download in progress").setSmallIcon(R.drawable.image_roteate);

            // The destination is this folder plus fileName; callDownload runs createDir first so
            // the folder exists before the request is queued.
            File filePath = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/");  /*-----------folder name------*/

            Uri downloadUri = Uri.parse(fileLink);
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setDestinationURI(Uri.parse(filePath + "/" + fileName))
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setRetryPolicy(ManagerDW.retryPolicy)
                    .setDownloadContext("Download1" + downloadContext)
                    .setDownloadListener(new DownloadStatusListener() {
                        public void onDownloadComplete(int id) {
                            // The finished file is handed to the media scanner before the listener
                            // and notification are updated.
                            SingleMediaScanner scanner = new SingleMediaScanner(context, new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/" + fileName));
                            MediaScannerConnection.scanFile(context, new String[]{scanner.toString()}, null, null);
                            if (ManagerDW.downloadStatusIndicationInterface != null) {
                                ManagerDW.downloadStatusIndicationInterface.onDownloadComplete(downloadContext, downloadContext);
                            }
                            long currentTimeMillis = System.currentTimeMillis();
                            Intent intent = new Intent(context, VideoViewActivity.class);
                            // Action, data and request code all derive from the current time, so
                            // each completion PendingIntent is distinct. Intent matching ignores
                            // extras, so without this, FLAG_UPDATE_CURRENT could overwrite an
                            // earlier notification's video extra.
                            intent.setAction("myString" + currentTimeMillis);
                            intent.setData(Uri.parse("mystring" + currentTimeMillis));
                            intent.putExtra("array", object);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The progress notification is removed, then a new one is posted under
                            // the same id. setProgress(0, 0, false) drops the bar and
                            // setAutoCancel dismisses it on tap.
                            mNotifyManager.cancel(Integer.parseInt(object.getId()));
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) currentTimeMillis, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                            mBuilder.setContentTitle("" + fileName).setContentText("Download complete").setSmallIcon(R.drawable.ic_notication)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentIntent(pendingIntent)
                                    .setProgress(0, 0, false).setAutoCancel(true);
                            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotifyManager.notify(Integer.parseInt(object.getId()), mBuilder.build());


                        }

                        public void onDownloadFailed(int id, int errorCode, String message) {
                            // On failure only the notification is removed; the listener gets no
                            // call.
                            mNotifyManager.cancel(Integer.parseInt(object.getId()));
                        }

                        public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

                            if (ManagerDW.downloadStatusIndicationInterface != null) {
                                ManagerDW.downloadStatusIndicationInterface.onDownloadUpdate(downloadContext, downloadContext, progress);
                            }
                            // The builder from buildRequest is reused across callbacks, so the
                            // title and icon set earlier persist while the bar and text change.
                            mBuilder.setProgress(100, progress, false);
                            mNotifyManager.notify(Integer.parseInt(object.getId()), mBuilder.build());
                            mBuilder.setContentText("Downloading " + progress + "%");
                        }
                    });
            return downloadRequest;
        }
    }
}
