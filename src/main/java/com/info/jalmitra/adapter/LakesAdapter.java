/*
 * Shows water bodies as cards with picture, name, location, capacity and last update time. Each
 * card has two actions: the map icon opens directions from the device's current position to the
 * water body, and the card itself opens DetailActivity with the record's fields as extras. Every
 * bind reads the LakesDto at the row's position from the caller's list. It sets each label with an
 * "N/A" fallback, loads the image with Picasso and alternates the name strip colour by row parity.
 */
package com.info.jalmitra.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.info.jalmitra.DTO.LakesDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.activity.DetailActivity;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.GPSTracker;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LakesAdapter extends RecyclerView.Adapter<LakesAdapter.ViewHolder> {

    Context context;

    public LakesAdapter(Context context, ArrayList<LakesDto> lakes) {
        this.context = context;
        this.lakes = lakes;
    }

    ArrayList<LakesDto> lakes;

    @Override
    public LakesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rt_lakes, parent, false);
        return new LakesAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final LakesAdapter.ViewHolder holder, final int position) {

        holder.rt_lake_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new GPSTracker is made on every tap. If it cannot get a location, it shows its
                // settings prompt, mLocation stays null and no directions open.
                GPSTracker gps = new GPSTracker(context);
                Location mLocation = null;


                if (gps.canGetLocation()) {
                    mLocation = gps.getLocation();
                } else {
                    gps.showSettingsAlert();
                }
                if (mLocation != null) {
                    // This check runs only once a location has been obtained. A null or empty
                    // geofence then gives a toast instead of directions.
                    if (lakes.get(position).getGeofence() != null && !lakes.get(position).getGeofence().equalsIgnoreCase("")) {

                        // The first "lat,long" pair of the geofence is used as the destination
                        String lat_long = lakes.get(position).getGeofence().split(":")[0];
                        String[] latLong = lat_long.split(",");

                        // Example: a geofence of "12.5,77.3:12.6,77.4" splits on ':' to
                        // "12.5,77.3", then on ',' to latitude 12.5 and longitude 77.3.
                        Double latitude = Double.parseDouble(latLong[0]);
                        Double longitude = Double.parseDouble(latLong[1]);

                        // The maps address takes the current position as the start and the parsed
                        // geofence point as the destination. ACTION_VIEW lets the system choose an
                        // app that can open it.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + mLocation.getLatitude() + "," + mLocation.getLongitude() + "&daddr=" + latitude + "," + longitude));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Destination coordinates are not available!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Lake pictures come from the status image folder. The spinner is hidden whether the
        // download succeeds or fails.
        Picasso.with(context).load(ApiClient.url("http://images.example/StatusImages/" + lakes.get(position).getWaterBodyImage())).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(holder.rt_lake_iv, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                holder.rt_lake_pb.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

                holder.rt_lake_pb.setVisibility(View.GONE);

            }
        });

        if (!CommonFunction.checkStringValidity(lakes.get(position).getUpdatedDate())) {

            // The input pattern reads a timestamp with a 'T' separator and a 24-hour clock. The
            // output pattern writes day/month/year with a 12-hour clock and an AM/PM marker. Both
            // use the device's default locale and time zone.
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
            try {
                Date date = inFormat.parse(lakes.get(position).getUpdatedDate());
                holder.rt_lake_last.setText("Last Update : " + outFormat.format(date));
            } catch (ParseException e) {
                // On a parse failure the label shows "N/A", so a recycled row does not keep its
                // earlier text.
                e.printStackTrace();
                holder.rt_lake_last.setText("N/A");
            }
        } else holder.rt_lake_last.setText("N/A");

        if (!CommonFunction.checkStringValidity(lakes.get(position).getWaterBodyName()))
            holder.rt_lake_name.setText(lakes.get(position).getWaterBodyName());
        else holder.rt_lake_name.setText("N/A");

        if (!CommonFunction.checkStringValidity(lakes.get(position).getLocation()))
            holder.rt_lake_address.setText(lakes.get(position).getLocation());
        else holder.rt_lake_address.setText("N/A");

        if (!CommonFunction.checkStringValidity(lakes.get(position).getCapacity()))
            holder.rt_lake_capacity.setText(lakes.get(position).getCapacity());
        else holder.rt_lake_capacity.setText("N/A");

        // Odd positions get colorPrimary and even ones colorPrimaryDark, so rows 0, 1 and 2 get
        // dark, primary, dark. Both branches set a colour, so a recycled row always takes the
        // right one.
        if (position % 2 == 1) {
            holder.txt_background.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.txt_background.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DetailActivity.class);
                // DetailActivity receives the record as separate extras, not as one object. A new
                // field has to be added here and also read on the other side.
                intent.putExtra("id", lakes.get(position).getWaterBodyGeofenceId());
                intent.putExtra("name", lakes.get(position).getWaterBodyName());
                intent.putExtra("geofence", lakes.get(position).getGeofence());
                intent.putExtra("address", lakes.get(position).getLocation());
                intent.putExtra("desc", lakes.get(position).getDescription());
                intent.putExtra("depth", lakes.get(position).getDepth());
                intent.putExtra("image", lakes.get(position).getWaterBodyImage());
                intent.putExtra("cap", lakes.get(position).getCapacity());
                intent.putExtra("num", lakes.get(position).getSurveyNo());
                Log.e("AdapterImage>>", lakes.get(position).getWaterBodyImage() + "<<<");

                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return lakes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView rt_lake_capacity;
        private ImageView rt_lake_iv;
        /**
         * Though it is a TextView, this adapter uses it only for its background colour in the
         * alternating pattern.
         */
        private TextView txt_background;
        private TextView rt_lake_name;
        private TextView rt_lake_address;
        private LinearLayout ll_parent;
        private TextView rt_lake_last;
        private ImageView rt_lake_map;
        private ProgressBar rt_lake_pb;

        public ViewHolder(View itemView) {
            super(itemView);
            rt_lake_iv = itemView.findViewById(R.id.rt_lake_iv);
            rt_lake_capacity = itemView.findViewById(R.id.rt_lake_capacity);
            txt_background = itemView.findViewById(R.id.txt_background);
            rt_lake_name = itemView.findViewById(R.id.rt_lake_name);
            rt_lake_address = itemView.findViewById(R.id.rt_lake_address);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            rt_lake_last = itemView.findViewById(R.id.rt_lake_last);
            rt_lake_map = itemView.findViewById(R.id.rt_lake_map);
            rt_lake_pb = itemView.findViewById(R.id.rt_lake_pb);
        }
    }
}
