/*
 * Runs the verification map and the new water body form under Robolectric, with the map fragment
 * and camera updates replaced by the shadows named in @Config. readyMap gives a Mockito GoogleMap
 * to the callback the fragment shadow kept, after the activity has been built. Tests then check
 * what was drawn or registered on the mock. Values the screens read are stored as shared
 * preferences before each screen is built. The upload tests answer AddWaterBodyGeofence through
 * ServerRule and inspect the multipart body the form sent.
 */
package com.info.jalmitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.info.jalmitra.activity.DetailActivity;
import com.info.jalmitra.activity.MainActivity;
import com.info.jalmitra.activity.VeriCommentActivity;
import com.info.jalmitra.activity.VerificationActivity;
import com.info.jalmitra.common.SharedPreferencesUtility;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 9 to 11: a stored fence on the map, drawing a new one, and submitting the new water body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Ui.ShadowMapFragment.class, Ui.ShadowCameraUpdateFactory.class})
public class FenceTest {

    @Rule
    public ServerRule server = new ServerRule();

    // Writes straight into the shared preferences the screens read, so each call has to come
    // before the activity is built.
    private static void store(String key, String value) {
        SharedPreferencesUtility.setSharedPreference(RuntimeEnvironment.getApplication(), key, value);
    }

    private static GoogleMap readyMap() {
        GoogleMap map = mock(GoogleMap.class);
        // A bare mock would give null from getUiSettings, so it returns a mock settings object.
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        // The callback exists only after an activity has asked the fragment for its map, so
        // readyMap must follow building that activity.
        Ui.ShadowMapFragment.callback.onMapReady(map);
        return map;
    }

    @Test
    public void theVerifyButtonShowsTheStoredFenceReadOnly() {
        // With the officer role stored, the detail shows its verify button.
        store(SharedPreferencesUtility.Role, "officer");
        server.refuse("GetWaterBodyStatus", "No status yet");
        Intent lake = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("id", 5).putExtra("name", "Shipra").putExtra("geofence", "23.18,75.76:23.19,75.77:23.17,75.78");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, lake).setup().get();
        assertTrue(Ui.shown(detail.findViewById(R.id.detail_btn)));

        detail.findViewById(R.id.detail_btn).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        GoogleMap map = readyMap();

