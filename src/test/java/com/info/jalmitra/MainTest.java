/*
 * Robolectric tests for the home screen. When no district is stored it asks for state, division
 * and district in turn and stores the choice. Its lakes and recharge tabs are each filled by a
 * GetWaterBodyGeofence call, and its drawer opens the other screens or logs out. store writes
 * preferences before an activity is built. rows polls a tab's list, and drawer fires a menu item
 * and returns the intent it started. Because the dispatcher records only calls that have an
 * answer, the counts in server.requests here are counts of geofence calls.
 */
package com.info.jalmitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.info.jalmitra.activity.AddEmployeeActivity;
import com.info.jalmitra.activity.IncidentListActivity;
import com.info.jalmitra.activity.LoginActivity;
import com.info.jalmitra.activity.MainActivity;
import com.info.jalmitra.activity.VerificationActivity;
import com.info.jalmitra.activity.VolunteerActivity;
import com.info.jalmitra.activity.VolunteerListActivity;
import com.info.jalmitra.activity.VolunteerRegistrationActivity;
import com.info.jalmitra.common.SharedPreferencesUtility;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 3 to 5: the home screen, its district, its two tabs and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Gives each test its own mock server and request log.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private static void store(String key, String value) {
        SharedPreferencesUtility.setSharedPreference(RuntimeEnvironment.getApplication(), key, value);
    }

    /**
     * Returns -1 while a tab's list or its adapter does not exist yet, so waits can poll before
     * the fragments are built.
     */
    private static int rows(MainActivity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void withoutDistrictTheChosenOneIsStoredAndItsLakesLoad() throws Exception {
        server.answer("GetStateDropdown", "{\"State_Id\":1,\"StateName\":\"MP\"},{\"State_Id\":2,\"StateName\":\"MH\"}");
        server.answer("GetDivisionDropdown", "{\"DivisionId\":5,\"DivisionName\":\"Nagpur\"}");
        server.answer("GetDistrictDropdown", "{\"DistrictId\":8,\"DistrictName\":\"Wardha\"}");
        server.answer("GetWaterBodyGeofence", "{\"WaterBodyGeofenceId\":1,\"WaterBodyName\":\"Pond\"}");
        Robolectric.buildActivity(MainActivity.class).setup();

        // Picks item 1, MH with State_Id 2, which then shows up in the division query.
        Ui.pick("Select State", 1);
        Ui.pick("Select Division", 0);
        Ui.pick("Select District", 0);

        // Each dialog's choice becomes the next call's query parameter: State_Id 2 for divisions,
        // then DivisionId 5 for districts.
        assertEquals("/api/mobile/GetDivisionDropdown?State_Id=2", server.request("GetDivisionDropdown").getPath());
        assertEquals("/api/mobile/GetDistrictDropdown?DivisionId=5", server.request("GetDistrictDropdown").getPath());
        // The chosen district id 8 is stored, and the lake list is requested for it.
        assertEquals("8", SharedPreferencesUtility.getSharedPreference(RuntimeEnvironment.getApplication(), SharedPreferencesUtility.District_Id));
        assertTrue(server.request("GetWaterBodyGeofence").getBody().readUtf8().contains("\"DistrictId\":\"8\""));
    }

    @Test
    public void theTabsShowTheAnsweredLakesAndRechargePoints() {
        store(SharedPreferencesUtility.District_Id, "1");
        server.answer("GetWaterBodyGeofence", "{\"WaterBodyGeofenceId\":1,\"WaterBodyName\":\"Pond\"},{\"WaterBodyGeofenceId\":2,\"WaterBodyName\":\"Lake\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Two calls are expected, one for each tab, and both tabs show the two answered water
        // bodies.
        ServerRule.waitFor(() -> server.requests.size() == 2 && rows(activity, R.id.frag_lakes_rv) == 2 && rows(activity, R.id.frag_recharge_rv) == 2);
    }

    @Test
    public void anEmptyAnswerShowsTheNoDataViews() {
        store(SharedPreferencesUtility.District_Id, "1");
        server.refuse("GetWaterBodyGeofence", "No data found");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ServerRule.waitFor(() -> server.requests.size() == 2 && activity.findViewById(R.id.frag_recharge_rv) != null);
        // With a False result the lakes list is hidden.
        ServerRule.waitFor(() -> activity.findViewById(R.id.frag_lakes_rv).getVisibility() == View.GONE);
    }

    @Test
    public void homeOpenedAgainShowsItsTabsEvenWhenLeftWhileLoadingOrWithOneListFailing() {
        store(SharedPreferencesUtility.District_Id, "1");
        String two = "{\"WaterBodyGeofenceId\":1,\"WaterBodyName\":\"Pond\"},{\"WaterBodyGeofenceId\":2,\"WaterBodyName\":\"Lake\"}";
        server.answer("GetWaterBodyGeofence", two);
        // Holds back every answer's headers by one second, so the first home is still loading when
        // it is left. Answers queued through respond are not delayed.
        server.delay = 1000;
        // Only created and started, not resumed, so the drawer action below runs before the screen
        // is shown.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = home.get();

        // The first home is left before its answers come.
        drawer(activity, R.id.nav_home);
        activity.getSupportFragmentManager().executePendingTransactions();
        home.resume().visible();
        // Four calls in total, two from each home, and both tabs end with two rows.
        ServerRule.waitFor(() -> server.requests.size() == 4 && rows(activity, R.id.frag_lakes_rv) == 2 && rows(activity, R.id.frag_recharge_rv) == 2);

        // Opened again with one of its two calls failing, the tabs are built once, from the other.
        server.respond("GetWaterBodyGeofence", new MockResponse().setBody("{\"Result\":\"True\",\"DTList\":[" + two + "]}"),
                new MockResponse().setResponseCode(500));
        drawer(activity, R.id.nav_home);
        // Six calls by now. Whichever tab got the good body shows two rows, so the larger of the
        // two counts is checked.
        ServerRule.waitFor(() -> server.requests.size() == 6
                && Math.max(rows(activity, R.id.frag_lakes_rv), rows(activity, R.id.frag_recharge_rv)) == 2);
    }

    /**
     * Fires the drawer item as if tapped and returns the next intent the activity started, or null
     * if it started none.
     */
    private static Intent drawer(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        store(SharedPreferencesUtility.District_Id, "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each drawer entry paired with the screen it should open.
        Object[][] entries = {{R.id.nav_add_water_body, VerificationActivity.class}, {R.id.nav_add_officer, AddEmployeeActivity.class},
                {R.id.nav_volunteer, VolunteerActivity.class}, {R.id.nav_volunteer_request, VolunteerRegistrationActivity.class},
                {R.id.nav_volunteer_list, VolunteerListActivity.class}, {R.id.nav_incidents, IncidentListActivity.class}};
        for (Object[] entry : entries) {
            Intent intent = drawer(activity, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            // None of these screens is opened with extras.
            assertTrue(intent.getExtras() == null);
        }
    }

    @Test
    public void logoutForgetsTheSignInAndOpensLogin() {
        store(SharedPreferencesUtility.District_Id, "1");
        // Stores a full sign-in so the check can show that logout resets each part of it.
        store(SharedPreferencesUtility.LoginValue, "1");
        store(SharedPreferencesUtility.Role, "admin");
        store(SharedPreferencesUtility.EmpId, "4");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent intent = drawer(activity, R.id.nav_logout);

        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Logout writes "0" to the sign-in flag, the role and the employee id.
        for (String key : new String[]{SharedPreferencesUtility.LoginValue, SharedPreferencesUtility.Role, SharedPreferencesUtility.EmpId})
            assertEquals("0", SharedPreferencesUtility.getSharedPreference(activity, key));
    }
}
