/*
 * Click handler that opens a calendar editor prefilled with an event. The constructor parses the
 * start text and the minute duration once, into epoch milliseconds. Each click calls
 * anantAContingut(true), sends the raw start, duration and title as statistics, then starts the
 * edit intent.
 */
package com.velsator.clickar.objectesAR;

import android.content.Intent;
import android.provider.CalendarContract;
import android.util.Log;

import com.velsator.clickar.MainActivity;
import com.daltenix.DalteNixContent;
import com.daltenix.DalteNixTouchEventInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BotoAddEvent implements DalteNixTouchEventInterface.OnContentClickListener {

    private MainActivity activity;
    /**
     * Epoch milliseconds. Both stay 0 if the start text fails to parse.
     */
    private long startevent, endevent;
    private String start, duration, titol;

    public BotoAddEvent(MainActivity act, String dur, String st, String tit)
    {
        activity = act;
        duration = dur;
        start = st;
        titol = tit;
        // The pattern needs a day-first format with seconds, such as "05-03-2024 18:30:00". It is
        // read in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                Locale.getDefault());
        try {
            Date d = sdf.parse(st);
            startevent = d.getTime();
            // The duration is in minutes. For example, "90" gives 90 * 60 * 1000 = 5,400,000 ms
            // after the start. A non-numeric duration leaves the end time unset.
            endevent = d.getTime() + Integer.parseInt(dur) * 60 * 1000;
        } catch (ParseException | NumberFormatException pex)
        {
            Log.e("ADD_EVENT", "PARSE ERROR "+pex.toString());
        }
    }

    @Override
    public void onClick(DalteNixContent dalteNixTrackingContent) {

        activity.anantAContingut(true);
        // ACTION_EDIT with the event item type opens an editor for a new calendar event, so the
        // user confirms before anything is saved.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startevent);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endevent);
        intent.putExtra(CalendarContract.Events.TITLE, titol);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("button", "ADD_EVENT");
        // Statistics record the original strings, not the parsed times, so a value that failed to
        // parse is still logged as given.
        String val = start+" "+
                duration+" "+
                titol;
        params.put("values", val);
        activity.sendEstadistiquesBoto(params);
        activity.startActivity(intent);
    }
}
