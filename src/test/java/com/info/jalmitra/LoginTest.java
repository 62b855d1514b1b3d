/*
 * Robolectric tests for the launcher's sign-in screen: a form-encoded sign-in that stores the
 * returned role and employee id, a refused sign-in, field validation, a guest entry and a stored
 * sign-in that skips the form. signIn builds the screen, fills both fields and clicks the button
 * without waiting. next reads the intent that Robolectric's shadow recorded for the activity's
 * next start, so no real screen is launched.
 */
package com.info.jalmitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.info.jalmitra.activity.LoginActivity;
import com.info.jalmitra.activity.MainActivity;
import com.info.jalmitra.common.SharedPreferencesUtility;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 to 3 at the launcher: signing in, continuing as guest, staying signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns as soon as the click is handled, so any network result must be waited for
     * afterwards.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(activity, R.id.edt_login_email, email);
        Ui.type(activity, R.id.edt_login_password, password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    private static String next(LoginActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when the activity started nothing, which the refused sign-in relies on.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void signInStoresRoleAndEmployeeAndOpensHome() {
        server.answer("GetEmployeeLogin", "{\"EmpId\":7,\"Name\":\"Asha\",\"Role\":\"officer\",\"DistrictId\":3}");
        LoginActivity activity = signIn("asha@example.org", "secret1");

        RecordedRequest request = server.request("GetEmployeeLogin");
        assertEquals("POST /api/mobile/GetEmployeeLogin", request.getMethod() + " " + request.getPath());
        // The sign-in is sent form-encoded rather than as JSON, so the "@" arrives as %40.
        assertEquals("EmailId=asha%40example.org&Password=secret1", request.getBody().readUtf8());
        // The answer is handled on the main looper, after which the screen finishes and opens
        // home.
        ServerRule.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), next(activity));
        assertEquals("officer", SharedPreferencesUtility.getSharedPreference(activity, SharedPreferencesUtility.Role));
        // The numeric EmpId 7 from the answer is stored as the string "7".
        assertEquals("7", SharedPreferencesUtility.getSharedPreference(activity, SharedPreferencesUtility.EmpId));
    }

    @Test
    public void aRefusedSignInShowsTheServersMessage() {
        server.refuse("GetEmployeeLogin", "Invalid email or password");
        LoginActivity activity = signIn("asha@example.org", "wrong");

        // On a False result the toast shows the answer's Success text as it stands.
        ServerRule.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, next(activity));
    }

    @Test
    public void badFieldsShowErrorsAndSendNothing() {
        LoginActivity activity = signIn("not-an-email", "secret1");
        // "not-an-email" fails the email check before any request is made.
        assertEquals("Invalid Email", Ui.error(activity, R.id.edt_login_email).toString());

        Ui.type(activity, R.id.edt_login_email, "asha@example.org");
        Ui.type(activity, R.id.edt_login_password, "");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("Please enter Password", Ui.error(activity, R.id.edt_login_password).toString());

        // A condition that is already true idles the main looper exactly once, so any queued work
        // runs before the check that nothing was sent.
        ServerRule.waitFor(() -> true);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aGuestGoesOnToHome() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_guest).performClick();

        assertEquals(MainActivity.class.getName(), next(activity));
        // Continuing as a guest also stores LoginValue "1", the same flag that skips the login
        // screen next time.
        assertEquals("1", SharedPreferencesUtility.getSharedPreference(activity, SharedPreferencesUtility.LoginValue));
    }

    @Test
    public void aStoredSignInSkipsTheLoginScreen() {
        // With LoginValue "1" already stored, setup alone opens home and finishes the login
        // screen, without a click.
        SharedPreferencesUtility.setSharedPreference(RuntimeEnvironment.getApplication(), SharedPreferencesUtility.LoginValue, "1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }
}
