/*
 * Shows a fixed information screen; the fragment only inflates its layout, and the navigation
 * drawer builds a new instance whenever its first item is chosen.
 */
package com.melledex.api.android.darthcrap.v3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ImportantInformationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater liInflater, ViewGroup vgContainer, Bundle bSavedInstanceState) {
        return liInflater.inflate(R.layout.fragment_important_information, vgContainer, false);
    }
}
