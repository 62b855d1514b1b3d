/*
 * Collects verification details for a water body (survey number, name, comment, type, capacity and
 * depth) plus a single photo, and posts them as one multipart upload. A photo from the camera or
 * gallery is saved under a generated name in tempStoreImageName_other. RefreshImage_other then
 * derives that name's file path into tempPathImageName_other and a thumbnail into listImg_other,
 * which feeds the horizontal RecyclerView. These lists are filled and trimmed together by
 * position, so removeItem drops the same index from each. The map button runs validate, then the
 * internet check, then submitGeoFenceData. That method sends the form as JSON and the first stored
 * image as file bytes.
 */
package com.info.jalmitra.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.info.jalmitra.DTO.ImgDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.adapter.UploadImageAdapter;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;
import com.info.jalmitra.volley.VolleyMultipartRequest;
import com.info.jalmitra.volley.VolleySingleton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, where the views registered in initViews are routed by
 * id.
 */
public class VeriCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText veri_comment, edt_veri_survey, edt_veri_capacity, edt_veri_depth, edt_veri_name, edt_veri_type;
    private TextView veri_date, veri_time, veri_sel_photo;
    private Button veri_map_btn;
    /**
     * Read from the launching intent in onCreate; bodyid falls back to 0 when the extra is
     * missing, and address is later sent as the Location property.
     */
    private int bodyid;
    private String date = "", time = "", bodyName = "", address = "";

    private RecyclerView veri_rv;
    UploadImageAdapter adapter = null;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a camera result
     * from a gallery result.
     */
    public static final int REQUEST_Camera_ACTIVITY_CODE = 147;
    public static final int REQUEST_Gallery_ACTIVITY_CODE = 148;
    /**
     * Generated in takePicture before the camera starts, and read back in onActivityResult to find
     * the file the camera wrote, so it must not change while the camera is open.
     */
    String profileImageName = "";
    LinearLayout ll_camera, ll_gallery;
    ImageView imageView_camera, image_gallery;
    Dialog camera_dialog;
    /**
     * Set to true on both the camera and gallery success paths.
     */
    boolean isImageAvailable = false;
    Uri imageUri, resultUri;
    /**
     * Generated image names; this is the source list the others are rebuilt from, validate
     * requires at least one entry, and the upload sends entry 0.
     */
    ArrayList<String> tempStoreImageName_other = new ArrayList<>();
    /**
     * Thumbnails rebuilt from tempStoreImageName_other on every refresh; this is the list the
     * RecyclerView adapter shows.
     */
    ArrayList<ImgDto> listImg_other = new ArrayList<>();
    /**
     * Absolute file paths of the stored images; getByteData reads entry 0, and its size decides
     * whether another photo may be picked.
     */
    ArrayList<String> tempPathImageName_other = new ArrayList<>();
    String s;
    ArrayList<String> tempImagList_other = new ArrayList<>();
    private ImageView iv_veri;
    private ApiInterface apiInterface;
    private ImageView iv_veri_pic;

    Bitmap bitmap;

    private ProgressDialog progressDialog;
    /**
     * Options offered by showTypeDialog; the chosen text goes into the type field and is sent as
     * Type.
     */
    private String[] spinnerData = {"Lake", "Recharging Point"};
    Dialog spinner_typeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_veri_comment);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // getStringExtra returns null for a missing extra, so bodyName and address can be null
        // here.
        Intent intent = getIntent();
        if (intent != null) {
            bodyid = intent.getIntExtra("bodyid", 0);
            bodyName = intent.getStringExtra("bodyName");
            address = intent.getStringExtra("address");
        }

        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);

        setToolbar();
        initViews();


    }

    /**
     * Removes the same index from all four parallel lists, then redraws the adapter. The index
     * must be valid in every list, or remove throws, and adapter must already exist; the
     * long-click caller checks both before calling.
     */
    public void removeItem(int position) {
        tempStoreImageName_other.remove(position);
        listImg_other.remove(position);
        tempPathImageName_other.remove(position);
        tempImagList_other.remove(position);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void finish() {
        // The transition has to be overridden after super.finish so the slide animation applies to
        // this activity's exit.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Verification");
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow goes through onBackPressed, which ends in the overridden finish and so
        // gets the same exit animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        veri_comment = findViewById(R.id.veri_comment);
        // While a finger is down, the parent is asked not to intercept touches, so the multi-line
        // comment box can scroll its own text. The request is released on ACTION_UP. ACTION_MASK
        // strips the pointer-index bits before the comparison, and returning false lets the
        // EditText still handle the event normally.
        veri_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.veri_comment) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        veri_rv = findViewById(R.id.veri_rv);
        veri_rv.setLayoutManager(new LinearLayoutManager(VeriCommentActivity.this, RecyclerView.HORIZONTAL, false));
        edt_veri_survey = findViewById(R.id.edt_veri_survey);
        edt_veri_capacity = findViewById(R.id.edt_veri_capacity);
        edt_veri_depth = findViewById(R.id.edt_veri_depth);
        edt_veri_name = findViewById(R.id.edt_veri_name);
        veri_sel_photo = findViewById(R.id.veri_sel_photo);
        veri_sel_photo.setOnClickListener(this);
        edt_veri_type = findViewById(R.id.edt_veri_type);
        edt_veri_type.setOnClickListener(this);
        veri_map_btn = findViewById(R.id.veri_map_btn);
        veri_map_btn.setOnClickListener(this);
        iv_veri_pic = findViewById(R.id.iv_veri_pic);
        // A long press on the preview clears the only photo, which frees the slot so
        // veri_sel_photo opens the chooser again.
        iv_veri_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // nothing to delete while no picture has been chosen
                if (tempStoreImageName_other.isEmpty() || adapter == null) {
                    return false;
                }
                iv_veri_pic.setImageResource(R.drawable.ic_placeholder);
                // Index 0 is the only entry, because onClick blocks a second photo while a path is
                // stored.
                removeItem(0);
                adapter.notifyDataSetChanged();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edt_veri_type:
                showTypeDialog();
                break;
            case R.id.veri_map_btn:
                // Form checks run first, so no network check is made while a field is still empty.
                if (validate()) {
                    if (CommonFunction.haveInternet(VeriCommentActivity.this))
                        submitGeoFenceData();
                    else
                        CommonFunction.AlertBox("No Internet Connection", VeriCommentActivity.this);
                }
                break;
            case R.id.veri_sel_photo:
                // The limit is judged on the path list, which RefreshImage_other fills after each
                // successful pick or capture.
                if (tempPathImageName_other.size() > 0) {
                    Snackbar.make(veri_map_btn, "Only one photo allowed here. Long click on image to delete.", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                } else
                    cameraGallery_chooserDialog();

                break;
        }

    }

    /**
     * The progress dialog cannot be cancelled and is dismissed only by the response or error
     * listener. The JSON always sends WaterBodyGeofenceId "0" and IsActive true. Geofence,
     * DistrictId and both CreatedBy and UpdatedBy come from shared preferences, and the last two
     * use the same EmpId value. WaterBodyImage is the first stored image name; validate has
     * already ensured one exists.
     */
    private void submitGeoFenceData() {
        progressDialog = new ProgressDialog(VeriCommentActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObject jobj_comment = new JsonObject();
        jobj_comment.addProperty("WaterBodyGeofenceId", "0");
        jobj_comment.addProperty("WaterBodyName", edt_veri_name.getText().toString());
        jobj_comment.addProperty("SurveyNo", edt_veri_survey.getText().toString());
        jobj_comment.addProperty("Description", veri_comment.getText().toString());
        jobj_comment.addProperty("Geofence", SharedPreferencesUtility.getSharedPreference(VeriCommentActivity.this, SharedPreferencesUtility.LatLng));
        jobj_comment.addProperty("Capacity", edt_veri_capacity.getText().toString());
        jobj_comment.addProperty("Depth", edt_veri_depth.getText().toString());
        jobj_comment.addProperty("Type", edt_veri_type.getText().toString());
        Log.e("ReqType>>", edt_veri_type.getText().toString() + "<<<");
        jobj_comment.addProperty("Location", address);
        jobj_comment.addProperty("IsActive", true);
        jobj_comment.addProperty("CreatedBy", SharedPreferencesUtility.getSharedPreference(VeriCommentActivity.this, SharedPreferencesUtility.EmpId));
        jobj_comment.addProperty("UpdatedBy", SharedPreferencesUtility.getSharedPreference(VeriCommentActivity.this, SharedPreferencesUtility.EmpId));
        Log.e("UpdatedBy>>", SharedPreferencesUtility.getSharedPreference(VeriCommentActivity.this, SharedPreferencesUtility.EmpId) + "<<<");
        jobj_comment.addProperty("WaterBodyImage", tempStoreImageName_other.get(0));
        jobj_comment.addProperty("DistrictId", SharedPreferencesUtility.getSharedPreference(VeriCommentActivity.this, SharedPreferencesUtility.District_Id));
        // The POST carries two parts: getParams supplies the JSON as the text field
        // WaterBodyGeofenceModel, and getByteData supplies the image bytes under the key "image".
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                ApiClient.url("http://waterbody.example/api/mobile/AddWaterBodyGeofence"),
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        String resultResponse = new String(response.data);
                        Log.e("AddFenceResp>>", resultResponse + "<<<");
                        try {
                            Log.e("response ... ", response + "");
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            String status = jsonObject.optString("Result");
                            // optString returns an empty string when Result is missing, so only a
                            // case-insensitive "true" counts as success; any other value just
                            // dismisses the dialog and shows nothing.
                            if (status.equalsIgnoreCase("true")) {
                                Toast.makeText(VeriCommentActivity.this, "Geo-fence added Successfully!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(VeriCommentActivity.this, MainActivity.class);
                                // CLEAR_TOP with NEW_TASK returns to MainActivity and closes the
                                // activities stacked above an existing instance, including this
                                // one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(VeriCommentActivity.this, "Please try again.", Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(VeriCommentActivity.this, "Please try again.", Toast.LENGTH_LONG).show();
                        Log.e("error", error.getMessage() + "");
                        progressDialog.dismiss();
                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    // String.valueOf calls the JsonObject's toString, which gives its JSON text.
                    params.put("WaterBodyGeofenceModel", String.valueOf(jobj_comment));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() throws IOException {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // The upload reads the first stored path. For the part's file name, the fixed
                // storage folder prefix is removed, so a file under that folder is sent as just
                // its file name. A path outside that folder is sent unchanged.
                File file = new File(tempPathImageName_other.get(0));
                Log.e("----", "---->" + file.exists() + file.length());
                String img = tempPathImageName_other.get(0).replace("/storage/emulated/0/JalMitra/", "");
                Log.e("Image name from image path-----------------", img.trim());
                params.put("image", new VolleyMultipartRequest.DataPart(img.trim(), CommonFunction.getFileDataFromDrawable(getBaseContext(), file), "image/jpeg"));

                return params;
            }
        };

        // Each attempt may take up to 60000 ms. Because retry rethrows the error, Volley gives up
        // after the first failure and calls the error listener.
        multipartRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 60000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        //adding the request to volley
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);

    }


    /**
     * Fields are checked in screen order. The first empty one gets focus and an error, so only one
     * error shows at a time. The check is an exact empty-string match, so text made only of spaces
     * passes. The picture check comes last and uses an indefinite Snackbar, which stays until OK
     * is tapped.
     */
    private boolean validate() {
        if (edt_veri_survey.getText().toString().equalsIgnoreCase("")) {
            edt_veri_survey.requestFocus();
            edt_veri_survey.setError("Enter Survey Number");
            return false;
        } else if (edt_veri_name.getText().toString().equalsIgnoreCase("")) {
            edt_veri_name.requestFocus();
            edt_veri_name.setError("Enter Name");
            return false;
        } else if (veri_comment.getText().toString().equalsIgnoreCase("")) {
            veri_comment.requestFocus();
            veri_comment.setError("Enter Comment");
            return false;
        } else if (edt_veri_type.getText().toString().equalsIgnoreCase("")) {
            edt_veri_type.requestFocus();
            edt_veri_type.setError("Select Type");
            return false;
        } else if (edt_veri_capacity.getText().toString().equalsIgnoreCase("")) {
            edt_veri_capacity.requestFocus();
            edt_veri_capacity.setError("Enter Capacity");
            return false;
        } else if (edt_veri_depth.getText().toString().equalsIgnoreCase("")) {
            edt_veri_depth.requestFocus();
            edt_veri_depth.setError("Enter Depth");
            return false;
        } else if (tempStoreImageName_other.size() < 1) {
            Snackbar.make(edt_veri_capacity, "Please select a Picture.", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            return false;
        }
        return true;
    }


    /**
     * A new dialog is built on every tap of the type field; tapping a row closes it and copies
     * that option into edt_veri_type.
     */
    private void showTypeDialog() {
        spinner_typeDialog = new Dialog(VeriCommentActivity.this);
        spinner_typeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner_typeDialog.setContentView(R.layout.spinercustom);
        spinner_typeDialog.show();

        ListView lv = spinner_typeDialog.findViewById(R.id.spinneritemlist);
        TextView txtviewTitle = spinner_typeDialog.findViewById(R.id.txtdialogtitle);
        txtviewTitle.setText("Select Type");

        ArrayAdapter<String> listAdapter;

        listAdapter = new ArrayAdapter<String>(VeriCommentActivity.this, R.layout.spinner_style, spinnerData);
        lv.setAdapter(listAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                spinner_typeDialog.dismiss();

                // Each position needs its own case, so an entry added to spinnerData would be
                // listed but would set nothing until a matching case is added.
                switch (position) {
                    case 0:
                        edt_veri_type.setText(spinnerData[0]);
                        break;
                    case 1:
                        edt_veri_type.setText(spinnerData[1]);
                        break;
                }
            }
        });
    }


    /**
     * Both options require storage to be present. The dialog is dismissed whether or not the
     * camera or gallery starts.
     */
    public void cameraGallery_chooserDialog() {
        camera_dialog = new Dialog(VeriCommentActivity.this);
        camera_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        camera_dialog.setContentView(R.layout.camera_chooser);
        // The window animation is set before show so it applies when the dialog opens.
        camera_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ll_camera = camera_dialog.findViewById(R.id.ll_camera);
        ll_gallery = camera_dialog.findViewById(R.id.ll_gallery);

        imageView_camera = camera_dialog.findViewById(R.id.imageView_camera);
        image_gallery = camera_dialog.findViewById(R.id.image_gallery);

        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunction.isSdPresent()) {
                    takePicture();
                } else {
                    Toast.makeText(VeriCommentActivity.this, "SdCard Not Present", Toast.LENGTH_SHORT).show();
                }
                camera_dialog.dismiss();
            }
        });


        ll_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunction.isSdPresent()) {
                    pickImage();
                } else {
                    Toast.makeText(VeriCommentActivity.this, "SdCard Not Present", Toast.LENGTH_SHORT).show();
                }
                camera_dialog.dismiss();
            }
        });
        camera_dialog.show();
    }

    /**
     * The name is generated and kept in profileImageName before launch, and EXTRA_OUTPUT points
     * the camera at that file. On Lollipop and later, a FileProvider content URI is used, and its
     * authority must match the provider the app declares. Earlier versions pass a plain file URI.
     * The result intent is not read; the picture is found again through profileImageName.
     */
    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        profileImageName = "";
        profileImageName = CommonFunction.CreateImageName();
        Log.e("profileImageName", "profileImageName>>>" + profileImageName);
        Uri temp_uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            temp_uri = FileProvider.getUriForFile(VeriCommentActivity.this, "com.info.jalmitra.provider", CommonFunction.getFileLocation(VeriCommentActivity.this, profileImageName));
        } else {
            temp_uri = Uri.fromFile(CommonFunction.getFileLocation(VeriCommentActivity.this, profileImageName));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, Integer.toString(1024 * 1024));
        startActivityForResult(intent, REQUEST_Camera_ACTIVITY_CODE);
    }

    /**
     * CATEGORY_OPENABLE limits results to content that can be opened as a stream, which decodeUri
     * needs when it reads the returned URI.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_Gallery_ACTIVITY_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case REQUEST_Camera_ACTIVITY_CODE:
                    if (resultCode == RESULT_OK) {
                        try {
                            isImageAvailable = true;
                            Log.e("Imagename786>>", profileImageName + "<<<");
                            // An empty name means takePicture never set one, so nothing is added.
                            if (!profileImageName.equalsIgnoreCase("")) {
                                Toast.makeText(this, "Picture is taken", Toast.LENGTH_SHORT).show();
                                Uri selectedImageUri1 = Uri.fromFile(CommonFunction.getFileLocation(VeriCommentActivity.this, profileImageName));
                                iv_veri_pic.setImageURI(selectedImageUri1);
                                tempStoreImageName_other.add(profileImageName);
                                RefreshImage_other();
                                getfile(profileImageName);
                            }
                        } catch (Exception e) {
                            Log.e("exception....", e.toString());
                        }
                    }
                    break;
                case REQUEST_Gallery_ACTIVITY_CODE:
                    if (resultCode == RESULT_OK) {
                        isImageAvailable = true;
                        Toast.makeText(VeriCommentActivity.this, "Picture is Selected", Toast.LENGTH_SHORT).show();
                        imageUri = data.getData();
                        iv_veri_pic.setImageURI(imageUri);

                        String newImageName = "";
                        try {
                            Bitmap bitmap = decodeUri(imageUri);
                            newImageName = CommonFunction.CreateImageName();
                            CommonFunction.saveBitmap(bitmap, getApplicationContext(), newImageName);
                            // The name is added only after the save; if decodeUri throws
                            // FileNotFoundException nothing is added, and validate still asks for
                            // a picture.
                            tempStoreImageName_other.add(newImageName);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        RefreshImage_other();
                    }
                    break;
                default:
                    // Reached only for request codes other than the two above; a cancelled camera
                    // or gallery result falls into its own case and does nothing.
                    if (resultCode == RESULT_CANCELED) {
                        Log.e("Exception result", "RESULT_CANCELED");
                        if (profileImageName == null) {
                            profileImageName = "";
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("Exception ", e + "");
        }
    }


    /**
     * Rebuilds every thumbnail from the stored names and installs a new adapter each time. A path
     * is appended only if not already present, so repeated refreshes keep one path per name. If
     * decoding throws FileNotFoundException, the bitmap stays null and scaleBitmap returns null
     * for that entry.
     */
    private void RefreshImage_other() {
        try {
            listImg_other.clear();
            for (int i = 0; i < tempStoreImageName_other.size(); i++) {
                Bitmap bitmap = null;
                ImgDto dto = new ImgDto();

                try {
                    String s = String.valueOf(CommonFunction.getFileLocation(VeriCommentActivity.this, tempStoreImageName_other.get(i)));
                    Log.e("s_imagepath........>", s);
                    if (!tempPathImageName_other.contains(s))
                        tempPathImageName_other.add(s);

                    Log.e("Image Name in refresh", tempStoreImageName_other.get(i));
                    bitmap = CommonFunction.handleSamplingAndRotationBitmap(this, Uri.fromFile(CommonFunction.getFileLocation(VeriCommentActivity.this, tempStoreImageName_other.get(i))));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                dto.setImageBitMap(scaleBitmap(bitmap, 100, 100));
                tempImagList_other.add(tempStoreImageName_other.get(i));
                listImg_other.add(dto);
            }
            adapter = new UploadImageAdapter(VeriCommentActivity.this, listImg_other);
            veri_rv.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("Exception in Refresh Image", e + "");
        }
    }


    /**
     * Scales each axis on its own, so the aspect ratio is not kept: a 400x200 bitmap gets factors
     * 0.25 and 0.5 and becomes 100x100. The sizes are floats, so the division does not truncate. A
     * null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, float newWidth, float newHeight) {
        if (bitmapToScale == null)
            return null;
        //get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(newWidth / width, newHeight / height);
        // recreate the new Bitmap and set it back
        return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix, true);
    }

    /**
     * Same two-pass decode as decodeUri but with a 100-pixel floor. For example, 1000x600 halves
     * to 500x300 (scale 2), then 250x150 (scale 4), and stops because 75 is below 100, so
     * inSampleSize is 4.
     */
    private Bitmap decodeSmallUri(Uri imageUri) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        CommonFunction.decode(this, imageUri, o);
        //src image size
        int srcWidth = o.outWidth;
        int srcHeight = o.outHeight;
        //decode to the closest power of 2 dimensions for better quality and speed.
        int scale = 1;
        while (srcWidth / 2 >= 100 && srcHeight / 2 >= 100) {
            srcWidth /= 2;
            srcHeight /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return CommonFunction.decode(this, imageUri, o2);
    }

    /**
     * Replaces the camera file with a copy decoded at decodeUri's downsampled size, under the same
     * name. Any failure is swallowed and the file is left as it was if decoding fails.
     */
    public void getfile(String currentName) {
        Bitmap currentbitmap = null;
        try {
            Log.e("Get File Called", currentName);
            File f = CommonFunction.getFileLocation(getApplicationContext(), currentName);
            if (f.exists()) {
                try {
                    currentbitmap = decodeUri(Uri.fromFile(CommonFunction.getFileLocation(VeriCommentActivity.this, currentName)));
                    // The null check comes before delete, so a failed decode leaves the original
                    // file in place.
                    if (currentbitmap == null)
                        return;
                    f.delete();
                    // Saving under the same name keeps the paths already stored in
                    // tempPathImageName_other valid.
                    CommonFunction.saveBitmap(currentbitmap, getApplicationContext(), currentName);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            currentbitmap = null;
        }
    }//end of getfile()

    private Bitmap decodeUri(Uri imageUri) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass asks only for bounds, so outWidth and outHeight can be read without
        // building the full bitmap.
        o.inJustDecodeBounds = true;
        int scale = 1;

        CommonFunction.decode(this, imageUri, o);

        int srcWidth = o.outWidth;
        int srcHeight = o.outHeight;

        // Halves both sides while each half stays at least 800, doubling scale each time. For
        // example, 4000x3000 becomes 2000x1500 (scale 2), then stops because 1500/2 is 750, so the
        // image is decoded at about 2000x1500. If the sizes come back non-positive, the loop is
        // skipped and scale stays 1.
        while (srcWidth / 2 >= 800 && srcHeight / 2 >= 800) {
            srcWidth /= 2;
            srcHeight /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return CommonFunction.decode(this, imageUri, o2);
    }
}
