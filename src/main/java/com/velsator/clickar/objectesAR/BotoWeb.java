package com.velsator.clickar.objectesAR;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.velsator.clickar.MainActivity;
import com.daltenix.DalteNixContent;
import com.daltenix.DalteNixTouchEventInterface;

import java.util.HashMap;

/**
 * Click handler that opens the stored URL in a browser, with request code RESULT_WEB.
 */
public class BotoWeb implements DalteNixTouchEventInterface.OnContentClickListener{

    private String web;
    private MainActivity activity;

    public BotoWeb(MainActivity act, String url)
    {
        web = url;
        activity = act;
    }

    @Override
    public void onClick(DalteNixContent dalteNixTrackingContent)
    {
        activity.anantAContingut(true);
        // Uri.parse does not validate the string. A URL without a scheme may find no app to handle
        // it, and then the click opens nothing.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("button", "WEB");
        params.put("values", web);
        activity.sendEstadistiquesBoto(params);
        try {
            activity.startActivityForResult(browserIntent, MainActivity.RESULT_WEB);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
