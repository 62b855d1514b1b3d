/*
 * Shows the volunteers of the district stored in shared preferences as a scrolling list. On
 * creation it sets up the toolbar and views, then, if a connection is available, posts a request
 * with empty filter fields and that DistrictId, and fills the RecyclerView from the DTList array
 * of the reply. The adapter is created only inside that reply handler, so the search box, which
 * passes its lowercased text to the adapter's filter method, depends on the request having
 * completed. The back arrow and finish both play the left/right slide animation on leaving.
 */
package com.info.jalmitra.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.info.jalmitra.DTO.Volunteer;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.adapter.VolunteerAdapter;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VolunteerListActivity extends AppCompatActivity {
    EditText etSearch;
    ImageView ivSearch;
    private RelativeLayout rl_nodata;
    private RecyclerView rv_vol_list;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rebuilt by each getVolunteersApi call and handed to a new VolunteerAdapter when the reply
     * arrives.
     */
    private ArrayList<Volunteer> volunteers;
    private ArrayList<Volunteer> arraylist = new ArrayList<>();
    private ApiInterface apiInterface;
    VolunteerAdapter mAdapter;
    /**
     * Created for each request and dismissed in both onResponse and onFailure, so it blocks the
     * screen only while a request is pending.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_volunteer_list);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        apiInterface = ApiClient.getClient(VolunteerListActivity.this).create(ApiInterface.class);
        setToolbar();
        initViews();
    }

    /**
     * Adds the reverse slide animation to every finish call, including the one made by the default
     * onBackPressed from the toolbar arrow.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    private void initViews() {
        etSearch = findViewById(R.id.etSearch);
        ivSearch = findViewById(R.id.ivSearch);
        rl_nodata = findViewById(R.id.rl_nodata);
        rv_vol_list = findViewById(R.id.rv_vol_list);
        mLayoutManager = new LinearLayoutManager(this);
        rv_vol_list.setLayoutManager(mLayoutManager);
        rv_vol_list.setItemAnimator(new DefaultItemAnimator());
        // Without a connection no request is sent, the no-data layout is shown and mAdapter stays
        // null.
        if (CommonFunction.haveInternet(VolunteerListActivity.this)) {
            getVolunteersApi();
            rl_nodata.setVisibility(View.GONE);
        } else {
            CommonFunction.showMessage("No Internet Connection.", VolunteerListActivity.this);
            rl_nodata.setVisibility(View.VISIBLE);
        }
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TextChanged", "jjj");
                // Lowercased with the device locale before filtering, so typing "Ram" passes "ram"
                // to the adapter.
                String text = etSearch.getText().toString().toLowerCase(Locale.getDefault());

                // An empty box with a connection clears arraylist; without one an alert is shown.
                // In both cases the filter call below still runs.
                if (text.length() == 0) {
                    if (CommonFunction.haveInternet(VolunteerListActivity.this)) {
                        try {
                            Log.e("work", "TextChange");
                            Log.e("arraylist_size", arraylist.size() + "Before");
                            arraylist.clear();
                            Log.e("arraylist_size", arraylist.size() + "After");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        CommonFunction.AlertBox("No Internet Connection", VolunteerListActivity.this);

                }
                // mAdapter is null until the list reply has arrived, for example when offline, and
                // the catch keeps typing before that from ending the activity.
                try {
                    mAdapter.filter(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Sends the list request with Name, MobileNumber, EmailId and InterestIn empty and only
     * DistrictId set. The dialog cannot be cancelled, so the screen stays blocked until onResponse
     * or onFailure dismisses it.
     */
    public void getVolunteersApi(){
        volunteers = new ArrayList<>();
        progressDialog = new ProgressDialog(VolunteerListActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("Name", "");
        gsonObject.addProperty("MobileNumber", "");
        gsonObject.addProperty("EmailId", "");
        gsonObject.addProperty("InterestIn", "");
        gsonObject.addProperty("DistrictId", SharedPreferencesUtility.getSharedPreference(VolunteerListActivity.this,SharedPreferencesUtility.District_Id));
        Call<ResponseBody> restCall = apiInterface.getVolunteersRequest(gsonObject);
        restCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("VolunteerListresponse", response.toString());
                progressDialog.dismiss();
                // Any status other than 200 skips parsing and only shows a toast; the RecyclerView
                // keeps whatever adapter it already had.
                int code = response.code();
                if (code == 200) {
                    try {
                        String rep = response.body().string();
                        JSONObject object = new JSONObject(rep);
                        // Result is compared as text, ignoring case. A value that is neither true
                        // nor false leaves both the list and rl_nodata unchanged. A true Result
                        // without DTList shows rl_nodata and an empty list.
                        if (object.optString("Result").equalsIgnoreCase("true")) {
                            JSONArray jsonArray = object.optJSONArray("DTList");
                            rl_nodata.setVisibility(jsonArray == null ? View.VISIBLE : View.GONE);
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject innerObj = jsonArray.optJSONObject(i);
                                // Each DTList element is turned back into text and mapped to a
                                // Volunteer by Gson from its JSON keys.
                                Volunteer volunteer = new Gson().fromJson(innerObj.toString(), Volunteer.class);
                                volunteers.add(volunteer);
                            }
                            // A fresh adapter is set after every successful reply, so the list
                            // shows exactly the volunteers of this reply.
                            mAdapter = new VolunteerAdapter(VolunteerListActivity.this, volunteers);
                            rv_vol_list.setAdapter(mAdapter);
                        } else if (object.optString("Result").equalsIgnoreCase("False")) {
                            rl_nodata.setVisibility(View.VISIBLE);
                        }
                        Log.e("VolunResp>>>",rep+"<<<");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(VolunteerListActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    } catch (JSONException jo) {
                        jo.printStackTrace();
                        Toast.makeText(VolunteerListActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VolunteerListActivity.this, "No Volunteers Found", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only removes the dialog; no message is shown and rl_nodata
                // keeps the state set in initViews.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Sets the title and white title text, and routes the back arrow to onBackPressed so the
     * overridden finish plays the exit animation.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Volunteer List");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
