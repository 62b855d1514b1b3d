package com.info.jalmitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.info.jalmitra.activity.VolunteerListActivity;
import com.info.jalmitra.common.SharedPreferencesUtility;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 17: the district's volunteer requests, searched, and approved by an admin only.
 */
@RunWith(RobolectricTestRunner.class)
public class VolunteerListTest {

    @Rule
    public ServerRule server = new ServerRule();

    private VolunteerListActivity activity;
    private RecyclerView list;

    @Before
    public void openList() {
        SharedPreferencesUtility.setSharedPreference(RuntimeEnvironment.getApplication(), SharedPreferencesUtility.District_Id, "1");
        server.answer("GetVolunteerRequest", "{\"VolunteerRequestId\":11,\"Name\":\"Meena Joshi\",\"MobileNumber\":\"9876543210\","
                + "\"CreatedDate\":\"2026-11-10T08:00:00\",\"IsApprove\":false},{\"VolunteerRequestId\":12,\"Name\":\"Karan Singh\","
                + "\"MobileNumber\":\"9123456780\",\"CreatedDate\":\"2026-11-12T18:20:00\",\"IsApprove\":true}");
        server.answer("ApproveVolunteerRequest", "");
        activity = Robolectric.buildActivity(VolunteerListActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_vol_list);
        ServerRule.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
    }

    private void approveFirst(String role) {
        SharedPreferencesUtility.setSharedPreference(activity, SharedPreferencesUtility.Role, role);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnApprove).performClick();
    }

    @Test
    public void theListShowsTheDistrictsRequestsAndTheSearchNarrowsThem() {
        assertTrue(server.request("GetVolunteerRequest").getBody().readUtf8().endsWith("\"DistrictId\":\"1\"}"));
        assertEquals(2, list.getAdapter().getItemCount());

        Ui.type(activity, R.id.etSearch, "MEENA");
        assertEquals(1, list.getAdapter().getItemCount());
        Ui.type(activity, R.id.etSearch, "91234");
        assertEquals(1, list.getAdapter().getItemCount());
        Ui.type(activity, R.id.etSearch, "");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anAdminApprovesARequestAndTheListReloads() {
        approveFirst("admin");

        assertEquals("/api/mobile/ApproveVolunteerRequest?VolunteerRequestId=11&IsApprove=true",
                server.request("ApproveVolunteerRequest").getPath());
        ServerRule.waitFor(() -> server.calls("GetVolunteerRequest").size() == 2);
    }

    @Test
    public void aTrueResultWithoutAListShowsTheNoDataView() {
        server.respond("GetVolunteerRequest", new MockResponse().setBody("{\"Result\":\"True\"}"));
        VolunteerListActivity empty = Robolectric.buildActivity(VolunteerListActivity.class).setup().get();

        ServerRule.waitFor(() -> Ui.shown(empty.findViewById(R.id.rl_nodata)));
    }

    @Test
    public void anOfficerMayNotApprove() {
        approveFirst("officer");

        assertEquals("Only admin can approve the user request", Ui.snackbar(activity));
        assertEquals(1, server.requests.size());
    }
}
