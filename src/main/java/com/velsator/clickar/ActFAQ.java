package com.velsator.clickar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Only shows its layout and has no other behaviour.
 */
public class ActFAQ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_faq);
    }

}
