/*
 * Gathers static helpers for an Android app: one-time startup in initialize, asset-backed
 * properties, fonts, relative-date text, HTML stripping, bitmap scaling and rotation, file writes,
 * media lookups, launching dial, chat and email activities, and device checks. initialize fills
 * many FrameworkConstants fields (cache dir, device id, time zone offset, screen size, database
 * path) that later helpers read, so it is expected to run first. For example,
 * convertResponseToFile writes under appCacheDir, and getCustomTypeface returns custom fonts only
 * after initCustomFonts has built the shared font table. Other shared static state is the cached
 * home screen class and several SimpleDateFormat instances used by getDate.
 * FileStorage.ATTACHMENTS_DIR is the common target of saveAttachmentInDevice and
 * getOutputMediaFile.
 */
package com.cisco.cts_framework.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.CTSApplication;
import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.databaseaccess.DatabaseHelper;
import com.cisco.cts_framework.databaseaccess.OfflineCacheManager;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_msdk.OAuth2ServiceConnectionFactory;
import com.cisco.cts_msdk.log.MsdkLog;
import com.cisco.cts_msdk.security.MsdkSSLUtil;
import com.cisco.swtg_android.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

/**
 * Has only static members, so every caller shares the same cached home screen class, font table
 * and date formatters.
 */
public class Tools {
	/**
	 * Produces a fourteen-digit timestamp with an underscore, eight digits of date then six of
	 * time, in US locale so the digits never depend on the device language.
	 */
	public static SimpleDateFormat ATTACHMENT_NAME_TEMPLATE = new SimpleDateFormat(
			"yyyyMMdd_HHmmss", Locale.US);
	
	/**
	 * Null until initCustomFonts runs; afterwards it maps the ROBOTO_* keys below to typefaces,
	 * and a value is null when its font asset failed to load.
	 */
	private static SparseArray<Typeface> CUSTOM_FONTS;

	/**
	 * Keys into CUSTOM_FONTS; getCustomTypeface takes one of these, and any other int gives
	 * Typeface.DEFAULT.
	 */
	public static final int ROBOTO_REGULAR = 0;
	public static final int ROBOTO_BOLD = 1;
	public static final int ROBOTO_ITALIC = 2;
	public static final int ROBOTO_BOLD_ITALIC = 3;
	public static final int ROBOTO_LIGHT = 4;
	public static final int ROBOTO_MEDIUM = 5;
	
	/*
	 *  6-inches or more: Determine if device running CTS
	 *  should use the tablet UI
	 */
	private static float miminumTabletSizeInches = 6f;
	
	/**
	 * Cache for getHomeScreenClass; setHomeScreenClass fills it directly, otherwise it is filled
	 * lazily from the properties asset.
	 */
	private static Class<? extends Base> homeScreenClass = null;
	
	public static void setHomeScreenClass(Class<? extends Base> home){
		homeScreenClass = home;
	}

	/**
	 * Returns the cached class when present; otherwise, given a context, it resolves the class
	 * named by the "home_screen_class" property. On any failure the cache stays null, so the next
	 * call with a context tries again, and a null context with an empty cache returns null.
	 */
	public static Class<? extends Base> getHomeScreenClass(Context context){
		CTSLogger.logDebugMessage("Tools.getHomeScreenClass()");
		if (homeScreenClass == null && context != null) {
        	try {
        		// Entry point was not set so load it from assets
        		CTSLogger.logDebugMessage("Tools.getHomeScreenClass() loading home screen from assets...");
				String homeScreenClassName = Tools.getCiscoLifePropertyValue(context, 
						"home_screen_class", 
						null);
				// A missing property passes null to Class.forName, which throws; the catch below
				// logs it and null is returned.
				homeScreenClass = (Class<? extends Base>) Class.forName(homeScreenClassName);
			}
        	catch (Exception e) {
        		CTSLogger.logErrorMessage("Tools.getHomeScreenClass() loading home screen failed "+e.getLocalizedMessage());
			}
        }  
		return homeScreenClass;
	}

	/**
	 * Both parameters are ignored; the answer comes only from CTSApplication's own foreground
	 * flag.
	 */
	public static boolean isApplicationInForeground(Context context,
			String packegeName) {
		// are we receiving intents in the foreground?
		boolean inForeground = CTSApplication.isApplicationInForeground();
		CTSLogger.logDebugMessage(
			"CTSIntentHandler.isApplicationInForeground :" + inForeground);
		return inForeground;
	}

	/**
	 * Treats the app as running once CTSApplication reports the home screen created; the context
	 * is not consulted.
	 */
	public static boolean isApplicationRunning(Context context) {
		boolean running = CTSApplication.isHomeCreated();
		CTSLogger.logDebugMessage(
			"Tools.isApplicationRunning(Context context) running=" + running);
		return running;
	}

	/**
	 * Short-circuits, so the scheme check runs only when the intent is not a notification intent.
	 */
	public static boolean canHandleIntent(Base context) {
		return(isNotificationIntent(context) || isCTSSchemaIntent(context));
	}
	
