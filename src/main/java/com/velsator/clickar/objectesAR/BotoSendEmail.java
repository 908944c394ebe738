/*
 * Click handler that opens an email composer with a fixed recipient, subject and body. It calls
 * anantAContingut(true), sends "SEND_EMAIL" statistics, and then starts the send intent.
 */
package com.velsator.clickar.objectesAR;

import android.content.Intent;

import com.velsator.clickar.MainActivity;
import com.daltenix.DalteNixContent;
import com.daltenix.DalteNixTouchEventInterface;

import java.util.HashMap;

public class BotoSendEmail implements DalteNixTouchEventInterface.OnContentClickListener {

    private MainActivity activity;
    private String content,subject,dir;

    public BotoSendEmail(MainActivity act, String content, String email,String topic)
    {
        activity = act;
        // A null argument becomes an empty string, so neither the intent extras nor the statistics
        // text ever hold "null".
        this.content = content==null?"":content;
        dir = email==null?"":email;
        subject = topic==null?"":topic;
    }

    @Override
    public void onClick(DalteNixContent dalteNixTrackingContent){

        activity.anantAContingut(true);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This MIME type keeps the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL expects an array of addresses. Here it gets a one-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { dir });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("button", "SEND_EMAIL");
        String val = dir+" "+
                subject+" "+
                content;
        params.put("values",val);
        activity.sendEstadistiquesBoto(params);
        activity.startActivity(intent);
    }
}
