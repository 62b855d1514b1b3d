package com.info.jalmitra.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.info.jalmitra.DTO.ImgDto;
import com.info.jalmitra.adapter.UploadImageAdapter;

import java.util.ArrayList;

/**
 * Holds the photos chosen for an incident report. It has no screen: the server offers no call
 * that files an incident. UploadImageAdapter removes a photo through removeImage.
 */
public class ReportIncidentActivity extends AppCompatActivity {

    ArrayList<ImgDto> listImg = new ArrayList<>();
    UploadImageAdapter adapter = new UploadImageAdapter(this, listImg);

    public void removeImage(int position) {
        listImg.remove(position);
        adapter.notifyDataSetChanged();
    }
}
