/*
 * Shows the incident reports of the stored district in a vertical list. onCreate sets up the
 * toolbar and the list. If the device is online, getIncidentsApi posts the stored district id,
 * turns each DTList item into an IncidentListItemDto with Gson and hands the list to
 * IncidentsAdapter. Offline, or when the server's Result is not true, the empty-state layout is
 * shown. A progress dialog that cannot be cancelled blocks the screen while the request is out.
 */
package com.info.jalmitra.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.info.jalmitra.DTO.IncidentListItemDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.adapter.IncidentsAdapter;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the incident reports of the district saved in shared preferences; a row opens
 * IncidentDetailActivity.
 */
public class IncidentListActivity extends AppCompatActivity {

    private RelativeLayout rl_nodata;
    private RecyclerView rv_incidents;
    private ApiInterface apiInterface;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_incident_list);
        // The later call is the one in effect, so the screen opens with the slide from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Must be built before getIncidentsApi runs, since the request goes through this
        // interface.
        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        setToolbar();

        rl_nodata = findViewById(R.id.rl_nodata);
        rv_incidents = findViewById(R.id.rv_incidents);
        // A RecyclerView lays out nothing without a layout manager, so it is set before any
        // adapter arrives.
        rv_incidents.setLayoutManager(new LinearLayoutManager(this));
        if (CommonFunction.haveInternet(this)) {
            getIncidentsApi();
        } else {
            CommonFunction.showMessage("No Internet Connection.", this);
            rl_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void getIncidentsApi() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        // The district id goes as the stored text; with no district stored, the getter gives "0".
        jsonObject.addProperty("DistrictId", SharedPreferencesUtility.getSharedPreference(this, SharedPreferencesUtility.District_Id));
        apiInterface.getRAI(jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                if (response.code() != 200) {
                    Toast.makeText(IncidentListActivity.this, "No Incidents Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // string() consumes the body, so it is read only once, straight into the JSON
                    // parser.
                    JSONObject object = new JSONObject(response.body().string());
                    // optString gives "" when Result is absent, and equalsIgnoreCase accepts any
                    // case, so a JSON true and the text "True" both count as success.
                    if (object.optString("Result").equalsIgnoreCase("true")) {
                        JSONArray dtList = object.getJSONArray("DTList");
                        ArrayList<IncidentListItemDto> incidents = new ArrayList<>();
                        for (int i = 0; i < dtList.length(); i++) {
                            // Each item is turned back into text and parsed by Gson. An empty
                            // DTList still hides the empty-state layout and sets an adapter with
                            // no rows.
                            incidents.add(new Gson().fromJson(dtList.getJSONObject(i).toString(), IncidentListItemDto.class));
                        }
                        rl_nodata.setVisibility(View.GONE);
                        rv_incidents.setAdapter(new IncidentsAdapter(IncidentListActivity.this, incidents));
                    } else {
                        rl_nodata.setVisibility(View.VISIBLE);
                    }
                } catch (IOException | JSONException e) {
                    // A parse error is only logged: the dialog is already gone and the list keeps
                    // whatever it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(IncidentListActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Incidents");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow acts as the back key, which ends in the overridden finish and its
                // closing slide.
                onBackPressed();
            }
        });
    }
}
