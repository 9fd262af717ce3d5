/*
 * Shows the settings screen, whose one wired button asks the system to uninstall this app.
 */
package com.melledex.api.android.darthcrap.v3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater liInflater, ViewGroup vgContainer, Bundle bSavedInstanceState) {
        View vView = liInflater.inflate(R.layout.fragment_settings, vgContainer, false);
        vView.findViewById(R.id.btnUninstall).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vView) {
                Intent iIntent = new Intent(Intent.ACTION_DELETE);
                // The package: URI is built from the app's own package name, so ACTION_DELETE
                // targets this app, and the system shows its uninstall confirmation before
                // removing anything.
                iIntent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                startActivity(iIntent);
            }
        });
        return vView;
    }
}
