/*
 * Shows the activity_demo layout with no further setup; no views are looked up and no listeners
 * attached.
 */
package com.info.jalmitra.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.info.jalmitra.R;

public class DemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
    }
}
