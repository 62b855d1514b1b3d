/*
 * Fills a RecyclerView with one card per image file name, loading each through Picasso and opening
 * a full view on tap. onBindViewHolder builds the URL from the name and the folder chosen by
 * isRai, hides the card's progress bar once Picasso succeeds or fails, and starts
 * ViewImageActivity with the name and the flag.
 */
package com.info.jalmitra.activity;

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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds image file names to thumbnails. isRai picks the RAIImages folder instead of StatusImages.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * The list is used as given, and its size is the item count, so an empty list shows no cards.
     */
    ArrayList<String> images;
    Context context;
    boolean isRai = false;

    public GalleryAdapter(Context context, ArrayList<String> images,boolean isRai) {
        this.context = context;
        this.images = images;
        this.isRai = isRai;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching, because RecyclerView adds the view to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rt_gallery,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Both branches differ only in the folder. Each shows noimage as the placeholder and also
        // as the error image, so a failed load never leaves the card blank.
        if(isRai) {
            Picasso.with(context).load(ApiClient.url("http://waterbody.example/RAIImages/" + images.get(i))).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(viewHolder.rt_gallery_iv, new Callback() {
                @Override
                public void onSuccess() {
                    // The spinner is hidden on both success and error, so it stops once loading
                    // ends either way.
                    viewHolder.rt_gallery_pb.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    viewHolder.rt_gallery_pb.setVisibility(View.GONE);
                }
            });
        }else {
            Picasso.with(context).load(ApiClient.url("http://waterbody.example/StatusImages/" + images.get(i))).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(viewHolder.rt_gallery_iv, new Callback() {
                @Override
                public void onSuccess() {
                    viewHolder.rt_gallery_pb.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    viewHolder.rt_gallery_pb.setVisibility(View.GONE);
                }
            });
        }
        // The listener captures the bound position i and reads the name from the list when the
        // card is clicked.
        viewHolder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ViewImageActivity.class);
                intent.putExtra("img",images.get(i));
                // ViewImageActivity gets the same isRai flag, so it can pick the folder these
                // thumbnails came from.
                intent.putExtra("isRai",isRai);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Caches the image, card and progress bar of one row so that binding skips repeated
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView rt_gallery_iv;
        private CardView ll_parent;
        private ProgressBar rt_gallery_pb;
        public ViewHolder(View itemView) {
            super(itemView);
            rt_gallery_iv = itemView.findViewById(R.id.rt_gallery_iv);
            ll_parent  = itemView.findViewById(R.id.ll_parent);
            rt_gallery_pb  = itemView.findViewById(R.id.rt_gallery_pb);
        }
    }
}
