/*
 * Click handler that opens the app's image gallery screen for a stored gallery URL. It calls
 * anantAContingut(true), sends "GALLERY" statistics with the URL, and starts ActImgGallery for a
 * result.
 */
package com.velsator.clickar.objectesAR;

import android.content.Intent;

import com.velsator.clickar.ActImgGallery;
import com.velsator.clickar.MainActivity;
import com.daltenix.DalteNixContent;
import com.daltenix.DalteNixTouchEventInterface;

import java.util.HashMap;

public class BotoImgGallery implements DalteNixTouchEventInterface.OnContentClickListener {

    private MainActivity activity;
    private String url;

    public BotoImgGallery(MainActivity act, String galleryUrl)
    {
        activity = act;
        url = galleryUrl;
    }

    @Override
    public void onClick(DalteNixContent dalteNixTrackingContent) {

        activity.anantAContingut(true);
        Intent intent = new Intent(activity, ActImgGallery.class);
        // The gallery URL travels to ActImgGallery under the extra key "GAL". The sender and the
        // receiver must use the same key string.
        intent.putExtra("GAL", url);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("button", "GALLERY");
        params.put("values", url);
        activity.sendEstadistiquesBoto(params);
        // The result comes back to MainActivity with request code RESULT_IMG_GALLERY, which keeps it
        // apart from BotoWeb's RESULT_WEB.
        activity.startActivityForResult(intent, MainActivity.RESULT_IMG_GALLERY);
    }
}
