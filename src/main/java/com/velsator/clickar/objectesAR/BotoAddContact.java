/*
 * Click handler for AR content. It opens the contacts app's insert screen, filled with the stored
 * name, phone, email, company and website. Each click calls anantAContingut(true), then sends a
 * statistics map with "button" and "values" keys, then starts the contact activity.
 */
package com.velsator.clickar.objectesAR;

import android.content.Intent;
import android.provider.ContactsContract;

import com.velsator.clickar.MainActivity;
import com.daltenix.DalteNixContent;
import com.daltenix.DalteNixTouchEventInterface;

import java.util.HashMap;

public class BotoAddContact implements DalteNixTouchEventInterface.OnContentClickListener {

    private MainActivity activity;
    private String corporation, last_name, mail, name, telefon, web;

    public BotoAddContact(MainActivity act, String corp, String lastName, String email, String firstName, String phone, String website)
    {
        activity = act;
        corporation = corp;
        last_name = lastName;
        mail = email;
        name = firstName;
        telefon = phone;
        web = website;
    }

    @Override
    public void onClick(DalteNixContent dalteNixTrackingContent) {

        activity.anantAContingut(true);
        // The Insert action with the Contacts content type asks the contacts app for a new,
        // prefilled contact rather than saving one directly.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        // First and last name are joined with a space. With string concatenation, a null part
        // shows as "null".
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name+" "+last_name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, telefon);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mail);

        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, corporation);
        // The website has no field of its own here, so it goes into the contact's notes.
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, web);

        // The inserted phone and mail are marked as the contact's primary entries.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_ISPRIMARY, true);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_ISPRIMARY, true);


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("button", "ADD_CONTACT");
        // The values string joins every field with spaces. For example, Ana, Puig and 555 give
        // "Ana Puig 555 ..." and then the other fields.
        String val = name+" "+last_name+" "+
                telefon+" "+
                mail+
                " "+corporation+
                " "+web;
        params.put("values", val);
        activity.sendEstadistiquesBoto(params);
        activity.startActivity(intent);
    }
}
