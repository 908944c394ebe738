/*
 * Full-screen picture viewer with pinch zoom and one-finger drag. onCreate loads the image named
 * by the url extra. dispatchTouchEvent first passes each event on normally, then tracks the
 * fingers itself. Whenever it counts an event as handled, it writes the current scale and position
 * to the image view. Between events it keeps the finger reference point, the view's target
 * position, the last finger distance and the scale.
 */
package com.velsator.clickar;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velsator.clickar.Images.ImageLoader;

public class ActPreview extends Activity {

    private ImageView ivPreview;

    /**
     * Subtracted from each drag step; only ever set to zero, on the first touch.
     */
    private float offsetx;
    private float offsety;
    /**
     * Finger position that the next drag step is measured from.
     */
    private float prevx0t;
    private float prevy0t;
    /**
     * Target position of the image view, written to it when an event is handled.
     */
    private float prevxt;
    private float prevyt;
    private double prev;

    /**
     * Scale applied to both axes; it starts at 1, the unzoomed size.
     */
    private float mScaleFactor = 1.f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_preview);

        Bundle args = getIntent().getExtras();

        ivPreview = (ImageView) findViewById(R.id.ivPreview);

        String url = args.getString("url");

        ImageLoader il = new ImageLoader(this, 400);

        il.DisplayImage(url, ivPreview);

    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {

        // The normal dispatch runs first, so the views still receive every event; its result is
        // the starting value of fet, which decides whether scale and position are applied.
        boolean fet = super.dispatchTouchEvent(event);
        switch (event.getActionMasked()) {
            // A second finger arrives as a pointer down; prev is the starting finger distance for
            // pinch steps.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 2) {
                    float x0;
                    float x1;
                    float y0;
                    float y1;

                    synchronized (this) {
                        x0 = event.getX(0);
                        y0 = event.getY(0);
                        x1 = event.getX(1);
                        y1 = event.getY(1);
                    }

                    prev = Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
                    fet = true;
                }

                if (event.getPointerCount() == 1) {

                    // On the first finger, the drag starts from that finger's position and from
                    // the view's current position.
                    prevx0t = event.getX(0);
                    prevy0t = event.getY(0);

                    prevxt = ivPreview.getX();
                    prevyt = ivPreview.getY();

                    offsetx = 0;
                    offsety = 0;

                    fet = true;

                }
                break;

            case MotionEvent.ACTION_UP:


                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays is the drag's reference from now on.
                prevx0t = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                prevy0t = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;

            case MotionEvent.ACTION_MOVE:

                if (event.getPointerCount() == 2) {
                    float x0;
                    float x1;
                    float y0;
                    float y1;

                    synchronized (this) {
                        try {
                            x0 = event.getX(0);
                            y0 = event.getY(0);
                            x1 = event.getX(1);
                            y1 = event.getY(1);

                        } catch (IllegalArgumentException e) {
                            // An invalid pointer index drops the event, reports it as not handled
                            // and skips the update below.
                            return false;
                        }
                    }

                    double dist = Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));

                    // pinch: zoom in steps of 0.1, bounded to [0.1, 5]
                    if (dist > prev + 5) {
                        mScaleFactor = Math.min(mScaleFactor + 0.1f, 5.0f);

                    } else if (dist < prev - 5) {
                        mScaleFactor = Math.max(mScaleFactor - 0.1f, 0.1f);
                    }

                    // prev follows every move, so each step compares with the previous event
                    // rather than with the start of the pinch. Example: prev 200 and dist 207 add
                    // 0.1, and a scale of 4.95 is capped at 5.
                    prev = dist;
                    fet = true;

                } else if (event.getPointerCount() == 1) {
                    float x0;
                    float y0;

                    synchronized (this) {

                        try {
                            x0 = event.getX(0);
                            y0 = event.getY(0);


                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                            return false;
                        }

                    }

                    // Moves of 5 pixels or less do not move the view. Example: reference 100,
                    // finger at 108 and offset 0 move the view 8 pixels right.
                    if (x0 > prevx0t + 5) {

                        prevxt += x0 - prevx0t - offsetx;
                        fet = true;

                    } else if (x0 < prevx0t - 5) {
                        prevxt -= prevx0t - x0 - offsetx;
                        fet = true;

                    }

                    if (y0 > prevy0t + 5) {

                        prevyt += y0 - prevy0t - offsety;
                        fet = true;


                    } else if (y0 < prevy0t - 5) {
                        prevyt -= prevy0t - y0 - offsety;
                        fet = true;

                    }

                    // The reference moves to the finger whenever fet is set, which includes a true
                    // result from the normal dispatch even when no drag step happened.
                    if (fet) {
                        prevx0t = x0;
                        prevy0t = y0;
                    }

                }

                break;

        }

        // Scale and position are applied together, so a drag keeps the current zoom and a pinch
        // keeps the current position.
        if (fet) {

            ivPreview.setScaleX(mScaleFactor);
            ivPreview.setScaleY(mScaleFactor);
            ivPreview.setX(prevxt);
            ivPreview.setY(prevyt);

            Log.d("Preview", "x: " + offsetx + " y: " + offsety);
        }

        return fet;

    }

}
