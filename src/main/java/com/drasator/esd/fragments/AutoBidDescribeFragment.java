/*
 * Displays a static page explaining automatic bidding; onCreateView only inflates
 * fragment_auto_bid_describe, with no listeners, state or requests.
 */
package com.drasator.esd.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasator.esd.R;

public class AutoBidDescribeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_bid_describe, container, false);
        return view;
    }

}
