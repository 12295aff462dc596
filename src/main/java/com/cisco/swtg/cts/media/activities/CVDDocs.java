/*
 * Shows the documents of one validated-design category in a list, lets the user filter them by
 * typed words, and opens a tapped document in a web view. initialize takes the documents from the
 * category screen's static adapter data at the position passed in the Intent, then builds the
 * layout and the adapter. onSearchQueryChange narrows the list through filterDocs, which also
 * stores its result in the static filteredCvdDocs, so onItemClick and onResume can map a row back
 * to a document. A footer refresh asks for the data again, and afterParsingCompleted replaces
 * cvdDocs when the response is for request 105.
 */
package com.cisco.swtg.cts.media.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.media.business.CVDDocsBL;
import com.cisco.swtg.cts.media.dataobjects.CVDDocDao;
import com.cisco.swtg.cts.media.dataobjects.CVDDocsCategoryKey;
import com.cisco.swtg_android.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Class to display the list of CVD Docs
 */

public class CVDDocs extends CVDDocsBase {

  private ListView cvdDocList;

  private CvdDocsAdapter adapter;
  private List<CVDDocDao> cvdDocs;
  /**
   * Static, so it is shared by all instances and outlives one; onBackPressed and onDestroy reset
   * it to null, and filterDocs overwrites it.
   */
  private static List<CVDDocDao> filteredCvdDocs;
  private String cvdDocCategory;
  private String searchKey;
  /**
   * Length of the last non-empty search key, used to decide whether the next key can narrow the
   * previous result.
   */
  private int lastFilterLength;
  /**
   * Set to true only when the "filtered by" header is shown, so that search changes rewrite the
   * header text.
   */
  private boolean headerInit;
  private String filteredBy = null;
  private TextView CvdDocHeader;
  /**
   * Comes from the newContentValue extra; while it is false, getView never marks a row as new.
   */
  private boolean newCategory;
  private String lastViewedDate;
  SimpleDateFormat sdfNew = new SimpleDateFormat(
      "dd-MMM-yyyy", Locale.US);
  /**
   * Access-time format; initialize sets its time zone to GMT, and publish dates are passed through
   * it too, so both sides of the comparison in getView are parsed the same way.
   */
  SimpleDateFormat sdLastAccesedDate = new SimpleDateFormat(
	      "dd-MMM-yy hh.mm.ss.SSSSSSSSS aa Z", Locale.US);
  private int position;
  @Override
  @SuppressLint("InflateParams")
  public void initialize() {
    super.initialize();
    setRefreshEnabled(true);
    // Assumes the Intent has extras; the category name becomes the header text and is later used
    // to find this category's documents after a refresh.
    cvdDocCategory = (getIntent().getExtras().getString("cvdDocCategory"));
    position = (getIntent().getExtras().getInt("cvdDocs"));
	// Without the category screen's adapter data the list cannot be built, so the else branch logs
	// the problem, posts metrics and closes the screen.
	if (CVDDocsCategory.getCvdAdapter() != null
        && CVDDocsCategory.getCvdAdapter().cvdDocs != null) {
      cvdDocs = CVDDocsCategory.getSelectedDocuments(
          CVDDocsCategory.getCvdAdapter().cvdDocs,
          position);
      filteredBy = getIntent()
          .getExtras().getString("cvdFilter");
      lastUpdatedDateTime = (Date) getIntent()
          .getExtras().getSerializable("lastUpdatedDatetime");
      lastViewedDate=getIntent().getExtras().getString("lastViewedDate");
      newCategory=getIntent().getExtras().getBoolean("newContentValue");
      setHeaderText(cvdDocCategory);
      // Shows the date from the lastUpdatedDatetime extra, or blanks the footer when that extra is
      // absent.
      refreshLastUpdatedFooterText(); // update last updated info from the
                                      // Intent
      setSearchBoxHint(getString(R.string.validated_designs_filter));
      setSearchIconVisible(true);
      // Inflated without a parent; the layout params are supplied when it is added to the content
      // view below.
      LinearLayout CvdDocsLayout = (LinearLayout) inflater.inflate(
          R.layout.cvd_docs, null);

      cvdDocList = (ListView) CvdDocsLayout
          .findViewById(R.id.lv_cvdDocList);
      getContentView().addView(CvdDocsLayout,
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.MATCH_PARENT));
      headerInit = false;
      // The header row is shown only when the category screen passed a filter string.
      if (Tools.isValidString(filteredBy)) {
        CvdDocsLayout.findViewById(R.id.ll_cvdDocHeaderView)
            .setVisibility(View.VISIBLE);

        CvdDocHeader = (TextView) CvdDocsLayout
            .findViewById(R.id.tv_cvdDocHeader);
        CvdDocHeader.setTypeface(Tools.getCustomTypeface(5));
        CvdDocHeader.setText(getString(
            R.string.validated_designs_doc_filtered_by)
            + " '" + filteredBy + "'");
        headerInit = true;
      }
      // Set before the adapter is attached, because getView parses and formats with this formatter
      // as soon as rows are drawn.
      sdLastAccesedDate.setTimeZone(TimeZone.getTimeZone("GMT"));
      adapter = new CvdDocsAdapter(this);
      cvdDocList.setAdapter(adapter);
      // The adapter receives a new Vector holding the same documents rather than cvdDocs itself; a
      // null list shows as empty because getCount returns 0.
      adapter.refresh(cvdDocs == null ? null : new Vector<CVDDocDao>(
          cvdDocs), null);
      // Searching starts from the full list.
      filteredCvdDocs = cvdDocs;
      cvdDocList
          .setOnItemClickListener(new DefaultListItemClickListener(this));
    } else {
      CTSLogger.logErrorMessage(
          "Could not retrive cisco validated designs doc info");
      postClientActivityMetrics(
          GlobalWebServices.getAndroidAppCrashMetricsURL(this),
          null);
      CVDDocs.this.finish();
    }
  }

  @Override
  public void sendGAInfo() {
    super.sendGAInfo(getString(R.string.validated_designs_docs_list_screen));
  }
  /**
   * Holds the activity through a WeakReference, so getContext can return null once the activity
   * has been collected.
   */
  private class CvdDocsAdapter extends BaseAdapter {

    WeakReference<Base> contextRef;

     List<CVDDocDao> docs;
    String filteredBy = null;

    CvdDocsAdapter(Base context) {
      contextRef = new WeakReference<Base>(context);
    }

    public Base getContext() {
      return contextRef.get();
    }

    @Override
    public int getCount() {
      return docs == null ? 0 : docs.size();
    }

    public String getFilteredBy() {
      return filteredBy;
    }

    @Override
    public Object getItem(int position) {
      // Returns the position itself rather than a document; onItemClick looks documents up by
      // position in its own lists.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Stores the given list as is (no copy) together with the filter key, then redraws the list.
     */
    public void refresh(List<CVDDocDao> data, String filter) {
      filteredBy = filter;
      docs = data;
      this.notifyDataSetChanged();
    }
    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

      final CVDDocDao doc = docs.get(position);
      final CvdDocHolder cvdDocHolder;

      // A holder is built once for each newly inflated row and stored as its tag, so recycled rows
      // skip the findViewById calls.
      if (convertView == null) {
        convertView = inflater
            .inflate(R.layout.cvd_docs_cell, null);
        cvdDocHolder = new CvdDocHolder();
        cvdDocHolder.cvdDocTitle = (TextView) convertView
            .findViewById(R.id.tv_cvdDocTitle);
        cvdDocHolder.cvdDocTitle.setTypeface(
            Tools.getCustomTypeface(0));
        cvdDocHolder.cvdDocPubDate = (TextView) convertView
            .findViewById(R.id.tv_cvdDocPubDate);
        cvdDocHolder.cvdDocPubDate.setTypeface(
            Tools.getCustomTypeface(0));
        cvdDocHolder.cvdDocDescription = (TextView) convertView
            .findViewById(R.id.tv_cvdDocDescription);
        cvdDocHolder.cvdDocDescription.setTypeface(
            Tools.getCustomTypeface(0));
        cvdDocHolder.blueDot = (ImageView) convertView
     			.findViewById(R.id.ivTZListBlueDot);
        convertView.setTag(cvdDocHolder);
      } else {
        cvdDocHolder = (CvdDocHolder) convertView.getTag();
      }
      try{
          if(newCategory){
      		  // The publish date is read as day-month-year, then formatted and re-parsed with the
      		  // access format, so it is compared as a Date from the same formatter as the access
      		  // time.
      		  String comparePubDate = sdLastAccesedDate.format(sdfNew.parse((doc.publishDate)));
      		  Date pubDate=sdLastAccesedDate.parse(comparePubDate);
      		  String compareDate;
      		  // The document's own last access time is used when present; otherwise the
      		  // screen-wide lastViewedDate from the Intent is used.
      		  if(Tools.isValidString(doc.lastAccessedDate)){
      			  compareDate = sdLastAccesedDate.format(sdLastAccesedDate.parse(doc.lastAccessedDate));
      		  }else{
      			  compareDate = sdLastAccesedDate.format(sdLastAccesedDate.parse(lastViewedDate));
      		  }
      		  Date newDate=sdLastAccesedDate.parse(compareDate);
      		  CTSLogger.logMessage("getView"," lastAccessed == "+newDate+" pubDate == "+pubDate);
      		  // A row counts as new when it was published after the last access and has not been
      		  // tapped in this session; onItemClick sets hasClicked.
      		  if (newDate.before(pubDate) && !doc.hasClicked) {
      			  CTSLogger.logMessage("getView"," new content == "+doc.description); 
      			  cvdDocHolder.blueDot.setVisibility(View.VISIBLE);
      			  convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.new_item_yellow));
      			  // When the first row is new, the header gets extra bottom padding: the integer
      			  // resource times the screen density, e.g. 4 × 2.0 = 8 pixels.
      			  if(position == 0 && CvdDocHeader!= null){
      			      CvdDocHeader.setPadding(0, 0, 0, (int)(getResources().getInteger(R.integer.content_item_label_with_leading_unread_item_bottom) * getResources().getDisplayMetrics().density));
      			      }
      		  } else{
      			      // Recycled rows may still carry the highlight, so every branch sets the
      			      // background and the dot explicitly.
      			      convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.cisco_standard_background_white));
      			      cvdDocHolder.blueDot.setVisibility(View.INVISIBLE);
      		       }
      		} else{

      			convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.cisco_standard_background_white));
      			cvdDocHolder.blueDot.setVisibility(View.INVISIBLE);

      		}   
      	   }catch(ParseException pe){
      		   // If either date fails to parse, the row is drawn as not new instead of failing.
      		   CTSLogger.logDebugMessage(pe.getMessage());
      		   convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.cisco_standard_background_white));
      		   cvdDocHolder.blueDot.setVisibility(View.INVISIBLE);
      	   }
      cvdDocHolder.cvdDocTitle.setText(doc.title);
      cvdDocHolder.cvdDocPubDate
          .setText(doc.publishDate);
      cvdDocHolder.cvdDocDescription
          .setText(doc.description);

      return convertView;
    }

  }

  /**
   * 
   * Internal holder class used to optimize the view rendering of a list row
   * in the documents list
   * 
   */
  private static class CvdDocHolder {
    TextView cvdDocTitle, cvdDocPubDate, cvdDocDescription;
    ImageView blueDot;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
	  CVDDocDao doc;
	  try{
      // The row position refers to the full list when no search key is set, and otherwise to the
      // filtered list that the adapter shows.
      if (!Tools.isValidString(searchKey))
         doc = cvdDocs.get(position);
      else
         doc = filteredCvdDocs.get(position);
      CVDDocsBL cvdDocBL = new CVDDocsBL(this);
      cvdDocBL.postCvdDocViewedMetrics(doc.category, doc.title);
      String url = doc.url;

      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setClass(CVDDocs.this, ShowWebView.class);
      intent.putExtra("LoadUrl", url);
      // The cookie flag is sent only while the user is logged in.
      if(FrameworkConstants.isLoggedIn)
      intent.putExtra("useObssoCookie", true);
      intent.putExtra("responsivePage", true);
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_bottom,
          R.anim.slide_out_top);
      // Set after the viewer is launched; the next redraw then stops highlighting this document.
      doc.lastAccessedDate = Utils.getCurrentDateString();
      doc.hasClicked = true;
       super.sendGAInfo(getString(R.string.validated_designs_doc_screen));
      
      } catch (Exception e) {
			// Any failure, such as a position outside the list, is logged and the tap is ignored.
			CTSLogger.logMessage("CVDDoc OnItem Cick Error", e.toString());
		}

  }

  @Override
  public void onBackPressed() {
    // Hands the last-updated time back to the calling screen, and clears the static filtered list
    // before the screen closes.
    Intent cvdDocIntent = new Intent();
    cvdDocIntent.putExtra("lastUpdatedDatetime", lastUpdatedDateTime);
    setResult(RESULT_OK, cvdDocIntent);
    filteredCvdDocs = null;
    super.onBackPressed();
    CVDDocs.this.finish();
  }

  @Override
  public void updateDataFromFooter() {
     super.updateDataFromFooter(); 
    // Asks CVDDocsBL for the documents again; responses for request 105 are handled in
    // afterParsingCompleted.
    CVDDocsBL cvdDocBL = new CVDDocsBL(this);
    cvdDocBL.getCvdDocs();
  }
  @Override
  protected boolean onSearchQuerySubmit(String query) {
    // Submitting adds nothing; filtering already happens on every change.
    return true;
  }

  @Override
  protected boolean onSearchQueryChange(String stringSearchKey) {
    // Changes that arrive while the search view is collapsed are ignored.
    if (!isSearchViewExpanded()) {
      return false;
    }
    String previousKey = searchKey;
    searchKey = stringSearchKey;
    if (headerInit)
      refreshHeader(stringSearchKey);
    if (!stringSearchKey.equalsIgnoreCase("")) {
      // A key extending the previous one narrows the previous result, e.g. "da" then "dat". Any
      // other key, or an empty previous result, restarts from the full list. filterDocs also stores
      // its result in filteredCvdDocs.
      if (filteredCvdDocs.size() == 0
          || lastFilterLength > stringSearchKey.length()
          || previousKey == null
          || !stringSearchKey.toLowerCase(Locale.ENGLISH).startsWith(previousKey.toLowerCase(Locale.ENGLISH))) {
        filteredCvdDocs = cvdDocs;
      }
      // The lower-cased key is both the filter input and the adapter's stored filter; filterDocs
      // requires a lower-case key because it compares against lower-cased text.
      adapter.refresh(filterDocs(filteredCvdDocs, stringSearchKey
          .toLowerCase(Locale.ENGLISH)), stringSearchKey
          .toLowerCase(Locale.ENGLISH));
      lastFilterLength = stringSearchKey.length();
    } else {
      // An empty key restores the full list.
      if (cvdDocs != null) {
        filteredCvdDocs = cvdDocs;
        adapter.refresh(cvdDocs, null);
      }
    }
    return true;
  }

  @Override
  protected void onResume() {
    // With no documents, an error dialog is shown, and any server message is appended after two
    // blank lines.
    if (cvdDocs == null) {
      CTSLogger.logErrorMessage(
          "could not access Cisco validated designs doc info");

      String mailIds = "";

      if (Tools.isValidString(AppSettingsDao.serverMessage)) {
        mailIds += "\n\n" + AppSettingsDao.serverMessage;
      }

      this.showDialog(
          CVDDocs.this,
          CVDDocs.this.getResources().getString(
              R.string.Server_Connection_Error),
          CVDDocs.this.getResources().getString(
              R.string.The_last_action_was_not_completed_successfully)
              + "\n\n"
              + CVDDocs.this.getResources().getString(
                  R.string.Server_Connection_Error_Desc) + mailIds);
      super.onResume();
    } else {
      // Re-applies the current list so that changes made while the screen was away, such as
      // hasClicked, are redrawn.
      if (!Tools.isValidString(searchKey))
        adapter.refresh(cvdDocs, null);
      else
        adapter.refresh(filteredCvdDocs, null);
      super.onResume();
    }

  }

  /**
   * A document matches when every space-separated token occurs as a substring of its lower-cased
   * title or description, e.g. "data center" matches a title containing "data" and a description
   * containing "center". Two spaces in a row produce an empty token, which every text contains.
   */
  @SuppressLint("DefaultLocale")
  public static List<CVDDocDao> filterDocs(
	      List<CVDDocDao> tempDocs, String searchString) {
    List<CVDDocDao> filteredDocs = new Vector<CVDDocDao>();
    for (CVDDocDao doc : tempDocs) {
      // A null title or description is treated as empty, so it only matches empty tokens.
      String titleToLowerCase = doc.title == null ? ""
          : doc.title.toLowerCase();
      String descToLowerCase = doc.description == null ? ""
          : doc.description.toLowerCase();
      boolean found = true;

      String[] tokens = searchString.split(" ");

      for (int i = 0; i < tokens.length; i++) {
        String token = tokens[i];

        boolean tokenFound = false;
        if (titleToLowerCase.contains(token)) {
          tokenFound = true;
        }

        if (descToLowerCase.contains(token)) {
          tokenFound = true;
        }

        // One missing token rules the document out, although the loop still checks the remaining
        // tokens.
        if (!tokenFound) {
          found = false;
        }
      }

      if (found) {
        filteredDocs.add(doc);
      }
    }

    // Side effect that onSearchQueryChange relies on: the static filtered list always holds the
    // latest filter result.
    filteredCvdDocs = filteredDocs;
    return filteredDocs;
  }

  @Override
  public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
    for (ObjectForAPICall objApiCall : objAPICalls) {
      switch (objApiCall.reqForAPI) {
      // Replaces the category map shared with CVDDocsCategory, then recomputes this screen's
      // documents from it.
      case 105:

        CVDDocsCategory.cvdDocsCatDaoMap = 
        (LinkedHashMap<CVDDocsCategoryKey, Vector<CVDDocDao>>) objApiCall
            .getResponseObject();
        if (CVDDocsCategory.cvdDocsCatDaoMap != null) {

          List<CVDDocDao> currentDocs;
          // When a filter was passed in, the map is filtered again and the result is looked up
          // with a new key that carries only this category.
          if (filteredBy != null) {
        	 CVDDocsCategoryKey key = new CVDDocsCategoryKey();
        	 key.category = cvdDocCategory;
        	 currentDocs= (List<CVDDocDao>) CVDDocsCategory.filterDocs(CVDDocsCategory.cvdDocsCatDaoMap,
                 filteredBy).get(key);
          } else
            currentDocs = getDocumentsForCategory();

          cvdDocs = currentDocs;
          adapter.refresh(currentDocs == null ? null : new Vector<CVDDocDao>(
              currentDocs), null);
        }
        // Inside case 105 but outside the null check, so the footer is set to now even when the
        // response map is null.
        updateFooterText(new Date()); // Successful refresh
        break;
      }
    }
  }

  /**
   * Returns the documents of the first key whose category matches ignoring case, or null when none
   * matches, which the adapter shows as an empty list.
   */
  private List<CVDDocDao> getDocumentsForCategory() {

    for (CVDDocsCategoryKey catKey : CVDDocsCategory.cvdDocsCatDaoMap.keySet()) {
      if (catKey.category.equalsIgnoreCase(cvdDocCategory))
        return CVDDocsCategory.cvdDocsCatDaoMap.get(catKey);
    }

    return null;
  }

  /**
   * With a search term, the header shows both the passed-in filter and the term; with an empty
   * term, it shows only the passed-in filter.
   */
  public void refreshHeader(final String searchTerm) {
    if (CvdDocHeader != null && !searchTerm.equals("")) {
      CvdDocHeader.setText(getString(
          R.string.validated_designs_doc_filtered_by)
          + " '" + filteredBy + "' + '" + searchTerm + "'");
    } else if (CvdDocHeader != null) {
      CvdDocHeader.setText(getString(
          R.string.validated_designs_doc_filtered_by) + " '" + filteredBy
          + "'");
    }
  }

  @Override
  protected void onDestroy() {
    // Clears the static list so it does not carry over to the next instance.
    filteredCvdDocs = null;
    super.onDestroy();
  }

}
