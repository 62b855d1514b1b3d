/*
 * Collects a volunteer's name, mobile number and email and submits them to the server. A button
 * tap runs validate, checks for internet, then addVolunteerApi posts the three fields as JSON
 * through Retrofit and handles the reply asynchronously. The screen closes only when the server
 * answers 200 with a "Result" of "true". A failed call, a non-200 status or an unreadable body
 * shows a generic toast and leaves the form filled in for another try.
 */
package com.info.jalmitra.activity;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.common.CommonFunction;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VolunteerActivity extends AppCompatActivity implements View.OnClickListener {

    private Button volunteer_btn;

    /**
     * Built once in onCreate from ApiClient and used for every submission.
     */
    private ApiInterface apiInterface;
    private EditText edt_volunteer_name, edt_volunteer_mob, edt_volunteer_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_volunteer);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        setToolbar();
        initViews();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void initViews() {
        edt_volunteer_name = findViewById(R.id.edt_volunteer_name);
        edt_volunteer_mob = findViewById(R.id.edt_volunteer_mob);
        edt_volunteer_email = findViewById(R.id.edt_volunteer_email);
        volunteer_btn = findViewById(R.id.volunteer_btn);
        volunteer_btn.setOnClickListener(this);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Volunteer");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.volunteer_btn:
                // validate stops the submission on the first bad field, and a missing connection
                // only shows a message.
                if (validate()) {
                    if (CommonFunction.haveInternet(this))
                        addVolunteerApi();
                    else
                        CommonFunction.showMessage("No Internet Connection!", this);
                }
                break;
        }
    }

    private void addVolunteerApi() {
        JsonObject jsonObject = new JsonObject();
        // Name, MobileNo and EmailId are the field names the server receives; the text is sent as
        // typed, without trimming.
        jsonObject.addProperty("Name", edt_volunteer_name.getText().toString());
        jsonObject.addProperty("MobileNo", edt_volunteer_mob.getText().toString());
        jsonObject.addProperty("EmailId", edt_volunteer_email.getText().toString());

        // enqueue runs the call off the main thread and delivers onResponse or onFailure back on
        // Android's main thread, so the toasts and finish() below can touch the UI.
        apiInterface.addVolunteer(jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 is parsed; any other code, including other 2xx codes, shows the
                // error toast.
                if (response.code() == 200) {
                    try {
                        // string() reads the whole body once; a read failure lands in the
                        // IOException handler below.
                        String output = response.body().string();
                        JSONObject json = new JSONObject(output);
                        // optString gives "" when the field is missing, and the comparison ignores
                        // case, so {"Result":"True"} counts as success.
                        String result = json.optString("Result");
                        if (result.equalsIgnoreCase("true")) {
                            Toast.makeText(VolunteerActivity.this,
                                    "Your details are submitted successfully.", Toast.LENGTH_SHORT).show();
                            // Closes the form and returns to the previous screen with the slide
                            // set in finish().
                            finish();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(VolunteerActivity.this,
                                "Something went wrong. Please try again later!", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(VolunteerActivity.this,
                                "Something went wrong. Please try again later!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(VolunteerActivity.this,
                            "Something went wrong. Please try again later!", Toast.LENGTH_SHORT).show();
                }
            }

            // Covers network errors and requests that could not be sent or read.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(VolunteerActivity.this,
                        "Something went wrong. Please try again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks fields top to bottom and returns at the first bad one, focusing it and showing its
     * error, so only one error appears at a time.
     */
    private boolean validate() {
        if (edt_volunteer_name.getText().toString().equalsIgnoreCase("")) {
            edt_volunteer_name.requestFocus();
            edt_volunteer_name.setError("Enter Name");
            return false;

        } else if (edt_volunteer_mob.getText().toString().equalsIgnoreCase("") ||
                edt_volunteer_mob.getText().toString().length() < 10) {
            edt_volunteer_mob.requestFocus();
            edt_volunteer_mob.setError("Enter Valid Number");
            return false;

        } else if (edt_volunteer_email.getText().toString().equalsIgnoreCase("") ||
                !Patterns.EMAIL_ADDRESS.matcher(edt_volunteer_email.getText().toString()).matches()) {
            edt_volunteer_email.requestFocus();
            edt_volunteer_email.setError("Enter Valid Email");
            return false;
        }
        return true;
    }
}
