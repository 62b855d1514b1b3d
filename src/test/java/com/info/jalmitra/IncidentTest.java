/*
 * Robolectric tests for the district's incident list and for the detail screen opened from one of
 * its rows. @Config installs Ui's shadows for the map fragment and the camera update factory,
 * which lets the map code run and lets a test hand a mocked GoogleMap to the captured ready
 * callback. openList answers three incidents: one complete record with status New, one with only a
 * number and the status Action Completed, and one with only a number. The list tests check status
 * colours and the no-data view. The detail test rebuilds the detail activity from the intent the
 * list started, moves the status on through a dialog, and checks the GET request that carries it.
 */
package com.info.jalmitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.info.jalmitra.activity.IncidentDetailActivity;
import com.info.jalmitra.activity.IncidentListActivity;
import com.info.jalmitra.common.SharedPreferencesUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Jobs 18 and 19: the district's incident reports, and one report moved on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Ui.ShadowMapFragment.class, Ui.ShadowCameraUpdateFactory.class})
public class IncidentTest {

    // Gives each test its own mock server. Answers must be registered before an activity is built,
    // because these screens fetch as they are set up.
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void district() {
        // Stored district "1" is what the list sends as DistrictId.
        SharedPreferencesUtility.setSharedPreference(RuntimeEnvironment.getApplication(), SharedPreferencesUtility.District_Id, "1");
    }

    // Waits until row 1 has a bound holder, which means the answer arrived and at least two rows
    // are laid out. Row 2 may still be off screen.
    private RecyclerView listIncidents(IncidentListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_incidents);
        ServerRule.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        return list;
    }

    private IncidentListActivity openList() {
        // Row 0 carries an empty contact, a timestamp, two comma-separated image names and
        // coordinates. Row 1 carries only a number and the status Action Completed. Row 2 carries
        // only a number.
        server.answer("GetReportAnIncident", "{\"IncidentId\":1,\"ComplaintNo\":\"RAI-0001\",\"Description\":\"Garbage at the ghat\","
                + "\"ContactInfo\":\"\",\"DistrictName\":\"Ujjain\",\"Status\":\"New\",\"ImeiNo\":\"3569\",\"SendDate\":\"2026-12-01T10:45:00\","
                + "\"CitizenCopImage\":\"rai1.png,rai2.png\",\"Latitude\":\"23.1822\",\"Longtitude\":\"75.7684\"},"
                + "{\"IncidentId\":2,\"ComplaintNo\":\"RAI-0002\",\"Status\":\"Action Completed\"},{\"IncidentId\":3,\"ComplaintNo\":\"RAI-0003\"}");
        return Robolectric.buildActivity(IncidentListActivity.class).setup().get();
    }

    // Casts the status view's background to ColorDrawable, so the test fails with a
    // ClassCastException if the adapter uses any other kind of background.
    private static int statusColour(RecyclerView list, int position) {
        return ((ColorDrawable) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvStatus).getBackground()).getColor();
    }

    @Test
    public void theListShowsTheDistrictsIncidentsColouredByStatus() {
        IncidentListActivity activity = openList();
        RecyclerView list = listIncidents(activity);

        assertEquals("{\"DistrictId\":\"1\"}", server.request("GetReportAnIncident").getBody().readUtf8());
        // A New status is drawn in red and Action Completed in green.
        assertEquals(ContextCompat.getColor(activity, R.color.red), statusColour(list, 0));
        assertEquals(ContextCompat.getColor(activity, R.color.green), statusColour(list, 1));
        // Row 2 is scrolled into view and waited for, since it may not be bound in the default
        // screen height.
        list.scrollToPosition(2);
        ServerRule.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        // A row with no status gets colorPrimary and the text N/A.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), statusColour(list, 2));
        assertEquals("N/A", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvStatus)).getText().toString());
        assertFalse(Ui.shown(activity.findViewById(R.id.rl_nodata)));
    }

    @Test
    public void withoutIncidentsTheNoDataViewShows() {
        // A False result with an empty DTList makes the list show its no-data view.
        server.refuse("GetReportAnIncident", "No data found");
        IncidentListActivity activity = Robolectric.buildActivity(IncidentListActivity.class).setup().get();

        ServerRule.waitFor(() -> Ui.shown(activity.findViewById(R.id.rl_nodata)));
    }

    @Test
    public void anIncidentOpensAndIsMovedOn() {
        server.answer("UpdateRAIStatus", "");
        IncidentListActivity list = openList();
        // Clicking row 0 only records the started intent, so the detail activity is built by hand
        // from that intent to receive its extras.
        listIncidents(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        IncidentDetailActivity activity = Robolectric.buildActivity(IncidentDetailActivity.class, intent).setup().get();

        assertEquals("RAI-0001", Ui.text(activity, R.id.tv_detail_number));
        assertEquals("Garbage at the ghat", Ui.text(activity, R.id.tv_detail_desc));
        // An empty ContactInfo is shown as N/A.
        assertEquals("N/A", Ui.text(activity, R.id.tv_detail_contact));
        // The ISO timestamp is shown as month/day/year, with the time dropped.
        assertEquals("12/01/2026", Ui.text(activity, R.id.tv_Date));
        // The image field is split on commas, so "rai1.png,rai2.png" gives two photo rows.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.detail_rv)).getAdapter().getItemCount());
        GoogleMap map = mock(GoogleMap.class);
        // The shadowed map fragment keeps the callback the activity registered. Calling it with a
        // mock makes the activity place its marker, which the next line checks.
        Ui.ShadowMapFragment.callback.onMapReady(map);
        // The marker sits at the latitude and longitude parsed from the incident's strings.
        verify(map).addMarker(argThat(marker -> marker.getPosition().equals(new LatLng(23.1822, 75.7684))));

        activity.findViewById(R.id.fab_detail).performClick();
        // Item 1 of the status dialog is Action Completed. It is sent as a query parameter with
        // the space encoded as %20, along with the incident id.
        Ui.pick("Update Status", 1);
        assertEquals("/api/mobile/UpdateRAIStatus?IncidentId=1&Status=Action%20Completed", server.request("UpdateRAIStatus").getPath());
        ServerRule.waitFor(() -> "Action Completed".equals(Ui.text(activity, R.id.tv_detail_status)));
        // Once the update is answered the detail shows the new status and hides the button, so the
        // status cannot be moved again.
        assertFalse(Ui.shown(activity.findViewById(R.id.fab_detail)));
        assertTrue(Ui.snackbar(activity).startsWith("Status Updated"));

        // Row 1 has no images or coordinates, and its detail screen still opens and shows its
        // number.
        listIncidents(list).findViewHolderForAdapterPosition(1).itemView.performClick();
        IncidentDetailActivity withoutPhotos = Robolectric.buildActivity(IncidentDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("RAI-0002", Ui.text(withoutPhotos, R.id.tv_detail_number));
    }
}
