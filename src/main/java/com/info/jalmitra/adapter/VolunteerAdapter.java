/*
 * Binds a list of volunteer requests to a RecyclerView, one rt_volunteer row per entry, and lets
 * the user dial a volunteer or approve a request. Tapping the approve button checks connectivity
 * first, then the stored role. Only the admin role reaches callApiToApproveUser, which sends the
 * request id and the isApprove field to the server. On a True result it asks the hosting
 * VolunteerListActivity to reload the list. filter() rebuilds the shown list from the copy taken
 * in the constructor, so the context must be an Activity, and a VolunteerListActivity for a
 * successful approval.
 */
package com.info.jalmitra.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.info.jalmitra.DTO.Volunteer;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.activity.VolunteerListActivity;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;
import com.info.jalmitra.common.VerticalTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VolunteerAdapter extends RecyclerView.Adapter<VolunteerAdapter.ViewHolder> {

    Context context;
    ArrayList<Volunteer> volunteers;
    private ApiInterface apiInterface;
    /**
     * Set to true just before each approval call and sent as the approval flag; nothing in this
     * class sets it back to false.
     */
    boolean isApprove;
    /**
     * Overwritten on every bind, so it holds the request id of whichever row was bound last, not
     * the id of the row a user taps.
     */
    int volunteerRequestId;
    /**
     * Replaced by a new dialog on each approval call; the response callbacks dismiss whichever
     * dialog this field holds at that moment.
     */
    private ProgressDialog progressDialog;
    // unfiltered copy of the volunteers, used by filter()
    private List<Volunteer> arraylist;

    /**
     * Keeps the caller's list by reference, so filter() clears and refills that same object, while
     * arraylist is a separate copy of its contents at this moment. Entries the caller adds later
     * are not in the copy and drop out on the next filter. The cast at the end throws
     * ClassCastException unless context is an Activity.
     */
    public VolunteerAdapter(Context context, ArrayList<Volunteer> volunteers) {
        this.context = context;
        this.volunteers = volunteers;
        arraylist = new ArrayList<>();
        arraylist.addAll(this.volunteers);
        apiInterface = ApiClient.getClient((Activity) context).create(ApiInterface.class);
        // Ids come from getItemId(), which returns the request id, so an id follows the volunteer
        // and not the row slot.
        setHasStableIds(true);
    }

    /**
     * Looks up each row view once when the row is created, so binding only sets text, colours and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_vol_name, tv_vol_num, tv_vol_email, tv_category, tv_date, tv_address, tv_district_name;
        VerticalTextView tvStatus;
        Button btnApprove;

        public ViewHolder(View itemView) {
            super(itemView);

            // get the views
            tv_vol_name = itemView.findViewById(R.id.tv_vol_name);
            tv_vol_num = itemView.findViewById(R.id.tv_vol_num);
            tv_vol_email = itemView.findViewById(R.id.tv_vol_email);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tv_district_name = itemView.findViewById(R.id.tv_district_name);
            tv_category = itemView.findViewById(R.id.tv_category);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_address = itemView.findViewById(R.id.tv_address);
            btnApprove = itemView.findViewById(R.id.btnApprove);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView keeps a
        // separate pool per position and does not reuse a holder bound at one position for
        // another.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids need a distinct request id per entry; two volunteers with the same id would
        // be treated as the same item.
        return volunteers.get(position).getVolunteerRequestId();
    }

    @NonNull
    @Override
    public VolunteerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // inflate the item Layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.rt_volunteer, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final VolunteerAdapter.ViewHolder holder, final int position) {

        // get and set the data for the view
        volunteerRequestId = volunteers.get(position).getVolunteerRequestId();


        holder.tv_vol_name.setText(volunteers.get(position).getName());
        holder.tv_vol_num.setText(volunteers.get(position).getMobileNumber());
        holder.tv_vol_email.setText(volunteers.get(position).getEmailId());
        holder.tv_date.setText(volunteers.get(position).getCreatedDate());
        // The vertical status strip shows the created date reformatted by CommonFunction, while
        // tv_date shows it unchanged.
        holder.tvStatus.setText(CommonFunction.get_dateMMDDYYYY(volunteers.get(position).getCreatedDate()));
        holder.tv_address.setText(volunteers.get(position).getAddress());
        holder.tv_district_name.setText(volunteers.get(position).getDistrictName());
        holder.tv_category.setText(volunteers.get(position).getInterestIn());

        // OR-ing in the underline flag keeps the existing paint flags and marks the number as
        // tappable.
        holder.tv_vol_num.setPaintFlags(holder.tv_vol_num.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // getIsApprove() is compared through equals on both branches, so only an exact true or
        // false picks a label and colour: pending requests get the primary colour, approved ones
        // red.
        if (volunteers.get(position).getIsApprove().equals(false)) {

            holder.btnApprove.setText("Approve the user");
            holder.btnApprove.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        else if (volunteers.get(position).getIsApprove().equals(true)) {

            holder.btnApprove.setText("User is approved");
            holder.btnApprove.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
        }

        // Alternates the strip colour by position: rows 0, 2 and 4 are yellow, rows 1, 3 and 5
        // violet. Because filter() changes positions, a volunteer's colour can change after
        // filtering.
        if (position % 2 == 0) {

            holder.tvStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
        }

        else {

            holder.tvStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.violet));
        }

        holder.tv_vol_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + volunteers.get(position).getMobileNumber()));
                context.startActivity(intent);
            }
        });

        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before the role, so without internet the user sees the
                // alert whatever the role or approval state.
                if (CommonFunction.haveInternet(context)) {
                    // getSharedPreference returns "0" when no role was stored, which matches none
                    // of admin, officer or guest, so the tap then does nothing.
                    String role = SharedPreferencesUtility.getSharedPreference(context, SharedPreferencesUtility.Role);

                    // An already approved request is only logged; approval is never reversed from
                    // here.
                    if (volunteers.get(position).getIsApprove().equals(true))    {
                        Log.e("CHECKING1", "TRUE");
                    }

                    else {

                        if (role.equalsIgnoreCase("admin")) {
                            Log.e("CHECKING2", "FALSE");

                            // The value is kept in a field that callApiToApproveUser reads.
                            isApprove = true;
                            Log.e("ID>>>>>", "" + volunteers.get(position).getVolunteerRequestId());
                            callApiToApproveUser(volunteers.get(position).getVolunteerRequestId());
                        }

                        else if(role.equalsIgnoreCase("officer")) {

                            // Officer and guest get the same indefinite snackbar, and its OK
                            // action only dismisses it.
                            final Snackbar snackbar = Snackbar.make(holder.tv_vol_name, "Only admin can approve the user request", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            snackbar.show();
                        }

                        else if(role.equalsIgnoreCase("guest")) {

                            final Snackbar snackbar = Snackbar.make(holder.tv_vol_name, "Only admin can approve the user request", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            snackbar.show();
                        }
                    }
                }

                else {
                    CommonFunction.AlertBox("No Internet Connection", context);
                }
            }

            // Declared inside the click listener so the callbacks can reach holder to anchor
            // snackbars. It sends requestId with the current isApprove value, which is true on the
            // only path that calls it.
            private void callApiToApproveUser(int requestId) {
                progressDialog = new ProgressDialog(context);
                // A non-cancelable dialog blocks the screen until onResponse or onFailure
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();


                Call<ResponseBody> call = apiInterface.volunteerRequest(requestId, isApprove);
                Log.e("REQUESTgetId>>>>>>", String.valueOf(requestId));
                Log.e("REQUESTgetStatus>>>>>>", String.valueOf(isApprove));

                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // these callbacks back on the main thread, so they can touch views directly.
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        progressDialog.dismiss();
                        // Any status other than 200 only dismisses the dialog; the user gets no
                        // message.
                        if (response.code() == 200) {

                            String valueString = null;
                            try {
                                valueString = response.body().string();
                                Log.e("VolunteerResp>>", valueString + "<<<");

                                JSONObject jsonObject = new JSONObject(valueString);

                                // optString yields an empty string when Result is missing, and the
                                // match ignores case, so "true" or "TRUE" counts as success. On
                                // success the hosting VolunteerListActivity reloads the volunteers
                                // before the confirmation snackbar is shown. A Result other than
                                // True or False shows nothing.
                                if (jsonObject.optString("Result").equalsIgnoreCase("True")) {


                                    ((VolunteerListActivity) context).getVolunteersApi();
                                    final Snackbar snackbar1 = Snackbar.make(holder.tv_vol_name, "User approved succesfully.", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                    snackbar1.show();


                                }

                                if (jsonObject.optString("Result").equalsIgnoreCase("False")) {

                                    final Snackbar snackbar2 = Snackbar.make(holder.tv_vol_name, "User does not approved succesfully.", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                    snackbar2.show();
                                }
                            }
                            catch (IOException e) {
                                // On a read or parse error the dialog is already gone, so a
                                // message tells the user.
                                e.printStackTrace();
                                CommonFunction.showMessage("Something went wrong. Please try again later.", context);
                            }
                            catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonFunction.showMessage("Something went wrong. Please try again later.", context);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion failures land here; the dialog is dismissed before
                        // the snackbar so the screen is usable again.
                        progressDialog.dismiss();

                        final Snackbar snackbar = Snackbar.make(holder.tv_vol_name, "Something went wrong. Please try again later.", Snackbar.LENGTH_INDEFINITE)
                                .setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                        snackbar.show();
                    }
                });
            }
        });



    }

    @Override
    public int getItemCount() {
        return volunteers.size();
    }

    // Filters the list by name or mobile number
    public void filter(String charText) {
        // Lowercasing both the query and the fields with the device locale makes the match
        // case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first and then copying from arraylist means the shown list is rebuilt from the
        // full copy each time, never narrowed from the previous filter result.
        volunteers.clear();
        if (charText.length() == 0) {
            volunteers.addAll(arraylist);
        }

        else {
            for (Volunteer volData : arraylist) {

                // A volunteer matching by name is added once; without a name only the number is
                // checked.
                try {

                    // For example, the query "ra" keeps a volunteer named Ravi through the name
                    // test. The query "987" keeps one whose number is 9876543210 through the
                    // number test, even if the name does not match.
                    if (volData.getName() != null && volData.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        volunteers.add(volData);
                    }


                    else if (String.valueOf(volData.getMobileNumber()).toLowerCase(Locale.getDefault()).contains(charText)) {
                        volunteers.add(volData);
                    }
                } catch (Exception e) {
                    // An exception while testing one entry skips only that entry; the loop
                    // continues with the rest.
                    e.printStackTrace();
                }
            }
        }
        // Rebinds every row because the whole list may have changed.
        notifyDataSetChanged();
    }
}
