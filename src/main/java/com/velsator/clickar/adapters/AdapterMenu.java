/*
 * Builds a vertical menu by hand inside a given LinearLayout instead of acting as a list adapter:
 * the constructor does all the work and the object keeps no state. For each EleMenu it appends a
 * grey separator and then a row with icon and text. Each row's click is wired to OnMenuSelected
 * with that element's zero-based index. Rows are only ever appended, so building twice into the
 * same container doubles the menu.
 */
package com.velsator.clickar.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsator.clickar.Utils.Utils;
import com.velsator.clickar.objectes.EleMenu;

import java.util.List;

public class AdapterMenu {
    /**
     * Omple el contenidor amb una fila per cada element del menu, separades per una linia.
     *
     * @param context          Context
     * @param lin              Contenidor del menu
     * @param menuElements     Elements del menu
     * @param onMenuSelecteder Listener OnMenuSelected
     */
    public AdapterMenu(Activity context, LinearLayout lin, List<EleMenu> menuElements, OnMenuSelected onMenuSelecteder) {
        // Index handed to each row's listener; it changes every loop pass, so the anonymous
        // listener cannot capture it and OnClickSuper stores a copy instead.
        int count = 0;
        for (EleMenu menuEl : menuElements) {
            // Separator added before every row, the first included, so three elements give three
            // lines and none follows the last.
            View view = new View(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDPtoPx(1, context)));
            view.setBackgroundColor(Color.argb(255, 171, 171, 171));
            lin.addView(view);
            LinearLayout linEle = new LinearLayout(context);
            // Each row is 50dp tall; an empty element list adds nothing to the container.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDPtoPx(50, context));
            lp.weight = 1;
            linEle.setLayoutParams(lp);
            linEle.setOrientation(LinearLayout.HORIZONTAL);




            ImageView im = new ImageView(context);
            im.setImageResource(menuEl.getIcona());
            // The icon is a 25dp square with 25dp margins on both sides, centred vertically in the
            // row.
            LinearLayout.LayoutParams paramsIm = new LinearLayout.LayoutParams(Utils.convertDPtoPx(25, context), Utils.convertDPtoPx(25, context));
            paramsIm.setMargins(Utils.convertDPtoPx(25, context), 0, Utils.convertDPtoPx(25, context), 0);
            paramsIm.gravity = Gravity.CENTER_VERTICAL;
            im.setLayoutParams(paramsIm);
            linEle.addView(im);

            TextView tv = new TextView(context);
            LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsTv.gravity = Gravity.CENTER_VERTICAL;
            tv.setLayoutParams(paramsTv);
            tv.setText(menuEl.getText());
            linEle.addView(tv);
            lin.addView(linEle);
            // Tapping a row reports its position in menuElements, e.g. the third element calls
            // onMenu(2).
            linEle.setOnClickListener(new OnClickSuper(onMenuSelecteder, count) {
                @Override
                public void onClick(View v) {
                    oms.onMenu(pos);
                }
            });
            count++;
        }
    }

    /**
     * Listener de seleccio d'un element del menu
     */
    public interface OnMenuSelected {
        /**
         * The position counts elements in list order from zero.
         */
        void onMenu(final int position);
    }

    /**
     * Listener OnClick que recorda la posicio de l'element
     */
    private abstract class OnClickSuper implements View.OnClickListener {
        OnMenuSelected oms;
        int pos;
        public OnClickSuper(OnMenuSelected onMenuSelecteder, int position) {
            this.oms = onMenuSelecteder;
            this.pos = position;
        }
    }
}
