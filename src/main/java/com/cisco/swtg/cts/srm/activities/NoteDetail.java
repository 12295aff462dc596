/*
 * Shows one case note at a time in a WebView and lets the user move through a list of notes with
 * arrow taps or horizontal swipes. initialize takes the list from Notes.getNotesDetailVector and
 * the starting position from the intent. When a single note is passed instead, it builds a
 * one-item list and hides the arrows. indexIntoListOfNotesDao is the shared cursor: onClick and
 * the fling handler move it, loadItemData reconciles it with the index it receives, and
 * displayItemDetail renders that note, sets the arrow colours and counter, and posts a note-viewed
 * metric.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cisco.cts_framework.common.CTSGestureDetector;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.common.ViewFlipperator;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultTouchListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.srm.dataobjects.NotesDao;
import com.cisco.swtg_android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteDetail extends  SRMMenuBase {
	
	private List<NotesDao> listofNotes;
	ViewFlipperator flipper;
	private ViewFlipper vfInflated;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private TextView noteCount;
	/**
	 * Zero-based position of the shown note in listofNotes, kept in step with the flipper.
	 */
	private int indexIntoListOfNotesDao;
	/**
	 * Set by arrow taps so that loadItemData trusts indexIntoListOfNotesDao over the index it is
	 * given; loadItemData always clears it.
	 */
	private boolean click=false;
	private Bundle passedBundle;
	/**
	 * List size captured once in initialize; stays 0 in single-note mode and is used by the "x of
	 * y" header.
	 */
	private int sizeOfPassedInList;
	private LinearLayout svCDNDScroll;
	private WebView noteBody;

	@Override
	public void initialize() {
		super.initialize();
		processExtraBundle();
		// we don't want the request to be refreshed in this activity
		setRefreshEnabled(false);

		passedBundle = getIntent().getExtras();
		listofNotes = com.cisco.swtg.cts.srm.activities.Notes.getNotesDetailVector();
		// Bundle.getInt returns 0 when the key is absent, so the first note is shown by default.
		indexIntoListOfNotesDao = passedBundle.getInt("DaoNoteDetailIndex"); 

		vfInflated=(ViewFlipper) inflater.inflate(R.layout.case_detail_note_detail, null);

		getContentView().addView(vfInflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		noteBody=((WebView)findViewById(R.id.case_detail_note_detail_note_body));

		leftArrow = (ImageView) findViewById(R.id.iv_left_arrow);
		rightArrow = (ImageView) findViewById(R.id.iv_right_arrow);

		noteCount = (TextView) findViewById(R.id.tv_item_counts);

		// A passed "latestNoteUpdate" note takes priority over the shared list: it becomes a
		// one-item list, the arrow row is hidden, and no flipper or listeners are set up.
		NotesDao noteObj = (NotesDao) passedBundle.getSerializable("latestNoteUpdate");
		if( noteObj!= null){
			listofNotes = new ArrayList<NotesDao>();
			listofNotes.add(noteObj);
			findViewById(R.id.ll_arrows).setVisibility(View.GONE);
		}
		else if(listofNotes != null){
			sizeOfPassedInList = listofNotes.size();
			svCDNDScroll = (LinearLayout) findViewById(R.id.case_detail_note_detail_scroll);
			// The flipper is created only on this path and tracks the same start index and list
			// size as this activity.
			flipper = new ViewFlipperator(this, vfInflated, svCDNDScroll, indexIntoListOfNotesDao, sizeOfPassedInList);
			svCDNDScroll.setOnTouchListener(new DefaultTouchListener(this));
			leftArrow.setOnClickListener(new DefaultClickListener(this));
			rightArrow.setOnClickListener(new DefaultClickListener(this));

			// Greys the arrow at either end of the list, for example index 0 greys the left arrow.
			if(indexIntoListOfNotesDao == 0) {
				leftArrow.setImageResource(R.drawable.arrow_left_gray);
			}else if(indexIntoListOfNotesDao == listofNotes.size() - 1) {
				rightArrow.setImageResource(R.drawable.arrow_right_gray);
			}
			// With index 2 and 7 notes this reads "(3 of 7)".
			noteCount.setText("("+(indexIntoListOfNotesDao+1)+" of "+listofNotes.size()+")");
			setTypefaceOnview(vfInflated, new int[] { R.id.tv_note_header }, 5);

			noteObj = listofNotes.get(indexIntoListOfNotesDao);
		}
		else{
			finish();
		}
		// Display errors are logged rather than thrown, so initialize always completes.
		try {
			displayItemDetail(noteObj, false);
		} catch (Exception e) {
			CTSLogger.logErrorMessage("CTS Error Diplaying Item Details", e);
		}

	}


	@Override
	public void sendGAInfo() {
		super.sendGAInfo(getString(R.string.note_details_screen));
	}


	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Returning false leaves the touch unconsumed, so the gesture detector only observes it
		// and normal view handling still runs.
		detector.onTouchEvent(event);

		return false;
	}

	@Override
	public void onClick(View v) {
		int vID = v.getId();

		if(vID == R.id.iv_left_arrow) { //Left Arrow
			// Marks this move as a tap before the flipper changes view, so loadItemData reconciles
			// against the index updated here.
			click=true;
			CTSLogger.logMessage("onClick", " left selected");
			if (flipper.canFlipLeft()){
				vfInflated.setInAnimation(flipper.getSlideLeftIn());
				vfInflated.setOutAnimation(flipper.getSlideLeftOut());
				vfInflated.showPrevious();
				// The cursor is decremented only when a flip actually happens; at the first note
				// the top-of-list notice is shown instead.
				indexIntoListOfNotesDao--;
				CTSLogger.logMessage("onClick", " left selected2 "+indexIntoListOfNotesDao);
			}else {
				flipper.notifyAtTopOfList();
			}
		}
		else if(vID == R.id.iv_right_arrow) { //Right Arrow
			click=true;
			if (flipper.canFlipRight()){
				CTSLogger.logMessage("onClick", " right selected");
				vfInflated.setInAnimation(flipper.getSlideRightIn());
				vfInflated.setOutAnimation(flipper.getSlideRightOut());
				vfInflated.showNext();
				indexIntoListOfNotesDao++;
				CTSLogger.logMessage("onClick", " right selected2 "+indexIntoListOfNotesDao);
			} else {
				flipper.notifyAtBottomOfList();
			}

		}

	}

	/**
	 * POST note details viewed activity metrics
	 */
	protected void postNoteDetailsViewed() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The service request number is sent as the single "param1" value of the metric.
		params.put("param1", this.getServiceRequestNumber());
		this.postClientActivityMetrics(GlobalWebServices.getNoteDetailsViewedMetricsURL(this), params);
	}

	@Override
	protected GestureDetector getGestureDetector() {
		// Uses the flipper and flipper view as they are at the time of the call.
		return new GestureDetector(this, new NoteDetailsGestureDetector(flipper, vfInflated));
	}

	@Override
	protected void afterParsingCompleted_CreateSrmNoteStatusUpdate(
			ObjectForAPICall objApiCall) {
		super.afterParsingCompleted_CreateSrmNoteStatusUpdate(objApiCall);
		// After the base class handles the created note status update, the activity returns to its
		// caller.
		super.onBackPressed();
	}

	
	/***
	 * A Custom GestureDetector for Fling events on the collection of 
	 * View relating to Notes Detail display
	 * 
	 *
	 */
	private class NoteDetailsGestureDetector extends CTSGestureDetector {

		/***
		 * Constructor retains a reference to the Instance of ViewFlipperator and the ViewFlipper
		 * instances in play for the Notes Details display.
		 * @param viewFlipperator
		 * @param viewFlipper
		 */
		public NoteDetailsGestureDetector(ViewFlipperator viewFlipperator, ViewFlipper viewFlipper){
			super(viewFlipperator, viewFlipper);
			this.viewFlipperator = viewFlipperator;
		}
		private ViewFlipperator viewFlipperator;
		private static final int SWIPE_MIN_X_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 150;

		@Override
		public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){		

			if (e1 != null && e2 != null){					
				CTSLogger.logDebugMessage("GestureDetector X1:" + e1.getRawX() + 
						" Y1:"+ e1.getRawY() + 
						" X2:"+ e2.getRawX() + 
						" Y2:"+ e2.getRawY());
				final float xDistance = Math.abs(e1.getRawX() - e2.getRawX());
				final float yDistance = Math.abs(e1.getRawY() - e2.getRawY());

				// A fling counts only if it travels more than 120 px horizontally, more than 1.5
				// times its vertical travel, and faster than 150 px/s horizontally. For example,
				// dx 200 and dy 100 passes (200 > 150), but dx 200 and dy 150 fails (200 < 225).
				if (xDistance > SWIPE_MIN_X_DISTANCE && xDistance > (1.5*yDistance) &&
						Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
					try{						
						// A right-to-left swipe moves forward in the list and a left-to-right
						// swipe moves back, each only if the flipper allows it. The click flag
						// stays false, so loadItemData uses its own index.
						if(e1.getRawX() > e2.getRawX()) {
							CTSLogger.logDebugMessage("GestureDetector flip left");
							if (this.viewFlipperator.canFlipRight()){
								indexIntoListOfNotesDao++;
							}
						} else if (e2.getRawX() > e1.getRawX()) {
							CTSLogger.logDebugMessage("GestureDetector flip Right");
							if (this.viewFlipperator.canFlipLeft()){
								indexIntoListOfNotesDao--;
							}
						}			
					}catch (Exception e) {
						CTSLogger.logMessage("CTSGestureDetector.onFling() -ERROR", e.getLocalizedMessage());
					}					
				}
				else{
					CTSLogger.logDebugMessage("X delta not sufficient - do nothing");
				}
			}
			// The counter is refreshed on every fling, including rejected or null-event ones,
			// before the base class handles the same event.
			noteCount.setText("("+(indexIntoListOfNotesDao+1)+" of "+listofNotes.size()+")");
			return super.onFling(e1, e2, velocityX, velocityY);
		}		
	}

	/**
	 * call inflater to inflate layout with menu items as list items
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_case_detail_view, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * overriding method that is called every time menu refreshes
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false for a null menu keeps the menu from being shown.
		if (menu == null){
			return false;
		}
		prepareCaseDetailsMenu(menu);
		// A hidden arrow row means single-note mode, which gets a different home-as-up icon.
		if(this.findViewById(R.id.ll_arrows).getVisibility() == View.GONE) {
			actionBar.setHomeAsUpIndicator(R.drawable.home_as_up_indicator_w_padding_x);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// For these two request codes, a successful result marks the notes list as updated and
		// also returns to the caller.
		case 109:
		case 110:
			if(resultCode == RESULT_OK) {
				notesListUpdated = true;//update list
				super.onBackPressed();//go back to caller
			}
			break;
		// For this code, a successful result only marks the list as updated and stays on this
		// note.
		case 108:
			if(resultCode == RESULT_OK) {
				notesListUpdated = true;
			}
			break;
		}

	}



	@SuppressWarnings("deprecation")
	public void displayItemDetail(NotesDao noteObj, boolean showXoutOfMaxTitle) {
		// Navigation shows the temporary "x of y" header; the first display shows the case title
		// and service request number.
		if (showXoutOfMaxTitle) {
			loadNormalListNotification();
		}else{
			setHeaderText(getString(R.string.open_case_title)+" "+getServiceRequestNumber());
		}
		StringBuilder str=new StringBuilder() ;
		// The date is skipped only when it is the literal text "null".
		if(!"null".equals(noteObj.createdDate))
		{
			str.append(noteObj.createdDate);
		}
		if(noteObj.noteStatus != null && noteObj.noteStatus.equals("Internal")){
			str.append("<font color=#39393B> <b>"+getResources().getString(R.string.internal_note)+"</b></font>");
		}
		String s=Utils.toHtml(noteObj.subject);
		str.append("<br>"+noteObj.createdUserName+"<br>");
		// A missing subject is replaced by the no-title string; otherwise the subject, converted
		// by Utils.toHtml, is shown in bold below the creator name.
		str.append("<br><b>"+(!Tools.isValidString(noteObj.subject)?getString(R.string.no_title) : s)+"</b><br>");
		str.append(" ");

		// A note without a body shows a placeholder text under the same header markup.
		if(!Tools.isValidString(noteObj.body))
		{
			noteBody.loadDataWithBaseURL(null,str.toString()+Utils.toHtml(getString(R.string.no_additional_text_in_note))+" "	, "text/html", "utf-8", null);
		}
		else{
			noteBody.loadDataWithBaseURL(null,str.toString()+Utils.toHtml(noteObj.body)+" ", "text/html", "utf-8", null);
		}
		CTSLogger.logMessage("displayItemDetail ",indexIntoListOfNotesDao+"");
		// At index 0 the left arrow is grey, and the right arrow is blue only when there is more
		// than one note. At the last index only the right arrow is grey, and in between both are
		// blue.
		if (indexIntoListOfNotesDao == 0 ) {
			leftArrow.setImageResource(R.drawable.arrow_left_gray);
			if (listofNotes.size() > 1) {
				rightArrow.setImageResource(R.drawable.arrow_right_blue);
			}else {
				rightArrow.setImageResource(R.drawable.arrow_right_gray);
			}
		}else if (indexIntoListOfNotesDao == listofNotes.size() - 1) {
			rightArrow.setImageResource(R.drawable.arrow_right_gray);
			leftArrow.setImageResource(R.drawable.arrow_left_blue);
		}else{
			leftArrow.setImageResource(R.drawable.arrow_left_blue);
			rightArrow.setImageResource(R.drawable.arrow_right_blue);
		}
		noteCount.setText("("+(indexIntoListOfNotesDao+1)+" of "+listofNotes.size()+")");
		// A viewed metric is posted on every render, so each flip to another note sends one.
		postNoteDetailsViewed();
	}

	@Override
	public void showOverflowMenu() {
		openOptionsMenu();
	}
	/***
	 * load the Swipable data per the new position 
	 * of the View in the ViewFlipper
	 */
	@Override
	public void loadItemData(int index) {
		CTSLogger.logDebugMessage("NoteDetail.loadItemData-"+index);
		CTSLogger.logDebugMessage("NoteDetail.loadItemData- indexIntoListOfNotesDao == "+indexIntoListOfNotesDao+ " click=="+click);
		// After an arrow tap, a mismatch between the given index and the cursor is settled in
		// favour of the cursor, clamped to the list. For example, with 5 notes and the cursor
		// pushed to 5 by rapid taps, both become 4, and the flipper is re-synced with setIndex.
		if(click){
			if(index!=indexIntoListOfNotesDao ){
				CTSLogger.logMessage("load ItemData", " index mismatch");
				if(indexIntoListOfNotesDao>=listofNotes.size() ){
					CTSLogger.logMessage("load ItemData", " crazy right clicking detected");
					index=listofNotes.size()-1;
					indexIntoListOfNotesDao=index;
				}else if(indexIntoListOfNotesDao<0){
					CTSLogger.logMessage("load ItemData", " crazy left clicking detected");
					index=0;
					indexIntoListOfNotesDao=index;
				}
				else{
					index=indexIntoListOfNotesDao;
					
				}
				CTSLogger.logMessage("load ItemData", " setting index to clicked val");
				flipper.setIndex(index);

			}
			CTSLogger.logMessage("load ItemData", " clicking detected");
		}
		click=false;
		// Here index is either the index passed in or the value reconciled after a tap, and within
		// the list after clamping.
		NotesDao noteObj = listofNotes.get(index);
		try {
			displayItemDetail(noteObj, true);
		} catch (Exception e) {
			CTSLogger.logErrorMessage("CTS Error Diplaying Item Details", e);
		}
	}
	
	@Override
	public void loadTopOfListNotification() {
		// Only a list with more than one note gets the notice. The header shows the top text for
		// one second, and then the timer's onFinish restores the case title; onTick does nothing.
		if (listofNotes.size() > 1) {
			setHeaderText(getString(R.string.top));

			new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					NoteDetail.this.setHeaderText(NoteDetail.this.getString(R.string.open_case_title)+" " +NoteDetail.this.getServiceRequestNumber());
				}
			}.start();
		}
	}
	
	@Override
	public void loadBottomOfListNotification() {
		// Same one-second timed header as the top notice, using the bottom text.
		if (listofNotes.size() > 1) {
			setHeaderText(getString(R.string.bottom));
			new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					NoteDetail.this.setHeaderText(NoteDetail.this.getString(R.string.open_case_title)+" " +NoteDetail.this.getServiceRequestNumber());
				}
			}.start();
		}
	}
	
	public void loadNormalListNotification() {
		if (listofNotes.size() > 1) {
			// Shows, for example, "3 of 7" for index 2, using the size captured in initialize,
			// then restores the case title after one second.
			setHeaderText((indexIntoListOfNotesDao+1) + " of " + sizeOfPassedInList);

			new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					NoteDetail.this.setHeaderText(NoteDetail.this.getString(R.string.open_case_title)+" " +NoteDetail.this.getServiceRequestNumber());
				}
			}.start();
		}
	}
}
