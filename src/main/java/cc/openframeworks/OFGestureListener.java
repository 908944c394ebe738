/*
 * Forwards the GL view's clicks and touches to native code; a touch makes one native call per
 * pointer, with the masked action, pointer id and that pointer's coordinates.
 */
package cc.openframeworks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the GL view's clicks and touches to the OF engine.
 */
public class OFGestureListener implements View.OnClickListener {

	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				OFAndroid.onTouchNative(event.getActionMasked(), event.getPointerId(i), event.getX(i), event.getY(i));
			}
			// Returning false leaves the touch unconsumed, so the view still gets it and can
			// report the click.
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		OFAndroid.onClickNative();
	}
}
