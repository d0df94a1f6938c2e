/*
 * Copies a cached video to a file ending in .mp4 and hands that copy to other apps through share
 * intents. inilizeOnShare turns an item's video URL into a file name under
 * Video/VideoStatus/image_catch on external storage, copies the file with fileCopy and returns the
 * copy. The caller then passes that File to one of the share methods. Each share method wraps the
 * file in a content URI from the app's FileProvider authority and starts an ACTION_SEND intent for
 * video. Exceptions inside a share method end it without reaching the caller.
 */
package talsavel.lyricalvideostatus.technology.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import talsavel.lyricalvideostatus.technology.model.ModelVideoList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SharingImage {
    /**
     * Set only when the existence check passes, so the SOURCE log can show a file from an earlier
     * call, or null.
     */
    File sourceFile;
    Context context;

    public SharingImage(Context context) {
        this.context = context;
    }

    public File inilizeOnShare(ModelVideoList item) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        String string = item.getVideourl();
        // Cuts everything from the last dot and encodes spaces as %20, so a URL ending in "my
        // song.mp4" gives a name ending in "my%20song". Any path before the name is kept. A URL
        // with no dot gives lastIndexOf -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String substring = string.substring(0, string.lastIndexOf('.')).replace(" ", "%20");
        File destPath1 = null;
        // If ImageStorage does not report the name, destPath1 stays null and null is returned.
        if (ImageStorage.checkifImageExists(substring)) {
            sourceFile = new File(Environment.getExternalStorageDirectory(),
                    "Video/VideoStatus/image_catch/" + substring);
            // The copy sits beside the cached file with .mp4 appended, so the receiving app gets a
            // file with a video extension.
            destPath1 = new File(Environment.getExternalStorageDirectory(),
                    "Video/VideoStatus/image_catch/" + substring + ".mp4");
            try {
                fileCopy(sourceFile, destPath1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("SOURCE", "" + sourceFile);
        Log.d("despath", "" + destPath1);
        return destPath1;
    }

    public void generalShare(File desPath1) {
        try {
            // The authority must match a declared FileProvider. A file outside that provider's
            // configured paths makes getUriForFile throw IllegalArgumentException, which the outer
            // catch absorbs.
            Uri uri = FileProvider.getUriForFile(context, "talsavel.lyricalvideostatus.technology.provider",
                    desPath1);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("video/mp4");
            // setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK, which startActivity needs
            // when the context is not an Activity.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sendIntent);
        } catch (Exception e) {

        }
    }

    public void whatsappShare(File desPath1) {
        try {
            Uri uri = FileProvider.getUriForFile(context, "talsavel.lyricalvideostatus.technology.provider",
                    desPath1);
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            // Naming one package skips the chooser. If that package is missing, startActivity
            // throws ActivityNotFoundException and the toast reports it.
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.setType("video/mp4");
            // Replaces the flags with the read grant alone, which lets the target app open the
            // content URI.
            whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                context.startActivity(whatsappIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    public void hikeShare(File desPath1) {
        try {
            Uri uri = FileProvider.getUriForFile(context, "talsavel.lyricalvideostatus.technology.provider",
                    desPath1);
            // Same steps as whatsappShare, aimed at a different fixed package.
            Intent HikeIntent = new Intent(Intent.ACTION_SEND);
            HikeIntent.setType("video/mp4");
            HikeIntent.setPackage("com.bsb.hike");
            HikeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            HikeIntent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                context.startActivity(HikeIntent);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(context, "Hike Messanger have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    public void instagramShare(File desPath1) {
        try {
            Uri uri = FileProvider.getUriForFile(context, "talsavel.lyricalvideostatus.technology.provider",
                    desPath1);
            Intent instaIntent = new Intent(Intent.ACTION_SEND);
            instaIntent.setType("video/mp4");
            instaIntent.setPackage("com.instagram.android");
            instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instaIntent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                context.startActivity(instaIntent);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(context, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    public void fbmessagnerShare(File desPath1) {
        try {
            Uri uri = FileProvider.getUriForFile(context, "talsavel.lyricalvideostatus.technology.provider",
                    desPath1);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage("com.facebook.orca");
            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    public void facebookShare(File desPath1) {

        try {
            Uri uri = FileProvider.getUriForFile(context, "talsavel.lyricalvideostatus.technology.provider",
                    desPath1);
            List shareIntents = new ArrayList();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/mp4");
            // Lists every activity that accepts a video/mp4 send. The loop keeps those whose
            // package or activity class name, in lower case, contains the fixed package string.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") || info.activityInfo.name
                            .toLowerCase().contains("com.facebook.katana")) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setPackage(info.activityInfo.packageName);
                        shareIntents.add(shareIntent);
                    }
                }
                // The first kept intent becomes the chooser target, and the rest are offered as
                // extra initial choices. With two matches, one is the target and one goes into
                // EXTRA_INITIAL_INTENTS. With none, remove(0) throws IndexOutOfBoundsException and
                // the outer catch ends the method without starting anything.
                Intent chooserIntent = Intent.createChooser((Intent) shareIntents.remove(0), "Share Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) shareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates or overwrites desFile with the bytes of sourceFile. Try-with-resources closes both
     * streams even if the loop fails.
     */
    public void fileCopy(File sourceFile, File desFile) throws IOException {
        try (InputStream fInputStream = new FileInputStream(sourceFile);
             OutputStream fOutputStream = new FileOutputStream(desFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. A 2500-byte file is written
            // in chunks of 1024, 1024 and 452 bytes.
            while ((length = fInputStream.read(buffer)) > 0) {
                fOutputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {

        }
    }
}
