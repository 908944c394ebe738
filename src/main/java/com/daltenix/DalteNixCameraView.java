package com.daltenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.openframeworks.OFAndroid;
import cc.openframeworks.OFGLCameraView;
import cc.openframeworks.OFGestureListener;

/**
 * Wrapper to override visibility of openFrameworks camera class.
 * 
 * In addition, touch events are forwarded the same way like in openFrameworks.
 * Meaning you can still use OFTouchEvents and OFClickEvents to get touch info.
 * You can set <b>OnTouchListener</b> to get these events.
 * 
 **/

public class DalteNixCameraView extends OFGLCameraView
implements View.OnTouchListener, View.OnClickListener {
	
	boolean mTouchDown;
	
	OnTouchListener mOFTouchListener;
	OnClickListener mOFClickListener;

	OnClickListener mUserClickListener;
	OnTouchListener mUserTouchListener;
	
	public DalteNixCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public DalteNixCameraView(Context context) {
		super(context);
		setup();
	}
	
	private void setup() 
	{ 
	    // In the layout editor the OF wiring is skipped, so the view can be drawn without a GL
	    // context.
	    if (!this.isInEditMode()) { 
			mTouchDown = false;

	        OFAndroid.setGLView(this);
	        
        	// super is called here because this class overrides the setters to capture user
        	// listeners. Calling the overrides would store this view as the user listener and make
        	// it recurse.
        	super.setOnClickListener(this);
        	super.setOnTouchListener(this);
		}
	} 

    @Override
	/** 
	 * Disables touch events from OF*TouchEvent
	 */
	public void disableOFTouchEvents()
    {
    	super.disableOFTouchEvents();

    	mOFClickListener = null;
    	mOFTouchListener = null;
    }

    @Override
	/** 
	 * Enables touch events from OF*TouchEvent. Make sure to call disableOFTouchEvents() eventually
	 */
    public void enableTouchEvents(OFGestureListener gestureListener)
	{
		super.enableTouchEvents(gestureListener);
		
		mOFClickListener = gestureListener;
		// gestureListener must not be null, since its touchListener is read directly.
		mOFTouchListener = gestureListener.touchListener;
	}
    
    // Override user callbacks:
    
    @Override
    public void setOnClickListener(OnClickListener l) {
    	// The user listener is stored, not installed, so the view keeps its own listener. onClick
    	// calls the user listener after the OF listener.
    	mUserClickListener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
    	mUserTouchListener = l;
    }
    
    @Override
    public boolean performClick() {
		return super.performClick();
    }
    
    // View callbacks:

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		CLog.d("onTouch in " + v);
		boolean handled = false;
		// A click fires only for an UP that follows a DOWN seen by this view. A CANCEL does not
		// clear mTouchDown.
		if (event != null) {		
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:	
				handled = true;		
				mTouchDown = true;
				break;
			case MotionEvent.ACTION_UP:
				if (mTouchDown) {
					handled = true;
					mTouchDown = false;
					performClick();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
		}
		// The OF listener and the user listener both receive every event regardless of earlier
		// handling. The event counts as consumed if either one returns true.
		if (mOFTouchListener != null) {
			CLog.d("Sending touch event to OF");
			if (mOFTouchListener.onTouch(v, event))
				handled = true;
		}
		if (mUserTouchListener != null) {
			if (mUserTouchListener.onTouch(v, event))
				handled = true;
		}
		return handled;
	}
	
	@Override
	public void onClick(View v) {
		if (mOFClickListener != null) {
			mOFClickListener.onClick(v);
		}
		if (mUserClickListener != null) {
			mUserClickListener.onClick(v);
		}
	}
}
