/*
 * Shows one water body's details fetched by id: location, water level, comment, a header image, an
 * image gallery and a map marker. The id, name and geofence come from the launching intent.
 * onCreate builds the client, toolbar and views, then calls getDetailsApi when the device is
 * online. The reply fills the views and, once the map fragment is ready, places the marker. The
 * stored role gates two actions: admins and officers get a menu item that opens
 * UpdateStatusActivity, and only admins see the button that opens VerificationActivity.
 */
package com.info.jalmitra.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.Gson;
import com.info.jalmitra.DTO.DetailDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.adapter.GalleryAdapter;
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

public class BodyDetailActivity extends AppCompatActivity implements OnMapReadyCallback,
        View.OnClickListener {

    private ImageView detail_iv, detail_iv_top;
    SupportMapFragment mapFragment;
    private RecyclerView detail_rv;
    private TextView  detail_tv_level, detail_tv_loc, detail_tv_comm;
    /**
     * Zero unless the intent carries "id"; it keys the detail request and is forwarded to both
     * launched screens.
     */
    int bodyid;
    /**
     * Read from the intent only when it has "id"; bodyName also sets the toolbar title.
     */
    String bodyName="",geoFence="";
    private Button detail_btn;
    private ApiInterface apiInterface;
    private ProgressDialog progressDialog;
    /**
     * Kept as a field because the map callback runs later and reads its coordinates.
     */
    private DetailDto detailDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_body_detail);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        Intent intent=getIntent();
        if (intent!=null){
            // Name and geofence are read only inside this check, so an intent without "id" leaves
            // all three at their defaults.
            if (intent.hasExtra("id")){
                bodyid=intent.getIntExtra("id",0);
                Log.e("ID>>>",bodyid+"<<<");
                bodyName=intent.getStringExtra("name");
                geoFence=intent.getStringExtra("geofence");
            }
        }
        // setToolbar runs after the extras are read because it uses bodyName, and the client must
        // exist before getDetailsApi.
        apiInterface= ApiClient.getClient(this).create(ApiInterface.class);
        setToolbar();
        initViews();
        if (CommonFunction.haveInternet(BodyDetailActivity.this)){
            getDetailsApi();
        }else {
            CommonFunction.AlertBox("No Internet Connection",BodyDetailActivity.this);
        }

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String role= SharedPreferencesUtility.getSharedPreference(BodyDetailActivity.this,SharedPreferencesUtility.Role);
        // The update menu is added only for the admin or officer role, ignoring case; any other
        // role gets no menu.
        if (role.equalsIgnoreCase("admin") ||role.equalsIgnoreCase("officer") ){
            getMenuInflater().inflate(R.menu.update_status,menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_update:
                Intent i=new Intent(BodyDetailActivity.this,UpdateStatusActivity.class);
                // Passes the id and name under the bodyid and bodyName keys.
                i.putExtra("bodyid",bodyid);
                i.putExtra("bodyName",bodyName);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    /**
     * Shows a non-cancelable dialog, fetches details for bodyid and fills the screen from the
     * first DTList element. Only a 200 reply is read; any other status code just closes the dialog
     * with no message.
     */
    private void getDetailsApi() {
        progressDialog=new ProgressDialog(BodyDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        apiInterface.getDetails(bodyid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                int code=response.code();
                if (code==200){
                    try {
                        String resp=response.body().string();

                        Log.e("DetailResp>>",resp+"<<<");
                        JSONObject jsonObject=new JSONObject(resp);
                        // Only the first element of DTList is used; an empty or missing DTList
                        // counts as no data.
                        JSONArray jsonArray=jsonObject.optJSONArray("DTList");
                        // Result must equal "true" ignoring case and DTList must hold at least one
                        // element; otherwise the user is told to start verification.
                        if (jsonObject.optString("Result").equalsIgnoreCase("true") && jsonArray!=null && jsonArray.length()>0){

                            JSONObject dtObject=jsonArray.optJSONObject(0);
                            // Gson maps the element's fields onto DetailDto, including the image
                            // list and the coordinates as strings.
                            detailDto=new Gson().fromJson(dtObject.toString(),DetailDto.class);
                            detail_tv_loc.setText(detailDto.getLocation());
                            detail_tv_level.setText(detailDto.getWaterLevel());
                            detail_tv_comm.setText(detailDto.getComment());


                            String images=detailDto.getWaterBodyImages();
                            if (images==null)
                                images="";
                            // WaterBodyImages is split on commas. For example, "a.jpg,b.jpg" gives
                            // two entries: the first is the header image, and all of them go to
                            // the gallery. An empty or missing list still yields one empty entry.
                            String image[]=images.split(",");
                            ArrayList<String>imagesList=new ArrayList<>();
                            for (int i=0;i<image.length;i++){
                                imagesList.add(image[i]);
                            }
                            // The header uses only image[0], appended to the fixed base path.
                            Log.e("ImageUrl>>", "http://images.example/StatusImages/"+image[0]);
                            // A separate Picasso instance is built so load failures are logged
                            // through this listener; noimage is the placeholder while loading.
                            Picasso.Builder builder = new Picasso.Builder(BodyDetailActivity.this);
                            builder.listener(new Picasso.Listener()
                            {
                                @Override
                                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception)
                                {
                                    Log.e("EsceptionImageLoad>>>",exception.getLocalizedMessage()+"<<<");
                                }
                            });
                            builder.build().load(ApiClient.url("http://images.example/StatusImages/"+image[0])).placeholder(R.drawable.noimage).into(detail_iv_top);
                            // Every split entry, the first included, goes to the horizontal
                            // gallery.
                            detail_rv.setAdapter(new GalleryAdapter(BodyDetailActivity.this,imagesList,false));
                            // getMapAsync hands over the map asynchronously, so the marker is
                            // placed only once both the reply and the map are ready.
                            mapFragment.getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap googleMap) {
                                    Log.e("LATLNG>>>", detailDto.getLatitude()+"LONG - "+detailDto.getLongitude());
                                    // The coordinates arrive as strings and must parse as doubles;
                                    // for example "23.25" and "77.41" place the marker and centre
                                    // the camera there.
                                    Double lat= Double.parseDouble(detailDto.getLatitude());
                                    Double lng= Double.parseDouble(detailDto.getLongitude());
                                    googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));
                                    // Animates to zoom 17 with a 90-degree bearing and a 40-degree
                                    // tilt, centred on the marker.
                                    googleMap.animateCamera(CameraUpdateFactory.
                                            newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat, lng))
                                                    .zoom(17).bearing(90).tilt(40).build()));
                                }
                            });

                        }else {
                            Toast.makeText(BodyDetailActivity.this, "No data found. Start Verification to view data.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (IOException e) {
                        // Both reading the body and parsing the JSON fail before any view is set,
                        // so the views stay unset and the same toast is shown.
                        e.printStackTrace();
                        Toast.makeText(BodyDetailActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(BodyDetailActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no reply arrives at all; the dialog closes and a toast is shown.
                progressDialog.dismiss();
                Toast.makeText(BodyDetailActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setToolbar() {

        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The name becomes the title when CommonFunction.checkStringValidity returns false for it;
        // otherwise the fixed title Details is used.
        if (!CommonFunction.checkStringValidity(bodyName)) {
            toolbar.setTitle(bodyName);

        }else {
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

    private void initViews() {
        detail_iv_top=findViewById(R.id.detail_iv_top);
        detail_rv=findViewById(R.id.detail_rv);
        // Horizontal layout, so gallery images scroll sideways.
        detail_rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        detail_tv_level=findViewById(R.id.detail_tv_level);
        detail_tv_loc=findViewById(R.id.detail_tv_loc);
        detail_tv_comm=findViewById(R.id.detail_tv_comm);
        detail_btn=findViewById(R.id.detail_btn);
        detail_btn.setOnClickListener(this);
        // Looked up here but used only after the details load, in getDetailsApi.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.veri_map_frag);

        //CHECK ROLE AND START VERIFICATION BUTTON VISIBILITY
        Log.e("ROLEDETAIL>>>", SharedPreferencesUtility.getSharedPreference
                (BodyDetailActivity.this, SharedPreferencesUtility.Role)+"<<<");
        // Only the admin role, ignoring case, shows the verification button; officers still get
        // the update menu item but not this button.
        if (SharedPreferencesUtility.getSharedPreference
                (BodyDetailActivity.this, SharedPreferencesUtility.Role)
                .equalsIgnoreCase("admin")){
            detail_btn.setVisibility(View.VISIBLE);
        }else {
            detail_btn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.detail_btn:

                // Forwards the name, id and geofence under the name, bodyid and geoFence keys.
                Intent i=new Intent(BodyDetailActivity.this, VerificationActivity.class);
                i.putExtra("name",bodyName);
                i.putExtra("bodyid",bodyid);
                i.putExtra("geoFence",geoFence);
                startActivity(i);

                break;
        }
    }
}
