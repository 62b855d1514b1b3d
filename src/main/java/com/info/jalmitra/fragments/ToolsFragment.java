/*
 * Shows a fixed screen: its view is inflated from the tools layout into the container without
 * attaching it, and the fragment keeps no state and makes no calls.
 */
package com.info.jalmitra.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.info.jalmitra.R;

public class ToolsFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.fragment_tools, container, false);
    }
}
