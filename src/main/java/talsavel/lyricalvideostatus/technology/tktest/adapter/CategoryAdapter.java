/*
 * Supplies category tiles, each a square image and caption chosen by position from eight fixed
 * entries. The row count comes from the size of a list passed to setList; the list's strings are
 * not read. getView inflates a row or reuses one through a ViewHolder tag, sizes the image to half
 * the screen width, and then setDrawable fills in the image and caption.
 */
package talsavel.lyricalvideostatus.technology.tktest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talsavel.lyricalvideostatus.technology.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Screen width in pixels, read again on every getView call.
     */
    int screenWidth;
    private Context context;
    private int layoutId;
    private LayoutInflater inflater = null;
    private ArrayList<String> categoryList = new ArrayList<>();

    public CategoryAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return categoryList.size();
    }

    /**
     * Returns the position itself rather than a list element.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (convertView == null) {
            convertView = inflater.inflate(this.layoutId, parent, false);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.imgView);
            // The tile is square and half the screen width, so a 1080-pixel-wide screen gives 540
            // by 540. These params are set only when a row is first inflated, so reused rows keep
            // their original size.
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2));
            holder.title = convertView.findViewById(R.id.txt_videoname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and reused rows, so a reused row's image and caption are replaced for
        // positions 0 to 7.
        setDrawable(position, holder.image, holder.title);
        return convertView;
    }

    /**
     * Maps a position to a bundled image, loaded through Glide, and to its caption. Positions
     * outside 0 to 7 match no case and leave the views unchanged, so a reused row keeps its
     * earlier tile. These captions are the category names that LatestAdapter compares against.
     */
    private void setDrawable(int position, ImageView image, TextView title) {
        switch (position) {
            case 0:
                Glide.with(context).load(R.mipmap.devotionalmain).into(image);
                title.setText("Devotional");
                break;
            case 1:
                Glide.with(context).load(R.mipmap.gujratimain).into(image);
                title.setText("Gujarati");
                break;
            case 2:
                Glide.with(context).load(R.mipmap.romanticmain).into(image);
                title.setText("Romantic");
                break;
            case 3:
                Glide.with(context).load(R.mipmap.emotionalmain).into(image);
                title.setText("Emotional");
                break;
            case 4:
                Glide.with(context).load(R.mipmap.frandshipmain).into(image);
                title.setText("Friendship Day Special");
                break;
            case 5:
                Glide.with(context).load(R.mipmap.englishmain).into(image);
                title.setText("English");
                break;
            case 6:
                Glide.with(context).load(R.mipmap.marathimain).into(image);
                title.setText("Marathi");
                break;
            case 7:
                Glide.with(context).load(R.mipmap.punjabimain).into(image);
                title.setText("Punjabi");
                break;

        }
    }

    /**
     * Keeps the given list reference and triggers a redraw. Only the new list's size affects what
     * is shown.
     */
    public void setList(ArrayList<String> categoryList) {
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views in its tag so findViewById runs only when the row is inflated.
     */
    static class ViewHolder {
        ImageView image;
        TextView title;
    }
}
