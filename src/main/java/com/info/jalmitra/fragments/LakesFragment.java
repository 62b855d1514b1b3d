/*
 * Shows the lakes held in HomeFragment.lakesDtos as a vertical list, or a no-data layout when that
 * list is empty. It makes no request itself. It reads the static list once, when its view is
 * created, so HomeFragment must have filled the list before this page is built. The connectivity
 * check only decides whether an alert appears first.
 */
package com.info.jalmitra.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.info.jalmitra.DTO.LakesDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.adapter.LakesAdapter;
import com.info.jalmitra.common.CommonFunction;

import java.util.ArrayList;

public class LakesFragment extends Fragment {
    private ApiInterface apiInterface;
    private RecyclerView frag_lakes_rv;
    private ArrayList<LakesDto> lakes;
    private RelativeLayout rl_no_data;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        View view = inflater.inflate(R.layout.fragment_lakes, container, false);
        frag_lakes_rv = view.findViewById(R.id.frag_lakes_rv);
        frag_lakes_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rl_no_data = view.findViewById(R.id.rl_no_data);
        if (CommonFunction.haveInternet(getActivity())) {
            showLakes();
        } else {
            CommonFunction.AlertBox("No Internet Connection!", getActivity());
            // The list is already in memory, so it is shown offline too.
            showLakes();
        }

        return view;
    }

    /**
     * A non-empty list gets a LakesAdapter over the shared list. An empty list takes the list view
     * out of the layout and shows the no-data layout; for example, a district with zero lakes
     * shows only the no-data layout.
     */
    private void showLakes() {
        Log.e("LakeFragSize>>", HomeFragment.lakesDtos.size() + "<<<");
        if (HomeFragment.lakesDtos.size() > 0) {
            LakesAdapter lakesAdapter = new LakesAdapter(getActivity(), HomeFragment.lakesDtos);
            frag_lakes_rv.setAdapter(lakesAdapter);
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
            frag_lakes_rv.setVisibility(View.GONE);
        }
    }
}
