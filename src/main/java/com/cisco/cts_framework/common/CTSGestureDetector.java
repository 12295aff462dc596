/*
 * Turns a fast horizontal fling into a page change on a ViewFlipper. The ViewFlipperator supplies
 * the slide animations, says whether another page exists in each direction, and is told when a
 * swipe hits either end. A fling counts only when it is long enough, mostly sideways and fast
 * enough. A right-to-left fling moves to the next view and a left-to-right fling to the previous
 * one.
 */
package com.cisco.cts_framework.common;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.cisco.cts_framework.logging.CTSLogger;

/**
 * This is the class responsible for detecting gesture like user swiping in different directions
 *
 */
public class CTSGestureDetector extends GestureDetector.SimpleOnGestureListener {

    /**
     * Minimum horizontal travel in raw screen pixels. Combined with the 1.5 ratio below, a 200 px
     * sideways move qualifies only while the vertical move stays under about 133 px.
     */
    private static final int SWIPE_MIN_X_DISTANCE = 120;
    /**
     * Minimum horizontal fling speed, compared against the absolute velocityX that GestureDetector
     * reports in pixels per second.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 150;

    private ViewFlipperator viewFlipperator;
    private ViewFlipper viewFlipper;

    public CTSGestureDetector(ViewFlipperator viewFlipperator, ViewFlipper viewFlipper) {
        this.viewFlipperator = viewFlipperator;
        this.viewFlipper = viewFlipper;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // Null events are skipped, and only the superclass result is returned for them.
        if (e1 != null && e2 != null) {
            CTSLogger.logDebugMessage("GestureDetector X1:" + e1.getRawX() + " Y1:" + e1.getRawY() + " X2:" + e2.getRawX() + " Y2:" + e2.getRawY());
            float xDistance = Math.abs(e1.getRawX() - e2.getRawX());
            float yDistance = Math.abs(e1.getRawY() - e2.getRawY());
            if (xDistance > SWIPE_MIN_X_DISTANCE && xDistance > 1.5 * yDistance
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                try {
                    // A start point to the right of the end point is a leftward swipe, which
                    // advances with showNext. Equal x values match neither branch, although the
                    // distance check above already rules that out.
                    if (e1.getRawX() > e2.getRawX()) {
                        CTSLogger.logDebugMessage("GestureDetector flip left");
                        if (viewFlipperator.canFlipRight()) {
                            viewFlipper.setInAnimation(viewFlipperator.getSlideRightIn());
                            viewFlipper.setOutAnimation(viewFlipperator.getSlideRightOut());
                            viewFlipper.showNext();
                        } else {
                            // On the last view the swipe is reported to the ViewFlipperator
                            // instead of changing the view.
                            viewFlipperator.notifyAtBottomOfList();
                        }
                    } else if (e2.getRawX() > e1.getRawX()) {
                        CTSLogger.logDebugMessage("GestureDetector flip Right");
                        if (viewFlipperator.canFlipLeft()) {
                            viewFlipper.setInAnimation(viewFlipperator.getSlideLeftIn());
                            viewFlipper.setOutAnimation(viewFlipperator.getSlideLeftOut());
                            viewFlipper.showPrevious();
                        } else {
                            viewFlipperator.notifyAtTopOfList();
                        }
                    }
                }catch (Exception e){
                    CTSLogger.logMessage("CTSGestureDetector.onFling() -ERROR", e.getLocalizedMessage());
                }
            } else {
                CTSLogger.logDebugMessage("X delta not sufficient - do nothing");
            }
        }
        // The base listener's result is returned whether or not a flip happened, so this method
        // does not report the fling as consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