	/**
	 * True only when the extras hold a notificationTitle that passes isValidString, so a title of
	 * "null" or only spaces counts as no notification.
	 */
	public static boolean isNotificationIntent(Base context) {
		boolean retValue = false;
		
		Intent intent = context.getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			String notificationTitle = extras.getString("notificationTitle");
			retValue = Tools.isValidString(notificationTitle);
		}
		CTSLogger.logDebugMessage("Tools.isNotificationIntent "+retValue);
		return retValue;
	}
	
	/**
	 * Comparison is exact and case-sensitive: an intent with scheme "cts" yields true, "CTS" or no
	 * scheme yields false, and a null intent stays false.
	 */
	public static boolean isCTSSchemaIntent(Base context) {
		boolean retValue = false;
		
		Intent intent = context.getIntent();
		if( intent != null ) {
			String scheme = intent.getScheme();
			if( scheme != null && "cts".equals(scheme)) {
				retValue = true;
			} else {
				retValue = false;
			}
		}
		CTSLogger.logDebugMessage("Tools.isCTSSchemaIntent "+retValue);
		return retValue;
	}
	
	/**
	 * Chooses between two asset names held in string resources, keyed by
	 * FrameworkConstants.isProduction; loadMsdkProperties and initialize both call it, so both use
	 * the same file.
	 */
	public static String getMsdkConfigFile(Base context) {
		String configFile = "";
		if (FrameworkConstants.isProduction) {
			configFile = context.getString(R.string.params_prd);
		}
		else {
			configFile = context.getString(R.string.params_nprd);
		}
		CTSLogger.logDebugMessage("MSDK Lifecycle settings:" + configFile);
		return configFile;
	}
	
	/**
	 * Initializes the connection factory with the app preferences, then loads one Properties
	 * object from the chosen asset and hands it to both the SSL and log configuration. Any
	 * exception, such as a missing asset, is logged and ends the method, so the configure calls
	 * after it are skipped.
	 */
	public static void loadMsdkProperties(Base context) {
		try {
			OAuth2ServiceConnectionFactory
					.getInstance(FrameworkConstants.appPrefs);
			Properties properties = new Properties();
			InputStream msdkStream = context.getAssets().open(getMsdkConfigFile(context));
			// The finally closes the asset stream even when load throws on malformed input.
			try {
				properties.load(msdkStream);
			} finally {
				msdkStream.close();
			}
			MsdkSSLUtil.configureInstance(properties);
			MsdkLog.configureLog(properties);
		} catch (Exception e) {
			CTSLogger.logErrorMessage(
					"Tools.loadMsdkProperties() - load failed", e);
		}
	}

	/**
     * Method to initialize the application
     */
    @SuppressLint("DefaultLocale")
	public static void initialize(Base context) {

		// Clearing before initializing means each initialize call starts with an empty offline
		// cache.
		OfflineCacheManager.clearCache();
		OfflineCacheManager.initializeCache();

		// The app name resource doubles as the log tag and as the name of the storage directories
		// created next.
		FrameworkConstants.appTag = context.getString(com.cisco.cia_android.R.string.app_name);
		FileStorage.CreateStorageDirs(context.getString(com.cisco.cia_android.R.string.app_name));

		// File logging is switched on before enableLogging, and the level is read from preferences
		// with 1 as the default when nothing is stored.
		CTSLogger.isLogToFileEnabled = true;
		CTSLogger.logLevel = context.getSharedPreferences(
				FrameworkConstants.appPreferenceName, 0).getInt(
				CTSLogger.pref_logLevel, 1);

		// Fall back to the lowest level when the stored level is out of range
		if (CTSLogger.logLevel < 1
				|| CTSLogger.logLevel > 4) {
			// Valid stored levels are 1 through 4; a stored 0 or 7 becomes 1 here, but the
			// corrected value is not written back to preferences.
			CTSLogger.logLevel = 1;
		}

		// Passes whether external storage is mounted writable, which checkSDCardAvailable decides.
		CTSLogger.enableLogging(context, Tools.checkSDCardAvailable(), true);
		CTSLogger.setLogLevel(context, CTSLogger.logLevel);
		CTSLogger.logMessage(FrameworkConstants.appTag, context.getClass()
				.getName() + " Initialize called");

		// Init device custom fonts cache
		// should be done after logging is initialized
		Tools.initCustomFonts(context);

		// Getting Offset value from time zone and adding it to FrameworkConstants.tzOffSet
		TimeZone tz = TimeZone.getDefault();
		// The offset is taken for the current instant, so it includes daylight saving time when it
		// is in effect now.
		Calendar cal = GregorianCalendar.getInstance(tz);
		int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
		// Hours and minutes are computed by truncating division and then made positive; for
		// -19800000 ms, -19800000/3600000 is -5 and (-330 % 60) is -30, giving "05:30".
		String offset = String.format(
				"%02d:%02d",
				Math.abs(offsetInMillis / 3600000),
				Math.abs((offsetInMillis / 60000) % 60));
		// The sign is added separately, giving for example "-05:30" or "+05:45", the six-character
		// shape that parseTz accepts.
		offset = (offsetInMillis >= 0 ? "+" : "-") + offset;
		CTSLogger.logMessage("initialize", " time == " + offset);
		FrameworkConstants.tzOffSet = offset;

		// Reuses the id kept in app preferences, or creates and stores a random one on first run.
		FrameworkConstants.deviceId = Tools.getDeviceId(context);

		// Getting Version number of app
		FrameworkConstants.appVersion = context.getResources().getString(
				R.string.strVersion);

		// Initialize App fire direcotries
		FrameworkConstants.appCacheDir = context.getCacheDir(); // /data/data/"App
																// directory"/cache
		FrameworkConstants.appFileDir = context.getFilesDir(); // /data/data/"App
																// directory"/files

		FrameworkConstants.deviceDensity = context.getResources()
				.getDisplayMetrics().density;

		// Store Device width and Height
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// display deprecated and replaced by getSize(Point) from api 13
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// These are captured once, in the orientation current at startup; getWidthByOrientation
		// and getHeightByOrientation query the display again for the current values.
		FrameworkConstants.DEVICE_WIDTH = size.x;
		FrameworkConstants.DEVICE_HEIGHT = size.y;

		// authTimer starts at the current time in milliseconds, and lastSettingsTimeInMillis is
		// reset to zero on each initialize.
		FrameworkConstants.authTimer = (new Date()).getTime();
		FrameworkConstants.lastSettingsTimeInMillis = 0;
		// Creating database
		try {
			// The database path is set before the helper is built and ends with a slash so a file
			// name can be appended directly; a failure in this block is logged and startup
			// continues.
			FrameworkConstants.DATABASE_PATH = context.getApplication()
					.getFilesDir().toString() + "/";

			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.createDataBase();
		} catch (Exception e) {
			CTSLogger.logErrorMessage(FrameworkConstants.appTag + "-"
					+ context.getClass().getName()
					+ "- Error while creating database", e);
		}

		// Cached settings are loaded only after the database step has been attempted.
		FrameworkConstants.loadAllCachedSettings(context);
		
		// The SSL utility receives the same asset name that getMsdkConfigFile picks for
		// loadMsdkProperties.
		MsdkSSLUtil.setConfigFile( getMsdkConfigFile(context), false, context);
	
		// The flag is set last, so it is reached only if no earlier unguarded step threw.
		FrameworkConstants.isInitialized = true;

    }
    
    /**
     * Builds the table only once; later calls do nothing, even with another context. The capacity
     * of 6 matches the six font keys, and a font whose asset fails to load is stored as null.
     */
    public static void initCustomFonts(Context context) {
    	if(CUSTOM_FONTS == null) {
    		CUSTOM_FONTS = new SparseArray<Typeface>(6);
    		CUSTOM_FONTS.put(ROBOTO_REGULAR, Tools.createTypeFace(context.getAssets(), "fonts/Roboto-Regular.ttf"));
    		CUSTOM_FONTS.put(ROBOTO_BOLD, Tools.createTypeFace(context.getAssets(), "fonts/Roboto-Bold.ttf"));
    		CUSTOM_FONTS.put(ROBOTO_BOLD_ITALIC, Tools.createTypeFace(context.getAssets(), "fonts/Roboto-BoldItalic.ttf"));
    		CUSTOM_FONTS.put(ROBOTO_ITALIC, Tools.createTypeFace(context.getAssets(), "fonts/Roboto-Italic.ttf"));
    		CUSTOM_FONTS.put(ROBOTO_LIGHT, Tools.createTypeFace(context.getAssets(), "fonts/Roboto-Light.ttf"));
    		CUSTOM_FONTS.put(ROBOTO_MEDIUM, Tools.createTypeFace(context.getAssets(), "fonts/Roboto-Medium.ttf"));
    	}
    }
    
    /**
     * Creates a type face based on path of asset.
     * If the path of asset is invalid, it returns null. 
     * In that case,caller should ignore the custom font.
     * @param assetManager
     * @param assetPath
     * @return  Typeface based on given asset path. If the asset path is invalid it returns null.
     */
  	private static Typeface createTypeFace(AssetManager assetManager, String assetPath){
  		Typeface typeFace = null;
  		try {
			// A missing or unreadable font asset throws here; the catch logs it and null is
			// returned.
			typeFace = Typeface.createFromAsset(assetManager, assetPath);
		} catch (Exception ex) {
			// this should never happen in production as we are loading custom fonts from our bundle
			// log and return default typeface
			CTSLogger.logErrorMessage("Tools.createTypeface()-falied to create custom font :"+ex.getLocalizedMessage());
		}
  		return typeFace;
  	}

    /**
	 * Helper method to determine from cisco.life if the app is in production mode
	 * 
	 * @param context  - Activity context
	 * @return         - boolean, TRUE if in production mode, FALSE if not
	 */
	public static boolean isProductionBuild(Context context) {
		// Defaults to production when the properties asset cannot be read; once it is read, only a
		// "production" value of "true" in any case counts, so "TRUE" gives true while "yes" or a
		// missing key gives false.
		boolean isProduction = true;
		Properties properties = Tools.getCiscoLifeProperties(context);
		if (properties != null) {
			// Is this in production mode or not?
			isProduction = "true".equalsIgnoreCase(properties.getProperty("production"));
		} 
		return isProduction;
		
	}	
	
	/**
	 * Returns cisco.life properties
	 * @param context
	 * @return
	 */
	public static Properties getCiscoLifeProperties(Context context) {
		// Opens and parses the asset on every call, with no caching; an IOException is logged and
		// null is returned.
		Properties properties = null;
		try {
			AssetManager manager = context.getAssets();
			InputStream inputStream = manager.open("cisco.life");
			properties = new Properties();
			properties.load(inputStream);
			inputStream.close();
			return properties;
		} catch (IOException e) {
			CTSLogger.logErrorMessage("Tools.isProductionBuild() "+e.getLocalizedMessage());
		}
		return properties;
	}
	
	/**
	 * Gets cisco.life property value based on the name of the property
	 * 
	 * @param context
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public static String getCiscoLifePropertyValue(Context context, String name, String defaultValue) {
		// The default is returned both when the asset cannot be read and when the key is missing.
		Properties properties = Tools.getCiscoLifeProperties(context);
		if (properties != null) {
			return properties.getProperty(name, defaultValue);
		} 
		return defaultValue;
	}
	
	/** Returns custom font for type.
	 * @param type
	 * @return Returns the default typeface if type is invalid, otherwise font at requested index. 
	 */
	public static Typeface getCustomTypeface(int type){
		 // Falls back to Typeface.DEFAULT in three cases: fonts not yet initialized, an unknown
		 // key, or a font that failed to load.
		 Typeface typeFace = null;
		 if(CUSTOM_FONTS != null) { 
			 typeFace = CUSTOM_FONTS.get(type);
		 }
		 if(typeFace == null) {//Return default typeface if custom fond is not available
			 typeFace = Typeface.DEFAULT;
		 }
		 return typeFace;
	}

    /**
     * Scans the whole external storage tree recursively and returns a copy of the collected paths.
     */
    public static Vector<String> scanSdcard(String fileType) {
		Vector<String> vecFiles = new Vector<String>();

		String path = Environment.getExternalStorageDirectory() + "/";

		scanDirByExt(vecFiles, path, fileType);

		return (Vector<String>) vecFiles.clone();
	}

	/**
	 * Walks directories depth-first and appends to the caller's vector. Matching uses endsWith on
	 * the absolute path, case-sensitively, so ".pdf" does not match "A.PDF". A directory that
	 * cannot be listed yields null from listFiles and is skipped.
	 */
	public static void scanDirByExt(Vector<String> vecFiles, String dirPath,
			String fileType) {
		File dir = new File(dirPath);
		File arrFiles[] = dir.listFiles();

		int i = 0;
		for (i = 0; (arrFiles != null && i < arrFiles.length); i++) {
			if (arrFiles[i].isDirectory())
				scanDirByExt(vecFiles, arrFiles[i].getAbsolutePath() + "/",
						fileType);
			else if (arrFiles[i].getAbsolutePath().endsWith(fileType))
				vecFiles.add(arrFiles[i].getAbsolutePath());
		}
	}

    /**
     * Queries the display each time, so the width reflects the current orientation rather than the
     * size stored at initialize.
     */
    public static int getWidthByOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // display deprecated and replaced by getSize(Point) from api 13
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
    
    /**
     * Same as getWidthByOrientation but returns the current height in pixels.
     */
    public static int getHeightByOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // display deprecated and replaced by getSize(Point) from api 13
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
    
	/**
	 * Cuts the body at the first occurrence of the signature; for example "Hi\n--\nBob" with
	 * signature "--" becomes "Hi\n", and a body without the signature is returned unchanged.
	 */
	public static String stripSignatureFromBody(String messageBody,
			String signatureText) {

		int signStartIndex = messageBody.indexOf(signatureText);
		if (signStartIndex >= 0) {
			if (signStartIndex == 0)
				messageBody = "";
			else
				messageBody = messageBody.substring(0, signStartIndex);
		}
		return messageBody;
	}

	/**
	 * Maps elapsed time linearly onto the control's pixel width; progress 30 of 120 seconds on a
	 * 400 px bar gives ratio 3.33 and position 100, and any progress at or beyond the total gives
	 * the full 400.
	 */
	public static float getPositionFromTime(float slide_Progress, float totalSec,
			int controlSize) {

		float position = 0;

		if (slide_Progress < totalSec) {
			float ratio = (float) controlSize / totalSec;// each sec takes the
															// x width in the
															// bar
			position = (ratio * slide_Progress);
		} else
			position = controlSize;
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat sdfOldWithMilli =
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat sdfOldWithoutMilli =
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

	/**
	 * Output format for dates older than 31 days: a three-letter English month, a two-digit day, a
	 * comma and a four-digit year.
	 */
	static SimpleDateFormat sdfNew = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

    /**
     * These two formatters only compute the age in getDate: the pattern with milliseconds is tried
     * first, then the one without.
     */
    static SimpleDateFormat recentDateFormaterWithMilli = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    static SimpleDateFormat recentDateFormaterWithoutMilli = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    
	/**
	 * Turns a timestamp into relative text. If both parses fail, or the time is in the future, the
	 * age stays at or below zero and yields "1 min ago". Minutes up to 60 print as minutes. Above
	 * 60 the text switches to hours, so 90000 seconds is 1500 minutes, 25 hours and "1 day ago".
	 * Beyond 31 days it reformats the date itself.
	 */
	public static String getDate(String dateInString) {

		Date nowDate = new Date();
		int newestInSeconds = 0;
        
        try {
            Date datePrev =recentDateFormaterWithMilli.parse(dateInString);

			long millisecPrev = datePrev.getTime();
			long millisecondsNew = nowDate.getTime();

			long totalMiliSecDiff = millisecondsNew - millisecPrev;

			newestInSeconds = (int) (totalMiliSecDiff / 1000);
        } catch (Exception ex) {
            CTSLogger.logMessage("Tools", "in getDate()-1 " + ex.toString());
            try {
                
                Date datePrev = recentDateFormaterWithoutMilli.parse(dateInString);

                long millisecPrev = datePrev.getTime();
                long millisecondsNew = nowDate.getTime();

                long totalMiliSecDiff = millisecondsNew - millisecPrev;

                newestInSeconds = (int) (totalMiliSecDiff / 1000);
            } catch (Exception e) {
                CTSLogger.logMessage("Tools", "in catch ()-1 " + ex.toString());
            }
        }

		String formatedDate = null;

		if (newestInSeconds <= 0) {
			formatedDate = "1 min ago";
		} else {
			// Integer division truncates, so 119 seconds is 1 minute and prints "1 min ago", while
			// exactly 60 minutes still prints "60 mins ago".
			int newestInMins = (int) (newestInSeconds / 60);

			if (newestInMins > 60) {
				int newestInHours = (int) (newestInMins / 60);

				// Minutes over 60 always give at least one hour, so only the upper bound decides
				// between hours and days.
				if (newestInHours > 0 && newestInHours < 24) {
					if (newestInHours == 1)
						formatedDate = "1 hour ago";
					else
						formatedDate = String.format(Locale.ENGLISH,
								"%d hours ago", newestInHours);
				} else {
					int newestInDays = (int) (newestInHours / 24);

					if (newestInDays == 1)
						formatedDate = "1 day ago";
					else if (newestInDays <= 31)
						formatedDate = String.format(Locale.ENGLISH,
								"%d days ago", newestInDays);
					else {
						// The raw input is kept as the result if neither parse below succeeds.
						formatedDate = dateInString;

						try {

							// A fresh formatter is assigned to the shared static field before
							// parsing; it uses the same pattern as the field's initial value.
							sdfOldWithMilli =
								new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
							formatedDate = sdfNew.format(sdfOldWithMilli.parse(dateInString));

						} catch (Exception ex) {

							CTSLogger.logMessage("Tools",
								"in getDate()-2 " + ex.toString());

							try {
								sdfOldWithoutMilli =
									new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
								formatedDate = sdfNew.format(sdfOldWithoutMilli.parse(dateInString));

							} catch (Exception e) {

								CTSLogger.logMessage("Tools",
									"in getDate()-2 " + ex.toString());
							}
						}
					}
				}
			} else if (newestInMins <= 1)
				formatedDate = "1 min ago";
			else
				formatedDate = String.format(Locale.ENGLISH, "%d mins ago", newestInMins);
		}
		return formatedDate;
	}

	/**
	 * Checks that the message has at least two characters, does not start
	 * with a space and has no two leading spaces after the first character.
	 * 
	 * @param msg
	 * @return
	 */
	public static boolean checkValidString(String msg) {
		// Needs at least two characters and no leading space; a space in the second place is
		// allowed only if a non-space follows it. So "ab" and "a b" pass, while " ab", "a ", "a
		// b", "a" and null fail.
		boolean isValid = false;
		int msgLength = msg == null ? 0 : msg.length();
		if (msgLength >= 2) {
			char ch = msg.charAt(0);
			if (ch != ' ') {
				isValid = true;
				ch = msg.charAt(1);
				if (ch == ' ') {
					isValid = false;
					if (msgLength >= 3) {
						ch = msg.charAt(2);
						if (ch != ' ') {
							isValid = true;
						}
					}
				}
			}
		}
		return isValid;
	}

    /**
     * Decodes in RGB_565, which uses two bytes per pixel, then scales to fit within 80 by 80
     * keeping the aspect ratio. Null is returned when decoding or scaling fails.
     */
    public static Bitmap getScaledBitmap(String profileImagePathLocal) {
        Bitmap resizedBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        
        Bitmap bitmap = BitmapFactory
                .decodeFile(profileImagePathLocal, options);
        if (null != bitmap) {

            // The local named width holds the bitmap height and height holds its width; the
            // createScaledBitmap call below passes them back in swapped order.
            int width = bitmap.getHeight();
            int height = bitmap.getWidth();

            float HEIGHT = 80f;
            float WIDTH = 80f;

            float scale;
            
            // The smaller factor is chosen so both sides fit. For a 400 wide by 200 tall image,
            // 80/200 is 0.4 and 80/400 is 0.2, so scale is 0.2 and the result is 80 wide by 40
            // tall.
            if (HEIGHT/width > WIDTH/height) {
                scale = WIDTH/height;
            }
            else {
                scale = HEIGHT/width;
            }
            
            width = (int) ((float) width * scale);
            height = (int) ((float) height * scale);

            try {
                resizedBitmap = Bitmap.createScaledBitmap(bitmap, height,
                        width, true);
            } catch (Exception e) {
            }

        }
        return resizedBitmap;
    }
	/**
	 * Copies the whole stream into Response.xml in appCacheDir in 8 KB chunks, replacing any
	 * earlier file; appCacheDir is set by initialize. The caller's input stream is closed by this
	 * method.
	 */
	public static void convertResponseToFile(InputStream inputStream)
			throws IOException {
		BufferedInputStream buffIn = new BufferedInputStream(inputStream);

		FileOutputStream fileOut = new FileOutputStream(
				FrameworkConstants.appCacheDir + "/Response.xml");

		BufferedOutputStream buffOut = new BufferedOutputStream(fileOut);

		byte[] buffer = new byte[8192];
		int noBytes = 0;

		try {
			while ((noBytes = buffIn.read(buffer)) != -1) {
				buffOut.write(buffer, 0, noBytes);
			}

			buffOut.flush();
		} finally {
			// The finally closes every stream even when a read or write fails partway.
			buffOut.close();
			fileOut.close();
			buffIn.close();
		}

	}

	/**
	 * Writes the buffer's text to the same Response.xml, replacing it, encoded with the platform
	 * default charset.
	 */
	public static void convertResponseToFile(StringBuffer sbResponse)
			throws IOException {

		FileOutputStream fileOut = new FileOutputStream(
				FrameworkConstants.appCacheDir + "/Response.xml");

		BufferedOutputStream buffOut = new BufferedOutputStream(fileOut);

		byte[] respInBytes = sbResponse.toString().getBytes();

		buffOut.write(respInBytes);

		buffOut.flush();

		buffOut.close();
		fileOut.close();
	}

    /**
     * First turns "<p>" and "<br>" into newlines, then drops everything from each '<' through the
     * next '>'. So "<b>Hi</b><br>there" becomes "Hi\nthere". The replace is case-sensitive, so
     * "<BR>" is removed as an ordinary tag without a newline. An unclosed '<' drops the rest of
     * the text, and entities such as &amp; are kept as written.
     */
    public static String readBySkippingTags(String ps_Text) {
        boolean isLessTag = false;
        boolean isgreaterTag = true;

        String ls_Text = ps_Text.replace("<p>", "\n").replace("<br>", "\n");

        char[] charArray = ls_Text.toCharArray();

        ArrayList<Character> chars = new ArrayList<Character>();
        for (int i = 0; i < charArray.length; i++) {

            // The '<' and '>' markers themselves are never copied, including a stray '>' outside
            // any tag.
            if (charArray[i] == 60) { // 60 = '<'
                isLessTag = true;
                isgreaterTag = false;
            } else if (charArray[i] == 62) { // 62 = '>'
                isgreaterTag = true;
                isLessTag = false;
            } else {
                if (!isLessTag && isgreaterTag) {
                    chars.add(charArray[i]);
                }
            }
        }

        // Copies the kept characters from the list into a char array to build the result string.
        char[] charArr = new char[chars.size()];

        for (int i = 0; i < charArr.length; i++) {
            charArr[i] = chars.get(i);
        }

        String stripTagsText = new String(charArr);
        return stripTagsText;
    }

	/**
	 * True only when the state is "mounted"; "mounted_ro" fails the first test, so a true result
	 * means writable external storage.
	 */
	public static boolean checkSDCardAvailable() {

		return Environment.getExternalStorageState().toString()
				.equalsIgnoreCase("mounted")
				&& !Environment.getExternalStorageState().toString()
						.equalsIgnoreCase("checking")
				&& !Environment.getExternalStorageState().toString()
						.equalsIgnoreCase("mounted_ro");
	}
	
	/**
	 * save attachment to SD card.
	 * 
	 * @return
	 */
	public static boolean saveAttachmentInDevice(String attachmentPath, String fileName) {
		// Reads the Base64 text at attachmentPath and writes the decoded bytes to fileName inside
		// FileStorage.ATTACHMENTS_DIR. It returns true only after the whole input is copied. The
		// source file is deleted whether or not the save worked, and an empty output file is
		// removed.
		FileInputStream fIStream = null;
		FileOutputStream fOStream = null;
		Base64InputStream b64Stream = null;
		boolean bSaved = false;
		File savedFile = null;
		File attachFile = null;
		try {
			savedFile = new File(attachmentPath);

			// java.io.File joins the parent and a child with a leading slash as a path under the
			// parent, so the slash does not make it absolute.
			File destFile = new File(FileStorage.ATTACHMENTS_DIR , "/" + fileName);
			attachFile = destFile;
			// Canonical paths resolve ".." and symbolic links, so a name like "../x.txt" lands
			// outside the directory, throws here, is caught below and returns false.
			if (!isInsideDirectory(new File(FileStorage.ATTACHMENTS_DIR), destFile)) {
				throw new IOException("Attachment path outside attachments directory: " + fileName);
			}
			
			fIStream = new FileInputStream(savedFile);
			fOStream = new FileOutputStream(destFile);

			// Base64.DEFAULT decoding accepts the line breaks that encoded text often contains.
			b64Stream = new Base64InputStream(fIStream, Base64.DEFAULT);

			// can create byteBuffer with savedFile.length();
			byte byteBuffer[] = new byte[1024];
			int bytesRead = 0;

			while ((bytesRead = b64Stream.read(byteBuffer, 0,
					byteBuffer.length)) != -1) {
				fOStream.write(byteBuffer, 0, bytesRead);
			}

			bSaved = true;
		} catch (Exception exceptionObj) {
			exceptionObj.printStackTrace();
		} finally {
			try {
				if (fIStream != null)
					fIStream.close();
				if (fOStream != null)
					fOStream.close();
				if (b64Stream != null)
					b64Stream.close();

				// The source is removed even after a failed decode, so a caller cannot retry from
				// the same file.
				savedFile.delete();
				// A zero-length output, for example after a failed first read, is deleted so no
				// empty attachment is left behind.
				if (attachFile.exists() && attachFile.length() ==0){
					attachFile.delete();
				}
			} catch (IOException exceptionObj) {
				exceptionObj.printStackTrace();
			}

		}
		return bSaved;
	}
	
	/**
	 * Adding the separator stops a sibling like "attachments2" from passing as inside
	 * "attachments"; the directory itself does not count as inside, because its path lacks the
	 * trailing separator.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * The regex removes opening and closing img tags in any letter case, for example "< IMG
	 * src=a>" or "</img>", but it runs only when the exact lowercase "<img" appears somewhere in
	 * the body.
	 */
	public static String removeImgTagFromBody(String messageBody) {
		String replacableBody = messageBody;

		if (replacableBody != null && replacableBody.contains("<img")) {				
			replacableBody = messageBody.replaceAll("<[/\\s]*[Ii][Mm][Gg][^>]*>", "");
		}
		return replacableBody;
	}
	
	/**
	 * Multiplies by densityDpi over 160 and truncates, so 10 on a 480 dpi screen returns 30.
	 */
	public static int convertPixelToDp(Context context, int size) {
		Resources resource = context.getResources();
		DisplayMetrics display = resource.getDisplayMetrics();
		return (int) (size * ((float) display.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	

    /**
     * Getting scaled bitmap
     * 
     * @param pathOfInputImage
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Bitmap getScaledBitmap(String pathOfInputImage, int dstWidth, int dstHeight) {

        // Decodes twice: once for the bounds only, then for the pixels with a sample size, and
        // finally scales exactly. For 4000x3000 into 800x800 the width is over, so the height
        // becomes 0.75*800 = 600 and inSampleSize is max(5, 5) = 5. BitmapFactory rounds that down
        // to 4, decoding 1000x750, which is then scaled to 800x600. An image that already fits is
        // decoded with no sampling and kept at its own size.
        Bitmap dstBmp = null;
        try {
            InputStream in = new FileInputStream(pathOfInputImage);

            // Decode image size (rather than the whole image itself)
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int inWidth = options.outWidth;
            int inHeight = options.outHeight;

            in = new FileInputStream(pathOfInputImage);

            options = new BitmapFactory.Options();
            // Only one target dimension is recomputed: the height when the width is over the
            // limit, otherwise the width.
            if (inWidth > dstWidth || inHeight > dstHeight) {

                // Decide how much to scale down
                if (inWidth > dstWidth) {
                    dstHeight = (int) (((float) inHeight / (float) inWidth) * (float) dstWidth);
                }
                else {
                    dstWidth = (int) (((float) inWidth / (float) inHeight) * (float) dstHeight);
                }

                // Decode with an inSampleSize close to the desired size
                options.inSampleSize = Math.max(inWidth / dstWidth, inHeight / dstHeight);

            } else {
                // Image already fits, keep its own size
                dstWidth = inWidth;
                dstHeight = inHeight;
            }

            // The stream is reopened just above because the bounds pass has already consumed and
            // closed the first one.
            Bitmap srcBmp = BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Resize
            dstBmp = Bitmap.createScaledBitmap(srcBmp, dstWidth, dstHeight, true);

        } catch (Exception e) {
            // Any failure, such as a missing file or a null decode passed to createScaledBitmap,
            // is logged and null is returned.
            CTSLogger.logErrorMessage("Tools.getScaledBitmap() - ERROR creating bitmap", e);
        }
        return dstBmp;
    }
    
    /**
     * Reads the device id stored in the application preferences, or creates,
     * stores and uses a new random one if none is stored yet.
     * 
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Gives a per-install random UUID stored under the "android_id" key of the app
        // preferences, not a hardware id, and returns null for a null context. apply writes in the
        // background, but the new id is returned at once.
        String deviceId = null;
        if (context != null) {
            // try getting per app device id from shared preferences
            CTSLogger.logDebugMessage("Tools.getDeviceId()");
            SharedPreferences applicationPreference = context.getSharedPreferences(FrameworkConstants.appPreferenceName, 0);
            deviceId = applicationPreference.getString("android_id", null);
            CTSLogger.logDebugMessage("Tools.getDeviceId() - reading deviceId="
                    + deviceId);
            // No stored application id so create one
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                CTSLogger.logDebugMessage("Tools.getDeviceId() - created new deviceId="
                        + deviceId);
                // Store the newly generated android id
                SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
                appPrefEditor.putString("android_id", deviceId);
                appPrefEditor.apply();
                CTSLogger.logDebugMessage("Tools.getDeviceId() storing generated device id to "
                        + FrameworkConstants.appPreferenceName +
                        ", android_id="
                        + deviceId);
            }
        }
        return deviceId;
    }
    
    /**
     * True only for SIM_STATE_READY; absent, locked or unknown states, and any exception while
     * reading the state, give false.
     */
    public static boolean isCurrentSIMStateValid(Context context) {
    	boolean isValid = false;
    	CTSLogger.logDebugMessage("Tools.getSIMState()");
    	try {
    	   TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         if (tm.getSimState() == TelephonyManager.SIM_STATE_READY ) {
        	 isValid = true;
         } else {
        	 isValid = false;
         }
        } catch (Exception e) {
            CTSLogger.logMessage("CTS Android :Get Current SIM state Failed!!!",e.getMessage());
        }
        return isValid;
    }

    /** Create a file Uri for saving an image or video */
    public static Uri getOutputMediaFileUri(int type){
          File mediaFile = getOutputMediaFile(type);
          return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /** Create a File for saving an image or video */
    public static File getOutputMediaFile(int type){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        String mediaStorage = FileStorage.ATTACHMENTS_DIR;
        // Creates the attachments directory on demand; only the path of the new file is built, the
        // file itself is not created.
        File mediaStorageDir = new File(mediaStorage);

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                CTSLogger.logDebugMessage("failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        // Names use a second-resolution timestamp in US locale, for example IMG_ followed by the
        // digits and ".jpg".
        String mImageName="IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;
    }
    
    /**
     * A null uri means the newest image in the media store. Otherwise the DATA column is read from
     * the uri, and getImagePathKitKat is tried when that gives nothing.
     */
    public static String getImagePath(ContentResolver contentResolver,Uri uri){
    	String imagePath = null;
		if (uri == null) {
	      imagePath = getLastImagePath(contentResolver);
		} else {
			String[] filePathColumn = {
					MediaStore.Images.Media.DATA
			};
			Cursor cursor = contentResolver.query(uri, filePathColumn,
					null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (columnIndex != -1) {
							imagePath = cursor.getString(columnIndex);
						}
					}
				} finally {
					cursor.close();
				}
			}
			if(imagePath == null) {
				imagePath = getImagePathKitKat(contentResolver,uri);
			}
		}
    	return imagePath;
    }

	/**
	 * Takes the text after the last ':' of the uri path as the media id, so "/document/image:42"
	 * gives "42"; without a colon the whole path is used. It then looks the id up among external
	 * images and returns its DATA column, or null if no row matches.
	 */
	public static String getImagePathKitKat(ContentResolver resolver,Uri uri) {
        String document_id = uri.getPath();
        int ID_Index = document_id.lastIndexOf(":");
        if( ID_Index >= 0 ) {
        	document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        }
		Cursor cursor = resolver
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						null,
						MediaStore.Images.Media._ID + " = ? ",
						new String[] {
							document_id
						}, null);
		cursor.moveToFirst();
		String path = null;
		if (cursor.getCount() != 0) {
			int col = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (col != -1) {
				path = cursor.getString(col);
			}
		}

		cursor.close();
		return path;
	}
	
	/**
	 * 
	 * To get last image from gallery list
	 * @return
	 */
	public static String getLastImagePath(ContentResolver contentResolver){
		// Ordering by _ID descending makes the first row the image with the highest id, which is
		// returned; null is returned when there are no images.
		String imagePath=null;
		String[] imageColumns = {MediaStore.Images.Media.DATA};
		String imageOrderBy = MediaStore.Images.Media._ID+" DESC";
		Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                null, null, imageOrderBy);

		try {
			if(imageCursor.moveToFirst()){
			    int columnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			    imagePath = imageCursor.getString(columnIndex);
			}
		} finally {
			imageCursor.close();
		}
		
		return imagePath;
	}

    /**
	 * 
	 * @param context
	 * @return
	 */
    public static boolean checkForJabberOnDevice(final Activity 
    		context) {
 	   // True when the package manager knows JABBER_PACKAGE_ID; a NameNotFoundException means not
 	   // installed, and a null context gives false.
 	   boolean fInstalledOnDevice = false;
 	   if (context != null) {
 	      PackageManager packageManager = null;
 	      packageManager = context.getPackageManager();
 	      try {
              packageManager.getPackageInfo(JABBER_PACKAGE_ID, PackageManager.GET_META_DATA );
              fInstalledOnDevice = true;
         } catch (PackageManager.NameNotFoundException e) {
             // pass
         }
 	   }
 	  return fInstalledOnDevice;
    }

    /**
     * The package id used both to detect the chat app and to build its store listing URI.
     */
    private static final String JABBER_PACKAGE_ID = "com.cisco.im";
    /**
     * 
     * @param emailAddress
     */
    public static boolean startJabberImActivityForResult(final  Base context, String emailAddress, int requestCode) {
    	// A null or blank address returns false and starts nothing. If the package is installed, a
    	// chooser opens for an xmpp: URI followed by the address, and true is returned. Otherwise
    	// the store listing opens, falling back to the web store page when no app handles the
    	// market: scheme, and false is returned.
    	boolean fDidTransfer = false;
		if (context != null) {
			if (emailAddress != null && !emailAddress.trim().equals("")) {
				if (checkForJabberOnDevice(context)) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse(String.format("xmpp:%s",
							emailAddress)));
					context.startActivityForResult(Intent.createChooser(
							sendIntent, "IM Options"), requestCode);
					fDidTransfer = true;
				} else {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ JABBER_PACKAGE_ID)));
					} catch (ActivityNotFoundException anfe) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ JABBER_PACKAGE_ID)));
					}
				}
			}
		}
		return fDidTransfer;
    }

    /**
     * 
     * @param phoneNumber
     * @param requestCode
     * @return
     */
	public static boolean startPhoneCallActivityForResult(Activity context, String phoneNumber,
			int requestCode) {

		// Both permissions must be granted; ACTION_DIAL then opens the dialer with the number
		// filled in, without placing the call.
		if (Base.permissionsGranted(context, Manifest.permission.CALL_PHONE)
				&& Base.permissionsGranted(context,
						Manifest.permission.READ_PHONE_STATE)) {
			if (phoneNumber != null && !phoneNumber.trim().equals("")) {
				// The prefix check ignores case, so "TEL:555" is kept as written and "555" becomes
				// "tel:555".
				boolean bAlreadySetForCalling = phoneNumber
						.toLowerCase(Locale.ENGLISH).startsWith("tel:");
				String phoneNumberToUse = bAlreadySetForCalling ? phoneNumber
						: "tel:" + phoneNumber;
				Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
				phoneCallIntent.setData(Uri.parse(phoneNumberToUse));
				context.startActivityForResult(phoneCallIntent, requestCode);
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

    /**
     * 
     * @param emailAddress
     * @param subject
     * @param ccEmailAddress
     * @param bccEmailAddress
     * @param body
     * @return
     */
	public static boolean startEmailActivityForResult(Activity context, String emailAddress,
			String subject, String ccEmailAddress,
			String bccEmailAddress, String body, int requestCode,
			String errorMessage) {

		// Uses the message/rfc822 type and a plain-text body, so only email-capable apps are
		// offered.
		return startEmailActivityForResult(context, emailAddress, subject,
				ccEmailAddress, bccEmailAddress, body, "message/rfc822", false,
				requestCode, errorMessage);
	}
	
   /**
    * 
    * @param context
    * @param emailAddress
    * @param subject
    * @param ccEmailAddress
    * @param bccEmailAddress
    * @param body
    * @param type
    * @param requestCode
    * @param errorMessage
    * @return
    */
    public static boolean startEmailActivityForResult(Activity context, String emailAddress,
    		String subject, String ccEmailAddress,
    		String bccEmailAddress, String body, String type, 
    		boolean isBodyHtmlContent, int requestCode, 
    		String emailErrorMessage) {

          // Requires a non-blank recipient; with one, it delegates to
          // startEmailNoRecipientActivityForResult and returns that result.
          if (emailAddress != null && !emailAddress.trim().equals("")) {
        	  boolean success = false;
        	  success = startEmailNoRecipientActivityForResult(context, emailAddress, subject, ccEmailAddress, bccEmailAddress, body, type, isBodyHtmlContent, requestCode, emailErrorMessage);
                 return success;
          }
          else {
                 return false;
          }
    }
	
    public static boolean startEmailNoRecipientActivityForResult(Activity context, String emailAddress,
            String subject, String ccEmailAddress,
            String bccEmailAddress, String body, String type, boolean isBodyHtmlContent, int requestCode, String emailErrorMessage) {

        // Builds an ACTION_SEND intent, always with the given address in EXTRA_EMAIL, and adds
        // subject, CC and BCC only when they pass isValidString. It returns false and shows a
        // short toast when the activity cannot start.
        boolean success = true;

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType(type);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
            emailAddress
        });

        if (body != null) {

            // On API 24 and later fromHtml needs a mode flag; the legacy mode keeps the same
            // output as the older one-argument call.
            if (Build.VERSION.SDK_INT >= 24) {
            	emailIntent.putExtra(Intent.EXTRA_TEXT, isBodyHtmlContent ? Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY) : body);
            } else {
            	emailIntent.putExtra(Intent.EXTRA_TEXT, isBodyHtmlContent ? Html.fromHtml(body) : body);
            }
            // Force body to be html
            if (type != null && type.equals("text/html")) {
                emailIntent.setType(type);
            }
        }

        if (isValidString(subject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (isValidString(ccEmailAddress)) {
            emailIntent.putExtra(Intent.EXTRA_CC, new String[] {
                ccEmailAddress
            });
        }

        if (isValidString(bccEmailAddress)) {
            emailIntent.putExtra(Intent.EXTRA_BCC, new String[] {
                bccEmailAddress
            });
        }
        try {
            context.startActivityForResult(emailIntent, requestCode);

        }
        catch (ActivityNotFoundException e) {
            CTSLogger.logErrorMessage("startEmailActivityForResult: Email application not available");
            // The caller's message is shown when it is valid; otherwise a missing email app and
            // other failures each get their own resource string.
            Toast.makeText(context, !isValidString(emailErrorMessage)
                            ? context.getString(R.string.error_no_email_application)
                            : emailErrorMessage,
                    Toast.LENGTH_SHORT).show();
            success = false;
        } catch (Throwable t) {
            //Ensuring, we catch all the throwables to handle exceptions thrown by email packages'
            CTSLogger.logErrorMessage("startEmailActivityForResult: throwable caught" + t.getMessage());
            Toast.makeText(context, !isValidString(emailErrorMessage)
                            ? context.getString(R.string.error_starting_email_application)
                            : emailErrorMessage,
                    Toast.LENGTH_SHORT).show();
            success = false;
        }
        return success;
    }


    /**
     * Rejects null, blank or whitespace-only text, and the literal "null" in any case; so "NULL"
     * fails while " x " passes.
     */
    public static boolean isValidString(String stringValue) {
        return (stringValue != null && !stringValue.equalsIgnoreCase("null")
                && !stringValue.trim().equals(""));
    }

    /**
     * A null vector counts as empty.
     */
    public static boolean isVectorEmpty(Vector<?> vec) {
        return vec == null || vec.size() == 0;
    }
    
    /**
     * Calculates the physical size of the triggering device and if larger
     * than some preset size returns true.
     * <p>
     * <b>Note</b>: Preset size is set by <i>miminumTabletSizeInches</i>.
     * 
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {

        // The context must be an Activity because of the cast below. The diagonal comes from
        // pixels divided by dots per inch: 1080x1920 at 420 dpi is 2.57 by 4.57 inches, about 5.25
        // inches diagonal, so not a tablet; 1600x2560 at 320 dpi is 5 by 8 inches, about 9.43, so
        // a tablet.
        int widthPx, heightPx;
        float widthInches, heigthInches;
        float xPixelsPerInch, yPixelsPerInch;

        // Get physical device dimensions
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        // Dimensions in pixels
        heightPx = metrics.heightPixels;
        widthPx = metrics.widthPixels;

        // Pixels per inch
        xPixelsPerInch = metrics.xdpi;
        yPixelsPerInch = metrics.ydpi;

        // Physical dimensions
        heigthInches = (float) heightPx / yPixelsPerInch;
        widthInches = (float) widthPx / xPixelsPerInch;

        float hypotenuseInches = (float) Math.sqrt((heigthInches * heigthInches)
                + (widthInches * widthInches));
        CTSLogger.logDebugMessage("Display: widthPx:" + widthPx + " HeightPx:" + heightPx);
        CTSLogger.logDebugMessage("Display: Width:" + widthInches + "\" Height:" + heigthInches
                + "\"");
        CTSLogger.logDebugMessage("Display: xdpi:" + xPixelsPerInch + " ydpi:" + yPixelsPerInch);
        CTSLogger.logDebugMessage("Display: Diagonal:" + hypotenuseInches + "\"");
        // The threshold is inclusive, so a diagonal of exactly 6 inches counts as a tablet.
        return hypotenuseInches >= miminumTabletSizeInches;
    }
    /**
     * Checks the network availability using ConnectivityManager
     * 
     * @param context
     */
    public static boolean isNetworkConnected(Context context) {
        // A network that is still connecting counts as available; only a missing active network or
        // one neither connected nor connecting gives false.
        boolean fNetworkAvailable = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            CTSLogger.logDebugMessage("Network not connected");
            fNetworkAvailable = false;
        }
        return fNetworkAvailable;
    }
    
    /**
     * Stops all service calls and finishes the given activity
     * 
     * @param context
     */
    public static void exitApplication(final Activity context) {
        // Stopping service calls is attempted first and its errors are only logged, so the
        // activity is finished in every case.
        CTSLogger.logInfoMessage("Tools.exitApplication()");

        try {
            // stopService calls
            BaseBL.stopAllServiceCalls();
        } catch (Exception e) {
            CTSLogger.logErrorMessage("Tools.exitApplication() -stopServicecalls"
                    + e.getLocalizedMessage());
        }
        context.finish();
    }
    // returns the content unchanged, or an empty string for null
    public static String encodeHtml(String text) {
    	return (text == null) ? "" : text;
    }

	/**
	 * Saves the resource into the public Downloads directory under the last path segment of the
	 * spec. For a spec ending in "/dir/report.pdf" the name is "/report.pdf", slash included,
	 * appended to the directory path. A spec with no '/' makes substring(-1) throw before any try,
	 * so that exception reaches the caller.
	 */
	public static boolean downloadfile(String filespec) {

		boolean result = false;

		int index = filespec.lastIndexOf('/');
		String filename = filespec.substring(index);

		File path = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		filename = path.toString() + filename;
		CTSLogger.logDebugMessage("Tools downloading file: " + filename);

		try {
			FileOutputStream output = new FileOutputStream(filename);

			try {
				URL url = new URL(filespec);

				URLConnection urlconn = url.openConnection();

				InputStream input = urlconn.getInputStream();
				BufferedInputStream in = new BufferedInputStream(input, 8000);

				try {
					int current = 0;
					// Copies one byte per read call; the 8000-byte buffer keeps this from hitting
					// the network for every byte.
					while ((current = in.read()) != -1) {
						byte dataByte = (byte) current;
						output.write(dataByte);
					}
				} finally {
					in.close();
				}

				// True only after the whole body is read; on a download error the output is still
				// flushed and closed, so a partial file can remain.
				result = true;
			} catch (Exception e) {
				CTSLogger.logErrorMessage("Tools download error: ", e);
			}

			output.flush();
			output.close();
		} catch (Exception e) {
			CTSLogger.logErrorMessage("Tools download error: ", e);
		}

		return result;
	}
	 /**
     * Detect the correct orientation of a bitmap. The orientation will be detected from the attribute value of field 
     * {@link ExifInterface#TAG_ORIENTATION TAG_ORIENTATION}. 
     * 
     * @param bitmapPath
     *            The absolute file path of a file where the bitmap is stored.
     * @return An integer representing the {@code Bitmap} orientation detected from the file. The return value can be
     *         {@link ExifInterface#ORIENTATION_NORMAL ORIENTATION_NORMAL}, {@link ExifInterface#ORIENTATION_ROTATE_90
     *         ORIENTATION_ROTATE_90}, {@link ExifInterface#ORIENTATION_ROTATE_180 ORIENTATION_ROTATE_180}, or
     *         {@link ExifInterface#ORIENTATION_ROTATE_270 ORIENTATION_ROTATE_270}.
     * @throws IOException
     *             If the file does not exist or cannot be read.
     */
    public static int resolveBitmapOrientation(String bitmapPath) throws IOException {
        // A missing orientation tag yields ORIENTATION_NORMAL, and other stored values such as
        // flips are returned as they are.
        return new ExifInterface(bitmapPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }
    
    /**
     * Rotate a {@code Bitmap} object to readjust the orientation of the image.
     * <p/>
     * Since a {@link Bitmap} created by {@link BitmapFactory#decodeFile(String)} loses the orientation information,
     * some JPEG images are displayed in different orientations. To correctly display all JPEG images, an image view
     * should display the bitmap image and readjust the orientation accordingly if necessary.
     * 
     * @param bitmap
     *            A {@code Bitmap} object derived from byte array of a JPEG image. The {@code Bitmap} will be returned
     *            as is if {@code orientation} is not one of the rotation values.
     * @param orientation
     *            The orientation of the bitmap image. The value can be
     *            {@link ExifInterface#ORIENTATION_NORMAL ORIENTATION_NORMAL},
     *            {@link ExifInterface#ORIENTATION_ROTATE_90 ORIENTATION_ROTATE_90},
     *            {@link ExifInterface#ORIENTATION_ROTATE_180 ORIENTATION_ROTATE_180} or
     *            {@link ExifInterface#ORIENTATION_ROTATE_270 ORIENTATION_ROTATE_270}.
     * @return A {@code Bitmap} object readjusted according to the specified {@code orientation}. If the original bitmap
     *         is not altered, it will be returned as is.
     */
    public static Bitmap applyOrientation(Bitmap bitmap, int orientation) {
        // Flips and normal orientation leave the same bitmap object unchanged; the rotations build
        // a new filtered bitmap, and 90 or 270 degrees swap the sides, so 400x300 becomes 300x400.
        int angle = 0;
        
        switch (orientation) {
            default:
                return bitmap;
                
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
                
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
                
            case ExifInterface.ORIENTATION_ROTATE_270:
                // This last case needs no break because the switch ends right after it.
                angle = 270;
        }
        
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        
        Matrix mtx = new Matrix();
        mtx.postRotate(angle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        
        return bitmap;
    }	

    /**
     * Form-encodes in the named charset, so "a b&c" in UTF-8 becomes "a+b%26c". Null comes back as
     * null, and an unsupported charset name is logged and the text is returned unencoded.
     */
    public static String urlEncodeString( String nonEncodedString, String encoding ) {
        String encodedString = nonEncodedString;
        try {
            if( nonEncodedString != null) {
                encodedString = URLEncoder.encode(nonEncodedString, encoding);
            }
        } catch (UnsupportedEncodingException uee) {
            CTSLogger.logMessage("Exception: ",  uee.getLocalizedMessage());
        }
        return encodedString;
    }

    /**
     * Accepts only "mailto:" followed by the address, "?subject=", the subject, "&body=" and the
     * body, in that order. Subject and body are URI-decoded but the address is not, so
     * "mailto:x?subject=Hi%20there&body=Line" sends to "x" with subject "Hi there". Any other
     * layout is only logged.
     */
    public static void parseMailUrl(Activity context, String emailUrl) {
        String lastPart = emailUrl.substring("mailto:".length());
        String [] arr = lastPart.split("\\?");
        if(arr != null && arr.length >1 && arr[1].startsWith("subject=")) {
           String to = arr[0];
           String lastPart1 = arr[1];
           lastPart1 = lastPart1.substring("subject=".length());
           String[] arr1 = lastPart1.split("&body=");
            if(arr1 != null && arr1.length > 1) {
               String subject = arr1[0];
               String body = arr1[1];
               subject = Uri.decode(subject);
               body = Uri.decode(body);
               startEmailActivityForResult(context, to, subject, null, null, body, 0, null); 
            } else {
                CTSLogger.logDebugMessage("url in unexpected format "+emailUrl );
            }
              
        } else {
            CTSLogger.logDebugMessage("url in unexpected format "+emailUrl );
        }
    }
    
	public static String getUrlDomainName(String url) {
	    String domainName = new String(url);
	
	    int index = domainName.indexOf("://");
	
	    if (index != -1) {
	        // keep everything after the "://"
	        domainName = domainName.substring(index + 3);
	    }
	
	    index = domainName.indexOf('/');
	
	    if (index != -1) {
	        // keep everything before the '/'
	        domainName = domainName.substring(0, index);
	    }
	
	    // check for and remove a preceding 'www'
	    // followed by any sequence of characters (non-greedy)
	    // followed by a '.'
	    // from the beginning of the string
	    domainName = domainName.replaceFirst("^www.*?\\.", "");
	    if( domainName == null ) {
	       domainName = "";
	    }
	    return domainName;
	}

	/**
	 * Returns the first non-loopback address of the requested family in interface enumeration
	 * order, uppercased. An IPv6 scope suffix is cut, so "fe80::1%wlan0" becomes "FE80::1". An
	 * empty string is returned when nothing matches or the lookup throws.
	 */
	public static String getIPAddress(boolean useIPv4) {
	      try {
	            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	            for (NetworkInterface intf : interfaces) {
	                  List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
	                  for (InetAddress addr : addrs) {
	                        if (!addr.isLoopbackAddress()) {
	                              String sAddr = addr.getHostAddress().toUpperCase();
	                              boolean isIPv4 = addr instanceof Inet4Address;
	                              if (useIPv4) {
	                                    if (isIPv4) 
	                                          return sAddr;
	                              } else {
	                                    if (!isIPv4) {
	                                          int delim = sAddr.indexOf('%'); 
	                                          return delim<0 ? sAddr : sAddr.substring(0, delim);
	                                    }
	                              }
	                        }
	                  }
	            }
	      } catch (Exception ex) { } 
	      return "";
	}
	
	/**
	 * Checks only the shape: a sign, two digits, a colon and two digits, as initialize builds.
	 * "+05:30" passes, "+5:30" fails on length and "+05-30" fails the split, while "+99:99" passes
	 * because the values are not range-checked.
	 */
	public static boolean parseTz( final String tz ) {
   
	    boolean isValid = false;
      try {
          if( tz != null && tz.length() == 6 ) {
              if( tz.startsWith("+") || tz.startsWith("-") ) {
                  String[] vals = tz.substring(1,6).split(":");
                  if( vals.length == 2 ) {
                      if( vals[0].length() == 2 && vals[1].length() == 2 ) {
                          if( Character.isDigit(vals[0].charAt(0)) &&
                          Character.isDigit(vals[0].charAt(1)) &&
                          Character.isDigit(vals[1].charAt(0)) &&
                          Character.isDigit(vals[1].charAt(1)) ) {
                              // the timezone is hh:mm -- all digits
                              isValid = true;
                          } else {
                              CTSLogger.logDebugMessage("tz substring not numeric");
                          }
                      } else {
                          CTSLogger.logDebugMessage("tz length of sub string invalid");
                      }
                  } else {
                      CTSLogger.logDebugMessage("tz does not have correct format");
                  }
              } else {
                  CTSLogger.logDebugMessage("tz does not begin with '+' or '-'");
              }
           } else {
              CTSLogger.logDebugMessage("tz is null or invalid length");
           }
     } catch ( Exception e) {
         CTSLogger.logDebugMessage("tz error parsing");
     }
     return isValid;
 }

	/**
	 * This method checks if the device is rooted.
	 *
	 * @return <code>true</code> if device is rooted and <code>false</code> otherwise.
	 */
  public static boolean isRooted() {
      // Runs three checks in order and stops at the first hit: test-keys in the build tags, a
      // known superuser app file, then whether a lookup for su prints anything.
      boolean isRooted = false;
      // Check for test-keys
      String buildTags = android.os.Build.TAGS;
      if (buildTags != null && buildTags.contains("test-keys")) {
          isRooted = true;
      }

      // Check for Superuser.apk
      if (!isRooted) {
          try {
              File file = new File("/system/app/Superuser.apk");
              if (file.exists()) {
                  isRooted = true;
              }
          } catch (Exception ex) {
          }
      }

      // Check for su binary
      if (!isRooted) {
          // Three forms of the lookup are tried because the location of which differs between
          // builds; which prints a path only when it finds su.
          isRooted = canExecuteCommand("/system/xbin/which su") || 
                         canExecuteCommand("/system/bin/which su") || 
                         canExecuteCommand("which su");
      }
      return isRooted;
  }

  /**
   * Succeeds when the command prints at least one line on standard output. Only the first line is
   * read and the process is destroyed either way, and an exec failure gives false.
   */
  private static boolean canExecuteCommand(String command) {
      boolean executedSuccessfully = false;
      Process process = null;
      try {
          process = Runtime.getRuntime().exec(command);
          BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
          String line = in.readLine();
          process.destroy();
          if (line != null) {
              executedSuccessfully = true;
          }
      } catch (Exception e) {
          if(process != null) {
              process.destroy();
          }
      }
      return executedSuccessfully;
  }


}
