/*
 * Collects a volunteer's name, mobile number, email, interest category and address, and posts them
 * with the district id from shared preferences as a registration request. Tapping the category
 * field fetches the category list from the server and opens a dialog to pick one; the chosen text
 * is kept in interestId. Tapping submit runs validate, then checks connectivity, then sends the
 * request; a True result closes the screen, while False, other status codes and failures are
 * reported with a snackbar or toast. Both network calls share one non-cancellable progress dialog
 * field, replaced on each call.
 */
package com.info.jalmitra.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.info.jalmitra.DTO.InterestInDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VolunteerRegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Plays the reverse slide animation whenever the screen closes, including after a successful
     * registration in submitDataToServer.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    EditText et_name,et_mobile,et_category,et_email,et_address;
    Button btnSubmit;
    /**
     * Stays empty until a category is picked in the dialog; validate treats an empty value as no
     * category chosen.
     */
    String interestId="";
    private ApiInterface apiInterface;
    private ProgressDialog progressDialog;
    /**
     * Replaced by a fresh list on each category request; its positions match the rows shown in the
     * dialog.
     */
    private ArrayList<InterestInDto> categoryList;
    /**
     * Category picker dialog, created anew on each showCategoryDialog call.
     */
    Dialog spinner_interest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_volunteer_registration);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setToolbar();
        init();
    }

    /**
     * Registers this activity as the click listener for both the category field and the submit
     * button; onClick tells them apart by view id.
     */
    private void init() {
        apiInterface = ApiClient.getClient(VolunteerRegistrationActivity.this).create(ApiInterface.class);
        categoryList = new ArrayList<>();
        et_category = findViewById(R.id.et_category);
        et_category.setOnClickListener(this);
        et_name = findViewById(R.id.et_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_email = findViewById(R.id.et_email);
        et_address = findViewById(R.id.et_address);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Request");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Fetches categories on every tap of the category field, so the list is reloaded each time.
     * The dialog opens only when the reply has Result true and at least one entry. A true reply
     * with no entries shows an indefinite snackbar whose OK action only dismisses it. Other status
     * codes, a Result other than true, and read or parse errors just close the progress dialog
     * with no message.
     */
    private void callCatApi(){
        progressDialog = new ProgressDialog(VolunteerRegistrationActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        categoryList = new ArrayList<>();
        Call<ResponseBody> restCall = apiInterface.getCategory();
        restCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                int code = response.code();
                if (code == 200) {
                    try {
                        String rep = response.body().string();
                        Log.e("CategoryResp>>", rep+"<<<");
                        JSONObject object = new JSONObject(rep);
                        if (object.optString("Result").equalsIgnoreCase("true")) {
                            JSONArray jsonArray = object.optJSONArray("DTList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObj = jsonArray.optJSONObject(i);
                                // Each element is mapped by Gson to InterestInDto; only
                                // getInterestIn is read from it afterwards.
                                InterestInDto category = new Gson().fromJson(innerObj.toString(), InterestInDto.class);
                                categoryList.add(category);
                            }
                            if (categoryList.size() > 0) {
                                showCategoryDialog();
                            } else {
                                Snackbar.make(et_category, "Something went wrong. Please try again later.", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException jo) {
                        jo.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    // Shows the category (interest) picker dialog
    private void showCategoryDialog() {
        spinner_interest = new Dialog(this);
        spinner_interest.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner_interest.setContentView(R.layout.spinercustom);
        spinner_interest.show();
        ListView spinneritemList = spinner_interest.findViewById(R.id.spinneritemlist);
        TextView spinner_title = spinner_interest.findViewById(R.id.txtdialogtitle);
        spinner_title.setText("Select Category");
        // Rows are built from categoryList in order, so a clicked position i indexes both interest
        // and categoryList.
        final List<String> interest = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            interest.add(categoryList.get(i).getInterestIn());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(VolunteerRegistrationActivity.this, R.layout.spinner_style, interest);
        spinneritemList.setAdapter(adapter);
        spinneritemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog is dismissed first, so it closes even if reading the picked entry
                // fails.
                spinner_interest.dismiss();
                try {
                    // interestId receives the same InterestIn text that is shown in the field. For
                    // example, picking the row "X" sets both interestId and et_category to "X",
                    // and "X" is what is later sent as InterestIn.
                    interestId = String.valueOf(categoryList.get(i).getInterestIn());
                    et_category.setText(interest.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both branches check connectivity before making a request; submit validates first, so an
        // invalid form shows its field error even offline.
        switch (view.getId()){
            case R.id.et_category:
                if(CommonFunction.haveInternet(VolunteerRegistrationActivity.this)){
                    callCatApi();
                }else {
                    CommonFunction.AlertBox("No Internet Connection",VolunteerRegistrationActivity.this);
                }
                break;
            case R.id.btnSubmit:
                if(validate()) {
                    if (CommonFunction.haveInternet(VolunteerRegistrationActivity.this)) {
                        submitDataToServer();
                    } else
                        CommonFunction.AlertBox("No Internet Connection", VolunteerRegistrationActivity.this);
                }
                break;
        }
    }

    /**
     * Builds the request from the field text as typed, without trimming, plus interestId and the
     * stored DistrictId. The non-cancellable dialog stays up until onResponse or onFailure
     * dismisses it.
     */
    private void submitDataToServer() {
        progressDialog = new ProgressDialog(VolunteerRegistrationActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("Name", et_name.getText().toString());
        gsonObject.addProperty("Address", et_address.getText().toString());
        gsonObject.addProperty("MobileNumber", et_mobile.getText().toString());
        gsonObject.addProperty("EmailId", et_email.getText().toString());
        gsonObject.addProperty("InterestIn", interestId);
        gsonObject.addProperty("DistrictId", SharedPreferencesUtility.getSharedPreference(VolunteerRegistrationActivity.this,SharedPreferencesUtility.District_Id));
        Log.e("RegistrationRequest>>",gsonObject.toString()+"<<<");
        Call<ResponseBody> restCall = apiInterface.addVolunteerRequest(gsonObject);
        restCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("RegistrationResponse>>",response.toString()+"<<<");
                progressDialog.dismiss();
                int code = response.code();
                if(code == 200){
                    try {
                        String rep = response.body().string();
                        JSONObject object = new JSONObject(rep);
                        // On True the activity finishes and the previous screen is shown; on False
                        // the form stays filled so the user can submit again.
                        if (object.optString("Result").equalsIgnoreCase("True")) {
                            finish();
                        }else if (object.optString("Result").equalsIgnoreCase("False")) {
                            Snackbar.make(et_category, "Volunteer not added successfully.", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        }
                        Log.e("AddEmpResp>>",rep+"<<<");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(VolunteerRegistrationActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    } catch (JSONException jo) {
                        jo.printStackTrace();
                        Toast.makeText(VolunteerRegistrationActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Any status other than 200 shows a generic indefinite snackbar and leaves the
                    // form as it is.
                    Snackbar.make(et_category, "Something went wrong", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                }
                Log.e("AddEmpCode>>",code+"<<<");

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike the category call, a failed registration request is reported to the user
                // with a toast.
                progressDialog.dismiss();
                Toast.makeText(VolunteerRegistrationActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the fields in a fixed order (name, mobile, email, category, address) and stops at the
     * first failure, focusing that field and setting its error, so only one error shows at a time.
     * The category field is set only through the dialog, so it gets a snackbar instead of focus
     * and error text.
     */
    private boolean validate() {
        if (et_name.getText().toString().equalsIgnoreCase("")) {
            et_name.requestFocus();
            et_name.setError("Enter Name");
            return false;
        } else if (!CommonFunction.isValidName(et_name.getText().toString())) {
            et_name.requestFocus();
            et_name.setError("Invalid Name");
            return false;
        } else if (et_mobile.getText().toString().equalsIgnoreCase("")) {
            et_mobile.requestFocus();
            et_mobile.setError("Enter Mobile Number");
            return false;
        } else if (et_mobile.getText().toString().length() < 10) {
            et_mobile.requestFocus();
            et_mobile.setError("Invalid Mobile Number");
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString()).matches()) {
            et_email.requestFocus();
            et_email.setError("Invalid Email");
            return false;
        } else if (interestId.equalsIgnoreCase("")) {
            Snackbar.make(et_category, "Select Category", Snackbar.LENGTH_SHORT).show();
            return false;
        }  else if (et_address.getText().toString().equalsIgnoreCase("")) {
            et_address.requestFocus();
            et_address.setError("Enter Address");
            return false;
        }
        return true;
    }
}
