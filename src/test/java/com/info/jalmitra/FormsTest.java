/*
 * Robolectric tests that drive three form screens by typing into their fields and clicking submit,
 * then check what reaches the ServerRule's mock server: the JSON body built from the fields and
 * from stored preferences, validation errors that keep anything from being sent, and the screen
 * finishing once the server answers. Each test registers its answers before building the activity,
 * because the rule's dispatcher returns 404 for an unregistered call and does not record it.
 */
package com.info.jalmitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.info.jalmitra.activity.AddEmployeeActivity;
import com.info.jalmitra.activity.VolunteerActivity;
import com.info.jalmitra.activity.VolunteerRegistrationActivity;
import com.info.jalmitra.common.SharedPreferencesUtility;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 14 to 16: adding an officer, offering a contribution, registering a volunteer request.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * Starts a fresh mock server on the fixed loopback port before each test and shuts it down
     * after, so recorded requests never carry over between tests.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs before every test so each form sees a signed-in employee and a chosen district.
     */
    @Before
    public void signedIn() {
        // The stored employee id "1" comes back as CreatedBy in the officer body.
        SharedPreferencesUtility.setSharedPreference(RuntimeEnvironment.getApplication(), SharedPreferencesUtility.EmpId, "1");
        // The stored district "2" comes back as DistrictId in the officer and volunteer request
        // bodies.
        SharedPreferencesUtility.setSharedPreference(RuntimeEnvironment.getApplication(), SharedPreferencesUtility.District_Id, "2");
    }

    /**
     * Fills every officer field with fixed values except the mobile number, then submits. It
     * returns at once, so the request may still be in flight and callers wait through
     * server.request or ServerRule.waitFor.
     */
    private static AddEmployeeActivity officerForm(String mobile) {
        AddEmployeeActivity activity = Robolectric.buildActivity(AddEmployeeActivity.class).setup().get();
        Ui.type(activity, R.id.add_emp_design, "Inspector");
        Ui.type(activity, R.id.add_emp_name, "Ravi Patel");
        Ui.type(activity, R.id.add_emp_mob, mobile);
        Ui.type(activity, R.id.add_emp_email, "ravi@example.org");
        Ui.type(activity, R.id.add_emp_pass, "secret1");
        Ui.type(activity, R.id.add_emp_add, "Freeganj");
        activity.findViewById(R.id.add_emp_btn).performClick();
        return activity;
    }

    @Test
    public void anOfficerIsAddedByTheSignedInEmployee() {
        server.answer("AddEmployeeRegistration", "");
        AddEmployeeActivity activity = officerForm("9876543210");

        // server.request idles the main looper for up to 10 seconds until a request to the call
        // has been recorded.
        String body = server.request("AddEmployeeRegistration").getBody().readUtf8();
        // Checks only the leading fields and their order: CreatedBy from the stored id, EmpId 0,
        // then the typed name and mobile. Fields between the mobile and the password are not
        // pinned.
        assertTrue(body.startsWith("{\"CreatedBy\":\"1\",\"EmpId\":0,\"Name\":\"Ravi Patel\",\"MobileNo\":\"9876543210\""));
        // No role was picked, so the form sends "officer".
        assertTrue(body.contains("\"Password\":\"secret1\",\"Role\":\"officer\""));
        assertTrue(body.endsWith("\"DistrictId\":\"2\"}"));
        // The activity finishes only after the answer has been delivered on the main looper, so
        // this waits rather than asserting at once.
        ServerRule.waitFor(activity::isFinishing);
    }

    @Test
    public void theRoleListSetsTheRoleSentAndAShortMobileIsRefused() {
        server.answer("AddEmployeeRegistration", "");
        // "98765" has five digits, so the form marks the field and sends nothing.
        AddEmployeeActivity activity = officerForm("98765");
        assertEquals("Invalid Mobile Number", Ui.error(activity, R.id.add_emp_mob).toString());

        activity.findViewById(R.id.add_emp_role).performClick();
        // Item 1 of the role dialog is shown as "Admin".
        Ui.pick("Select Role", 1);
        assertEquals("Admin", Ui.text(activity, R.id.add_emp_role));
        // The refused submit and the role pick have sent nothing.
        assertTrue(server.requests.isEmpty());

        Ui.type(activity, R.id.add_emp_mob, "9876543210");
        activity.findViewById(R.id.add_emp_btn).performClick();
        // The role is sent in lower case, "admin", although the field shows "Admin".
        assertTrue(server.request("AddEmployeeRegistration").getBody().readUtf8().contains("\"Role\":\"admin\""));
    }

    @Test
    public void aContributionIsSentAndABadEmailIsRefused() {
        server.answer("AddVolunteerContribution", "");
        VolunteerActivity activity = Robolectric.buildActivity(VolunteerActivity.class).setup().get();
        Ui.type(activity, R.id.edt_volunteer_name, "Meena");
        Ui.type(activity, R.id.edt_volunteer_mob, "9876543210");
        // "meena@" has no domain and is refused.
        Ui.type(activity, R.id.edt_volunteer_email, "meena@");
        activity.findViewById(R.id.volunteer_btn).performClick();
        assertEquals("Enter Valid Email", Ui.error(activity, R.id.edt_volunteer_email).toString());

        Ui.type(activity, R.id.edt_volunteer_email, "meena@example.org");
        activity.findViewById(R.id.volunteer_btn).performClick();
        // The contribution body holds only name, mobile and email, with no district, and its field
        // order is pinned exactly.
        assertEquals("{\"Name\":\"Meena\",\"MobileNo\":\"9876543210\",\"EmailId\":\"meena@example.org\"}",
                server.request("AddVolunteerContribution").getBody().readUtf8());
        ServerRule.waitFor(activity::isFinishing);
        // Exactly one request was recorded, so the refused submit sent nothing.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aContributionThatCannotBeSentSaysSo() {
        // DISCONNECT_AFTER_REQUEST makes the server read the request and then close the connection
        // without answering, so the app's call fails with an I/O error instead of receiving a
        // response.
        server.respond("AddVolunteerContribution", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        VolunteerActivity activity = Robolectric.buildActivity(VolunteerActivity.class).setup().get();
        Ui.type(activity, R.id.edt_volunteer_name, "Meena");
        Ui.type(activity, R.id.edt_volunteer_mob, "9876543210");
        Ui.type(activity, R.id.edt_volunteer_email, "meena@example.org");
        activity.findViewById(R.id.volunteer_btn).performClick();

        // On that failure the screen shows this toast and stays open.
        ServerRule.waitFor(() -> "Something went wrong. Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aVolunteerRequestNeedsACategoryFromTheServer() {
        // The category list is served from two DTList items, and item 1 is "Tree planting".
        server.answer("GetInterestDropdown", "{\"InterestIn\":\"Cleaning drives\"},{\"InterestIn\":\"Tree planting\"}");
        server.answer("AddVolunteerRequest", "");
        VolunteerRegistrationActivity activity = Robolectric.buildActivity(VolunteerRegistrationActivity.class).setup().get();
        Ui.type(activity, R.id.et_name, "Karan Singh");
        Ui.type(activity, R.id.et_mobile, "9123456780");
        Ui.type(activity, R.id.et_email, "karan@example.org");
        Ui.type(activity, R.id.et_address, "Nanakheda");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Select Category", Ui.snackbar(activity));
        // A submit without a category shows the snackbar, and no call has been recorded yet, the
        // category list included.
        assertTrue(server.requests.isEmpty());

        activity.findViewById(R.id.et_category).performClick();
        Ui.pick("Select Category", 1);
        assertEquals("Tree planting", Ui.text(activity, R.id.et_category));
        activity.findViewById(R.id.btnSubmit).performClick();
        // Field order is pinned exactly, and DistrictId "2" comes from the stored preference, not
        // from the form.
        assertEquals("{\"Name\":\"Karan Singh\",\"Address\":\"Nanakheda\",\"MobileNumber\":\"9123456780\",\"EmailId\":\"karan@example.org\","
                + "\"InterestIn\":\"Tree planting\",\"DistrictId\":\"2\"}", server.request("AddVolunteerRequest").getBody().readUtf8());
        ServerRule.waitFor(activity::isFinishing);
    }
}
