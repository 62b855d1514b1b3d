/*
 * Lists incident records as cards showing complaint number, contact, district, send date, status
 * and device number. The status strip is coloured by status, and tapping a card opens
 * IncidentDetailActivity for that record. Binding reads every field from the IncidentListItemDto
 * at the row's position. The whole DTO goes into the intent under "obj", so the detail screen gets
 * the same object the row displayed.
 */
package com.info.jalmitra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.info.jalmitra.DTO.IncidentListItemDto;
import com.info.jalmitra.R;
import com.info.jalmitra.activity.IncidentDetailActivity;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.VerticalTextView;

import java.util.ArrayList;

public class IncidentsAdapter extends RecyclerView.Adapter<IncidentsAdapter.ViewHolder> {

    Context context;

    public IncidentsAdapter(Context context, ArrayList<IncidentListItemDto> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    /**
     * Held by reference from the caller. getItemCount and every bind read it directly.
     */
    ArrayList<IncidentListItemDto> listItems;

    @Override
    public IncidentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rt_incidents, parent, false);
        return new IncidentsAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final IncidentsAdapter.ViewHolder holder, final int position) {
        // Status is matched ignoring case. Any other value, or none, gets the primary colour, so a
        // recycled row does not keep the background it had before.
        if ("Action Initiated".equalsIgnoreCase(listItems.get(position).getStatus())) {
            holder.tvStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
        } else if ("New".equalsIgnoreCase(listItems.get(position).getStatus())) {
            holder.tvStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
        } else if ("Action Completed".equalsIgnoreCase(listItems.get(position).getStatus())) {
            holder.tvStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
        } else {
            holder.tvStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        // Each field shows its value only when CommonFunction.checkStringValidity returns false
        // for it, and "N/A" otherwise. Writing "N/A" in the else branch keeps a recycled card from
        // showing the previous record's text.
        if (!CommonFunction.checkStringValidity(listItems.get(position).getComplaintNo()))
            holder.tv_inci_comp.setText(listItems.get(position).getComplaintNo());
        else
            holder.tv_inci_comp.setText("N/A");

        if (!CommonFunction.checkStringValidity(listItems.get(position).getContactInfo()))
            holder.tv_inci_contact.setText(listItems.get(position).getContactInfo());
        else
            holder.tv_inci_contact.setText("N/A");

        if (!CommonFunction.checkStringValidity(listItems.get(position).getDistrictName()))
            holder.tv_inci_dist.setText(listItems.get(position).getDistrictName());
        else
            holder.tv_inci_dist.setText("N/A");

        // Unlike the other fields, which are shown as received, the send date is reformatted
        // through CommonFunction.get_dateMMDDYYYY before display.
        if (!CommonFunction.checkStringValidity(listItems.get(position).getSendDate()))
            holder.tv_inci_date.setText(CommonFunction.get_dateMMDDYYYY(listItems.get(position).getSendDate()));
        else
            holder.tv_inci_date.setText("N/A");

        // This check runs apart from the colour match above. A status that is present but is none
        // of the three known values keeps its text and gets the primary colour.
        if (!CommonFunction.checkStringValidity(listItems.get(position).getStatus()))
            holder.tvStatus.setText(listItems.get(position).getStatus());
        else
            holder.tvStatus.setText("N/A");

        if (!CommonFunction.checkStringValidity(listItems.get(position).getImeiNo()))
            holder.tv_num.setText(listItems.get(position).getImeiNo());
        else
            holder.tv_num.setText("N/A");

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IncidentDetailActivity.class);
                // putExtra with an object only compiles if IncidentListItemDto is Serializable or
                // Parcelable. The detail screen reads it back under the "obj" key.
                intent.putExtra("obj", listItems.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CardView mCardView;
        private TextView tv_inci_comp, tv_num;
        private TextView tv_inci_contact;
        private TextView tv_inci_date;
        private TextView tv_inci_dist;
        /**
         * This view carries both the status text and the status background colour set in
         * onBindViewHolder.
         */
        VerticalTextView tvStatus;
        View verti_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.mCardView);
            tv_inci_comp = itemView.findViewById(R.id.tv_inci_comp);
            tv_inci_contact = itemView.findViewById(R.id.tv_inci_contact);
            tv_inci_dist = itemView.findViewById(R.id.tv_inci_dist);
            tv_inci_date = itemView.findViewById(R.id.tv_inci_date);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}
