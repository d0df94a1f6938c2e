/*
 * Shows saved files as RecyclerView rows. Each row has a Glide-loaded thumbnail of the path, the
 * file name as its title, and share and delete views. Taps on the thumbnail, share and delete
 * views go to the listener with the row's position; the listener performs the action. The path
 * list is held by reference, so the caller must notify the adapter after changing it.
 */
package talsavel.lyricalvideostatus.technology.tktest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import talsavel.lyricalvideostatus.technology.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    Context context;
    DownloadAdapter.OnrvgalleyItemClick listener;
    ArrayList<String> paths;

    /**
     * Callback the host implements; each method receives the position of the tapped row.
     */
    public interface OnrvgalleyItemClick {

        void OnGalleyImageItemClick(int pos);
        void OnGalleyDeleteItemClick(int pos);
        void OnGalleyShareItemClick(int pos);
    }
    public DownloadAdapter(Context context, DownloadAdapter.OnrvgalleyItemClick listener, ArrayList<String> path){
        this.context = context;
        this.listener = listener;
        // Stored by reference; getItemCount and binding both read this same list.
        this.paths = path;
    }
    @Override
    public DownloadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
        DownloadAdapter.ViewHolder vh = new DownloadAdapter.ViewHolder(view);
        return vh;
    }

    /**
     * Each click listener captures position at bind time. If rows are removed without rebinding, a
     * later tap reports the stale position.
     */
    public void onBindViewHolder( DownloadAdapter.ViewHolder holder, final int position) {
        Glide.with(context).load(paths.get(position)).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnGalleyImageItemClick(position);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnGalleyShareItemClick(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnGalleyDeleteItemClick(position);
            }
        });
        // The caption is the last path segment, so "/storage/Status/song.mp4" becomes "song.mp4".
        holder.title.setText(new File(paths.get(position)).getName());

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    /**
     * Looks up child views once per created row; thumbnail and preview point to the same view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView preview;
        ImageView shareButton;
        ImageView deleteButton;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_creationimage);
            preview = itemView.findViewById(R.id.iv_creationimage);
            shareButton = itemView.findViewById(R.id.ll_share);
            deleteButton = itemView.findViewById(R.id.ll_delete);
            title = itemView.findViewById(R.id.txt_title);
        }
    }
}
