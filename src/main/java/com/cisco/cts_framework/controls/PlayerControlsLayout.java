/*
 * Builds a semi-transparent overlay that holds replay, pause and stop icons in a row, plus a small
 * dot over a seekbar track that onDraw paints beneath the child views. The icon positions come
 * from the static seekbarWidth, read once when the view is built. The track length and fill come
 * from the static seekbarWidth and fillValue, read on every draw, so callers set those statics and
 * then redraw the view to move the fill.
 */
package com.cisco.cts_framework.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cisco.swtg_android.R;

public class PlayerControlsLayout extends RelativeLayout {

	public ImageView playIcon;
	public ImageView stopIcon;
	public ImageView seekBackIcon;
	public ImageView seekbarDot;
	RelativeLayout.LayoutParams params;
	/**
	 * These are shared pixel sizes read by the three layout-parameter helpers, so changing them
	 * only affects views built afterwards.
	 */
	public static int stdIconWidth = 100;
	public static int stdIconHeight = 100;
	/**
	 * This is the right edge of the filled part as an x coordinate in pixels, not a fraction,
	 * because both fill rectangles start at x=5 from the view's left edge.
	 */
	public static float fillValue = 0f;
	public static int seekbarWidth;
	/**
	 * This left margin of the dot is read once in the constructor, so changing it later does not
	 * move a dot that is already added.
	 */
	public static int seekbariconXposition = 4;
	
	public PlayerControlsLayout(Context context) {
		super(context);
		
		//create BackSeek - Play and Stop Images
		seekBackIcon = new ImageView(context);
		seekBackIcon.setImageResource(R.drawable.replay);

		playIcon = new ImageView(context);
		playIcon.setImageResource(R.drawable.pause);

		stopIcon = new ImageView(context);
		stopIcon.setImageResource(R.drawable.stop);
		
		seekbarDot = new ImageView(context);
		seekbarDot.setImageResource(R.drawable.seekbardot);
		
		
        // Position items on the layout
        addView(seekBackIcon, setSeekBackButtonLayoutParms());
        addView(playIcon, setPlayButtonLayoutParms());
        addView(stopIcon, setStopButtonLayoutParms());    
        
        // Each helper overwrites params, so after this line the field holds the dot's parameters;
        // a top margin of 50 places the 10-pixel-high dot over the track drawn at y 51 to 57.
        params = new RelativeLayout.LayoutParams(7, 10);
        params.setMargins(seekbariconXposition, 50, 0, 0);
        addView(seekbarDot, params);
        
        // Make background semi-transparent
        setBackgroundColor(Color.argb(170, 0, 0, 0));
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		//Seekbar
		Paint paintBack = new Paint();
		Paint paintFill = new Paint();
		Paint paintFillMidlle = new Paint();

		// Three layers are drawn in this order so the darker strip stays on top: a grey track
		// inset 5 pixels from each end, a blue fill from x=5 to fillValue, and a darker 3-pixel
		// strip inside the fill.
		RectF rountRectBack = new RectF(5, 51, seekbarWidth - 5, 57);
		RectF rountRectFill = new RectF(5, 51, fillValue, 57);
		RectF rountRectFillMidlle = new RectF(5, 53, fillValue, 56);

		paintBack.setColor(Color.argb(65, 127, 127, 127));
		paintBack.setStrokeCap(Paint.Cap.BUTT);
		
		paintFill.setColor(Color.rgb(107, 164, 204));
		paintFill.setStyle(Paint.Style.FILL_AND_STROKE);
		paintFill.setStrokeCap(Paint.Cap.ROUND);
		
		paintFillMidlle.setColor(Color.rgb(11, 62, 148));
		paintFillMidlle.setStyle(Paint.Style.FILL_AND_STROKE);
		paintFillMidlle.setStrokeCap(Paint.Cap.ROUND);
		
		canvas.drawRoundRect(rountRectBack, 5, 5, paintBack);
		canvas.drawRoundRect(rountRectFill, 5, 5, paintFill);
		canvas.drawRoundRect(rountRectFillMidlle, 1, 1, paintFillMidlle);

		super.onDraw(canvas);
	}

        public RelativeLayout.LayoutParams setPlayButtonLayoutParms() {
        	params = new RelativeLayout.LayoutParams(stdIconWidth, stdIconHeight);
        	//centered
        	params.setMargins((seekbarWidth / 2) - (stdIconWidth / 2), 1, 0, 0);
			return params;
        }
        
        public RelativeLayout.LayoutParams setStopButtonLayoutParms() {
        	params = new RelativeLayout.LayoutParams(stdIconWidth, stdIconHeight);
			params.setMargins((seekbarWidth/2) - (stdIconWidth / 2) + stdIconWidth, 1, 0, 0);
			return params;
        }
        
        public RelativeLayout.LayoutParams setSeekBackButtonLayoutParms() {
        	params = new RelativeLayout.LayoutParams(stdIconWidth, stdIconHeight);
			params.setMargins((seekbarWidth / 2) - (stdIconWidth / 2) - stdIconWidth, 1, 0, 0);
			return params;
        }
        
}
