/*
 * Hosts the drawer and the home content. On start it asks for location, camera and storage
 * permissions. It then shows HomeFragment or, when no district is stored, takes the user through
 * three list dialogs: picking a state loads its divisions, and picking a division loads its
 * districts. Only the final district choice is saved to shared preferences, and then HomeFragment
 * is shown. All three steps share showChoices, which runs the given dropdown call and reports the
 * picked id through OnChoice.
 */
package com.info.jalmitra.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;
import com.info.jalmitra.fragments.HomeFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: HomeFragment lists the stored district's water bodies, and the drawer opens the
 * other screens. Until a district is stored, it offers the states, then the chosen state's
 * divisions, then the chosen division's districts.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer_layout;
    private ApiInterface apiInterface;
    /**
     * Shared by every showChoices call; each call makes a new dialog and keeps it here so its own
     * callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * The most recent list dialog; a row tap dismisses it before passing on the choice.
     */
    private Dialog spinnerDialog;

    /**
     * Told the id of the item chosen in a list dialog.
     */
    private interface OnChoice {
        /**
         * Receives the id text of the tapped row, taken from the same DTList item as the name
         * shown.
         */
        void onChoice(String id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("JalMitra");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        drawer_layout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer_layout.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();
        NavigationView nav_view = findViewById(R.id.nav_view);
        nav_view.setNavigationItemSelectedListener(this);

        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        askPermissions();

        // The getter answers "0" when no district is stored yet.
        if (SharedPreferencesUtility.getSharedPreference(this, SharedPreferencesUtility.District_Id).equals("0"))
            chooseState();
        else
            showHome();
    }

    /**
     * The map's own position, the position sent with a status and the photo screens need these.
     */
    private void askPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // At the first permission not yet granted, all four are requested in one call
                // under request code 1, and the loop stops, so at most one request is made per
                // start.
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        }
    }

    private void showHome() {
        // replace swaps any HomeFragment already shown for a new one. Because the change is not
        // added to the back stack, the back key leaves the activity rather than undoing the swap.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
    }

    private void chooseState() {
        // State_Id and StateName are the keys read from each state item; the picked state id
        // starts the division step.
        showChoices(apiInterface.getState(), "Select State", "State_Id", "StateName", new OnChoice() {
            @Override
            public void onChoice(String stateId) {
                chooseDivision(stateId);
            }
        });
    }

    private void chooseDivision(String stateId) {
        // Loads only the divisions of stateId. Nothing is stored at this step, so dismissing this
        // dialog or a later one leaves the stored district unchanged.
        showChoices(apiInterface.getDivision(stateId), "Select Division", "DivisionId", "DivisionName", new OnChoice() {
            @Override
            public void onChoice(String divisionId) {
                chooseDistrict(divisionId);
            }
        });
    }

    private void chooseDistrict(String divisionId) {
        showChoices(apiInterface.getDistrict(divisionId), "Select District", "DistrictId", "DistrictName", new OnChoice() {
            @Override
            public void onChoice(String districtId) {
                // Only here is a district stored. The id is the text optString gave, so a
                // DistrictId of 12 is saved as "12" and later sent by IncidentListActivity.
                SharedPreferencesUtility.setSharedPreference(MainActivity.this, SharedPreferencesUtility.District_Id, districtId);
                showHome();
            }
        });
    }

    /**
     * Runs a dropdown call and offers its items' nameKey values in the app's list dialog; the
     * chosen item's idKey value goes to onChoice.
     */
    private void showChoices(Call<ResponseBody> call, final String title, final String idKey, final String nameKey,
                             final OnChoice onChoice) {
        // Offline, the step ends with an alert and no request. On a first run the screen then
        // stays without HomeFragment until the drawer's district item is used.
        if (!CommonFunction.haveInternet(this)) {
            CommonFunction.AlertBox("No Internet Connection", this);
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                // Any status other than 200 ends the step with a message and no list.
                if (response.code() != 200) {
                    CommonFunction.showMessage("Something went wrong. Please try again later.", MainActivity.this);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // When Result is not true, the server's text under Success is shown as the
                    // message.
                    if (!jsonObject.optString("Result").equalsIgnoreCase("true")) {
                        CommonFunction.showMessage(jsonObject.optString("Success"), MainActivity.this);
                        return;
                    }
                    JSONArray dtList = jsonObject.getJSONArray("DTList");
                    // ids and names are filled side by side, so a row's position indexes its id.
                    // With DTList [{DivisionId:4, DivisionName:"A"}, {DivisionId:7,
                    // DivisionName:"B"}], tapping "B" at position 1 passes "7". A missing key
                    // gives "".
                    final ArrayList<String> ids = new ArrayList<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < dtList.length(); i++) {
                        ids.add(dtList.getJSONObject(i).optString(idKey));
                        names.add(dtList.getJSONObject(i).optString(nameKey));
                    }
                    spinnerDialog = new Dialog(MainActivity.this);
                    spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    spinnerDialog.setContentView(R.layout.spinercustom);
                    spinnerDialog.show();
                    TextView txtdialogtitle = spinnerDialog.findViewById(R.id.txtdialogtitle);
                    txtdialogtitle.setText(title);
                    ListView spinneritemlist = spinnerDialog.findViewById(R.id.spinneritemlist);
                    spinneritemlist.setAdapter(new ArrayAdapter<>(MainActivity.this, R.layout.spinner_style, names));
                    spinneritemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Dismissed before onChoice, so the next step's progress dialog does
                            // not appear over this list.
                            spinnerDialog.dismiss();
                            onChoice.onChoice(ids.get(position));
                        }
                    });
                } catch (IOException | JSONException e) {
                    // A parse error is only logged; the progress dialog is already gone and no
                    // list appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                CommonFunction.showMessage("Something went wrong. Please try again later.", MainActivity.this);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closed first, so the drawer is out of the way of any new screen or dialog.
        drawer_layout.closeDrawer(GravityCompat.START);
        // Stays null for the items handled in place here, so only the screen items start an
        // activity below.
        Class<?> screen = null;
        switch (item.getItemId()) {
            case R.id.nav_home:
                showHome();
                break;
            case R.id.nav_district:
                // Restarts the whole state, division and district chain; the stored district
                // changes only if a district is finally picked.
                chooseState();
                break;
            case R.id.nav_add_water_body:
                // Without extras the verification screen lets one draw a new fence.
                screen = VerificationActivity.class;
                break;
            case R.id.nav_add_officer:
                screen = AddEmployeeActivity.class;
                break;
            case R.id.nav_volunteer:
                screen = VolunteerActivity.class;
                break;
            case R.id.nav_volunteer_request:
                screen = VolunteerRegistrationActivity.class;
                break;
            case R.id.nav_volunteer_list:
                screen = VolunteerListActivity.class;
                break;
            case R.id.nav_incidents:
                screen = IncidentListActivity.class;
                break;
            case R.id.nav_logout:
                // Logout sets the login flag, role and employee id to "0" but keeps District_Id,
                // so the stored district survives logout.
                SharedPreferencesUtility.setSharedPreference(this, SharedPreferencesUtility.LoginValue, "0");
                SharedPreferencesUtility.setSharedPreference(this, SharedPreferencesUtility.Role, "0");
                SharedPreferencesUtility.setSharedPreference(this, SharedPreferencesUtility.EmpId, "0");
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing removes this screen, so back from the login screen cannot reach it.
                finish();
                break;
        }
        if (screen != null)
            startActivity(new Intent(this, screen));
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
