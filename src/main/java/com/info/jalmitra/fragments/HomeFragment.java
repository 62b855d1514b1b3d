/*
 * Loads the district's lakes and recharge points and shows them as two tabs. Creating the view
 * sends one request for each kind to the same endpoint. Each request first replaces its static
 * list with an empty one. On a successful response it fills that list with LakesDto objects parsed
 * by Gson and builds the pager. The two static lists are the state shared with LakesFragment and
 * RechargesFragment, which read them when their own views are created, so the lists must be filled
 * before the pager is built. Without a connection only a message is shown and no pager is built.
 */
package com.info.jalmitra.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.info.jalmitra.DTO.LakesDto;
import com.info.jalmitra.R;
import com.info.jalmitra.Retrofit.ApiClient;
import com.info.jalmitra.Retrofit.ApiInterface;
import com.info.jalmitra.common.CommonFunction;
import com.info.jalmitra.common.SharedPreferencesUtility;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    /**
     * Built in onCreateView before either request is sent; getLakesApi needs it set first.
     */
    private ApiInterface apiInterface;
    View root;
    ViewPager viewPager;
    /**
     * Read directly by the two page fragments. Both calls in onCreateView assign their list before
     * either response can come back, so the callbacks here always find both lists set.
     */
    public static ArrayList<LakesDto> lakesDtos, rechargesDtos;
    /**
     * Page instances handed out by the adapter's getItem; each initComponent call replaces both.
     */
    LakesFragment lakesFragment;
    RechargesFragment rechargesFragment;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // Both requests run at once and their responses may return in either order; each
        // successful one builds the pager on its own.
        if (CommonFunction.haveInternet(getActivity())) {
            getLakesApi(true);
            getLakesApi(false);
        } else {
            CommonFunction.showMessage("No Internet Connection.", getActivity());
        }

        return root;
    }

    /**
     * Builds new page fragments and a new adapter on each call; an offscreen limit of 2 keeps both
     * pages created while swiping, and the tab layout takes its tab names from getPageTitle. On a
     * repeat call FragmentPagerAdapter reuses pages its fragment manager already holds for these
     * positions, so the new instances may go unused.
     */
    private void initComponent() {
        lakesFragment = new LakesFragment();
        rechargesFragment = new RechargesFragment();
        viewPager = root.findViewById(R.id.viewpager);
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = root.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * isLake picks which static list is reset and filled and which Type is sent; both kinds share
     * one endpoint and one DTO class.
     */
    private void getLakesApi(final boolean isLake) {
        if (isLake)
            lakesDtos = new ArrayList<>();
        else
            rechargesDtos = new ArrayList<>();
        // Each call shows its own dialog, so two are open at once; each is closed in that call's
        // onResponse or onFailure.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.show();
        JsonObject jsonObject = new JsonObject();
        // Zero and empty strings are sent for the other filters; only Type and DistrictId change
        // between the two calls.
        jsonObject.addProperty("WaterBodyGeofenceId", 0);
        jsonObject.addProperty("WaterBodyName", "");
        jsonObject.addProperty("Capacity", "");
        jsonObject.addProperty("Depth", "");
        if (isLake)
            jsonObject.addProperty("Type", "Lake");
        else
            jsonObject.addProperty("Type", "Recharging Point");
        // District id comes from shared preferences.
        jsonObject.addProperty("DistrictId", SharedPreferencesUtility.getSharedPreference(getActivity(), SharedPreferencesUtility.District_Id));
        Call<ResponseBody> call = apiInterface.getLakes(jsonObject);
        Log.e("Lake Request>>", jsonObject.toString() + "<<<");
        Log.e("District_Id Request>>", SharedPreferencesUtility.getSharedPreference(getActivity(), SharedPreferencesUtility.District_Id));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before the status check, so the dialog closes on every response,
                // including error codes. A fragment that has been left builds no tabs.
                dialog.dismiss();
                if (!isAdded())
                    return;
                int code = response.code();
                if (code == 200) {
                    try {
                        String responseData = response.body().string();
                        Log.e("Lake response>>", responseData + "<<<");
                        JSONObject jsonObject = new JSONObject(responseData);
                        // optString gives an empty string when Result is missing, so a missing
                        // Result takes the else branch like a false one.
                        if (jsonObject.optString("Result").equalsIgnoreCase("true")) {
                            // Throws if DTList is absent. The catch below then shows a message, and
                            // no tabs are built.
                            JSONArray dtList = jsonObject.getJSONArray("DTList");
                            for (int i = 0; i < dtList.length(); i++) {
                                if (isLake) {
                                    // Each array element is turned back into JSON text and parsed
                                    // into a LakesDto; recharge points use the same class.
                                    LakesDto lakesDto = new Gson().fromJson(dtList.optJSONObject(i).toString(), LakesDto.class);
                                    lakesDtos.add(lakesDto);
                                    Log.e("MainLakeSize>>", lakesDtos.size() + "<<<");
                                } else {
                                    LakesDto lakesDto = new Gson().fromJson(dtList.optJSONObject(i).toString(), LakesDto.class);
                                    rechargesDtos.add(lakesDto);
                                    Log.e("MainRechargeSize>>", rechargesDtos.size() + "<<<");
                                }
                            }
                            // Runs once for each response that has data. Two successful calls
                            // build the pager twice; the second finds the pages in this
                            // fragment's own manager and rebuilds their views from both lists.
                            if (lakesDtos.size() > 0 || rechargesDtos.size() > 0)
                                initComponent();
                        } else {
                            // A result that is not true still builds the pager, so each page shows
                            // its no-data layout if its list is still empty.
                            initComponent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonFunction.showMessage("Something went wrong. Please try again later.", getActivity());
                    } catch (IOException e) {
                        e.printStackTrace();
                        CommonFunction.showMessage("Something went wrong. Please try again later.", getActivity());
                    }
                } else {
                    try {
                        Log.e("OtherCode>>", code + "<<<");
                        Log.e("ResponseErROR>>>", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("FAILED>>>", t.getLocalizedMessage() + "<<<");
                dialog.dismiss();
            }
        });
    }

    /**
     * Two fixed pages titled from tabTitles; getItem returns whatever page fields the enclosing
     * fragment holds at the moment it is asked.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        Context context;
        String[] tabTitles = new String[]{"LAKES", "RECHARGE POINTS"};

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so only positions 0 and 1 are requested.
            switch (position) {
                case 0:
                    return lakesFragment;
                case 1:
                    return rechargesFragment;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes tabTitles directly, so it must stay below getCount.
            return tabTitles[position];
        }
    }
}
