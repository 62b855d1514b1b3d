/*
 * Shows one server image full screen in a TouchImageView that can be zoomed. The "img" extra names
 * the file and the "isRai" extra chooses which of two server folders it is loaded from. Picasso
 * fetches the address built through ApiClient.url and shows the noimage placeholder until the
 * image arrives.
 */
package com.info.jalmitra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.common.TouchImageView;
import com.squareup.picasso.Picasso;

public class ViewImageActivity extends AppCompatActivity {

    private TouchImageView iv_img;
    private String imgName = "";
    /**
     * Defaults to false, which selects the status-image folder.
     */
    private boolean isRAI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_view_image);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Intent intent = getIntent();
        if (intent != null) {
            imgName = intent.getStringExtra("img");
            isRAI = intent.getBooleanExtra("isRai", false);
        }

        setToolbar();

        iv_img = findViewById(R.id.iv_img);
        // An empty name skips loading entirely, leaving the view as the layout set it.
        if (!imgName.equalsIgnoreCase("")) {
            if (isRAI)
                Picasso.with(this).load(ApiClient.url("http://waterbody.example/RAIImages/" + imgName))
                        .placeholder(R.drawable.noimage)
                        .into(iv_img);
            else
                Picasso.with(this).load(ApiClient.url("http://waterbody.example/StatusImages/" + imgName))
                        .placeholder(R.drawable.noimage)
                        .into(iv_img);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse slide on close, matching the one used on open.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Image");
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
}
