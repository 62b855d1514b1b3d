/*
 * Collects a new employee's details from a form, checks them, and posts them as one JSON object
 * through ApiInterface.addEmployee. Both the role field and the submit button send their clicks to
 * the activity's onClick. The role field opens a two-item dialog that sets selectedRole. The
 * button runs validate, checks connectivity and then calls runAddEmpApi, which also sends the
 * creator's id and district id read from shared preferences. A successful reply shows a toast and
 * closes the screen; any other outcome keeps the form as typed and shows a Snackbar or message.
 */
package com.info.jalmitra.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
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
import com.google.gson.JsonObject;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddEmployeeActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Role labels shown in the dialog; showRoleDialog's switch writes literal labels for positions
     * 0 and 1, so reordering this array needs that switch changed too.
     */
    private String[] spinnerData = {"Officer","Admin"};
    private EditText add_emp_add, add_emp_design, add_emp_email, add_emp_mob, add_emp_name, add_emp_pass, add_emp_role;
    private Button add_emp_btn;
    private ApiInterface apiInterface;
    /**
     * Stays empty until a role is picked; runAddEmpApi sends "admin" only when this equals Admin
     * ignoring case, so an empty value is sent as "officer".
     */
    private String selectedRole = "";
    /**
     * Created fresh on each submission and dismissed as the first step of both network callbacks.
     */
    ProgressDialog progressDialog;
    /**
     * Rebuilt on every tap of the role field; its item click listener dismisses it.
     */
    Dialog spinner_roleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_add_employee);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // The client must exist before any click can reach runAddEmpApi, so it is created before
        // initViews wires the listeners.
        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        setToolbar();
        initViews();
    }

    private void initViews() {
        add_emp_design = findViewById(R.id.add_emp_design);
        add_emp_name = findViewById(R.id.add_emp_name);
        add_emp_mob = findViewById(R.id.add_emp_mob);
        add_emp_email = findViewById(R.id.add_emp_email);
        add_emp_add = findViewById(R.id.add_emp_add);
        add_emp_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // keep the parent from intercepting touches on the address field until the finger is lifted
                if (v.getId() == R.id.add_emp_add) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still gets its
                // normal touch handling.
                return false;
            }
        });
        add_emp_role = findViewById(R.id.add_emp_role);
        add_emp_pass = findViewById(R.id.add_emp_pass);


        // The role field acts as a trigger: tapping it opens showRoleDialog, and the chosen label
        // is written back into it.
        add_emp_role.setOnClickListener(this);

        add_emp_btn = findViewById(R.id.add_emp_btn);
        add_emp_btn.setOnClickListener(this);

    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Add Officer");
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
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps a list position to its label with the same indexing as showRoleDialog's item click.
        selectedRole = spinnerData[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
         switch (v.getId()) {
             case R.id.add_emp_btn:
                 // validate stops at the first bad field, so only one error shows per tap; the
                 // connectivity check comes after it, so field errors appear even when offline.
                 if (validate()) {
                     if (CommonFunction.haveInternet(AddEmployeeActivity.this)) {
                         runAddEmpApi();
                     } else {
                         CommonFunction.AlertBox("No Internet Connection", AddEmployeeActivity.this);
                     }
                 }
                 break;
             case R.id.add_emp_role:
                 showRoleDialog();
                 break;
         }
    }

    private void runAddEmpApi() {
    // Not cancelable, so back presses cannot close it while the call is pending; only the
    // callbacks dismiss it.
    progressDialog =new ProgressDialog(this);
    progressDialog.setCancelable(false);
    progressDialog.show();
        JsonObject object=new JsonObject();
        // CreatedBy and DistrictId are the logged-in user's stored preference strings, sent as
        // they are.
        object.addProperty("CreatedBy", SharedPreferencesUtility.
                getSharedPreference(AddEmployeeActivity.this,SharedPreferencesUtility.EmpId));
        // The id goes out as 0; the text fields below are sent exactly as typed, with no trimming.
        object.addProperty("EmpId",0);
        object.addProperty("Name",add_emp_name.getText().toString());
        object.addProperty("MobileNo",add_emp_mob.getText().toString());
        object.addProperty("Address",add_emp_add.getText().toString());
        object.addProperty("Designation",add_emp_design.getText().toString());
        object.addProperty("EmailId",add_emp_email.getText().toString());
        object.addProperty("Password",add_emp_pass.getText().toString());
        // For example, selectedRole "Admin" sends "admin", while "Officer" or "" sends "officer".
        object.addProperty("Role",selectedRole.equalsIgnoreCase("Admin") ? "admin" : "officer");
        object.addProperty("ProfileImage","");
        object.addProperty("IsActive",true);
        object.addProperty("DistrictId",SharedPreferencesUtility.getSharedPreference(AddEmployeeActivity.this,SharedPreferencesUtility.District_Id));
        // Retrofit runs the call off the main thread and delivers both callbacks on the main
        // thread, which is why they can touch views directly.
        apiInterface.addEmployee(object).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before any branch, so the dialog closes whatever the status or parse
                // result.
                progressDialog.dismiss();
              int respCode=  response.code();
              // Only HTTP 200 is parsed; any other code shows a generic Snackbar and logs the
              // code.
              if (respCode==200){
                  try {
                      // The body can be read only once, so the text is kept in a and serves both
                      // the parse and the log line below.
                      String a = response.body().string();
                      JSONObject jsonObject=new JSONObject(a);
                      // The reply's Result field decides success; "true" and "True" both pass
                      // because case is ignored, and a missing Result gives "" and falls to the
                      // else branch.
                      if (jsonObject.optString("Result").equalsIgnoreCase("True")){
                          Toast.makeText(AddEmployeeActivity.this, "Employee added succesfully!", Toast.LENGTH_SHORT).show();
                          finish();
                      }else {
                          // On a rejected request the reply's Success field is the message shown;
                          // if that field is absent, optString gives "" and the Snackbar is blank.
                          Snackbar.make(add_emp_btn,jsonObject.optString("Success"),Snackbar.LENGTH_INDEFINITE)
                                  .setAction("OK", new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                      }
                                  }).show();
                      }

                      Log.e("AddEmpResp>>",a+"<<<");
                  } catch (IOException e) {
                      e.printStackTrace();
                      CommonFunction.showMessage("Something went wrong. Please try again later.", AddEmployeeActivity.this);
                  } catch (JSONException e) {
                      e.printStackTrace();
                      CommonFunction.showMessage("Something went wrong. Please try again later.", AddEmployeeActivity.this);
                  }
              }else {
                  Snackbar.make(add_emp_btn,"Couldn't add employee. Please try again later.",Snackbar.LENGTH_INDEFINITE)
                          .setAction("OK", new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                              }
                          }).show();
                  Log.e("AddEmpCode>>",respCode+"<<<");
              }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no reply arrives at all; the user sees the same generic Snackbar as
                // for a non-200 code.
                progressDialog.dismiss();
                Snackbar.make(add_emp_btn,"Something went wrong. Please try again later.",Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
    }


    /**
     * Checks fields in a fixed order (designation, name, mobile, email, password, address) and
     * returns false at the first failure after focusing that field and setting its error. Returns
     * true only when every check passes. Comparing with "" is a plain emptiness test, so
     * whitespace-only text counts as filled.
     */
    private boolean validate() {
        if (add_emp_design.getText().toString().equalsIgnoreCase("")) {
            add_emp_design.requestFocus();
            add_emp_design.setError("Enter Designation");
            return false;
        }

        if (add_emp_name.getText().toString().equalsIgnoreCase("")) {
            add_emp_name.requestFocus();
            add_emp_name.setError("Enter Name");
            return false;
        }
        // The name format rule lives in CommonFunction.isValidName and runs only after the empty
        // check passes.
        if (!CommonFunction.isValidName(add_emp_name.getText().toString())) {
            add_emp_name.requestFocus();
            add_emp_name.setError("Invalid Name");
            return false;
        }
        if (add_emp_mob.getText().toString().equalsIgnoreCase("")) {
            add_emp_mob.requestFocus();
            add_emp_mob.setError("Enter Mobile Number");
            return false;
        }

        // A length under 10 is rejected; for example "98765" fails here.
        if (add_emp_mob.getText().toString().length() < 10) {
            add_emp_mob.requestFocus();
            add_emp_mob.setError("Invalid Mobile Number");
            return false;
        }

        if (add_emp_email.getText().toString().equalsIgnoreCase("")) {
            add_emp_email.requestFocus();
            add_emp_email.setError("Enter Email");
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(add_emp_email.getText().toString()).matches()) {
            add_emp_email.requestFocus();
            add_emp_email.setError("Invalid Email");
            return false;
        }

        if (add_emp_pass.getText().toString().equalsIgnoreCase("")) {
            add_emp_pass.requestFocus();
            add_emp_pass.setError("Enter Password");
            return false;
        }

        // Passwords under 6 characters fail; "12345" fails and "123456" passes.
        if (add_emp_pass.getText().toString().length() < 6) {
            add_emp_pass.requestFocus();
            add_emp_pass.setError("Password length should be 6");
            return false;
        }

        if (add_emp_add.getText().toString().equalsIgnoreCase("")) {
            add_emp_add.requestFocus();
            add_emp_add.setError("Enter Address");
            return false;
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void showRoleDialog() {
        spinner_roleDialog = new Dialog(AddEmployeeActivity.this);
        spinner_roleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title and list views belong to the dialog's own layout, so they can be found only
        // after this setContentView.
        spinner_roleDialog.setContentView(R.layout.spinercustom);
        spinner_roleDialog.show();
        ListView listRole = spinner_roleDialog.findViewById(R.id.spinneritemlist);
        TextView txt = spinner_roleDialog.findViewById(R.id.txtdialogtitle);
        txt.setText("Select Role");
        // The adapter shows spinnerData directly, so list positions match the array indexes used
        // in the click listener.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddEmployeeActivity.this,
                R.layout.spinner_style, spinnerData);
        listRole.setAdapter(adapter);
        listRole.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item closes the dialog, stores the label in selectedRole and writes
                // the same label into the role field; cases 0 and 1 cover both entries.
                spinner_roleDialog.dismiss();
                selectedRole = spinnerData[position];
                switch (position) {

                    case 0:
                        add_emp_role.setText("Officer");
                        break;
                    case 1:
                        add_emp_role.setText("Admin");
                        break;
                }
            }
        });
    }

}
