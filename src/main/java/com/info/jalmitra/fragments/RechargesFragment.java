/*
 * Shows the recharge points held in HomeFragment.rechargesDtos as a vertical list, reusing the
 * lake adapter, or a no-data layout when the list is empty. Like the lakes page it makes no
 * request. The static list is read once, when the view is created, so HomeFragment must fill it
 * first. Both connectivity branches hide the no-data layout and show the list; only the offline
 * branch adds an alert.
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

public class RechargesFragment extends Fragment {
    private ApiInterface apiInterface;
    private RecyclerView frag_recharge_rv;
    private ArrayList<LakesDto> lakes;
    private RelativeLayout rl_no_data;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState
	) {
		apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
		View view = inflater.inflate(R.layout.fragment_recharges, container, false);
        frag_recharge_rv = view.findViewById(R.id.frag_recharge_rv);
        frag_recharge_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rl_no_data = view.findViewById(R.id.rl_no_data);
        if (CommonFunction.haveInternet(getActivity())) {
            // The no-data view is first hidden. An empty list below shows it again.
            rl_no_data.setVisibility(View.GONE);
            showRecharges();
        } else {
            // The list is already in memory, so it is shown offline too.
            rl_no_data.setVisibility(View.GONE);
            CommonFunction.AlertBox("No Internet Connection!", getActivity());
            showRecharges();
        }
		return view;
	}

    /**
     * An empty list shows again the no-data layout that onCreateView hid and takes the list out of
     * the layout; for example, zero recharge points leave only the no-data layout, while one or
     * more get a LakesAdapter.
     */
    private void showRecharges() {
        Log.e("RechargeFragSize>>", HomeFragment.rechargesDtos.size() + "<<<");
        if (HomeFragment.rechargesDtos.size() > 0) {
            LakesAdapter lakesAdapter = new LakesAdapter(getActivity(), HomeFragment.rechargesDtos);
            frag_recharge_rv.setAdapter(lakesAdapter);
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
            frag_recharge_rv.setVisibility(View.GONE);
        }
    }
}
