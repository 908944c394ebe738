/*
 * Subclass of GLSurfaceView that adds no behaviour; both constructors pass straight through, the
 * second allowing inflation from layout XML.
 */
package com.velsator.clickar.View;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ClickarSurfaceView extends GLSurfaceView {
    public ClickarSurfaceView(Context context) {
        super(context);
    }
    public ClickarSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
