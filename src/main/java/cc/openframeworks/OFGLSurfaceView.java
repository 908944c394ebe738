package cc.openframeworks;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL view that the OF engine draws on; it keeps the gesture listener that feeds the engine.
 */
public class OFGLSurfaceView extends GLSurfaceView {

	/**
	 * Null until enableTouchEvents and again after disableOFTouchEvents, so dispatchers must check
	 * it.
	 */
	private OFGestureListener mGestureListener;

	public OFGLSurfaceView(Context context) {
		super(context);
	}

	public OFGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the listener for the OF touch events; subclasses dispatch the view's events to it.
	 */
	public void enableTouchEvents(OFGestureListener gestureListener) {
		mGestureListener = gestureListener;
	}

	public void disableOFTouchEvents() {
		mGestureListener = null;
	}
}
