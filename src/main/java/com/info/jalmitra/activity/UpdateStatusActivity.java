/*
 * Records a new status for one water body, identified by the bodyid extra. Photos come from the
 * camera or the gallery. onActivityResult downsamples and rotates each photo, saves it under a
 * generated name in the app's image folder, and keeps the name and a thumbnail at the same index
 * in two lists. On submit, validate checks the form. submitStatus then reads the device position,
 * looks up an address and builds a JSON model. Volley sends the model as a form field, with every
 * saved photo attached, in one multipart POST.
 */
package com.info.jalmitra.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.info.jalmitra.DTO.ImgDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.adapter.UploadImageAdapter;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.GPSTracker;
import com.info.jalmitra.common.SharedPreferencesUtility;
import com.info.jalmitra.volley.VolleyMultipartRequest;
import com.info.jalmitra.volley.VolleySingleton;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a new status of one water body: its water level, a comment, photos and the device's
 * position, as one multipart request.
 */
public class UpdateStatusActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These request codes tell camera results from gallery results in onActivityResult, which
     * ignores any other code.
     */
    public static final int REQUEST_Camera_ACTIVITY_CODE = 147;
    public static final int REQUEST_Gallery_ACTIVITY_CODE = 148;
    private EditText edt_water_level, edt_status_comment;
    private Button btn_status_submit;
    /**
     * Sent as WaterBodyGeofenceId; it is 0 when the screen opens without a bodyid extra.
     */
    private int bodyid;
    private String bodyName = "";
    /**
     * Named before the camera starts and read back when it returns, because the camera writes into
     * that file and its result carries no image.
     */
    private String cameraImageName = "";
    /**
     * The chosen photos' names in the JalMitra folder and their thumbnails, in the same order.
     */
    private final ArrayList<String> imageNames = new ArrayList<>();
    /**
     * The adapter's backing list. It and imageNames must change together, so index i names and
     * shows the same photo.
     */
    private final ArrayList<ImgDto> thumbnails = new ArrayList<>();
    private UploadImageAdapter adapter;
    private Dialog camera_dialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_update_status);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Intent intent = getIntent();
        bodyid = intent.getIntExtra("bodyid", 0);
        bodyName = intent.getStringExtra("bodyName");
        setToolbar();

        edt_water_level = findViewById(R.id.edt_water_level);
        edt_status_comment = findViewById(R.id.edt_status_comment);
        TextView tv_status_photo = findViewById(R.id.tv_status_photo);
        tv_status_photo.setOnClickListener(this);
        btn_status_submit = findViewById(R.id.btn_status_submit);
        btn_status_submit.setOnClickListener(this);
        RecyclerView rv_status_photos = findViewById(R.id.rv_status_photos);
        rv_status_photos.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new UploadImageAdapter(this, thumbnails);
        rv_status_photos.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(CommonFunction.checkStringValidity(bodyName) ? "Update Status" : bodyName);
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

    /**
     * Drops the chosen photo at position; UploadImageAdapter calls it on a long press.
     */
    public void removeItem(int position) {
        // Both lists lose the same position, so the pairing holds: removing position 1 of [a, b,
        // c] leaves [a, c] in each. The saved file stays in the folder but is no longer sent.
        imageNames.remove(position);
        thumbnails.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_status_photo:
                cameraGallery_chooserDialog();
                break;
            case R.id.btn_status_submit:
                if (validate()) {
                    // Connectivity is checked only after the form passes, so input errors show
                    // even offline.
                    if (CommonFunction.haveInternet(this))
                        submitStatus();
                    else
                        CommonFunction.AlertBox("No Internet Connection", this);
                }
                break;
        }
    }

    /**
     * Checks in screen order and stops at the first problem.
     */
    private boolean validate() {
        // Only an exactly empty field fails; a field of spaces passes.
        if (edt_water_level.getText().toString().equalsIgnoreCase("")) {
            edt_water_level.requestFocus();
            edt_water_level.setError("Enter Water Level");
            return false;
        } else if (edt_status_comment.getText().toString().equalsIgnoreCase("")) {
            edt_status_comment.requestFocus();
            edt_status_comment.setError("Enter Comment");
            return false;
        } else if (imageNames.isEmpty()) {
            Snackbar.make(btn_status_submit, "Please select a Picture.", Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void cameraGallery_chooserDialog() {
        camera_dialog = new Dialog(this);
        camera_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        camera_dialog.setContentView(R.layout.camera_chooser);
        camera_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        camera_dialog.findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera_dialog.dismiss();
                // A fresh name is made on each camera tap. The authority must match a FileProvider
                // declared for the app, or getUriForFile throws.
                cameraImageName = CommonFunction.CreateImageName();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(UpdateStatusActivity.this,
                        "com.info.jalmitra.provider", CommonFunction.getFileLocation(UpdateStatusActivity.this, cameraImageName)));
                startActivityForResult(intent, REQUEST_Camera_ACTIVITY_CODE);
            }
        });
        camera_dialog.findViewById(R.id.ll_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera_dialog.dismiss();
                // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream,
                // which the decoding step reads.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_Gallery_ACTIVITY_CODE);
            }
        });
        camera_dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel nothing is added; a name made for the camera is simply left unused.
        if (resultCode != RESULT_OK)
            return;
        String imageName;
        Uri source;
        if (requestCode == REQUEST_Camera_ACTIVITY_CODE) {
            imageName = cameraImageName;
            // The full-size photo the camera wrote to the file named before launch.
            source = Uri.fromFile(CommonFunction.getFileLocation(this, imageName));
        } else if (requestCode == REQUEST_Gallery_ACTIVITY_CODE) {
            // A gallery photo gets its own new name, because a copy is saved into the folder
            // below.
            imageName = CommonFunction.CreateImageName();
            source = data.getData();
        } else {
            return;
        }
        try {
            // The photo is kept downsampled and upright under its own name in the JalMitra folder.
            Bitmap bitmap = CommonFunction.handleSamplingAndRotationBitmap(this, source);
            // An image that cannot be decoded adds nothing.
            if (bitmap == null)
                return;
            // Saved before the name is listed, because getByteData later reads each photo back
            // from the folder by that name.
            CommonFunction.saveBitmap(bitmap, this, imageName);
            ImgDto dto = new ImgDto();
            // Only the 100 by 100 thumbnail goes to the list; the photo itself is on disk.
            dto.setImageBitMap(VeriCommentActivity.scaleBitmap(bitmap, 100, 100));
            imageNames.add(imageName);
            thumbnails.add(dto);
            adapter.notifyDataSetChanged();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void submitStatus() {
        GPSTracker gps = new GPSTracker(this);
        // Without a usable location source, the settings prompt is shown and nothing is sent.
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
            return;
        }
        Location location = gps.getLocation();
        // A tracker with no fix yet gives null, and the user must submit again later.
        if (location == null) {
            CommonFunction.showMessage("Your location is not known yet. Please try again.", this);
            return;
        }
        String address = "";
        // Reverse geocoding asks for one match. On IOException or no match, the Location field is
        // sent as an empty string.
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty())
                address = addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        final JsonObject model = new JsonObject();
        // The id goes as a JSON number, while latitude and longitude go as text, such as "22.71".
        model.addProperty("WaterBodyGeofenceId", bodyid);
        model.addProperty("WaterLevel", edt_water_level.getText().toString());
        model.addProperty("Comment", edt_status_comment.getText().toString());
        model.addProperty("Latitude", String.valueOf(location.getLatitude()));
        model.addProperty("Longitude", String.valueOf(location.getLongitude()));
        model.addProperty("Location", address);
        // Names are joined in list order: [p1.jpg, p2.jpg] gives "p1.jpg,p2.jpg", matching parts
        // image0 and image1 below.
        model.addProperty("WaterBodyImages", TextUtils.join(",", imageNames));
        // The signed-in employee id as stored; after logout the store holds "0".
        model.addProperty("CreatedBy", SharedPreferencesUtility.getSharedPreference(this, SharedPreferencesUtility.EmpId));

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST,
                ApiClient.url("http://waterbody.example/api/mobile/AddWaterBodyStatus"),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        try {
                            // The raw reply bytes are decoded with the platform charset and parsed
                            // as JSON.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            if (jsonObject.optString("Result").equalsIgnoreCase("true")) {
                                Toast.makeText(UpdateStatusActivity.this, "Status updated successfully!", Toast.LENGTH_SHORT).show();
                                // Success closes the screen with the reverse slide from finish.
                                finish();
                            } else {
                                // On a false Result, the server's Success text is shown and the
                                // form stays filled for another try.
                                Snackbar.make(btn_status_submit, jsonObject.optString("Success"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // For an unparseable reply, the dialog is gone and nothing else is
                            // shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Timeouts and network or HTTP errors end here, and the form stays as it
                        // was.
                        Toast.makeText(UpdateStatusActivity.this, "Please try again.", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The whole model travels as one text field holding its JSON.
                params.put("WaterBodyStatusModel", model.toString());
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() throws IOException {
                Map<String, VolleyMultipartRequest.DataPart> parts = new HashMap<>();
                // Each photo becomes part image0, image1 and so on, with its saved name and the
                // bytes read from disk when the body is built. The HashMap's order does not
                // matter, because the key carries the index.
                for (int i = 0; i < imageNames.size(); i++) {
                    parts.put("image" + i, new VolleyMultipartRequest.DataPart(imageNames.get(i), CommonFunction
                            .getFileDataFromDrawable(UpdateStatusActivity.this, CommonFunction.getFileLocation(UpdateStatusActivity.this, imageNames.get(i))), "image/jpeg"));
                }
                return parts;
            }
        };
        // One attempt of up to 60000 ms with zero retries, so Volley does not send a slow upload a
        // second time.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        // Volley runs the request off the main thread and calls both listeners on it, so they may
        // touch views.
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }
}
