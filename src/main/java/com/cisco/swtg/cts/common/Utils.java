/*
 * Static helpers for an Android app. They load startup flags from a properties source and the
 * default shared preferences into AppConstants, and pick badge and star drawables from point
 * totals and averages. They also map MIME types and file extensions to icons, reformat date
 * strings by trying candidate patterns, detect markup in message bodies with a SAX parse, set
 * message-view margins by screen size, and clear WebView cookies. The class has no instance state;
 * its methods read and write static fields on AppConstants, AppSettingsDao and FrameworkConstants.
 * As a result, readers of srmSearchOption or showCommunities see stored settings only after
 * initializeCTSSettings has run.
 */
package com.cisco.swtg.cts.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.business.NotificationBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.srm.dataobjects.SearchCriteria;
import com.cisco.swtg_android.R;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Utils {

	/**
	 * Constants naming content categories; their declaration order fixes each ordinal() value.
	 */
	public enum ContentWatchTypes {
		WATCH_FEEDS,
		WATCH_VIDEOS, 
		WATCH_TECHZONE, 
		WATCH_CVD,
		WATCH_CASES,
		WATCH_PSIRTS,
		WATCH_USE_LOCAL_TZ,
		WATCH_EOX,
		WATCH_USE_NEW_CHECK_COVERAGE,
		WATCH_FIELD_NOTICES
	}

	/**
	 * With properties present, both flags are read from them, with defaults "true" for
	 * showCommunities and "false" for blackBerryBuild; any value other than a case-insensitive
	 * "true" yields false. Without properties only showCommunities is reset, and blackBerryBuild
	 * keeps its current value.
	 */
	public static void initializeCTSSettings(Base context) {
		Properties ciscoLifeProperties = Tools.getCiscoLifeProperties(context);
		if (ciscoLifeProperties != null) {
			AppConstants.showCommunities = "true".equalsIgnoreCase(ciscoLifeProperties.getProperty("showCommunities", "true"));
			AppConstants.blackBerryBuild = "true".equalsIgnoreCase(ciscoLifeProperties.getProperty("blackBerryBuild", "false"));
		}
		else
			AppConstants.showCommunities = true;

		// The preferences handle is cached once in AppConstants.appPrefs and reused on later
		// calls; if it is uncached and context is null, srmSearchOption below is left unchanged.
		if (AppConstants.appPrefs == null && context!= null)
			AppConstants.appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// The search option is stored as an ordinal int, so reordering SearchType constants would
		// change the meaning of values already saved.
		if (AppConstants.appPrefs != null)
			AppConstants.srmSearchOption = AppConstants.appPrefs.getInt("srmSearchOption", 
						SearchCriteria.SearchType.TitleOrDescription.ordinal());

	}

	/**
	 * Unregisters, passing the notificationDisabled string, only when notifications are off and
	 * the control is shown. Every other combination registers the token, including notifications
	 * off with the control hidden.
	 */
	public static void registerFCMTokenOverServer(Base context, String token) {
		if (!AppConstants.showNotifications
				&& AppConstants.showNotificationControl) {
			NotificationBL notificationBL = new NotificationBL(context);
			notificationBL.unRegisterDeviceDirect(context
					.getString(R.string.notificationDisabled));
		} else {
			NotificationBL notificationBL = new NotificationBL(context);
			notificationBL.registerDeviceDirect(token);
		}
	}

	/**
	 * Thresholds are tested from highest to lowest, so the first bound reached wins: 18000 points
	 * fails 25000, passes 17500 and gets silverstar_outline. Employees get employee_badge
	 * regardless of points. Below 100 the view is still made visible, but its background is not
	 * touched, so it keeps whatever it showed before.
	 */
	public static void updateUserRating(int points, boolean isEmployee,
			ImageView ivUserRating) {

		ivUserRating.setVisibility(View.VISIBLE);

		if (isEmployee)
			ivUserRating
					.setBackgroundResource(R.drawable.employee_badge);
		else if (points >= 25000)
			ivUserRating
					.setBackgroundResource(R.drawable.goldstar_outline);
		else if (points >= 17500)
			ivUserRating
					.setBackgroundResource(R.drawable.silverstar_outline);
		else if (points >= 10000)
			ivUserRating
					.setBackgroundResource(R.drawable.bronzestar_outline);
		else if (points >= 4500)
			ivUserRating.setBackgroundResource(R.drawable.purplestar);
		else if (points >= 3000)
			ivUserRating.setBackgroundResource(R.drawable.greenstar);
		else if (points >= 2250)
			ivUserRating.setBackgroundResource(R.drawable.redstar);
		else if (points >= 1500)
			ivUserRating.setBackgroundResource(R.drawable.bluestar);
		else if (points >= 750)
			ivUserRating.setBackgroundResource(R.drawable.goldstar);
		else if (points >= 250)
			ivUserRating.setBackgroundResource(R.drawable.silverstar);
		else if (points >= 100)
			ivUserRating.setBackgroundResource(R.drawable.bronzestar);

	}

	/**
	 * A null average gives "0"; otherwise the shared AppConstants.RATING_FORMAT formats it.
	 */
	public static String formatUserRating(Double averageRatingStr) {
		if (averageRatingStr == null)
			return "0";
		return AppConstants.RATING_FORMAT.format(averageRatingStr);
	}

	/**
	 * Same badge thresholds as the ImageView variant, but the drawable is placed in the TextView's
	 * bottom compound slot. setCompoundDrawables draws using each drawable's existing bounds,
	 * which is why bounds are set on every path below.
	 */
	public static void updateUserRating(Context context, int points,
			boolean isEmployee, TextView view) {
		Drawable d = null;

		if (isEmployee)
			d = ContextCompat.getDrawable(context,
					R.drawable.employee_badge);
		else if (points >= 25000)
			d = ContextCompat.getDrawable(context,
					R.drawable.goldstar_outline);
		else if (points >= 17500)
			d = ContextCompat.getDrawable(context,
					R.drawable.silverstar_outline);
		else if (points >= 10000)
			d = ContextCompat.getDrawable(context,
					R.drawable.bronzestar_outline);
		else if (points >= 4500)
			d = ContextCompat.getDrawable(context,
					R.drawable.purplestar);
		else if (points >= 3000)
			d = ContextCompat.getDrawable(context,
					R.drawable.greenstar);
		else if (points >= 2250)
			d = ContextCompat.getDrawable(context,
					R.drawable.redstar);
		else if (points >= 1500)
			d = ContextCompat.getDrawable(context,
					R.drawable.bluestar);
		else if (points >= 750)
			d = ContextCompat.getDrawable(context,
					R.drawable.goldstar);
		else if (points >= 250)
			d = ContextCompat.getDrawable(context,
					R.drawable.silverstar);
		else if (points >= 100)
			d = ContextCompat.getDrawable(context,
					R.drawable.bronzestar);

		if (d != null) {
			// The badge is sized to its own minimum width and height.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		} else {
			// Under 100 points a white_cell_flat filler is sized like bronzestar, so views with
			// and without a badge reserve the same space below the text.
			d = ContextCompat.getDrawable(context,
					R.drawable.white_cell_flat);
			Drawable spaceDrawable = ContextCompat.getDrawable(context,
					R.drawable.bronzestar);
			d.setBounds(0, 0, spaceDrawable.getMinimumWidth(), spaceDrawable.getMinimumHeight());
		}
		view.setCompoundDrawables(null, null, null, d);
	}

	/**
	 * The number of green stars is the average's integer part capped at five. For example, 3.7
	 * fails the 5 and 4 checks, passes >= 3, and shows three green and two normal stars. Negative
	 * averages, and NaN (every comparison false), fall to the all-normal branch.
	 */
	public static void updateRating(ImageView ivOne, ImageView ivTwo, ImageView ivThree, ImageView ivFour, ImageView ivFive, double averageRating) {
		if (averageRating >= 5) {
			ivOne.setBackgroundResource(R.drawable.star_green_new);
			ivTwo.setBackgroundResource(R.drawable.star_green_new);
			ivThree.setBackgroundResource(R.drawable.star_green_new);
			ivFour.setBackgroundResource(R.drawable.star_green_new);
			ivFive.setBackgroundResource(R.drawable.star_green_new);
		} else if (averageRating >= 4) {
			ivOne.setBackgroundResource(R.drawable.star_green_new);
			ivTwo.setBackgroundResource(R.drawable.star_green_new);
			ivThree.setBackgroundResource(R.drawable.star_green_new);
			ivFour.setBackgroundResource(R.drawable.star_green_new);
			ivFive.setBackgroundResource(R.drawable.star_normal_new);
		} else if (averageRating >= 3) {
			ivOne.setBackgroundResource(R.drawable.star_green_new);
			ivTwo.setBackgroundResource(R.drawable.star_green_new);
			ivThree.setBackgroundResource(R.drawable.star_green_new);
			ivFour.setBackgroundResource(R.drawable.star_normal_new);
			ivFive.setBackgroundResource(R.drawable.star_normal_new);
		} else if (averageRating >= 2) {
			ivOne.setBackgroundResource(R.drawable.star_green_new);
			ivTwo.setBackgroundResource(R.drawable.star_green_new);
			ivThree.setBackgroundResource(R.drawable.star_normal_new);
			ivFour.setBackgroundResource(R.drawable.star_normal_new);
			ivFive.setBackgroundResource(R.drawable.star_normal_new);
		} else if (averageRating >= 1) {
			ivOne.setBackgroundResource(R.drawable.star_green_new);
			ivTwo.setBackgroundResource(R.drawable.star_normal_new);
			ivThree.setBackgroundResource(R.drawable.star_normal_new);
			ivFour.setBackgroundResource(R.drawable.star_normal_new);
			ivFive.setBackgroundResource(R.drawable.star_normal_new);
		} else {
			ivOne.setBackgroundResource(R.drawable.star_normal_new);
			ivTwo.setBackgroundResource(R.drawable.star_normal_new);
			ivThree.setBackgroundResource(R.drawable.star_normal_new);
			ivFour.setBackgroundResource(R.drawable.star_normal_new);
			ivFive.setBackgroundResource(R.drawable.star_normal_new);
		}
	}

	/**
	 * "image/" is matched anywhere in the string and is case-sensitive, while the other types need
	 * a whole case-insensitive match. Null and unknown types both map to text_file_new.
	 */
	public static int getIconIdFromContentType(String contentType) {
		int default_icon = R.drawable.text_file_new;

		if (contentType != null) {
			if (contentType.contains("image/")) {
				default_icon = R.drawable.image_icon_new;
			} else if (contentType.equalsIgnoreCase("application/pdf")) {
				default_icon = R.drawable.pdf_icon_new;
			} else if (contentType
					.equalsIgnoreCase("application/vnd.ms-word")) {
				default_icon = R.drawable.word_new;
			} else if (contentType.equalsIgnoreCase("application/zip")) {
				default_icon = R.drawable.zip_new;
			} else {
				default_icon = R.drawable.text_file_new;
			}
		}
		return default_icon;
	}

	/**
	 * Tries each pattern in list order and returns the first strict parse, reformatted with
	 * newDateFormat. If no pattern fits, any argument fails validation, or the list is null, the
	 * input comes back unchanged. Both formatters use the default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String convertDateString(String dateString,
			String newDateFormat, ArrayList<String> dateformatArray) {
		if (Tools.isValidString(dateString) && Tools.isValidString(newDateFormat)
				&& dateformatArray != null) {
			SimpleDateFormat dateFormatter = new SimpleDateFormat(newDateFormat);

			for (String dateFormat : dateformatArray) {
				CTSLogger.logDebugMessage("Comparing date:" + dateString
						+ " with format:" + dateFormat);

				SimpleDateFormat dateParser = new SimpleDateFormat(dateFormat);
				// Strict parsing rejects out-of-range fields such as month 13 instead of rolling
				// them into the next year, so the next pattern gets a chance.
				dateParser.setLenient(false);
				try {
					// A parse failure is swallowed and the loop moves on to the next pattern.
					dateString = dateFormatter.format(dateParser
							.parse(dateString));
					return dateString;
				} catch (Exception ex) {
				}
			}

			CTSLogger.logDebugMessage("Failed to parse date : " + dateString);
		}
		return dateString;
	}

	/**
	 * Uses the same mapping as getIconIdFromContentType but returns a loaded drawable instead of a
	 * resource id.
	 */
	public static Drawable getDrawableFromContentType(Context context,
			String contentType) {
		Drawable d;
		if (contentType == null) {
			d = ContextCompat.getDrawable(context,
					R.drawable.text_file_new);
		}
		else if (contentType.contains("image/")) {
			d = ContextCompat.getDrawable(context,
					R.drawable.image_icon_new);
		} else if (contentType.equalsIgnoreCase("application/pdf")) {
			d = ContextCompat.getDrawable(context,
					R.drawable.pdf_icon_new);
		} else if (contentType.equalsIgnoreCase("application/vnd.ms-word")) {
			d = ContextCompat.getDrawable(context,
					R.drawable.word_new);
		} else if (contentType.equalsIgnoreCase("application/zip")) {
			d = ContextCompat.getDrawable(context,
					R.drawable.zip_new);
		} else {
			d = ContextCompat.getDrawable(context,
					R.drawable.text_file_new);
		}
		// Bounds are a fixed 60 by 60 pixels, not scaled by screen density.
		d.setBounds(0, 0, 60, 60);
		return d;
	}

	/**
	 * The name is lower-cased first, so ".PDF" and ".pdf" match alike. Null or unrecognised names
	 * give generic_icon_new, unlike the content-type lookup, which falls back to text_file_new.
	 */
	@SuppressLint("DefaultLocale")
	public static int getIconIdFromFileName(String fileName) {
		int default_icon = R.drawable.generic_icon_new;

		if (fileName != null) {
			fileName = fileName.toLowerCase();
			if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")
					|| fileName.endsWith(".gif") || fileName.endsWith(".png")
					|| fileName.endsWith(".bmp")) {
				default_icon = R.drawable.image_icon_new;
			} else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")
					|| fileName.endsWith(".docm")) {
				default_icon = R.drawable.word_new;
			} else if (fileName.endsWith(".pdf")) {
				default_icon = R.drawable.pdf_icon_new;
			} else if (fileName.endsWith(".zip")) {
				default_icon = R.drawable.zip_new;
			} else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")
					|| fileName.endsWith(".xlsm")) {
				default_icon = R.drawable.excel_icon_new;
			} else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
				default_icon = R.drawable.ppt_icon_new;
			} else if (fileName.endsWith(".txt") || fileName.endsWith(".log")
					|| fileName.endsWith(".cfg") || fileName.endsWith(".html")
					|| fileName.endsWith(".htm") || fileName.endsWith(".csv")) {
				default_icon = R.drawable.text_file_new;
			}
		}
		return default_icon;
	}

	/**
	 * Null becomes an empty string. Otherwise Linkify.ALL first turns web, email, phone and map
	 * text into link spans, so that Html.toHtml emits anchors for them. The result then passes
	 * through Tools.encodeHtml.
	 */
	public static String toHtml(String body) {
		String html = null;

		if (body == null)
			html = "";
		else {
			Spannable sp = new SpannableString(body);
			Linkify.addLinks(sp, Linkify.ALL); 
			// API 24 and later need the flags overload; 0 is TO_HTML_PARAGRAPH_LINES_CONSECUTIVE.
			if (Build.VERSION.SDK_INT >= 24)
				html = Tools.encodeHtml(Html.toHtml(sp, 0));
			else
				html = Tools.encodeHtml(Html.toHtml(sp));
		}

		return html;
	}

	/**
	 * True only when the SAX parse reports at least one start tag other than body, p or br. Plain
	 * text has no root element, so parsing fails, the error is logged, and the result is false.
	 * Tags seen before a failure still count: "<b>x" reports b and then fails at the end, giving
	 * true.
	 */
	public static boolean bodyHasHtmlTags(String body) {
		boolean hasHtml = false;
		if (body == null)
			hasHtml = false;
		else {
			HtmlTagChecker htmlBodyChecker = new HtmlTagChecker(body);
			hasHtml = htmlBodyChecker.isHtmlBody();
		}

		return hasHtml;
	}

	/**
	 * All work happens in the constructor. The parser calls back into this handler synchronously,
	 * so isHtmlBody is final once construction returns. After a parse error the flag keeps
	 * whatever value it had reached.
	 */
	static class HtmlTagChecker implements ContentHandler {
		private static String[] IGNORE_TAG_LIST = new String[] { "body", "p",
		        "br" };
		private boolean htmlBody = false;

		public HtmlTagChecker(String body) {
			try {
				XMLReader htmlReader = SAXParserFactory.newInstance()
				        .newSAXParser().getXMLReader();
				try {
					// External entities are switched off so that parsing a body never loads entity
					// content from outside the string itself.
					htmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					htmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					// parser does not support switching these features
				}
				// The handler must be attached before parse, since callbacks are delivered only
				// during that call.
				htmlReader.setContentHandler(this);
				htmlReader.parse(new InputSource(new StringReader(body)));
			} catch (IOException e) {
				CTSLogger.logErrorMessage("HtmlBodyChecker - error", e);
			} catch (SAXException e) {
				CTSLogger.logErrorMessage("HtmlBodyChecker - error", e);
			} catch (ParserConfigurationException e) {
				CTSLogger.logErrorMessage("HtmlBodyChecker - error", e);
			}
		}

		public boolean isHtmlBody() {
			return htmlBody;
		}

		/**
		 * The remaining ContentHandler callbacks do nothing; only element starts affect the
		 * result.
		 */
		@Override
		public void setDocumentLocator(Locator locator) {
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
		}

		@Override
		public void startPrefixMapping(String prefix, String uri)
		        throws SAXException {
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName,
		        Attributes attributes) throws SAXException {
			// A factory that is not namespace-aware, which is the SAXParserFactory default, may
			// report an empty localName, so the qualified name is used instead.
			handleStartTag(localName.length() > 0 ? localName : qName, attributes);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
		        throws SAXException {
		}

		@Override
		public void characters(char[] ch, int start, int length)
		        throws SAXException {
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length)
		        throws SAXException {
		}

		@Override
		public void processingInstruction(String target, String data)
		        throws SAXException {
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
		}

		private void handleStartTag(String localName, Attributes attributes) {
			if (!checkTagInIgnoreList(localName))
				htmlBody = true;
		}

		/**
		 * The comparison ignores case, so "<BR>" and "<P>" are ignored like their lower-case
		 * forms.
		 */
		private boolean checkTagInIgnoreList(String tag) {
			boolean found = false;
			for (String tagItem : IGNORE_TAG_LIST)
				if (tagItem.equalsIgnoreCase(tag)) {
					found = true;
					break;
				}

			return found;
		}
	}

	/**
	 * Returns the date startFrom days before now, in the caller's format. A startFrom of 7 gives a
	 * week ago; a negative value moves into the future.
	 */
	public static String getDateRangeString(SimpleDateFormat custom,
			int startFrom) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -startFrom);

		return custom.format(calendar.getTime());
	}

	/**
	 * Both dates are truncated to local midnight, and then the start is advanced one day at a time
	 * until it reaches the end. Time of day is therefore ignored: 23:00 one day to 01:00 the next
	 * counts as 1. An end on or before the start gives 0. Adding calendar days, rather than
	 * dividing milliseconds, counts a short daylight-saving day as a full day. The loop runs once
	 * per day of the span.
	 */
	public static long daysBetween(Date startDate, Date endDate) {
		Calendar sDate = getCleanCalFromDate(startDate);
		Calendar eDate = getCleanCalFromDate(endDate);

		long daysBetween = 0;
		while (sDate.before(eDate)) {
			sDate.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}

	/**
	 * Uses the default time zone to decide which day the date falls on.
	 */
	public static Calendar getCleanCalFromDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return getCleanCal(cal);
	}

	/**
	 * Mutates and returns the given calendar. HOUR_OF_DAY also clears afternoon hours, so any time
	 * maps to midnight of the same day.
	 */
	public static Calendar getCleanCal(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * Falls back to the n_a string resource whenever Tools.isValidString rejects val.
	 */
	public static void setTextValOrNA(TextView tview, String val) {
		if (Tools.isValidString(val)) {
			tview.setText(val);
		} else {
			tview.setText(R.string.n_a);
		}
	}

	public static void setTextValOrDefaultVal(TextView tview, String val,
			String defaultVal) {
		if (Tools.isValidString(val)) {
			tview.setText(val);
		} else {
			tview.setText(defaultVal);
		}
	}

	/**
	 * Asks the PackageManager for activities that accept ACTION_SEND with the message/rfc822 type;
	 * one or more matches means true.
	 */
	public static boolean checkEmailClients(Context context) {
		boolean emailClientInstalled = false;
		final Intent intentEmailClients = new Intent(Intent.ACTION_SEND);
		intentEmailClients.setType("message/rfc822");
		final PackageManager pm = context.getPackageManager();
		final List<ResolveInfo> matchesEmailClients = pm.queryIntentActivities(
		        intentEmailClients, 0);
		CTSLogger.logMessage("checkEmailClients", " number of clients == "
		        + matchesEmailClients.size());

		if (matchesEmailClients.size() == 0) {
			emailClientInstalled = false;
		} else {
			emailClientInstalled = true;
		}

		return emailClientInstalled;
	}

	/**
	 * Null leaves the view untouched and zero hides it. Single-digit counts get one space on each
	 * side: 7 shows as " 7 " and 12 as "12".
	 */
	public static void setVisibilityCheck(TextView tview, Integer count) {
		if (count != null) {
			if (count == 0) {
				tview.setVisibility(View.GONE);
			} else {
				tview.setVisibility(View.VISIBLE);
				String padding = "";
				if (count < 10)
					padding = " ";

				tview.setText(padding + count + padding);
			}
		}
	}

	/**
	 * Formats the current instant in GMT with US month and AM/PM names. Nine S letters zero-pad
	 * the millisecond value, so 45 ms prints as "000000045", and Z prints "+0000".
	 */
	public static String getCurrentDateString() {
		SimpleDateFormat sdLastAccesedDate = new SimpleDateFormat(
		        "dd-MMM-yy hh.mm.ss.SSSSSSSSS aa Z", Locale.US);
		Calendar dateVal = Calendar.getInstance();
		sdLastAccesedDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		String dateStr = sdLastAccesedDate.format(dateVal.getTime());
		return dateStr;
	}

	/**
	 * Falls back to the no_contract string resource whenever Tools.isValidString rejects val.
	 */
	public static void setTextValOrNoContract(TextView tview, String val) {
		if (Tools.isValidString(val)) {
			tview.setText(val);
		} else {
			tview.setText(R.string.no_contract);
		}
	}

	/**
	 * Without the local notification server, enableSrmNotification alone decides. With it, the
	 * user must also satisfy AppConstants.isCiscoEmployee.
	 */
	public static boolean allowSRMNotification() {
		boolean allowSRMNotification = false;

		if (!AppSettingsDao.useLocalNotifServer) {
			if (AppSettingsDao.enableSrmNotification)
				allowSRMNotification = true;
		} else {
			if (AppSettingsDao.enableSrmNotification
			        && AppConstants.isCiscoEmployee)
				allowSRMNotification = true;
		}
		return allowSRMNotification;
	}

	/**
	 * Delegates with no extra side margin and no header compensation.
	 */
	public static void drawInformationScreen(Context context,
	        WindowManager windowManager, TextView tvMessagePrimary,
	        TextView tvMessageSecondary, TextView tvMessageLink) {
		drawInformationScreen(context, windowManager, tvMessagePrimary,
		        tvMessageSecondary, tvMessageLink, 0, false);
	}

	/**
	 * Returns without changes if any argument is null. Margins come from integer resources in dp
	 * and are converted to pixels with FrameworkConstants.deviceDensity. Only visible views are
	 * changed: the primary gets top and side margins, and the secondary gets side margins only.
	 */
	public static void drawInformationScreen(Context context,
	        WindowManager windowManager, TextView tvMessagePrimary,
	        TextView tvMessageSecondary, TextView tvMessageLink,
	        int leftRightMarginAdjust, boolean compensateForAdditionalHeader) {

		if (windowManager == null || context == null
		        || tvMessagePrimary == null || tvMessageSecondary == null
		        || tvMessageLink == null)
			return;

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int topMargin;
		int leftRightMargin;
		boolean smallNormalLandscape = false;

		// A screen counts as small or normal landscape when it is wider than tall and at most 640
		// dp wide. For example, 1280x720 at density 2 is 640 dp and qualifies.
		if (metrics.heightPixels < metrics.widthPixels &&
		        (metrics.widthPixels / metrics.density) <= 640)
			smallNormalLandscape = true;

		ViewGroup.MarginLayoutParams mlpMessagePrimary;
		ViewGroup.MarginLayoutParams mlpMessageSecondary;

		if (smallNormalLandscape) {
			if (compensateForAdditionalHeader)
				topMargin = context
				        .getResources()
				        .getInteger(
				                R.integer.primary_message_button_header_small_normal_landscape_top_margin);
			else
				topMargin = context
				        .getResources()
				        .getInteger(
				                R.integer.primary_message_actionbar_small_normal_landscape_top_margin);
			leftRightMargin = context
			        .getResources()
			        .getInteger(
			                R.integer.small_portrait_wrap_leftRight_margin);
		} else {
			topMargin = context.getResources().getInteger(
					R.integer.primary_message_actionbar_top_margin);
			leftRightMargin = context.getResources().getInteger(
			        R.integer.small_portrait_wrap_leftRight_margin);
		}

		// The adjustment is added in dp before density scaling: a resource of 16 plus an
		// adjustment of 8 gives 24, which becomes 48 px at density 2.
		leftRightMargin += leftRightMarginAdjust;

		if (tvMessagePrimary.getVisibility() == View.VISIBLE) {
			// The cast requires the parent's layout params to be MarginLayoutParams; other types
			// throw ClassCastException.
			mlpMessagePrimary = (ViewGroup.MarginLayoutParams) tvMessagePrimary
			        .getLayoutParams();
			mlpMessagePrimary.setMargins((int) (FrameworkConstants.deviceDensity
			        * leftRightMargin), (int) (FrameworkConstants.deviceDensity
			        * topMargin),
			        (int) (FrameworkConstants.deviceDensity
			                * leftRightMargin), mlpMessagePrimary.bottomMargin);
			tvMessagePrimary.setLayoutParams(mlpMessagePrimary);
		}

		if (tvMessageSecondary.getVisibility() == View.VISIBLE) {
			mlpMessageSecondary = (ViewGroup.MarginLayoutParams) tvMessageSecondary
			        .getLayoutParams();
			mlpMessageSecondary.setMargins(
			        (int) (FrameworkConstants.deviceDensity * leftRightMargin),
			        mlpMessageSecondary.topMargin,
			        (int) (FrameworkConstants.deviceDensity * leftRightMargin),
			        mlpMessageSecondary.bottomMargin);
			tvMessageSecondary.setLayoutParams(mlpMessageSecondary);
		}

		if (tvMessageLink.getVisibility() == View.VISIBLE) {

			ViewGroup.MarginLayoutParams mlpMessageLink = (ViewGroup.MarginLayoutParams) tvMessageLink
			        .getLayoutParams();
			// The link keeps its current margins; setting the params again still triggers a layout
			// request.
			mlpMessageLink.setMargins(mlpMessageLink.leftMargin,
			        mlpMessageLink.topMargin, mlpMessageLink.rightMargin,
			        mlpMessageLink.bottomMargin);
			tvMessageLink.setLayoutParams(mlpMessageLink);
		}
	}

	/**
	 * API 21 and later use removeAllCookies with a null callback, so the caller is not told when
	 * removal completes. Older versions use the deprecated removeAllCookie.
	 */
	@SuppressWarnings("deprecation")
	public static void clearCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= 21)
			cookieManager.removeAllCookies(null);
		else {
			cookieManager.removeAllCookie();
		}
	}
}
