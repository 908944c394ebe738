/*
 * GL surface view meant for camera use; both constructors only pass their arguments to the parent
 * view's constructors.
 */
package cc.openframeworks;

import android.content.Context;
import android.util.AttributeSet;

public class OFGLCameraView extends OFGLSurfaceView {

	public OFGLCameraView(final Context context) {
		super(context);
	}

	public OFGLCameraView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

}
