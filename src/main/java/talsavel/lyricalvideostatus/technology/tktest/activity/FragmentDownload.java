/*
 * Lists the saved videos and GIFs in Video/VideoStatus on external storage and lets the user open,
 * share or delete them. onCreateView and refreshDownloadManagerFragment each clear the static
 * videoPaths, fill it with listAllImages, then sort and reverse it. DownloadAdapter is built over
 * that list and reports taps through the three OnGalley callbacks, which look up the file by
 * position. Because videoPaths is static, it outlives each fragment instance and is shared by all
 * of them.
 */
package talsavel.lyricalvideostatus.technology.tktest.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import talsavel.lyricalvideostatus.technology.R;
import talsavel.lyricalvideostatus.technology.tktest.adapter.DownloadAdapter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

public class FragmentDownload extends Fragment implements DownloadAdapter.OnrvgalleyItemClick {

    /**
     * The adapter's positions index this list, so its order must match what the adapter shows.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();
    private TextView txt_novideo;
    private RecyclerView rv_mycreation;
    private DownloadAdapter downloadAdapter;
    private GridLayoutManager gridLayoutManager;
    private FrameLayout adMobView;
    /**
     * Holds the last path visited by listAllImages and is overwritten for every file.
     */
    private String path;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_download123, container, false);

        txt_novideo = view.findViewById(R.id.txt_novideo);

        downloadAdapter = new DownloadAdapter(getActivity(), this, videoPaths);
        rv_mycreation = view.findViewById(R.id.rv_mycreation);
        rv_mycreation.setHasFixedSize(true);
        rv_mycreation.setAdapter(downloadAdapter);

        // The static list still holds entries from an earlier view, so it is emptied before the
        // rescan to avoid duplicates.
        videoPaths.clear();

        listAllImages(new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/"));
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        rv_mycreation.setLayoutManager(gridLayoutManager);
        if (videoPaths.size() <= 0) {
            txt_novideo.setVisibility(View.VISIBLE);
            rv_mycreation.setVisibility(View.GONE);
        } else {
            txt_novideo.setVisibility(View.GONE);
            rv_mycreation.setVisibility(View.VISIBLE);
        }

        // Sorting and then reversing gives descending path order, so .../b.mp4 comes before
        // .../a.mp4.
        Collections.sort(videoPaths);
        Collections.reverse(videoPaths);

        return view;
    }


    // Collects the .mp4 and .gif files larger than 1 KB from the given directory.
    private void listAllImages(File directory) {
        // listFiles reads only direct children, not subfolders. It returns null when the directory
        // is missing or unreadable, and the else branch handles that case.
        File[] allfiles = directory.listFiles();
        if (allfiles != null) {
            for (int i = allfiles.length - 1; i >= 0; --i) {
                path = allfiles[i].toString();
                File file = new File(path);
                Log.d("" + file.length(), "" + file.length());
                // A file of exactly 1024 bytes is skipped too.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // This is a substring test on the whole path, so a name such as clip.mp4.tmp
                    // also passes.
                    if (file.toString().contains(".mp4") || file.toString().contains(".gif")) {
                        videoPaths.add(path);
                        Collections.sort(videoPaths);
                    }
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }


    @Override
    public void OnGalleyImageItemClick(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(videoPaths.get(position)));
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);
    }

    @Override
    public void OnGalleyShareItemClick(int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        // The text joins the app name with a store link built from this app's package name.
        share.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        // The file goes out through the app's FileProvider, as a file:// URI fails on API 24 and up.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),
                "talsavel.lyricalvideostatus.technology.provider", new File(videoPaths.get(position))));
        // Lets the receiving app read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         startActivity(Intent.createChooser(share, "Share Video using"));
    }


    @Override
    public void OnGalleyDeleteItemClick(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirm Delete...");
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {

                // On YES the file is deleted if it exists. The entry at position is removed
                // whatever delete returned, and then the whole adapter is redrawn.
                File file = new File(videoPaths.get(position));
                if (file.exists()) {
                    file.delete();
                 }

                videoPaths.remove(position);
                downloadAdapter.notifyDataSetChanged();
                // When the last entry goes, the empty-state text and a toast appear.
                if (videoPaths != null && videoPaths.size() == 0) {
                    txt_novideo.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "No Video Found..", Toast.LENGTH_SHORT).show();
                }

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }


    public void refreshDownloadManagerFragment() {
        // downloadAdapter is null until onCreateView has run, so an earlier call does nothing.
        if (videoPaths != null && downloadAdapter != null) {
            videoPaths.clear();

            // Sorted then reversed, as in onCreateView, so rows keep descending path order.
            listAllImages(new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/"));
            Collections.sort(videoPaths);
            Collections.reverse(videoPaths);
            downloadAdapter.notifyDataSetChanged();
            if (videoPaths.size() <= 0) {
                txt_novideo.setVisibility(View.VISIBLE);
                rv_mycreation.setVisibility(View.GONE);
            } else {
                txt_novideo.setVisibility(View.GONE);
                rv_mycreation.setVisibility(View.VISIBLE);
            }

            if (videoPaths != null && videoPaths.isEmpty()) {
                txt_novideo.setVisibility(View.VISIBLE);
                rv_mycreation.setVisibility(View.GONE);
            }
        }
    }
}
