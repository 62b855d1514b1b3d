/*
 * Shows one incident passed in by the launching Intent and lets the user change its status on the
 * server. onCreate reads the incident from the "obj" extra and builds the API client and toolbar.
 * initViews then fills the text fields and the horizontal photo strip, and requests the map, whose
 * callback onMapReady places a marker at the incident's coordinates. The floating button opens a
 * two-item status dialog, and the chosen label goes to callStatusApi. When the server confirms the
 * change, that method rewrites the status label and hides the button once the status is "Action
 * Completed".
 */
package com.info.jalmitra.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.info.jalmitra.DTO.IncidentListItemDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.adapter.GalleryAdapter;
import com.info.jalmitra.common.CommonFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so the map fragment can hand its map to onMapReady once it has
 * loaded.
 */
public class IncidentDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    private FloatingActionButton fab_detail;
    private TextView tv_detail_number, tv_detail_desc, tv_detail_contact, tv_detail_district, tv_detail_status,tv_num,tv_Date;
    /**
     * Set in onCreate from the Serializable extra "obj" and read by initViews, callStatusApi and
     * onMapReady.
     */
    IncidentListItemDto incidentListItem;
    ApiInterface apiInterface;
    /**
     * Rebuilt on every tap of the floating button; the item listener dismisses it before the
     * status request starts.
     */
    private Dialog spinnerDialog;
    private RecyclerView detail_rv;
    /**
     * Rebuilt for each status request and dismissed at the start of both callbacks, so this
     * non-cancelable spinner closes whether the call succeeds or fails.
     */
    private ProgressDialog progressDialog;
    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        setContentView(R.layout.activity_incident_detail);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Intent intent = getIntent();
        if (intent != null) {
            // The incident has to be read here, before initViews, which reads it for every field
            // it fills.
            if (intent.hasExtra("obj")) {
                incidentListItem = (IncidentListItemDto) intent.getSerializableExtra("obj");
            }
        }

        // get api client
        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);

        setToolbar();

        initViews();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Incident Detail");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        fab_detail = findViewById(R.id.fab_detail);

        tv_num =findViewById(R.id.tv_num);
        tv_Date=findViewById(R.id.tv_Date);

        fab_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusDialog();
            }
        });

        tv_detail_number = findViewById(R.id.tv_detail_number);
        // checkStringValidity is used negated: when it returns false the value is shown, otherwise
        // "N/A". The same pattern repeats for each field below.
        if (!CommonFunction.checkStringValidity(incidentListItem.getComplaintNo())) {
            tv_detail_number.setText(incidentListItem.getComplaintNo());
        } else {
            tv_detail_number.setText("N/A");
        }

        tv_detail_desc = findViewById(R.id.tv_detail_desc);
        if (!CommonFunction.checkStringValidity(incidentListItem.getDescription())) {
            tv_detail_desc.setText(incidentListItem.getDescription());
        } else {
            tv_detail_desc.setText("N/A");
        }

        tv_detail_contact = findViewById(R.id.tv_detail_contact);
        if (!CommonFunction.checkStringValidity(incidentListItem.getContactInfo())) {
            tv_detail_contact.setText(incidentListItem.getContactInfo());
        } else {
            tv_detail_contact.setText("N/A");
        }

        tv_detail_district = findViewById(R.id.tv_detail_district);
        if (!CommonFunction.checkStringValidity(incidentListItem.getDistrictName())) {
            tv_detail_district.setText(incidentListItem.getDistrictName());
        } else {
            tv_detail_district.setText("N/A");
        }

        tv_detail_status = findViewById(R.id.tv_detail_status);
        if (!CommonFunction.checkStringValidity(incidentListItem.getStatus())) {
            tv_detail_status.setText(incidentListItem.getStatus());
            // Only a status that passes the check can hide the button; a status shown as "N/A"
            // leaves it visible.
            toggleFab(incidentListItem.getStatus());
        } else {
            tv_detail_status.setText("N/A");
        }

        if (!CommonFunction.checkStringValidity(incidentListItem.getImeiNo())) {
            tv_num.setText(incidentListItem.getImeiNo());
        } else {
            tv_num.setText("N/A");
        }

        if (!CommonFunction.checkStringValidity(incidentListItem.getSendDate())) {
            // The send date is displayed after reformatting through get_dateMMDDYYYY rather than
            // as received.
            tv_Date.setText(CommonFunction.get_dateMMDDYYYY(incidentListItem.getSendDate()));
        } else {
            tv_Date.setText("N/A");
        }

        detail_rv = findViewById(R.id.detail_rv);
        // A horizontal, non-reversed layout, so the photos scroll sideways.
        detail_rv.setLayoutManager(new LinearLayoutManager(IncidentDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));

        String images = incidentListItem.getCitizenCopImage();
        if (images == null)
            images = "";
        // Image names arrive as one comma-separated string. For example, "a.jpg,b.jpg" gives two
        // thumbnails, and "a.jpg,b.jpg," also gives two, because split drops trailing empty
        // entries. An incident without photos gives one empty entry.
        String[] splitedImages = images.split(",");

        ArrayList<String> imageList = new ArrayList<>();

        for (int i = 0; i < splitedImages.length; i++) {
            imageList.add(splitedImages[i]);
        }
        // Every split entry goes to the adapter unfiltered, including an empty one.
        GalleryAdapter adapter = new GalleryAdapter(IncidentDetailActivity.this, imageList, true);
        detail_rv.setAdapter(adapter);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.veri_map_frag);
        // The map loads asynchronously, so onMapReady runs later on this activity, after initViews
        // has returned.
        mapFragment.getMapAsync(this);
    }

    private void showStatusDialog() {
        // A fresh dialog is built on each tap, using the spinercustom layout with the window title
        // bar removed.
        spinnerDialog = new Dialog(IncidentDetailActivity.this);
        spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinnerDialog.setContentView(R.layout.spinercustom);
        spinnerDialog.show();

        ListView listView = spinnerDialog.findViewById(R.id.spinneritemlist);
        TextView title = spinnerDialog.findViewById(R.id.txtdialogtitle);
        title.setText("Update Status");
        final List<String> statuses = new ArrayList<>();
        statuses.add("Action Initiated");
        statuses.add("Action Completed");
        // The list position indexes straight into statuses: position 0 sends "Action Initiated"
        // and position 1 sends "Action Completed".
        listView.setAdapter(new ArrayAdapter<>(IncidentDetailActivity.this, R.layout.spinner_style, statuses));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The chooser closes before the request starts, so the progress dialog from
                // callStatusApi is not stacked on top of it.
                spinnerDialog.dismiss();
                try {
                    callStatusApi(statuses.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void callStatusApi(String status) {
        progressDialog = new ProgressDialog(IncidentDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Sends the incident id with the chosen label. Retrofit on Android delivers these
        // callbacks on the main thread, so they can update views directly.
        apiInterface.updateIncidentStatus(incidentListItem.getIncidentId(), status).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                // Only HTTP 200 is parsed; any other code shows the generic error Snackbar,
                // anchored on the photo list.
                if (response.code() == 200) {
                    try {
                        String jsonString = response.body().string();
                        Log.e("StatusResp>>", jsonString + "<<<");

                        // jsonparse
                        JSONObject jsonObject = new JSONObject(jsonString);

                        // optString gives an empty string when "Result" is missing, so only a
                        // value equal to "true", ignoring case, counts as success. For example,
                        // "True" succeeds, while "false" or a missing key takes the else branch.
                        if (jsonObject.optString("Result").equalsIgnoreCase("true")) {
                            // The label takes the status the user chose, not a value read from the
                            // response.
                            tv_detail_status.setText(status);
                            // LENGTH_INDEFINITE keeps the message on screen until OK is tapped;
                            // the empty action handler still lets the Snackbar dismiss itself.
                            Snackbar snackbar = Snackbar.make(tv_detail_status, "Status Updated Succesfully.", Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();

                            // After "Action Completed" the button is hidden, so this screen offers
                            // no further status change.
                            toggleFab(status);
                        } else {
                            // On an unsuccessful result, the text of the server's "Success" field
                            // becomes the message.
                            Snackbar snackbar = Snackbar.make(tv_detail_status, jsonObject.optString("Success"), Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }

                    } catch (IOException e) {
                        // On a read or parse error a message appears and the label is unchanged.
                        e.printStackTrace();
                        CommonFunction.showMessage("Something went wrong. Please try again later.", IncidentDetailActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonFunction.showMessage("Something went wrong. Please try again later.", IncidentDetailActivity.this);
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(detail_rv, "Something went wrong. Please try again later.", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // When the request fails to complete, the spinner closes and a generic message
                // appears; the status label keeps its previous text.
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar.make(tv_detail_status, "Something went wrong. Please try again later.", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    /**
     * Hides the button only for "Action Completed", compared ignoring case; for example, "action
     * completed" hides it and "Action Initiated" leaves it as is. Nothing here makes the button
     * visible again.
     */
    private void toggleFab(String status) {
        if (status.equalsIgnoreCase("Action Completed")) {
            fab_detail.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-back animation on every exit, including the toolbar back arrow, which
        // goes through onBackPressed.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Latitude and longitude arrive as strings and are converted with Double.parseDouble
        // before use.
        Double lat = Double.parseDouble(incidentListItem.getLatitude());
        Double lng = Double.parseDouble(incidentListItem.getLongtitude());
        googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));

        // Two camera animations are started in a row on the same point. The second ends at zoom
        // 18, facing east with a 40-degree tilt.
        googleMap.animateCamera( CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13.0f) );
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))      // Sets the center of the map to the incident location
                .zoom(18)                   // Sets the zoom
                .bearing(90)                // Sets the orientation of the camera to east
                .tilt(40)                   // Sets the tilt of the camera to 40 degrees
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
