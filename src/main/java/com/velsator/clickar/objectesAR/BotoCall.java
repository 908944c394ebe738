/*
 * Click handler for a phone number on AR content. Each click first shows a confirmation dialog on
 * the UI thread. Only the confirm button calls anantAContingut(true), sends the "CALL" statistics
 * and opens the dialer with the number. If no app can handle the dial intent, a toast is shown
 * instead.
 */
package com.velsator.clickar.objectesAR;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velsator.clickar.MainActivity;
import com.velsator.clickar.R;
import com.daltenix.DalteNixContent;
import com.daltenix.DalteNixTouchEventInterface;

import java.util.HashMap;

public class BotoCall implements DalteNixTouchEventInterface.OnContentClickListener {

    private String telefon;
    private MainActivity activity;

    public BotoCall(MainActivity act, String phoneNumber)
    {
        telefon = phoneNumber;
        activity = act;
    }

    @Override
    public void onClick(DalteNixContent dalteNixTrackingContent) {

        // Building and showing an AlertDialog must happen on the UI thread. runOnUiThread makes
        // sure of that, whatever thread delivers the click.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The alerta_cridar string is a format pattern that receives the raw number as its
                // argument.
                String message = String.format(activity.getString(R.string.alerta_cridar),telefon);
                AlertDialog.Builder builder =  new AlertDialog.Builder(activity);
                // The positive slot carries the system Cancel label and only dismisses. The
                // negative slot carries the OK label and dials.
                builder.setMessage(message)
                        .setTitle(R.string.alerta_cridar_titol)
                        .setPositiveButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        // The content call and the statistics happen before
                                        // startActivity. If startActivity throws
                                        // ActivityNotFoundException, both have already run, and
                                        // only the toast follows.
                                        try {
                                            activity.anantAContingut(true);
                                            // Spaces around the number are trimmed before the tel:
                                            // scheme is added. ACTION_DIAL only fills in the
                                            // dialer; the user still has to place the call.
                                            String top = "tel:" + telefon.trim();

                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setData(Uri.parse(top));

                                            HashMap<String, String> params = new HashMap<String, String>();
                                            params.put("button", "CALL");
                                            params.put("values", telefon);
                                            activity.sendEstadistiquesBoto(params);
                                            activity.startActivity(intent);
                                            dialog.dismiss();
                                        } catch (ActivityNotFoundException anfe) {
                                            Toast.makeText(activity, R.string.no_es_telefono, Toast.LENGTH_LONG).show();
                                            anfe.printStackTrace();
                                        }

                                    }
                                })
                        .show();
            }
        });
    }
}
