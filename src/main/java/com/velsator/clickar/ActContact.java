/*
 * Screen that only inflates the contact layout when it is created and has no other behaviour.
 */
package com.velsator.clickar;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class ActContact extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_contact);
    }

}
