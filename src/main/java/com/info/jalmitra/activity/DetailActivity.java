/*
 * Shows the details of one water body passed in through Intent extras, then loads its latest
 * status from the server. onCreate reads the extras, sets up the toolbar, binds the views in
 * initViews and, when a connection exists, calls getDetailsApi. initViews must run first because
 * the response callbacks write into the views it finds. The stored user role decides whether the
 * update menu, the verification button and the survey row appear. The first status entry of the
 * response fills the level, comment and date fields and feeds its comma-separated image names to a
 * horizontal gallery.
 */
package com.info.jalmitra.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.info.jalmitra.DTO.DetailDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView detail_rv;
    private TextView detail_tv_level, detail_tv_loc, detail_tv_comm, detail_tv_capacity;
    private ImageView detail_iv,detail_iv_top;
    private Button detail_btn;
    /**
     * Id of the shown body, from the "id" extra. It stays 0 when the extra is absent, and it is
     * sent to the details request and to both follow-up screens.
     */
    int bodyid;
    /**
     * Display values taken from the Intent extras. Each starts as an empty string, but
     * getStringExtra returns null for a missing key, so after the extras are read any of them can
     * be null.
     */
    String bodyName = "", geoFence = "", address = "", desc = "", depth = "", mainImage = "",capacity="",num="";

    private ApiInterface apiInterface;
    /**
     * Holds the first DTList entry of the last successful response, mapped by Gson.
     */
    private DetailDto detailDto;
    private TextView detail_tv_comment, detail_tv_date,detail_tv_level_status,detail_tv_survey;
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so onDestroy can cancel a request that is still running.
     */
    private Call<ResponseBody> detailsCall;
    private LinearLayout ll_survey;
    private ImageView expandedImage;
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_detail);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Extras are read only when an "id" extra exists. Otherwise bodyid stays 0 and every
        // string keeps its empty default.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("id")) {
                bodyid = intent.getIntExtra("id", 0);
                Log.e("ID>>>",bodyid+"<<<");
                bodyName = intent.getStringExtra("name");
                geoFence = intent.getStringExtra("geofence");
                address = intent.getStringExtra("address");
                desc = intent.getStringExtra("desc");
                depth = intent.getStringExtra("depth");
                mainImage = intent.getStringExtra("image");
                capacity = intent.getStringExtra("cap");
                num = intent.getStringExtra("num");
                Log.e("MainImage>>",mainImage+"<<<");
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set before setSupportActionBar, from the name passed in.
        toolbar.setTitle(bodyName);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        expandedImage = findViewById(R.id.expandedImage);
        collapsingToolbarLayout = findViewById(R.id.col_toolbar_layout);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.CollapsedAppBar);

        // Built before the network check because getDetailsApi uses it straight away.
        apiInterface = ApiClient.getClient(DetailActivity.this).create(ApiInterface.class);
        initViews();
        // Without a connection no request is made, and the status fields keep whatever text the
        // layout gives them.
        if (CommonFunction.haveInternet(DetailActivity.this)) {
            getDetailsApi();
        } else {
            CommonFunction.AlertBox("No Internet Connection", DetailActivity.this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The role is compared ignoring case. Only admin and officer get the update item; for any
        // other role the menu stays empty even though true is returned.
        String role = SharedPreferencesUtility.getSharedPreference(DetailActivity.this, SharedPreferencesUtility.Role);
        if (role.equalsIgnoreCase("admin") || role.equalsIgnoreCase("officer")) {
            getMenuInflater().inflate(R.menu.update_status, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the status update screen with the id and name under the keys bodyid and bodyName.
        // The superclass still handles the item afterwards.
        if (item.getItemId() == R.id.action_update) {
            Intent intent = new Intent(DetailActivity.this, UpdateStatusActivity.class);
            intent.putExtra("bodyid", bodyid);
            intent.putExtra("bodyName", bodyName);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void getDetailsApi() {
        // The dialog cannot be cancelled by the user. It is dismissed in onResponse or onFailure,
        // or in onDestroy, which also cancels the call.
        progressDialog = new ProgressDialog(DetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The call is stored before it is enqueued so that onDestroy can cancel it mid-flight.
        detailsCall = apiInterface.getDetails(bodyid);
        detailsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                // Only status 200 is parsed. Any other code, for example 404 or 500, skips parsing
                // and shows the error snackbar.
                if (response.code() == 200) {
                    try {
                        // The body is read once as a string. A read failure lands in the
                        // IOException handler, and malformed JSON lands in the JSONException
                        // handler.
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // "Result" is matched case-insensitively against "true". Only the first
                        // DTList entry is used; an empty or missing DTList counts as no status.
                        JSONArray dtList = jsonObject.optJSONArray("DTList");
                        if (jsonObject.optString("Result").equalsIgnoreCase("true") && dtList != null && dtList.length() > 0) {
                            JSONObject jsonObject1 = dtList.optJSONObject(0);
                            detailDto = new Gson().fromJson(jsonObject1.toString(), DetailDto.class);
                            // Each status field shows its value only when checkStringValidity
                            // returns false for it. Otherwise it shows N/A.
                            if (!CommonFunction.checkStringValidity(detailDto.getWaterLevel())) {
                                detail_tv_level_status.setText(detailDto.getWaterLevel());
                            } else {
                                detail_tv_level_status.setText("N/A");
                            }
                            if (!CommonFunction.checkStringValidity(detailDto.getComment())) {
                                detail_tv_comment.setText(detailDto.getComment());
                            } else {
                                detail_tv_comment.setText("N/A");
                            }
                            if (!CommonFunction.checkStringValidity(detailDto.getCreatedDate())) {
                                // The created date is reformatted by
                                // CommonFunction.get_dateMMDDYYYY before it is shown.
                                detail_tv_date.setText(CommonFunction.get_dateMMDDYYYY(detailDto.getCreatedDate()));
                            }else
                            {
                                detail_tv_date.setText("N/A");
                            }
                            // A missing image list is treated as empty so that split never runs on
                            // null.
                            String images = detailDto.getWaterBodyImages();
                            if (images == null)
                                images = "";
                            // The image names are comma-separated. "a.jpg,b.jpg" gives two
                            // entries, and a trailing comma adds none. An empty or missing list
                            // still gives one empty entry.
                            String[] imagesArray = images.split(",");
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < imagesArray.length; i++) {
                                list.add(imagesArray[i]);
                            }
                            // The gallery uses the adapter-package GalleryAdapter with false as
                            // its third argument. The horizontal layout manager was already set in
                            // initViews.
                            detail_rv.setAdapter(new com.info.jalmitra.adapter.GalleryAdapter(DetailActivity.this, list,false));
                        } else {
                            // A non-true Result or no status clears all three fields to "N/A". The OK
                            // action has an empty body and only dismisses the indefinite snackbar.
                            detail_tv_date.setText("N/A");
                            detail_tv_comment.setText("N/A");
                            detail_tv_level_status.setText("N/A");
                            Snackbar.make(detail_tv_comm, "Status updates not available.", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    } catch (IOException e) {
                        // Both parse failures show the same generic message, and the fields keep
                        // their previous text.
                        e.printStackTrace();
                        CommonFunction.showMessage("Something went wrong. Please try again later.", DetailActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonFunction.showMessage("Something went wrong. Please try again later.", DetailActivity.this);
                    }
                } else {
                    // Non-200 responses leave the status fields untouched. The snackbar is
                    // anchored to the verification button, and its OK action only dismisses it.
                    Snackbar.make(detail_btn, "Something went wrong. Please try again later.", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The dialog is dismissed here too, so a network failure does not leave the screen
                // blocked. A call cancelled in onDestroy shows nothing.
                progressDialog.dismiss();
                if (call.isCanceled())
                    return;
                Snackbar.make(detail_btn, "Something went wrong. Please try again later.", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    //Set Title header for toolbar

    private void setToolbar() {
        // Uses the tool_bar view. The title is bodyName, or "Details" when checkStringValidity
        // rejects the name, and the navigation icon goes back.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        if (!CommonFunction.checkStringValidity(bodyName)) {
            toolbar.setTitle(bodyName);
        } else {
            toolbar.setTitle("Details");
        }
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

    //Do animation on back

    @Override
    public void finish() {
        // The slide-out transition is applied after super.finish, so leaving through finish,
        // including the back arrow via onBackPressed, animates the same way.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * A request still pending when the screen goes is cancelled, and its dialog closed with it.
     */
    @Override
    protected void onDestroy() {
        // Cancelling an enqueued Retrofit call triggers onFailure with isCanceled true, which
        // dismisses the dialog and returns without a snackbar.
        if (detailsCall != null)
            detailsCall.cancel();
        if (progressDialog != null)
            progressDialog.dismiss();
        // super.onDestroy runs last, after the call and the dialog are cleaned up.
        super.onDestroy();
    }

    //Initialize views

    private void initViews() {
        // Every view the response callbacks write to is looked up here, so this must run before
        // getDetailsApi.
        detail_iv_top = findViewById(R.id.detail_iv_top);
        detail_rv = findViewById(R.id.detail_rv);
        ll_survey = findViewById(R.id.ll_survey);
        detail_tv_survey = findViewById(R.id.detail_tv_survey);
        detail_tv_comment = findViewById(R.id.detail_tv_comment);
        detail_tv_date = findViewById(R.id.detail_tv_date);
        detail_tv_level_status = findViewById(R.id.detail_tv_level_status);
        // The gallery scrolls horizontally, left to right.
        detail_rv.setLayoutManager(new LinearLayoutManager(DetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
        detail_tv_level = findViewById(R.id.detail_tv_level);
        detail_tv_loc = findViewById(R.id.detail_tv_loc);
        detail_tv_comm = findViewById(R.id.detail_tv_comm);
        detail_btn = findViewById(R.id.detail_btn);
        detail_tv_capacity = findViewById(R.id.detail_tv_capacity);
        // The activity itself handles clicks, routed through onClick by view id.
        detail_btn.setOnClickListener(this);

        Log.e("ROLEDETAIL>>>",SharedPreferencesUtility.getSharedPreference(DetailActivity.this,SharedPreferencesUtility.Role)+"<<<");
        // Officer and admin see the verification button and the survey row, and guest does not.
        // Any other role leaves the visibility set in the layout.
        String role = SharedPreferencesUtility.getSharedPreference(DetailActivity.this, SharedPreferencesUtility.Role);
        if (role.equalsIgnoreCase("officer")) {
            detail_btn.setVisibility(View.VISIBLE);
            ll_survey.setVisibility(View.VISIBLE);
        } else if (role.equalsIgnoreCase("guest")) {
            detail_btn.setVisibility(View.GONE);
            ll_survey.setVisibility(View.GONE);
        } else if (role.equalsIgnoreCase("admin")) {
            detail_btn.setVisibility(View.VISIBLE);
            ll_survey.setVisibility(View.VISIBLE);
        }
        // The survey number, location, depth, description and capacity each fall back to N/A in
        // the same way when checkStringValidity returns true.
        if(!CommonFunction.checkStringValidity(num))
        {
            detail_tv_survey.setText(num);
        }else
        {
            detail_tv_survey.setText("N/A");
        }
        if (!CommonFunction.checkStringValidity(address)) {
            detail_tv_loc.setText(address);
        }else
        {
            detail_tv_loc.setText("N/A");
        }

        if (!CommonFunction.checkStringValidity(depth)) {
            detail_tv_level.setText(depth);
        }else
            detail_tv_level.setText("N/A");
        if (!CommonFunction.checkStringValidity(desc)) {
            detail_tv_comm.setText(desc);
        }else
            detail_tv_comm.setText("N/A");
        if (!CommonFunction.checkStringValidity(capacity)) {
            detail_tv_capacity.setText(capacity);
        }else
            detail_tv_capacity.setText("N/A");

        // The header image is the mainImage name appended to the StatusImages folder path and
        // resolved through ApiClient.url. The noimage placeholder shows while it loads. A null
        // name is appended as the text null.
        Picasso.with(DetailActivity.this).load(ApiClient.url("http://waterbody.example/StatusImages/" +mainImage)).placeholder(R.drawable.noimage).into(expandedImage);
    }

    @Override
    public void onClick(View v) {
        // The id is passed under the key bodyid, not the "id" key this screen reads. The name and
        // geoFence go along with it.
        if (v.getId() == R.id.detail_btn) {
            Intent intent = new Intent(DetailActivity.this, VerificationActivity.class);
            intent.putExtra("name", bodyName);
            intent.putExtra("bodyid", bodyid);
            intent.putExtra("geoFence", geoFence);
            startActivity(intent);
        }
    }
}
