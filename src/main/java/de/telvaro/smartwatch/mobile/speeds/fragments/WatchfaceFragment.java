/*
 * Shows a watch preview image and two buttons that hand off to other apps through ACTION_VIEW
 * intents, letting the system pick the handler. Views are looked up in onCreateView and wired in
 * onActivityCreated, when the hosting activity is available for ScaledDrawable and for the package
 * name. "Rate us" opens the app store's details page for this app's own package, and "More faces"
 * opens a fixed web page.
 */
package de.telvaro.smartwatch.mobile.speeds.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import de.telvaro.smartwatch.mobile.speeds.ScaledDrawable;

import escape.watch.face.R;

public class WatchfaceFragment extends Fragment {

    private ImageView watchImage;
    private Button moreFacesBtn, rateUsBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watchface, container, false);
        watchImage = view.findViewById(R.id.fragment_watchface_img_watch);
        moreFacesBtn = view.findViewById(R.id.fragment_watchface_btn_more_faces);
        rateUsBtn = view.findViewById(R.id.fragment_watchface_btn_rate_us);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        watchImage.setImageDrawable(ScaledDrawable.getInstance(getActivity()).getIcWatch());

        rateUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page is addressed by the package name of the running app, so the
                // button points at whichever build is installed.
                String appPackageName = getActivity().getApplicationContext().getPackageName();
                startActivity(new Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + appPackageName)));
            }
        });

        moreFacesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://vendor.example/redirect-escapes/")));
            }
        });
    }
}
