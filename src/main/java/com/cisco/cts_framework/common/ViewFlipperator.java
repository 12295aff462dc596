/*
 * Tracks a position theIndex within a list of listSize records and turns swipes on a scroll view
 * into moves to the previous or next record. Every touch on the scroll view is passed to a
 * GestureDetector, which drives the ViewFlipper. When a slide-in animation ends, its listener
 * posts a step of -1 or +1 to loadRequestedRecord. That method adjusts the index and asks the Base
 * context to load that item. canFlipLeft and canFlipRight report whether the index sits at either
 * end, and the notify methods pass end-of-list notices to the same context.
 */
package com.cisco.cts_framework.common;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

/*
 * This class handles animating to next/previous record using a swipe motion for list views.
 */
public class ViewFlipperator {

    private GestureDetector gestureDetector;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    private ViewFlipper viewFlipper;

    private Base context;
    private View scrollView;
    private int theIndex;
    private int listSize;

    public ViewFlipperator(Base thecontext, ViewFlipper theviewflipper, View thescrollview, int initialindex, int listSize) {
        this(thecontext, theviewflipper, thescrollview, null, initialindex, listSize);
        // Set after the chained call because `this` cannot be passed as an argument to this(...);
        // until this line the detector is null.
        gestureDetector = new GestureDetector(this.context, new CTSGestureDetector(this, this.viewFlipper));
    }

    /**
     * gestureDetector may be null here, and onTouchEvent needs it to be non-null before any touch
     * arrives.
     */
    public ViewFlipperator(Base theContext, ViewFlipper theviewflipper, View thescrollview, GestureDetector gestureDetector,
                           int initialindex, int listSize) {
        context = theContext;
        viewFlipper = theviewflipper;
        this.scrollView = thescrollview;
        theIndex = initialindex;
        this.listSize = listSize;

        slideLeftIn = AnimationUtils.loadAnimation(theContext, R.anim.slide_right1);
        // Only the incoming animations carry listeners, so each flip changes the index once, after
        // the new view has finished sliding in.
        slideLeftIn.setAnimationListener(new ScrollLeft());
        slideLeftOut = AnimationUtils.loadAnimation(theContext, R.anim.slide_left1);
        slideRightIn = AnimationUtils.loadAnimation(theContext, R.anim.slide_left);
        slideRightIn.setAnimationListener(new ScrollRight());
        slideRightOut = AnimationUtils.loadAnimation(theContext, R.anim.slide_right1);

        this.gestureDetector = gestureDetector;

        // The detector's return value tells the scroll view whether the touch was consumed.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
    }

    /**
     * Moves the position without loading anything.
     */
    public void setIndex(int idx) {
        this.theIndex = idx;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public Animation getSlideLeftIn() {
        return slideLeftIn;
    }

    public void setSlideLeftIn(Animation slideLeftIn) {
        this.slideLeftIn = slideLeftIn;
    }

    public Animation getSlideLeftOut() {
        return slideLeftOut;
    }

    public void setSlideLeftOut(Animation slideLeftOut) {
        this.slideLeftOut = slideLeftOut;
    }

    public Animation getSlideRightIn() {
        return slideRightIn;
    }

    public void setSlideRightIn(Animation slideRightIn) {
        this.slideRightIn = slideRightIn;
    }

    public Animation getSlideRightOut() {
        return slideRightOut;
    }

    public void setSlideRightOut(Animation slideRightOut) {
        this.slideRightOut = slideRightOut;
    }

    /**
     * False only at index 0: index 0 gives false and index 3 gives true.
     */
    public boolean canFlipLeft() {
        CTSLogger.logDebugMessage("ViewFlipperator-index for canFlipLeft" + (theIndex == 0)
                + " " + Integer.toString(theIndex));
        return (theIndex == 0) ? false : true;
    }

    /**
     * False only when the index equals listSize - 1. With listSize 5, index 4 gives false and
     * index 3 gives true. With listSize 0, the last index is -1, so index 0 gives true.
     */
    public boolean canFlipRight() {
        CTSLogger.logDebugMessage("ViewFlipperator-index for canFlipRight"
                + ((listSize - 1) != theIndex) + Integer.toString(theIndex));
        return (listSize - 1 != theIndex) ? true : false;
    }

    /**
     * A delta of 0 reloads the current record, 1 moves to the next and -1 to the previous. Any
     * other delta leaves the index unchanged but still loads. The index is not clamped, so a -1
     * step from 0 loads item -1.
     */
    public void loadRequestedRecord(int delta) {
        if(delta == 0) {
            CTSLogger.logDebugMessage("ViewFlipperator-index at START  is " + Integer.toString(theIndex));
        }
        else if(delta == 1) {
            CTSLogger.logDebugMessage("ViewFlipperator-index for NEXT is " + Integer.toString(theIndex));
            theIndex++;
        }
        else if(delta == -1) {
            CTSLogger.logDebugMessage("ViewFlipperator-index for PREVIOUS is " + Integer.toString(theIndex));
            theIndex--;
        }
        context.loadItemData(theIndex);
    }

    public void notifyAtTopOfList() {
        context.loadTopOfListNotification();
    }

    public void notifyAtBottomOfList() {
        context.loadBottomOfListNotification();
    }

    class ScrollLeft implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // The 10 ms post makes the load run on the flipper's UI thread after this animation
            // callback has returned, not inside it.
            viewFlipper.postDelayed(new Runnable() {
                public void run() {
                    loadRequestedRecord(-1);
                }
            }, 10);
        }

    }

    class ScrollRight implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            viewFlipper.postDelayed(new Runnable() {
                public void run() {
                    loadRequestedRecord(1);
                }
            }, 10);
        }

    }
}
