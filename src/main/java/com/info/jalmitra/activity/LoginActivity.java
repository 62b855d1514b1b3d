/*
 * Signs a user in by email and password, or lets them continue as a guest, then opens
 * MainActivity. onCreate may leave at once based on the stored LoginValue; otherwise it builds the
 * API client and routes the login button and guest link to onClick. A login tap saves the remember
 * choice, checks connectivity, validates the fields and calls runLoginApi. On success,
 * runLoginApi's callback stores the raw response, role and employee id in shared preferences
 * before navigating. The guest link writes LoginValue without any network call.
 */
package com.info.jalmitra.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.info.jalmitra.DTO.LoginDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single click listener serves both the login button and the guest link, dispatched by view id
 * in onClick.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edt_login_email;
    private EditText edt_login_password;
    private CheckBox remember_chk;
    private Button login_btn;
    private TextView tv_guest;
    private ProgressDialog progressDialog;

    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored LoginValue of "1" (a signed-in user or a guest) goes straight on to the home
        // screen.
        if (SharedPreferencesUtility.getSharedPreference(this, SharedPreferencesUtility.LoginValue).equals("1")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here skips setContentView and initViews, so no views are bound for an
            // activity that is already finishing.
            return;
        }

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        setContentView(R.layout.activity_login);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // get api client
        apiInterface = ApiClient.getClient(LoginActivity.this).create(ApiInterface.class);

        initViews();
    }

    private void initViews() {

        edt_login_email = findViewById(R.id.edt_login_email);
        edt_login_password = findViewById(R.id.edt_login_password);
        remember_chk = findViewById(R.id.remember_chk);
        login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        tv_guest = findViewById(R.id.tv_guest);
        tv_guest.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_btn:

                // The remember choice is saved before the connectivity check and validation, so it
                // persists even when login fails. A successful login stores it again.
                if (remember_chk.isChecked())
                    SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.LoginValue, "1");
                else
                    SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.LoginValue, "0");

                // Connectivity is checked before validation, so an offline user sees the alert and
                // no field errors.
                if (CommonFunction.haveInternet(LoginActivity.this)) {
                    if (validate()) {
                        // call retrofit api
                        runLoginApi();
                    }
                } else {
                    CommonFunction.AlertBox("No Internet Connection", this);
                }
                break;
            case R.id.tv_guest:
                // The guest path writes "1" whatever the remember box says and makes no server
                // call; Role, EmpId and SELECT_AREA are not written here.
                SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.LoginValue, "1");

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }


    private boolean validate() {
        if (!Patterns.EMAIL_ADDRESS.matcher(edt_login_email.getText().toString()).matches()) {
            edt_login_email.requestFocus();
            edt_login_email.setError("Invalid Email");
            return false;
        } else if (edt_login_password.getText().toString().equalsIgnoreCase("")) {
            edt_login_password.requestFocus();
            edt_login_password.setError("Please enter Password");
            return false;
        }
        else return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the reverse slide on each exit, including the early return in onCreate and both
        // paths to MainActivity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void runLoginApi() {

        // Non-cancelable, so back presses do not close the spinner while the request is pending;
        // both callbacks dismiss it.
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The email and password are sent exactly as typed, without trimming.
        Call<ResponseBody> call = apiInterface.doLogin(edt_login_email.getText().toString(), edt_login_password.getText().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("LoginResponse>>", response + "<<<");
                progressDialog.dismiss();
                int respCode = response.code();
                if (respCode == 200) {
                    try {
                        String jsonString = response.body().string();

                        // The full body is stored before parsing, so LoginResp is saved even when
                        // Result is not "true" or the JSON turns out to be invalid.
                        SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.LoginResp, jsonString);

                        JSONObject jsonObject = new JSONObject(jsonString);

                        if (jsonObject.optString("Result").equalsIgnoreCase("true")) {
                            // LoginValue is rewritten from the checkbox as it is when the response
                            // arrives. Unchecked gives "0", so the next launch shows this screen
                            // again.
                            SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.LoginValue, remember_chk.isChecked() ? "1" : "0");

                            // Only the first DTList entry is mapped into LoginDto with Gson.
                            JSONArray dtArray = jsonObject.optJSONArray("DTList");
                            JSONObject dtObj = dtArray.optJSONObject(0);

                            Gson gson = new Gson();
                            LoginDto loginDt = gson.fromJson(dtObj.toString(), LoginDto.class);

                            // SELECT_AREA is set to "LOGIN" only on this successful path.
                            SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.SELECT_AREA, "LOGIN");

                            String role = loginDt.getRole();
                            SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.Role, role);
                            // The employee id is stored as text through String.valueOf.
                            SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.EmpId, String.valueOf(loginDt.getEmpId()));

                            Log.e("Role>>", role + "<<<");

                            // navigate to home screen
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so going
                            // back from MainActivity does not return here.
                            finish();
                        } else {
                            Log.e("LoginResponse>>", jsonString + "<<<");
                            // An unsuccessful result shows the server's "Success" text. Apart from
                            // LoginResp and the remember value written on the tap, no stored login
                            // state changes.
                            CommonFunction.showMessage(jsonObject.optString("Success"), LoginActivity.this);
                            Log.e("LoginRespCode>>", respCode + "<<<");
                        }

                    } catch (IOException e) {
                        // The progress dialog is already dismissed. A read or parse error prints
                        // a stack trace and shows the user a message.
                        e.printStackTrace();
                        CommonFunction.showMessage("Something went wrong. Please try again later.", LoginActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonFunction.showMessage("Something went wrong. Please try again later.", LoginActivity.this);
                    }
                } else {
                    // A non-200 reply is not parsed. It shows a Snackbar on the login button that
                    // stays until OK is tapped.
                    Snackbar snackbar = Snackbar.make(login_btn, "Something went wrong. Please try again later.", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // When the request fails to complete, the spinner closes and the stored LoginValue
                // stays as the tap set it.
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar.make(login_btn, "Something went wrong. Please try again later.", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });

    }
}
