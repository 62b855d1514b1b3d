/*
 * Runs the lake list, detail and photo viewer screens under Robolectric against ServerRule. Each
 * test sets the server's reply for an endpoint before building the screen that calls it, then
 * checks the request sent and the views filled. Before each test, openLakes stores the district,
 * answers the list with two lakes and waits until both rows are bound. openDetail clicks the first
 * row, checks the extras it carries and builds DetailActivity from that intent. Robolectric
 * records started activities instead of launching them, so each next screen is built by hand from
 * the captured intent.
 */
package com.info.jalmitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.info.jalmitra.activity.DetailActivity;
import com.info.jalmitra.activity.MainActivity;
import com.info.jalmitra.activity.ViewImageActivity;
import com.info.jalmitra.common.SharedPreferencesUtility;
import com.info.jalmitra.common.TouchImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 6 to 8: a lake row opens its detail and gallery, a photo opens full screen, the map icon
 * gives directions.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity home;
    private RecyclerView lakes;

    @Before
    public void openLakes() {
        // Stored before MainActivity is built, so it is in place when the screen loads.
        SharedPreferencesUtility.setSharedPreference(RuntimeEnvironment.getApplication(), SharedPreferencesUtility.District_Id, "1");
        // The first lake has every field and a two-point fence; the second has an empty fence and
        // is used for the missing directions case.
        server.answer("GetWaterBodyGeofence", "{\"WaterBodyGeofenceId\":5,\"WaterBodyName\":\"Shipra\",\"Geofence\":\"23.18,75.76:23.19,75.77\","
                + "\"Location\":\"Ramghat\",\"Description\":\"By the ghats\",\"Depth\":\"6 m\",\"Capacity\":\"120 ML\",\"SurveyNo\":\"SN-1\","
                + "\"WaterBodyImage\":\"lake.png\"},{\"WaterBodyGeofenceId\":6,\"WaterBodyName\":\"Dry well\",\"Geofence\":\"\"}");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list fills after the reply arrives, so the test waits until the second row has a
        // view holder, meaning both rows are bound.
        ServerRule.waitFor(() -> {
            lakes = home.findViewById(R.id.frag_lakes_rv);
            return lakes != null && lakes.findViewHolderForAdapterPosition(1) != null;
        });
    }

    private DetailActivity openDetail() {
        lakes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // A missing id would read as the default 0 and fail here.
        assertEquals(5, intent.getIntExtra("id", 0));
        assertEquals("23.18,75.76:23.19,75.77", intent.getStringExtra("geofence"));
        assertEquals("SN-1", intent.getStringExtra("num"));
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void aRowOpensItsDetailWithTheLatestStatusAndGallery() {
        server.answer("GetWaterBodyStatus", "{\"WaterLevel\":\"High\",\"Comment\":\"Full\",\"WaterBodyImages\":\"a.jpg,b.jpg\","
                + "\"CreatedDate\":\"2026-11-02T09:30:00\"}");
        DetailActivity detail = openDetail();

        // The status is asked for the chosen lake only, by its id in the query.
        assertEquals("/api/mobile/GetWaterBodyStatus?WaterBodyGeofenceId=5", server.request("GetWaterBodyStatus").getPath());
        ServerRule.waitFor(() -> "High".equals(Ui.text(detail, R.id.detail_tv_level_status)));
        assertEquals("Full", Ui.text(detail, R.id.detail_tv_comment));
        // The server's timestamp shows as month/day/year, the form get_dateMMDDYYYY produces.
        assertEquals("11/02/2026", Ui.text(detail, R.id.detail_tv_date));
        assertEquals("Ramghat", Ui.text(detail, R.id.detail_tv_loc));
        // Two comma separated photo names give two gallery items.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.detail_rv)).getAdapter().getItemCount());
    }

    @Test
    public void withoutStatusTheFieldsShowNotAvailable() {
        // A refused status leaves each field at N/A and shows the snackbar text.
        server.refuse("GetWaterBodyStatus", "No status yet");
        DetailActivity detail = openDetail();

        ServerRule.waitFor(() -> "N/A".equals(Ui.text(detail, R.id.detail_tv_date)));
        assertEquals("N/A", Ui.text(detail, R.id.detail_tv_comment));
        assertEquals("N/A", Ui.text(detail, R.id.detail_tv_level_status));
        assertEquals("Status updates not available.", Ui.snackbar(detail));
    }

    @Test
    public void aStatusWithoutPhotosOrAnEmptyStatusListStillShows() {
        server.answer("GetWaterBodyStatus", "{\"WaterLevel\":\"Low\"}");
        DetailActivity withoutPhotos = openDetail();
        ServerRule.waitFor(() -> "Low".equals(Ui.text(withoutPhotos, R.id.detail_tv_level_status)));

        // An empty reply is the empty list case and must look the same as a refusal.
        server.answer("GetWaterBodyStatus", "");
        DetailActivity emptyList = openDetail();
        ServerRule.waitFor(() -> "N/A".equals(Ui.text(emptyList, R.id.detail_tv_level_status)));
        assertEquals("Status updates not available.", Ui.snackbar(emptyList));
    }

    @Test
    public void leavingWhileTheStatusLoadsClosesTheDialogAndShowsNothing() throws Exception {
        server.answer("GetWaterBodyStatus", "{\"WaterLevel\":\"High\"}");
        // The delayed reply is still in flight when the activity is torn down; the 700 ms sleep
        // below gives it time to arrive.
        server.delay = 500;
        lakes.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Destroying must close the loading dialog at once, and the late reply must then show no
        // snackbar and leave the level field empty.
        detail.pause().stop().destroy();
        assertFalse(loading.isShowing());
        Thread.sleep(700);
        assertEquals(null, Ui.snackbar(detail.get()));
        assertEquals("", Ui.text(detail.get(), R.id.detail_tv_level_status));
    }

    @Test
    public void aThumbnailOpensThePhotoWhichZoomsOnDoubleTap() {
        server.answer("GetWaterBodyStatus", "{\"WaterLevel\":\"High\",\"WaterBodyImages\":\"a.jpg,b.jpg\"}");
        DetailActivity detail = openDetail();
        RecyclerView gallery = detail.findViewById(R.id.detail_rv);
        ServerRule.waitFor(() -> gallery.findViewHolderForAdapterPosition(1) != null);

        gallery.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("b.jpg", intent.getStringExtra("img"));
        // The true default makes a missing isRai extra fail the check.
        assertEquals(false, intent.getBooleanExtra("isRai", true));

        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        TouchImageView image = viewer.findViewById(R.id.iv_img);
        float before = scale(image);
        // All four events share one down time and are 60 ms apart at one point, so GestureDetector
        // sees two taps close enough to count as a double tap.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 60L * i, actions[i], 50, 50, 0));
        // The fitted scale starts at zoom 1 and a double tap raises it.
        assertTrue(scale(image) > before);
    }

    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        // getValues fills the nine entries; MSCALE_X is the horizontal scale.
        new Matrix(image.getImageMatrix()).getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void theMapIconGivesDirectionsToTheFenceOrSaysThereAreNone() {
        // The device position is set first, so directions start from it.
        Ui.placeAt(23.1, 75.7, "Ramghat");

        lakes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rt_lake_map).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The destination is the first point of the fence, the text before its first colon.
        assertEquals("http://maps.google.com/maps?saddr=23.1,75.7&daddr=23.18,75.76", intent.getDataString());

        lakes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rt_lake_map).performClick();
        // The second lake's empty fence gives this toast and no intent.
        assertEquals("Destination coordinates are not available!", ShadowToast.getTextOfLatestToast());
    }
}
