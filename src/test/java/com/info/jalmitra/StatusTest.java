package com.info.jalmitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.info.jalmitra.activity.BodyDetailActivity;
import com.info.jalmitra.activity.DetailActivity;
import com.info.jalmitra.activity.UpdateStatusActivity;
import com.info.jalmitra.common.SharedPreferencesUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 12 and 13: posting a water body's status, and the screen that shows it on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Ui.ShadowMapFragment.class, Ui.ShadowCameraUpdateFactory.class, Ui.ShadowAddressGeocoder.class})
public class StatusTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static void store(String key, String value) {
        SharedPreferencesUtility.setSharedPreference(RuntimeEnvironment.getApplication(), key, value);
    }

    private UpdateStatusActivity openUpdateStatus() {
        server.refuse("GetWaterBodyStatus", "No status yet");
        Intent lake = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", 5).putExtra("name", "Shipra");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, lake).setup().get();
        Menu menu = new PopupMenu(detail, detail.findViewById(R.id.detail_btn)).getMenu();
        detail.onCreateOptionsMenu(menu);
        assertNull("a guest may not post a status", menu.findItem(R.id.action_update));

        store(SharedPreferencesUtility.Role, "officer");
        detail.onCreateOptionsMenu(menu);
        detail.onOptionsItemSelected(menu.findItem(R.id.action_update));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("bodyid", 0));
        assertEquals("Shipra", intent.getStringExtra("bodyName"));
        return Robolectric.buildActivity(UpdateStatusActivity.class, intent).setup().get();
    }

    @Test
    public void anOfficerPostsTheStatusWithItsPhotoAndPosition() {
        store(SharedPreferencesUtility.EmpId, "2");
        server.answer("AddWaterBodyStatus", "");
        Ui.placeAt(23.18, 75.76, "Ramghat, Ujjain");
        UpdateStatusActivity activity = openUpdateStatus();
        Ui.type(activity, R.id.edt_water_level, "High");
        Ui.type(activity, R.id.edt_status_comment, "Full after rain");
        RecyclerView photos = activity.findViewById(R.id.rv_status_photos);
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.tv_status_photo).performClick();
            Ui.pickPhoto(activity);
        }
        ServerRule.waitFor(() -> photos.findViewHolderForAdapterPosition(1) != null);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rt_gallery_iv).performLongClick();
        assertEquals(1, photos.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_status_submit).performClick();
        String body = server.request("AddWaterBodyStatus").getBody().readUtf8();
        assertTrue(body.contains("name=\"WaterBodyStatusModel\""));
        assertTrue(body.contains("{\"WaterBodyGeofenceId\":5,\"WaterLevel\":\"High\",\"Comment\":\"Full after rain\","
                + "\"Latitude\":\"23.18\",\"Longitude\":\"75.76\",\"Location\":\"Ramghat, Ujjain\",\"WaterBodyImages\":\"IMG_"));
        assertTrue(body.contains("\"CreatedBy\":\"2\"}"));
        assertTrue(body.matches("(?s).*name=\"image0\"; filename=\"IMG_[0-9_]+\\.jpg\".*"));
        assertTrue(!body.contains("name=\"image1\"") && body.contains(".jpg\",\"CreatedBy\""));
        ServerRule.waitFor(activity::isFinishing);
    }

    @Test
    public void withNoFixKnownSubmitAsksForOneAndSendsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UpdateStatusActivity activity = openUpdateStatus();
        Ui.type(activity, R.id.edt_water_level, "High");
        Ui.type(activity, R.id.edt_status_comment, "Full after rain");
        activity.findViewById(R.id.tv_status_photo).performClick();
        Ui.pickPhoto(activity);
        activity.findViewById(R.id.btn_status_submit).performClick();

        assertEquals("Your location is not known yet. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getMaxUpdates());
        ServerRule.waitFor(() -> true);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void anEmptyWaterLevelIsRefusedBeforeSending() {
        UpdateStatusActivity activity = openUpdateStatus();
        Ui.type(activity, R.id.edt_status_comment, "Full after rain");
        activity.findViewById(R.id.btn_status_submit).performClick();

        assertEquals("Enter Water Level", Ui.error(activity, R.id.edt_water_level).toString());
        ServerRule.waitFor(() -> true);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void theStatusScreenFillsItsFieldsAndMarksThePosition() {
        server.answer("GetWaterBodyStatus", "{\"Location\":\"Ramghat\",\"WaterLevel\":\"Low\",\"Comment\":\"Dry\","
                + "\"WaterBodyImages\":\"a.jpg\",\"Latitude\":\"23.1825\",\"Longitude\":\"75.769\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BodyDetailActivity.class)
                .putExtra("id", 3).putExtra("name", "Well").putExtra("geofence", "");
        BodyDetailActivity activity = Robolectric.buildActivity(BodyDetailActivity.class, intent).setup().get();

        assertEquals("/api/mobile/GetWaterBodyStatus?WaterBodyGeofenceId=3", server.request("GetWaterBodyStatus").getPath());
        ServerRule.waitFor(() -> Ui.ShadowMapFragment.callback != null);
        assertEquals("Ramghat", Ui.text(activity, R.id.detail_tv_loc));
        assertEquals("Low", Ui.text(activity, R.id.detail_tv_level));
        assertEquals("Dry", Ui.text(activity, R.id.detail_tv_comm));
        GoogleMap map = mock(GoogleMap.class);
        Ui.ShadowMapFragment.callback.onMapReady(map);
        verify(map).addMarker(argThat(marker -> marker.getPosition().equals(new LatLng(23.1825, 75.769))));
    }
}
