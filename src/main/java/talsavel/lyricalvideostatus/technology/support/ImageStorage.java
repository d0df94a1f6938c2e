/*
 * Builds File paths under the external storage root for a Video/VideoStatus folder. Cached images
 * are looked up in its image_catch subfolder and downloaded files directly in the folder. The two
 * check methods judge presence differently: one requires the file to decode as a bitmap, the other
 * only that it exists. The path helpers never create anything, so createDir must run before files
 * are written there.
 */
package talsavel.lyricalvideostatus.technology.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class ImageStorage {

    public static void createDir() {
        File f = Environment.getExternalStorageDirectory();
        File dir = new File(f.getAbsoluteFile(), "Video");
        // mkdir makes one level and returns false if it already exists, so the parent is created
        // before the child and the ignored results make repeat calls harmless. image_catch is not
        // created here.
        dir.mkdir();
        File ffe = new File(f.getAbsoluteFile(), "Video/VideoStatus");
        ffe.mkdir();
    }

    public static File getImage(String imagename) {
        File mediaImage = null;
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root);
            // Null is returned only when the storage root is missing; otherwise a path comes back
            // whether or not the file exists.
            if (!myDir.exists())
                return null;

            mediaImage = new File(myDir.getPath() + "/Video/VideoStatus/image_catch/" + imagename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaImage;
    }


    public static boolean checkifImageExists(String imagename) {
        // Callers pass a bare name, and a slash is added before it is appended to the folder path.
        String a = getImage("/" + imagename).getAbsolutePath();
        Bitmap b = null;
        if (a != null) {
            try {
                b = BitmapFactory.decodeFile(a);
            } catch (Exception e) {
                b = null;
            }
        }
        // Presence is judged by decoding, so a file that exists but is not a readable bitmap
        // counts as absent.
        if (b == null || b.equals("")) {
            return false;
        }
        return true;
    }

    public static File getDownloadedImage(String imagename) {
        File mediaImage = null;
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root);
            if (!myDir.exists())
                return null;

            mediaImage = new File(myDir.getPath() + "/Video/VideoStatus/" + imagename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaImage;
    }

    public static boolean checkifImageExistsInDownload(String imagename) {
        File ff = getDownloadedImage("/" + imagename);
        // Any file at the path counts as present here; it is not decoded.
        if (ff.exists()) {
            return true;
        }
        return false;
    }
}