        // verify with no count checks exactly one marker at each of the three fence points.
        for (LatLng point : new LatLng[]{new LatLng(23.18, 75.76), new LatLng(23.19, 75.77), new LatLng(23.17, 75.78)})
            verify(map).addMarker(argThat(marker -> marker.getPosition().equals(point)));
        // The stored fence is drawn as a three-point polyline but not made editable, so no map
        // click listener is set and the save button stays hidden.
        verify(map, atLeastOnce()).addPolyline(argThat(line -> line.getPoints().size() == 3));
        verify(map, never()).setOnMapClickListener(any());
        assertEquals("Shipra", Ui.text(verification, R.id.veri_tv_name));
        assertFalse(Ui.shown(verification.findViewById(R.id.veri_map_btn)));
    }

    @Test
    public void tappingThePointsAndThenTheFirstClosesTheFence() {
        // A fix where the geocoder finds no address.
        Ui.placeAt(23.18, 75.76, null);
        // Built without extras, the activity registers itself for map clicks so taps add points.
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        GoogleMap map = readyMap();
        verify(map).setOnMapClickListener(verification);
        LatLng[] points = {new LatLng(23.18, 75.76), new LatLng(23.181, 75.76), new LatLng(23.181, 75.761)};
        // Three taps add three points; the save button stays hidden until the fence is closed.
        for (LatLng point : points)
            verification.onMapClick(point);
        assertFalse(Ui.shown(verification.findViewById(R.id.veri_map_btn)));

        Marker first = mock(Marker.class);
        when(first.getPosition()).thenReturn(points[0]);
        // A click on the marker at the first point closes the fence.
        verification.onMarkerClick(first);

        // Spherical area in square metres divided by 10000 gives hectares, shown as float text;
        // the saved fence joins lat,lng pairs with colons in tap order.
        float hectares = (float) SphericalUtil.computeArea(Arrays.asList(points)) / 10000;
        assertEquals("Area : " + hectares + " Hectare", Ui.text(verification, R.id.veri_tv_area));
        assertEquals("23.18,75.76:23.181,75.76:23.181,75.761",
                SharedPreferencesUtility.getSharedPreference(verification, SharedPreferencesUtility.LatLng));
        verification.findViewById(R.id.veri_map_btn).performClick();
        assertEquals(VeriCommentActivity.class.getName(), shadowOf(verification).getNextStartedActivity().getComponent().getClassName());
    }

    private VeriCommentActivity fillWaterBody() {
        // The fence, district and employee ids come from preferences and reappear in the upload,
        // as the body checks show.
        store(SharedPreferencesUtility.LatLng, "23.18,75.76:23.181,75.76:23.181,75.761");
        store(SharedPreferencesUtility.District_Id, "4");
        store(SharedPreferencesUtility.EmpId, "2");
        // The address extra ends up as the Location field of the upload.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VeriCommentActivity.class)
                .putExtra("bodyid", 0).putExtra("bodyName", "").putExtra("address", "Ramghat");
        VeriCommentActivity activity = Robolectric.buildActivity(VeriCommentActivity.class, intent).setup().get();
        Ui.type(activity, R.id.edt_veri_survey, "SN-9");
        Ui.type(activity, R.id.edt_veri_name, "New Pond");
        Ui.type(activity, R.id.veri_comment, "Dug this year");
        activity.findViewById(R.id.edt_veri_type).performClick();
        // The first entry of the Select Type list is sent as Lake, per the upload check.
        Ui.pick("Select Type", 0);
        Ui.type(activity, R.id.edt_veri_capacity, "5 ML");
        Ui.type(activity, R.id.edt_veri_depth, "2 m");
        activity.findViewById(R.id.veri_sel_photo).performClick();
        // Attaching a photo gives the upload its image part.
        Ui.pickPhoto(activity);
        return activity;
    }

    @Test
    public void theNewWaterBodyIsUploadedWithItsFenceAndPhoto() {
        server.answer("AddWaterBodyGeofence", "");
        VeriCommentActivity activity = fillWaterBody();
        activity.findViewById(R.id.veri_map_btn).performClick();

        // The form goes as a JSON text part named WaterBodyGeofenceModel beside the image part;
        // fields are checked as substrings, so other fields may sit between them.
        String body = server.request("AddWaterBodyGeofence").getBody().readUtf8();
        assertTrue(body.contains("name=\"WaterBodyGeofenceModel\""));
        assertTrue(body.contains("\"WaterBodyName\":\"New Pond\",\"SurveyNo\":\"SN-9\""));
        assertTrue(body.contains("\"Geofence\":\"23.18,75.76:23.181,75.76:23.181,75.761\""));
        assertTrue(body.contains("\"Type\":\"Lake\",\"Location\":\"Ramghat\""));
        assertTrue(body.contains("\"CreatedBy\":\"2\""));
        assertTrue(body.contains("\"DistrictId\":\"4\""));
        // (?s) lets .* cross the line breaks of the multipart body; the file name must follow
        // CreateImageName's IMG_ pattern.
        assertTrue(body.matches("(?s).*name=\"image\"; filename=\"[^\"]*IMG_[0-9_]+\\.jpg\".*"));
        // The reply is handled asynchronously, so the test waits for the next activity, which must
        // be MainActivity.
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedUploadIsSentOnceAndSaysSo() {
        // A 403 must lead to a single request and the retry toast, with no resend.
        server.respond("AddWaterBodyGeofence", new MockResponse().setResponseCode(403).setBody("Forbidden"));
        VeriCommentActivity activity = fillWaterBody();
        activity.findViewById(R.id.veri_map_btn).performClick();

        ServerRule.waitFor(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.calls("AddWaterBodyGeofence").size());
    }

    @Test
    public void theCameraWritesIntoTheAppsPhotoFolder() {
        VeriCommentActivity activity = Robolectric.buildActivity(VeriCommentActivity.class).setup().get();
        // External storage reports mounted before the camera option is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.veri_sel_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();

        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content uri under the app's provider authority and jalmitra path, with
        // an IMG_ file name.
        assertTrue(output.toString().matches("content://com\\.info\\.jalmitra\\.provider/jalmitra/IMG_[0-9_]+\\.jpg"));
    }

    @Test
    public void anEmptySurveyNumberIsRefusedBeforeSending() {
        VeriCommentActivity activity = fillWaterBody();
        Ui.type(activity, R.id.edt_veri_survey, "");
        activity.findViewById(R.id.veri_map_btn).performClick();

        // The error sits on the survey field itself, and nothing goes to the server.
        assertEquals("Enter Survey Number", Ui.error(activity, R.id.edt_veri_survey).toString());
        // Waiting on a condition that is already true lets pending work run before the request
        // list is checked.
        ServerRule.waitFor(() -> true);
        assertTrue(server.requests.isEmpty());
    }
}
