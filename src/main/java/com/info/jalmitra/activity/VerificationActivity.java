/*
 * Lets the user view a stored water-body boundary, or trace a new one, on a satellite map before
 * moving on to a comment screen. onCreate reads the optional fence string from the intent, asks
 * GPSTracker for a location and reverse-geocodes it into an address, then requests the map
 * asynchronously. onMapReady either parses and draws the stored fence or, when the fence string is
 * empty, registers the tap listeners. In drawing mode each tap grows arrayPoints, and closing the
 * ring computes its area, saves the points to shared preferences and reveals the button that opens
 * VeriCommentActivity with the body id, name and address.
 */
package com.info.jalmitra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.info.jalmitra.R;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.GPSTracker;
import com.info.jalmitra.common.SharedPreferencesUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a satellite map in one of two modes. With a "geoFence" extra it draws that stored
 * fence read-only; without one the user taps points to draw a fence and closes it by tapping
 * the first marker.
 */
// Implementing onMapReadyCallback
public class VerificationActivity extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    SupportMapFragment mapFragment;
    /**
     * Fix read once in onCreate; it stays null when canGetLocation is false, which is why
     * zoomCamera and onMapReady check it before moving the camera.
     */
    Location location;

    /**
     * Assigned only in onMapReady; zoomCamera and onOptionsItemSelected use it, so they depend on
     * the map having loaded.
     */
    GoogleMap googleMap;
    /**
     * Points tapped in drawing mode, in tap order; index 0 is the point whose marker closes the
     * fence in onMarkerClick.
     */
    private ArrayList<LatLng> arrayPoints = null;
    /**
     * Points parsed from the geoFence extra; created and filled only when that extra is non-empty.
     */
    private ArrayList<LatLng> fenceLatLng = null;

    /**
     * geoFence holds "lat,lng" pairs joined by ":", and an empty value selects drawing mode;
     * address comes from the geocoder and stays null if no line is found.
     */
    private String address, bodyName = "", geoFence = "";
    /**
     * Stays 0 when no geoFence extra is passed; forwarded unchanged to VeriCommentActivity.
     */
    int bodyid;

    private TextView veri_tv_mark, veri_tv_add;

    TextView veri_tv_name;
    /**
     * Hidden in initViews and made visible only when a drawn fence is closed, so
     * VeriCommentActivity is reached only after closing a fence.
     */
    private Button veri_map_btn;
    private TextView veri_tv_area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_verification);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Intent intent = getIntent();
        if (intent != null) {
            // The name and id extras are read only alongside geoFence, so in drawing mode bodyName
            // stays "" and bodyid stays 0.
            if (intent.hasExtra("geoFence")) {
                bodyName = intent.getStringExtra("name");
                geoFence = intent.getStringExtra("geoFence");
                bodyid = intent.getIntExtra("bodyid", 0);
            } else
                geoFence = "";
        }

        GPSTracker gpsTracker = new GPSTracker(this);

        if (gpsTracker.canGetLocation()) {
            location = gpsTracker.getLocation();

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                // Asks for at most one result and keeps only its first address line; the
                // NullPointerException catch covers a null fix or a null result list, leaving
                // address null.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (!addresses.isEmpty())
                    address = addresses.get(0).getAddressLine(0);
                Log.e("ADdress>>>", address + "<<<");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.e("NullLocation>>", e.getLocalizedMessage());
            }

            Log.e("LocationAct>>", location + ">>>");
        } else {
            // Without a location, onMapReady still runs but makes no camera move in drawing mode.
            gpsTracker.showSettingsAlert();
        }

        // Must exist before initViews requests the map, because onMapClick appends to it.
        arrayPoints = new ArrayList<LatLng>();
        setToolbar();
        // Runs last because it reads bodyName and address set above.
        initViews();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse slide when the screen closes, whether by back or by code.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void initViews() {
        veri_tv_name = findViewById(R.id.veri_tv_name);
        veri_tv_area = findViewById(R.id.veri_tv_area);

        // An empty name means drawing mode, so the label becomes a prompt to draw the fence.
        if (!bodyName.equalsIgnoreCase(""))
            veri_tv_name.setText(bodyName);
        else
            veri_tv_name.setText("PLEASE DRAW GEOFENCING TO PROCEED FURTHER");

        // Fades the label from transparent to opaque over 900 ms and back, repeating forever.
        Animation animBlink = new AlphaAnimation(0.0f, 1.0f);
        animBlink.setDuration(900);
        animBlink.setStartOffset(20);
        animBlink.setRepeatMode(Animation.REVERSE);
        animBlink.setRepeatCount(Animation.INFINITE);
        veri_tv_name.startAnimation(animBlink);

        Log.e("BodyName>>", bodyName + "<<<");

        veri_tv_mark = findViewById(R.id.veri_tv_mark);
        veri_tv_add = findViewById(R.id.veri_tv_add);

        // CommonFunction.checkStringValidity decides whether the geocoded line or "N/A" is shown.
        if (!CommonFunction.checkStringValidity(address))
            veri_tv_add.setText(address);
        else
            veri_tv_add.setText("N/A");

        veri_tv_mark.setOnClickListener(this);

        veri_map_btn = findViewById(R.id.veri_map_btn);
        veri_map_btn.setVisibility(View.GONE);
        veri_map_btn.setOnClickListener(this);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.veri_map_frag);
        // onMapReady is called later, once the map is available; nothing before that may touch
        // googleMap.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.veri_tv_mark:
                zoomCamera();
                break;

            case R.id.veri_map_btn:
                // address may be null here when geocoding found nothing or failed.
                Intent intent = new Intent(this, VeriCommentActivity.class);
                intent.putExtra("bodyid", bodyid);
                intent.putExtra("bodyName", bodyName);
                intent.putExtra("address", address);
                startActivity(intent);
                break;
        }
    }

    private void zoomCamera() {
        // Without a location fix there is nothing to zoom to
        if (location == null)
            return;
        CameraPosition mCameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom(18).bearing(90)
                .build();
        // Two animations are started back to back; the camera ends on the second one, zoom 18 with
        // bearing 90 over the fix.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        // Needs location permission already granted; the Maps SDK throws SecurityException
        // otherwise.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Viewing mode: the stored fence is drawn and never made editable.
        if (!geoFence.equalsIgnoreCase("")) {

            fenceLatLng = new ArrayList<>();
            // Example: "22.5,88.3:22.6,88.4" yields points (22.5,88.3) and (22.6,88.4); a pair
            // without a comma or with non-numeric text throws from here and parsing stops.
            String array[] = geoFence.split(":");
            for (int i = 0; i < array.length; i++) {
                String latlong[] = array[i].split(",");
                Double latitude = Double.parseDouble(latlong[0]);
                Double longitude = Double.parseDouble(latlong[1]);
                Log.e("LatLng>>", latitude + ">>" + longitude + "<<<");

                LatLng latLng = new LatLng(latitude, longitude);

                googleMap.addMarker(new MarkerOptions()
                        .position(latLng));

                fenceLatLng.add(latLng);
                // Runs after every point, so each call adds another red line through all points
                // parsed so far; the last one is the full path, drawn open from the first point to
                // the last.
                polylineFence(googleMap);

                // Centers on the first fence point at zoom 12 with a 40° tilt, but only when a GPS
                // fix exists.
                if (i == 0) {
                    if (location != null) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                .target(new LatLng(latitude, longitude))
                                .zoom(12)
                                .bearing(90)
                                .tilt(40)
                                .build()));
                    }
                }
            }

        } else {
            // Drawing mode centers on the user's fix at zoom 18.
            if (location != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(18)
                        .bearing(90)
                        .build()));
            }
        }

        Log.e("FenceIntent>>", geoFence + "<<<");
        // Tap listeners are registered only in drawing mode, so taps on a stored fence do nothing.
        if (geoFence == null || geoFence.equalsIgnoreCase("")) {
            googleMap.setOnMapClickListener(this);
            googleMap.setOnMarkerClickListener(this);
        }
    }

    private void polylineFence(GoogleMap googleMap) {
        // Adds a new polyline on each call rather than updating one; earlier lines stay on the map
        // underneath.
        googleMap.addPolyline(new PolylineOptions()
                .addAll(fenceLatLng)
                .width(5)
                .color(Color.RED));
    }

    private void drawPolygon(GoogleMap map) {
        PolygonOptions polygonOptions = new PolygonOptions();

        polygonOptions.addAll(fenceLatLng);
        polygonOptions.strokeColor(Color.BLUE);
        polygonOptions.strokeWidth(7);
        polygonOptions.fillColor(Color.CYAN);

        map.addPolygon(polygonOptions);
    }


    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Verification");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_black_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow goes through onBackPressed, which ends in finish() and its slide.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The marker is placed at the exact LatLng stored below, which lets onMarkerClick
        // recognize the first point by equality.
        googleMap.addMarker(new MarkerOptions()
                .position(latLng));

        arrayPoints.add(latLng);
        drawPolyline();
    }

    /**
     * Joins only the two newest points, so n taps leave n-1 separate segments and a single tap
     * draws none; taps A, B, C give segments B–A and C–B.
     */
    private void drawPolyline() {
        if (arrayPoints.size() > 1) {
            googleMap.addPolyline(new PolylineOptions()
                    .add(arrayPoints.get(arrayPoints.size() - 1),
                            arrayPoints.get(arrayPoints.size() - 2)
                    )
                    .width(5)
                    .color(Color.RED));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tapping the first marker closes a fence of three or more points. Tapping it again adds
        // the closing line again and overwrites the stored string.
        if (arrayPoints.size() > 2 && arrayPoints.get(0).equals(marker.getPosition())) {
            // The closing segment joins the newest point back to the first.
            veri_map_btn.setVisibility(View.VISIBLE);
            googleMap.addPolyline(new PolylineOptions()
                    .add(arrayPoints.get(arrayPoints.size() - 1),
                            arrayPoints.get(0)
                    )
                    .width(5)
                    .color(Color.RED));

            // computeArea treats the list as a closed ring on the sphere and returns square
            // metres; 25 000 m² shows as "2.5 Hectare".
            double area = SphericalUtil.computeArea(arrayPoints);
            // The cast applies to area before the division, so the division is in float.
            float areaHa = (float) area / 10000;

            veri_tv_area.setVisibility(View.VISIBLE);
            veri_tv_area.setText("Area : " + areaHa + " Hectare");
            veri_map_btn.setEnabled(true);

            // Builds the same "lat,lng" pairs joined by ":" that onMapReady parses, with no
            // trailing separator; three points give "a,b:c,d:e,f".
            StringBuilder latLngString = new StringBuilder();
            for (int i = 0; i < arrayPoints.size(); i++) {
                latLngString.append(arrayPoints.get(i).latitude)
                        .append(",")
                        .append(arrayPoints.get(i).longitude);

                if (i < arrayPoints.size() - 1) {
                    latLngString.append(":");
                }

                Log.e("LatLngString>>>", latLngString + "<<<");
            }

            // Stored under SharedPreferencesUtility.LatLng.
            SharedPreferencesUtility.setSharedPreference(this, SharedPreferencesUtility.LatLng,
                    latLngString.toString());
        }
        // Returning false keeps the map's default marker handling, moving the camera to the marker
        // and opening its info window, on every marker tap.
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each map-type option switches the layer and then recenters on the GPS fix; other items
        // go to the superclass.
        switch (item.getItemId()) {
            case R.id.MENU_Satellite:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                zoomCamera();
                return true;

            case R.id.MENU_Terrain:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                zoomCamera();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
