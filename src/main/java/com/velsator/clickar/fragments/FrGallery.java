/*
 * Support-library fragment whose view is just the inflated gallery layout, with no behaviour of
 * its own.
 */
package com.velsator.clickar.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsator.clickar.R;

public class FrGallery extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View itemView = inflater.inflate(R.layout.fragment_act_img_gallery, container, false);

        return itemView;
    }
}
