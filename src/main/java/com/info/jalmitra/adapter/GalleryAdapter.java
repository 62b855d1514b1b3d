/*
 * Binds a list of image file names to grid cells: each cell loads its picture from the server with
 * Picasso, and tapping a cell opens a full-screen viewer. The adapter keeps the Context, the name
 * list and the isRai flag given to its constructor. Binding builds the image address from the flag
 * and the name. The click handler passes the same name and flag on, so the viewer and the grid
 * resolve the name against the same folder.
 */
package com.info.jalmitra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.activity.ViewImageActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows remote images in a grid from a list of bare file names. isRai picks which server folder
 * the names are resolved against, and it is passed on to the full-screen viewer.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Set by the constructor. It selects the folder for every row and is sent with each click to
     * the viewer.
     */
    boolean isRai = false;
    Context context;

    public GalleryAdapter(Context context, ArrayList<String> images, boolean isRai) {
        this.context = context;
        this.images = images;
        this.isRai = isRai;
    }

    /**
     * The constructor stores the caller's list itself, not a copy. Rows read it by position at
     * bind time and again at click time, so changes to it appear only after the adapter is
     * notified.
     */
    ArrayList<String> images;

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rt_gallery, parent, false);
        return new GalleryAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final GalleryAdapter.ViewHolder holder, final int position) {

        // RAI images and status images are served from different folders
        if (isRai) {
            // The placeholder is shown while the image loads, and the same drawable replaces an
            // image that fails. The callback hides the spinner on both outcomes, so it does not
            // keep spinning after an error.
            Picasso.with(context).load(ApiClient.url("http://images.example/RAIImages/" + images.get(position))).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(holder.rt_gallery_iv, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    holder.rt_gallery_pb.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.rt_gallery_pb.setVisibility(View.GONE);
                }
            });

        } else {
            Picasso.with(context).load(ApiClient.url("http://images.example/StatusImages/" + images.get(position))).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(holder.rt_gallery_iv, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    holder.rt_gallery_pb.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.rt_gallery_pb.setVisibility(View.GONE);
                }
            });

        }

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ViewImageActivity.class);
                // Only the bare name goes in the "img" extra. The viewer also receives isRai, so
                // it can pick the folder itself.
                intent.putExtra("img", images.get(position));
                intent.putExtra("isRai", isRai);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows an empty grid.
        return images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView rt_gallery_iv;
        private CardView ll_parent;
        private ProgressBar rt_gallery_pb;

        public ViewHolder(View itemView) {
            super(itemView);
            rt_gallery_iv = itemView.findViewById(R.id.rt_gallery_iv);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            rt_gallery_pb = itemView.findViewById(R.id.rt_gallery_pb);

        }
    }
}
