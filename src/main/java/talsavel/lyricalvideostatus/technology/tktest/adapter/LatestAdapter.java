/*
 * Builds the rows of a video list in which each item is a video path or address string. Each row
 * inflates a fresh layout sized to half the screen in both dimensions and fills two text views
 * with random counts. It loads a thumbnail by replacing ".mp4" in the string with ".jpg". The
 * placeholder image comes from the shared Utils.strCategory value, matched case-insensitively
 * against the eight category captions that CategoryAdapter also uses.
 */
package talsavel.lyricalvideostatus.technology.tktest.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talsavel.lyricalvideostatus.technology.R;
import talsavel.lyricalvideostatus.technology.tktest.Utilities.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Random;

public class LatestAdapter extends ArrayAdapter<String> {

    private List<String> videoList;
    private Context mCtx;

    private String label;
    /**
     * Screen size in pixels, read again on every getView call.
     */
    private int width, height;

    public LatestAdapter(List<String> videoList,
                         Context mCtx) {
        super(mCtx, R.layout.latest_items, videoList);

        this.videoList = videoList;
        this.mCtx = mCtx;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        DisplayMetrics displayMetrics = mCtx.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        // Inflates a new row on every call and does not use convertView, so no child views carry
        // over between positions.
        View listViewItem = inflater.inflate(R.layout.latest_items, null, true);
        // On a 1080 by 1920 screen each row is 540 by 960 pixels.
        listViewItem.setLayoutParams(new ViewGroup.LayoutParams(width / 2, height / 2));
        ImageView image = listViewItem.findViewById(R.id.iv_image);
        TextView randomNumber = listViewItem.findViewById(R.id.tv_random_number);
        TextView randomNumber2 = listViewItem.findViewById(R.id.tv_random_number2);
        // nextInt(6000) returns 0 to 5999, so the first figure falls in 1000 to 6999 and the
        // second in 100 to 699. Both change whenever the row is redrawn.
        randomNumber.setText("" + (new Random().nextInt(6000) + 1000));
        randomNumber2.setText("" + (new Random().nextInt(600) + 100));
        // The branches differ only in the placeholder. The loaded image is always the row string
        // with every ".mp4" replaced, so "clip.mp4" becomes "clip.jpg". If strCategory matches
        // none of the eight names, no load starts and the image view keeps what the layout gives
        // it.
        if (Utils.strCategory.equalsIgnoreCase("Devotional")) {
            Glide.with(mCtx).load(videoList.get(position).replace(".mp4", ".jpg")).apply(new RequestOptions().placeholder(R.mipmap.devotionalmain)).into(image);
        } else if (Utils.strCategory.equalsIgnoreCase("Gujarati")) {
            Glide.with(mCtx).load(videoList.get(position).replace(".mp4", ".jpg")).apply(new RequestOptions().placeholder(R.mipmap.gujratimain)).into(image);
        } else if (Utils.strCategory.equalsIgnoreCase("Romantic")) {
            Glide.with(mCtx).load(videoList.get(position).replace(".mp4", ".jpg")).apply(new RequestOptions().placeholder(R.mipmap.romanticmain)).into(image);
        } else if (Utils.strCategory.equalsIgnoreCase("Emotional")) {
            Glide.with(mCtx).load(videoList.get(position).replace(".mp4", ".jpg")).apply(new RequestOptions().placeholder(R.mipmap.emotionalmain)).into(image);
        } else if (Utils.strCategory.equalsIgnoreCase("Friendship Day Special")) {
            Glide.with(mCtx).load(videoList.get(position).replace(".mp4", ".jpg")).apply(new RequestOptions().placeholder(R.mipmap.frandshipmain)).into(image);
        } else if (Utils.strCategory.equalsIgnoreCase("English")) {
            Glide.with(mCtx).load(videoList.get(position).replace(".mp4", ".jpg")).apply(new RequestOptions().placeholder(R.mipmap.englishmain)).into(image);
        } else if (Utils.strCategory.equalsIgnoreCase("Marathi")) {
            Glide.with(mCtx).load(videoList.get(position).replace(".mp4", ".jpg")).apply(new RequestOptions().placeholder(R.mipmap.marathimain)).into(image);
        } else if (Utils.strCategory.equalsIgnoreCase("Punjabi")) {
            Glide.with(mCtx).load(videoList.get(position).replace(".mp4", ".jpg")).apply(new RequestOptions().placeholder(R.mipmap.punjabimain)).into(image);
        }
        return listViewItem;
    }
}
