/*
 * Walkthrough screen with a pager of instruction pages and a row of dots that marks the current
 * page. onCreate builds one page for each entry of the walkthrough string array, paired with a
 * drawable, and redraws the dots on every page change. closeWalk returns to the main activity.
 */
package com.velsator.clickar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.velsator.clickar.Utils.Utils;
import com.velsator.clickar.adapters.AdapterWalk;
import com.velsator.clickar.fragments.FrWalk;

public class ActInstrucciones extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout llWalk;
    private AdapterWalk adapterWalk;
    /**
     * Set from the INICI extra; false when the extra is absent.
     */
    boolean fromInici = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_instrucciones);

        fromInici = getIntent().getBooleanExtra("INICI",false);

        viewPager = (ViewPager) findViewById(R.id.vpWalk);
        llWalk = (LinearLayout) findViewById(R.id.llWalk);

        // Pictures by page index; the string array must have no more entries than these four.
        int[] fotos = {R.drawable.walk_1, R.drawable.walk_2, R.drawable.walk_3, R.drawable.walk_4};

        adapterWalk = new AdapterWalk(getSupportFragmentManager());

        String[] walk = getResources().getStringArray(R.array.walktrough);

        for (int i = 0; i < walk.length; i++) {
            // Only the last page is created with its final-page flag set.
            adapterWalk.addFragment(FrWalk.newWalk(fotos[i], walk[i],(i == walk.length - 1)));
        }

        viewPager.setAdapter(adapterWalk);
        // The dots are drawn once for page 0 before any page change arrives.
        marcador(adapterWalk.getCount(), 0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                marcador(adapterWalk.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Rebuilds every dot from scratch: max views, each 10dp square, each but the last followed by
     * a 10dp gap, with the one at pos drawn as selected. Example: max 4 and pos 1 give four dots
     * with the second one selected.
     */
    private void marcador(int max, int pos) {

        llWalk.removeAllViews();

        for (int i = 0; i < max; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams x = new LinearLayout.LayoutParams(Utils.convertDPtoPx(10, this), Utils.convertDPtoPx(10, this));

            if (i == max - 1) {
                x.setMargins(0, 0, 0, 0);

            } else {
                x.setMargins(0, 0, Utils.convertDPtoPx(10, this), 0);
            }

            view.setLayoutParams(x);
            if (i == pos) {
                view.setBackgroundResource(R.drawable.cercle_sel);
            } else {
                view.setBackgroundResource(R.drawable.cercle_no_sel);
            }

            llWalk.addView(view);

        }

    }

    public void closeWalk(View v) {

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

}
