package com.info.jalmitra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;


import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What a user or the phone does on a screen: type, pick from the app's list dialog, read a
 * snackbar, choose a photo, and the map that Google Play services would hand over.
 */
public class Ui {

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** Waits for the list dialog with this title and taps its row at position. */
    public static void pick(String title, int position) {
        ServerRule.waitFor(() -> {
            // A progress dialog may be the latest while the list loads; it has no title view.
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView shown = latest == null || !latest.isShowing() ? null : latest.findViewById(R.id.txtdialogtitle);
            return shown != null && title.equals(shown.getText().toString());
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf((ListView) dialog.findViewById(R.id.spinneritemlist)).performItemClick(position);
    }

    /** The text of the snackbar showing on the activity, or null. */
    public static String snackbar(Activity activity) {
        ServerRule.waitFor(() -> true);
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Taps "Gallery" in the camera chooser and hands back a picked photo, as the gallery app would.
     * The photo is one of the app's own images: Robolectric's ImageView can't decode a file:// or
     * content:// image, which a phone can.
     */
    public static void pickPhoto(Activity activity) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("android.resource://com.info.jalmitra/" + R.drawable.noimage);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** The phone's last position fix, with location on and permitted, and the address there. */
    public static void placeAt(double latitude, double longitude, String address) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(manager).simulateLocation(here);
        ShadowAddressGeocoder.address = address;
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Keeps the callback a screen hands to its map fragment; a test gives it a mocked GoogleMap. */
    @Implements(SupportMapFragment.class)
    public static class ShadowMapFragment {
        public static OnMapReadyCallback callback;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback onMapReadyCallback) {
            callback = onMapReadyCallback;
        }
    }

    /** Camera moves need Google Play services; without them they move nothing. */
    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) {
            return null;
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
            return null;
        }
    }

    /** The phone's geocoder, finding the address placeAt names (ShadowGeocoder answers per instance). */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        static String address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address found = new Address(Locale.getDefault());
            found.setAddressLine(0, address);
            return Collections.singletonList(found);
        }
    }
}
