/*
 * Shows one page of a walkthrough. newWalk packs an image resource id, HTML text and a last-page
 * flag into the fragment arguments, onCreate reads them back into fields, and onCreateView
 * displays them. Only a page built with last set to true shows the start button, which opens
 * MainActivity and then finishes the hosting activity so it is removed from the back stack.
 */
package com.velsator.clickar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsator.clickar.MainActivity;
import com.velsator.clickar.R;

public class FrWalk extends Fragment {

    /**
     * Bundle keys shared by newWalk and onCreate; changing a key on one side alone breaks the
     * round trip.
     */
    public static String KEYDRAW = "KD";
    public static String KEYTEXT = "KT";
    public static String KEYLAST = "LST";

    private String text;
    private int drawable;
    private boolean last;

    public static FrWalk newWalk(int drawableImage, String text, boolean last) {

        FrWalk pageFragment = new FrWalk();
        Bundle args = new Bundle();
        args.putInt(KEYDRAW, drawableImage);
        args.putString(KEYTEXT, text);
        args.putBoolean(KEYLAST, last);

        // The values go through the arguments Bundle because it survives the system recreating the
        // fragment, which constructor parameters would not.
        pageFragment.setArguments(args);

        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without arguments the fields keep their defaults: text null, drawable 0 and last false.
        if (args != null) {
            text = args.getString(KEYTEXT);
            drawable = args.getInt(KEYDRAW);
            last = args.getBoolean(KEYLAST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.page_walk, container, false);

        TextView tvText = (TextView) rootView.findViewById(R.id.tvWalk);
        tvText.setText(Html.fromHtml(text));

        ImageView ivDraw = (ImageView) rootView.findViewById(R.id.ivWalk);
        ivDraw.setImageDrawable(getResources().getDrawable(drawable));

        Button btStart = (Button) rootView.findViewById(R.id.btStart);
        // GONE rather than INVISIBLE, so pages that are not last leave no empty space where the
        // button would be.
        btStart.setVisibility(last ? View.VISIBLE : View.GONE);

        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Obre l'activitat principal i tanca l'actual
                Intent launchersActivity = new Intent(getActivity(),
                        MainActivity.class);
                startActivity(launchersActivity);
                getActivity().finish();
            }
        });

        return rootView;
    }
}
