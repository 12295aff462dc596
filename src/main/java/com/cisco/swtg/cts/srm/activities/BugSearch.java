/*
 * Collects a bug search keyword and opens BugSearchResult with it. The search button stays
 * disabled until the field holds at least three characters, checked again on every text change.
 * The soft keyboard is forced open on entry and hidden on search and on back. Refresh is turned
 * off and the settings menu item is hidden.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ClearableEdit;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg_android.R;

public class BugSearch extends SRMBase implements TextWatcher {
	private static final int MIN_LENGTH = 3;
	private Button searchButton;
	private ClearableEdit searchKeyword;

	@Override
	public void initialize() {
		super.initialize();
		// Refresh is turned off, since this screen only collects input.
		setRefreshEnabled(false);
		setHeaderText(getString(R.string.scl_search_bugs));

		LinearLayout bugsRootLayout = (LinearLayout) inflater.inflate(R.layout.bug_search, null);
		getContentView().addView(bugsRootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		this.searchKeyword = (ClearableEdit) bugsRootLayout.findViewById(R.id.searchKeyword);
		searchKeyword.setTypeface(Tools.getCustomTypeface(0));
		searchKeyword.addTextChangedListener(this);
		searchKeyword.requestFocus();

		this.searchButton = (Button) bugsRootLayout.findViewById(R.id.searchButton);
		searchButton.setTypeface(Tools.getCustomTypeface(0));
		searchButton.setOnClickListener(new DefaultClickListener(this));
		// The button starts disabled because the field is empty; onTextChanged enables it once the
		// length reaches MIN_LENGTH.
		searchButton.setEnabled(false);

		TextView tvSearchPrompt = (TextView) bugsRootLayout.findViewById(R.id.bugSearchPrompt);
		tvSearchPrompt.setTypeface(Tools.getCustomTypeface(0));

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open so typing can start at once in the focused field.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	@Override
	public void onClick(View v) {
		// close softkeyboard...
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before leaving so it does not stay over the results screen.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// invoke bug search result activity...
		postClientActivityMetrics(GlobalWebServices.getBugSearchMetricsURL(BugSearch.this), null);
		// The keyboard text is passed as typed, without trimming, under "search_criteria", which
		// BugSearchResult reads in initialize.
		callActivity(BugSearch.this, BugSearchResult.class, "search_criteria", searchKeyword.getText().toString());
	}
	
	@Override
	public void onBackPressed(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchKeyword.getApplicationWindowToken(), 0);
		super.onBackPressed();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field instead of s. For example, "ab" keeps the button disabled and "abc"
		// enables it.
		final String strKeyword = searchKeyword.getText().toString();
		searchButton.setEnabled(strKeyword.length() >= MIN_LENGTH);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean bReturn = false;
		if (menu != null) {
			bReturn = true;
			// The settings item is hidden. The method returns true only for a non-null menu.
			MenuItem item = menu.findItem(R.id.menuSettings);
			if (item != null) {
				item.setIcon(null);
				item.setVisible(false);
			}
		}
		return bReturn;
	}
}
