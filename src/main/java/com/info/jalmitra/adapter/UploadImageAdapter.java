/*
 * Shows already-decoded bitmaps as small cards and lets the user remove one by long-pressing it.
 * The adapter itself does not change its list. Removal is handed, with the row position, to
 * whichever host the Context is: ReportIncidentActivity, UpdateStatusActivity or
 * VeriCommentActivity.
 */
package com.info.jalmitra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.info.jalmitra.DTO.ImgDto;
import com.info.jalmitra.R;
import com.info.jalmitra.activity.ReportIncidentActivity;
import com.info.jalmitra.activity.UpdateStatusActivity;
import com.info.jalmitra.activity.VeriCommentActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageAdapter.ViewHolder> {

    Context context;

    public UploadImageAdapter(Context context, ArrayList<ImgDto> images) {
        this.context = context;
        this.images = images;
    }

    /**
     * Held by reference. Every bind and the item count read it directly, so a removal by the host
     * appears only after the adapter is notified.
     */
    ArrayList<ImgDto> images;

    @Override
    public UploadImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rt_capture, parent, false);
        return new UploadImageAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final UploadImageAdapter.ViewHolder holder, final int position) {

        // The bitmap from ImgDto is set as it is, with no loading or scaling in this method.
        holder.rt_gallery_iv.setImageBitmap(images.get(position).getImageBitMap());
        holder.rt_gallery_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The instanceof checks pick the host's removal method: ReportIncidentActivity's
                // is named removeImage, and the other two use removeItem. With any other Context
                // the long press does nothing.
                if(context instanceof ReportIncidentActivity)
                    ((ReportIncidentActivity)context).removeImage(position);
                if(context instanceof UpdateStatusActivity)
                    ((UpdateStatusActivity)context).removeItem(position);
                // Only under VeriCommentActivity does the long press also show a short "Long
                // Click" toast.
                if(context instanceof VeriCommentActivity) {
                    ((VeriCommentActivity)context).removeItem(position);
                    Toast.makeText(context, "Long Click", Toast.LENGTH_SHORT).show();
                }
                // Returning false tells the view system the long press was not consumed.
                return false;
            }
        });

        // Logs each bound position with the ImgDto's string form at error level.
        Log.e("Position>>>" + position, images.get(position) + "<<<");

    }

    @Override
    public int getItemCount() {
        // The card count follows the list size, so an empty list shows no cards.
        return images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView rt_gallery_iv;
        private CardView ll_parent;


        public ViewHolder(View itemView) {
            super(itemView);
            rt_gallery_iv = itemView.findViewById(R.id.rt_gallery_iv);
            ll_parent = itemView.findViewById(R.id.ll_parent);
        }
    }

    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 800;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize (scale set above)
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o2);
    }
}
