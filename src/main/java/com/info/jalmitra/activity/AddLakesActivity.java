/*
 * Shows the activity_add_lakes layout with no further setup; no views are looked up and no
 * listeners set.
 */
package com.info.jalmitra.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.info.jalmitra.R;

public class AddLakesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lakes);
    }
}
