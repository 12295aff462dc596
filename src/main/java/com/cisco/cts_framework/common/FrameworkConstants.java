/*
 * Holds the app's shared static state. That state includes preference keys, intent extra keys,
 * JSON field names, MIME types and date patterns, plus mutable session, user and cache fields that
 * any class can read or write. loadAllCachedSettings opens the private preference file named by
 * appPreferenceName, copies each stored value into the matching field, and then picks the
 * web-service server and hands it to GlobalWebServices. saveServiceContractSettings writes a
 * subset of those fields back to the same file. resetAllStaticFields clears the session fields in
 * memory only. None of these methods synchronize, so concurrent callers see whatever the last
 * write left.
 */
package com.cisco.cts_framework.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.KeyValuesDao;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;

import java.io.File;
import java.util.Vector;

/**
 * this class contains all the static fields that will be used across the
 * application.
 * 
 * 
 */
public class FrameworkConstants {
	/**
	 * Application version.
	 */

	public static String appVersion = "1.0";
	public static String appTag;
	/**
	 * Name of the private preference file that both loadAllCachedSettings and
	 * saveServiceContractSettings open. It is a non-final static, so reassigning it before either
	 * call makes both read and write a different file.
	 */
	public static String appPreferenceName = "Cisco";
	public static String deviceId;
	public static float deviceDensity;
	/**
	 * Only resetAllStaticFields touches it here, setting it to false; loadAllCachedSettings leaves
	 * it unchanged.
	 */
	public static boolean isInitialized = false;
	public static final String DATABASE_NAME = "CISCO.sqlite";
	/**
	 * Starts empty and no method in this class assigns it.
	 */
	public static String DATABASE_PATH = "";
	/**
	 * Evaluated once, when the class loads, by calling Environment.getExternalStorageDirectory().
	 * The trailing slash lets a relative file name be appended directly.
	 */
	public static final String SDCARD_ROOT_DIRECTORY = Environment.getExternalStorageDirectory().toString() + "/";
	public static long lastSettingsTimeInMillis = 0;
	/**
	 * Keys into the preference file. A value is found again only if the save side and the load
	 * side use the same constant. Changing a key's text leaves anything stored under the old text
	 * unread.
	 */
	public static final String pref_Offline_Cache_Initialized = "OfflineCacheInitialized";
	public static final String pref_data_Cache_Enabled = "dataCacheEnabled";
	public static final String pref_data_Cache_Size = "dataCacheSize";
	public static final String pref_image_Cache_Enabled = "imageCacheEnabled";
	public static final String pref_image_Cache_Size = "imageCacheSize";
	public static final String pref_is_App_First_TimeLoad = "isAppFirstTimeLoad";
	public static final String pref_is_LoggedIn = "isLoggedIn";
	public static final String pref_has_Service_Contract = "hasServiceContract";
	public static final String pref_has_case_create_permission = "hasCreateCasePermission";
	public static final String pref_is_Cisco_Employee = "isCiscoEmployee";
	public static final String pref_is_Cisco_Partner = "isCiscoPartner";
	public static final String pref_is_Cisco_Guest = "isCiscoGuest";
	public static final String pref_watches_Feeds = "watchFeeds";
	public static final String pref_watches_Techzone = "watchTechzone";
	public static final String pref_watches_Videos = "watchVideos";
	public static final String pref_watches_CVD = "watchCvd";
	public static final String pref_watches_Cases = "caseNotifications";
	public static final String pref_watches_Psirts = "psirtNotifications";
	public static final String pref_watches_Eox = "eoxNotifications";
	public static final String pref_watches_FieldNotices = "fieldNoticesNotifications";
	public static final String pref_show_notifications = "showNotifications";
	public static final String pref_use_local_TZ = "useLocalTZ";
	public static final String pref_use_old_check_coverage = "oldCheckCoverage";
	public static final String pref_1x_adj_push_notif_settings = "adjustPushNotificationSettings";
	public static final String pref_expedited_rma_Val = "expeditedRMAVal";
	public static final String pref_authUser_Id = "authUserId";
	public static final String pref_authUser_Name = "authUserName";
	public static final String pref_last_Auth_Date_Time_InMillis = "lastAuthDateTimeInMillis";
	public static final String pref_service_contract_timeout = "serviceContractTimeout";
	public static final String pref_oauth_cookie = "oauthCookie";
	public static final String pref_oauth_cookie_received = "oauthCookiereceived";
	public static final String pref_oauth_nonce = "oauthNonce";
	public static final String pref_oauth_token = "oauthToken";
	public static final String pref_oauth_timeout = "oauthTimeOut";
	public static final String pref_neoreader_scan_license = "neoreaderScanLicense";
	public static final String pref_App_currentVersion = "currentVersion";
	public static final String pref_android_id = "android_id";
	public static final String pref_case_management_mode = "caseManagementMode";
	public static final String pref_has_shown_cases_swipe_tip = "hasShownCasesSwipeTip";
	public static final String pref_showToolTips = "showToolTips";
	public static final String pref_tipIndex = "tipIndex";

	public static boolean dataCacheEnabled;
	/**
	 * The initial 5000000 holds only until loadAllCachedSettings runs. That method replaces it
	 * with the stored value, or with 5242880 (5 × 1024 × 1024) when nothing is stored.
	 */
	public static int dataCacheSize = 5000000;
	public static boolean imageCacheEnabled;
	/**
	 * Likewise replaced on load, by the stored value or by 10485760 (10 × 1024 × 1024).
	 */
	public static int imageCacheSize = 10000000;
	/**
	 * No method here assigns it; load and save each fetch the preferences object themselves.
	 */
	public static SharedPreferences appPrefs;
	public static boolean OfflineCacheInitialized;
	public static boolean isAppFirstTimeLoad;
	public static String authUserId;
	public static String authUserName;
	/**
	 * Boxed Double, so null can mean no location. resetAllStaticFields sets both coordinates back
	 * to null, so readers must check for null before unboxing.
	 */
	public static Double longitude;
	public static Double latitude;
	public static String expeditedRMAVal;
	public static String OAuth_ObSSOCookie;
	/**
	 * Boxed Boolean that starts as null. Unboxing it before loadAllCachedSettings or
	 * resetAllStaticFields has assigned it throws NullPointerException.
	 */
	public static Boolean IS_ObSSOCookieReceived;
	public static String OAuth_nonce;
	public static String OAuth_token;
	public static long authTimer;
	/**
	 * Loaded from the oauthTimeOut key with a default of 0, and also returned to 0 by
	 * resetAllStaticFields.
	 */
	public static long OAuth_tokenTimeOut;
	public static File appCacheDir;
	public static File appFileDir;
	/**
	 * Starts true, and neither load nor reset changes it.
	 */
	public static boolean isMetricsEnabled = true;
	public static boolean isCiscoEmployee;
	public static boolean isCiscoPartner;
	/**
	 * Despite its is-prefix this is a String. It is read with getString and written with putString
	 * under the guest key, and becomes "" on reset or when nothing is stored.
	 */
	public static String isGuestUser;
	public static boolean watchFeeds;
	public static boolean watchVideos;
	public static boolean watchTechzone;
	public static boolean watchCvd;
	public static boolean watchCases;
	public static boolean watchPsirts;
	public static boolean watchEox;
	public static boolean watchFieldNotices;
	public static boolean showNotifications;
	public static boolean useLocalTZ;
	public static boolean useOldCheckCoverage;
	public static long lastAuthDateTimeInMillis;
	/**
	 * Message prefix ending in a space, so a name or reason can be appended straight after it.
	 */
	public static final String ACCESS_SUSPENDED_FOR_RESTRICTED_USER = "Access Suspended for ";
	public static int currPageNoForVideos = 0;
	public static boolean hasServiceContract;
	public static boolean hasCaseCreatePermission;
	public static final String OBSSO_COOKIE = "ObSSOCookie";
	public static final String CS_TOKEN = "cstoken";
	public static final String WEB_VIEW_SESSION_TIME_SECONDS = "sessionTimeInSeconds";
	public static final String WEB_VIEW_ENTRY_URL = "entryURL";
	public static final String WEB_VIEW_EXIT_URL = "exitURL";
	public static final String WEB_VIEW_NUM_TOUCHES = "numTouches";
	public static final String SOAP_PAYLOAD = "soappayload";

//	===============================================================
	public static final String NO_TOKEN = "Not able to obtain token";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final int SETTINGS_TIMEOUT = 300;
	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final int OAUTH_DEFAULT_TIMEOUT = 1800;

//	===============================================================
	public final static int MAX_IMAGE_UPLOAD_SIZE = 400000;
//	====================Constants related to server call ===============
	public static final String ATTACHMENT_ZIP_TYPE = "application/zip";
	public static final String ATTACHMENT_WORD_TYPE = "application/vnd.ms-word";
	public static final String ATTACHMENT_PDF_TYPE = "application/pdf";
	public static final String ATTACHMENT_IMAGE_TYPE = "image/";
	public static final String ATTACHMENT_IMAGE_ASTERISK = "image/*";
	public static final String CASE_ATTACHMENT_IMAGE_TYPE = "image/jpg";
	/**
	 * SimpleDateFormat pattern whose output fills the %s of ATTACHMENT_FILE_NAME_FORMAT. The
	 * result is IMG_, then a 15-character timestamp, then .jpg. Because the resolution is one
	 * second, two captures within the same second produce the same name.
	 */
	public static final String ATTACHMENT_NAME_FORMAT = "yyyyMMdd_HHmmss";
	public static final String ATTACHMENT_FILE_NAME_FORMAT = "IMG_%s.jpg";

	/**
	 * Activity request codes. This one (91) and the barcode code (90) must stay distinct so a
	 * result handler can tell which request returned.
	 */
	public static final int REQUEST_CODE_NEXTACTIVITY_AFTER_LOGIN = 91;
	///////////////////////////// JS API INTEGRATION///////////////////////
	public static final String URL_SCHEME_FILE = "file://";
	/**
	 * Scheme prefixes that already include the two slashes, so a path can be appended or a URI
	 * tested with startsWith.
	 */
	public static final String URL_SCHEME_CONTENT = "content://";
	public static final int REQUEST_CODE_JS_SCAN_BARCODE = 90;
	// ////////////////////////////// file extensions ////////////////
	public static final String FILE_EXTENSION_BMP = ".bmp";
	/**
	 * Each extension includes its leading dot, so it can be appended to a base name or matched
	 * with endsWith. endsWith is case-sensitive, so ".JPG" does not match ".jpg" unless the caller
	 * lowercases first.
	 */
	public static final String FILE_EXTENSION_JPEG = ".jpeg";
	public static final String FILE_EXTENSION_JPG = ".jpg";
	public static final String FILE_EXTENSION_PNG = ".png";
	public static final String FILE_EXTENSION_GIF = ".gif";
	public static final String FILE_EXTENSION_TXT = ".txt";
	public static final String FILE_EXTENSION_DOC = ".doc";
	public static final String FILE_EXTENSION_DOCX = ".docx";
	public static final String FILE_EXTENSION_XLS = ".xls";
	public static final String FILE_EXTENSION_XLSX = ".xlsx";
	public static final String FILE_EXTENSION_PPT = ".ppt";
	public static final String FILE_EXTENSION_PPTX = ".pptx";
	public static final String FILE_EXTENSION_PDF = ".pdf";
	public static final String FILE_EXTENSION_HTML = ".html";
	public static final String FILE_EXTENSION_HTM = ".htm";
	public static final String FILE_EXTENSION_ZIP = ".zip";
	public static final String FILE_EXTENSION_CFG = ".cfg";
	public static final String FILE_EXTENSION_LOG = ".log";
	public static final String FILE_EXTENSION_CSV = ".csv";
	public static final String FILE_EXTENSION_DOCM = ".docm";
	public static final String FILE_EXTENSION_XLSM = ".xlsm";

	// ////////////////////////////// application specific ////////////////
	public static final String DATE_FORMAT_GMT = "dd-MMM-yy hh.mm.ss.SSSSSSSSS aa Z";
	/**
	 * SimpleDateFormat patterns. In DATE_FORMAT_GMT above, the nine S letters still mean
	 * milliseconds, zero-padded to nine digits, so 5 ms formats as 000000005 rather than as a
	 * nanosecond fraction.
	 */
	public static final String DATE_FORMAT_NOTIME = "dd-MMM-yyyy";
	/**
	 * A single M prints the month without padding (January as 1, December as 12), while dd always
	 * gives two-digit days.
	 */
	public static final String DATE_FORMAT_SEARCH_CASES = "M-dd-yyyy";
	public static final String DATE_FORMAT_WITHOUT_MILLIS = "yyyy-MM-dd'T'HH:mm:ssZ";
	/**
	 * KK is the 0–11 hour, and the pattern has no AM/PM marker, so a morning time and the matching
	 * afternoon time format identically.
	 */
	public static final String DATE_FORMAT_WITH_DAY = "EEE, dd MMM yyyy KK:mm:ss Z";

	public static final String DATE_FORMAT_FOOTER_UPDATE = "MM/dd/yy hh:mm a";
	public static final String DETAIL_NOTES_DATE_FORMAT = "dd-MMM-yyyy hh:mm:ss a";
	public static final String DATE_FORMAT_MMM_DD_YYYY = "MMM dd, yyyy";
	public static final String DATE_FORMAT_SEARCH_CASE_CUSTOM = "MMM-dd-yyyy";
	public static final String DATE_FORMAT_SEARCH_DATE_SERVER = "dd-MMM-yyyy";
	/**
	 * The unquoted Z reads and writes a numeric offset such as -0800.
	 */
	public static final String FULL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/**
	 * Here Z is quoted, so it is literal text. Parsing accepts only strings ending in the letter Z
	 * and reads no zone from them, so the formatter's own time zone applies.
	 */
	public static final String FULL_DATE_FORMAT_WITHZONE ="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	// ////////////////////////////// Metrics specific ////////////////
	public static final String METRICS_SCREEN = "screen";
	public static final String METRICS_ERRORCODE = "errorcode";
	public static final String METRICS_SOURCE = "source";
	public static final String METRICS_SOURCE_CAMERA = "camera";
	public static final String METRICS_CAURL = "caurl";
	public static final String METRICS_PARAM1 = "param1";
	public static final String METRICS_SERIAL_NUMBER = "srSerialNumber";
	// ////////////////////////////// Intent specific ////////////////
	public static final String INTENT_EXTRA_APP_TITLE = "app_title";
	public static final String INTENT_EXTRA_USERID = "user";
	public static final String INTENT_EXTRA_PWDVAL = "pwd";
	public static final String INTENT_EXTRA_USER_APP = "user_app";
	/**
	 * A MIME type used for email intents rather than an extra key; the next constant is likewise
	 * an HTTP header name.
	 */
	public static final String INTENT_EXTRA_EMAIL_TYPE_RFC822 = "message/rfc822";
	public static final String INTENT_EXTRA_CONTENT_TYPE = "Content-Type";
	public static final String INTENT_EXTRA_CONTENT = "content";
	public static final String INTENT_EXTRA_CODE = "code";
	public static final String INTENT_EXTRA_QUERY_TYPE = "type";
	public static final String INTENT_EXTRA_QUERY_TYPE_CASE_DETAILS = "caseDetails";
	public static final String INTENT_EXTRA_SCHEMA_CTS = "cts";
	public static final String INTENT_EXTRA_RMAID = "rma";
	public static final String INTENT_EXTRA_SN = "sn";
	public static final String INTENT_EXTRA_UDID = "udid";
	public static final String INTENT_EXTRA_CID = "cid";
	public static final String INTENT_EXTRA_CREATE_REQUIRED = "createRequired";
	public static final String INTENT_EXTRA_CONTRACT_REQUIRED = "contractRequired";
	public static final String INTENT_EXTRA_CONTENT_VIEWED = "contentViewed";
	public static final String INTENT_EXTRA_TOO_MANY_CONTRACTS = "tooManyContracts";
	public static final String INTENT_EXTRA_UTUBE_VIDEO = "YoutubeVideoId";
	public static final String INTENT_EXTRA_REDIRECT_URLS = "RedirectUrls";
	public static final String INTENT_EXTRA_TSMAP_EXCEPTION = "tsmap_exception";
	public static final String INTENT_EXTRA_TSMAP_URL = "tsmap_url";
	public static final String INTENT_EXTRA_NOTIF_TYPE = "nt";
	public static final String INTENT_EXTRA_NOTIF_TYPE_CASE = "case";
	public static final String INTENT_EXTRA_NOTIF_TYPE_FEED = "feed";
	public static final String INTENT_EXTRA_NOTIF_CHANNEL_NAME = "title";
	public static final String INTENT_EXTRA_RESPONSIVE_PAGE = "responsivePage";
	public static final String INTENT_EXTRA_STREAM_URL = "streamURL";
	public static final String INTENT_EXTRA_CHECK_CASEMANAGEMET_MODE = "checkCaseManagementMode";
	public static final String INTENT_EXTRA_SHOW_DIALOG = "showDialog";
	public static final String INTENT_EXTRA_NOTIF_URL = "url";
	public static final String INTENT_EXTRA_NOTIF_MESSAGE = "message";
	public static final String INTENT_EXTRA_NOTIF_TITLE = "notificationTitle";
	public static final String INTENT_EXTRA_NOTIF_FIELD_NOTICES = "fieldNotice";
	public static final String INTENT_EXTRA_NOTIF_EOX = "eox";
	public static final String INTENT_EXTRA_NOTIF_PSIRT = "psirt";
	// ////////////////////////////// WEB VIEW intent specific ////////////////
	public static final String INTENT_EXTRA_WEBVIEW_URL = "LoadUrl";
	public static final String INTENT_EXTRA_FROM_INTENT_HANDLER = "fromIntentHandler";
	public static final String INTENT_EXTRA_WEBVIEW_TITLE = "PageTitle";
	public static final String INTENT_EXTRA_WEBVIEW_USE_OBSSO_COOKIE = "useObssoCookie";
	public static final String INTENT_EXTRA_WEBVIEW_EXTERNAL_BROWSER_DISABLED = "externalBrowserDisabled";
	public static final String INTENT_EXTRA_WEBVIEW_DISABLE_SEND_TO_POCKET = "disableSendToPocket";
	public static final String INTENT_EXTRA_WEBVIEW_FILENAME = "filename";
	public static final String INTENT_EXTRA_WEBVIEW_MIME_TYPE = "mimeType";
	public static final String INTENT_EXTRA_WEBVIEW_ENCODING = "encoding";
	public static final String INTENT_EXTRA_WEBVIEW_STATUS_BAR_TEXT = "status_bar_text";
	public static final String INTENT_EXTRA_WEBVIEW_IS_MAGIC_CLI = "isMagicCLI";
	public static final String INTENT_EXTRA_WEBVIEW_MAGIC_CLI_WEBSOCKET_URI = "magicCLIWebSocketURI";
	public static final String INTENT_EXTRA_WEBVIEW_IS_ASSET = "isAsset";
	public static final String INTENT_EXTRA_WEBVIEW_UPDATE_TITLE = "overrideTitle";
	public static final String INTENT_EXTRA_WEBVIEW_HIDE_OPTIONS_MENU = "hideOptionsMenu";
	/**
	 * 8192 bytes, an 8 KB buffer size for stream copies.
	 */
	public static final int INPUT_STREAM_BUFFER_SIZE = 8192;
	/**
	 * Result codes are kept as Strings, so they must be compared with equals against response
	 * text, not as numbers.
	 */
	public static final String INVALID_RMA = "606";
	public static final String MULTIPLE_RMA = "607";
	public static final String NO_RMA = "608";
	public static final String ERROR_WHILE_LICENSE_TRANSFER = "609";
	public static final String LICENSE_TRANSFER_SERVER_DOWN = "610";
	/**
	 * Declared as Object although the values are strings. equals against a String still works, but
	 * passing them where a String is required needs a cast or toString.
	 */
	public static final Object RMA_STRING = "/srm/create/expeditedRMA";
	public static final Object RMA_TRANSFER_LICENSE_STRING = "/rma/licenseTransfer";
	/**
	 * URI scheme prefixes placed in front of a phone number or an email address to build tel and
	 * mailto links.
	 */
	public static final String URL_CALL_PREFIX = "tel:";
	public static final String URL_MAIL_PREFIX = "mailto:";
	public static final String MIME_TYPE_TEXT_HTML = "text/html";
	public static final String CONTENT_TYPE_UTF8 = "utf-8";
	/**
	 * Follows the same string-code convention as the 606–610 codes above.
	 */
	public static final String RESTRICTED_USER_ERROR_CODE = "605";
	public static boolean isLoggedIn;
	public static boolean hasShownCasesSwipeTip;
	public static final String CTS_MOBILE_FEEDBACK_EMAIL = "feedback@mail.example";
	/**
	 * Preference key under which a non-production build keeps its selected server id.
	 * loadAllCachedSettings reads it with -1 meaning nothing is saved.
	 */
	public static final String cisco_life_config = "cisco.life";
	// /////////////////////////////////// JSON Related
	// ///////////////////////
	public static final String JSON_OBJECT_ERROR = "error";
	public static final String JSON_OBJECT_DESCRIPTION = "description";
	public static final String JSON_OBJECT_RMA_POWER_REDIRECT_URLS = "RMAPowerRedirectUrls";
	public static final String JSON_OBJECT_RMA_POWER_APP_TOOLS_URL = "RMAPowerAppToolsUrl";
	public static final String JSON_OBJECT_RMA_POWER_APP_TOOLS_ENABLE = "enableRMAPowr";
	public static final String JSON_OBJECT_WATCH_FEEDS = "watchFeeds";
	public static final String JSON_OBJECT_WATCH_VIDEOS = "watchVideos";
	public static final String JSON_OBJECT_WATCH_TECHZONE = "watchTechzone";
	public static final String JSON_OBJECT_WATCH_CVD = "watchCvd";
	public static final String JSON_OBJECT_USER_TYPE = "userType";
	public static final String JSON_OBJECT_OPEN_CASES_TAC_MAILER = "OpenCasesTACMailer";
	public static final String JSON_OBJECT_MOBILE_FEEDBACK_EMAIL = "mobileFeedbackEmail";
	public static final String JSON_OBJECT_PRIVACY_POLICY_URL = "privacyPolicyUrl";
	public static final String JSON_OBJECT_TERMS_OF_USE_URL = "termsOfUseUrl";
	public static final String EMAIL_INTENT_TYPE_PLAINTEXT = "plain/text";
	public static final String JSON_OBJECT_EMAIL = "email";
	public static final String JSON_OBJECT_ESP_URL = "contactInfoEspUrl";
	public static final String JSON_OBJECT_HIGHLISGHT_URL = "HighlightsUrl";
	public static final String JSON_OBJECT_CASE_URL = "CaseUrl";
	public static final String JSON_OBJECT_GOOGLE_VIEW_URL = "GoogleDocViewerUrl";
	public static final String JSON_OBJECT_HELP_DOCUMENTATION_URL = "HelpTextUrl";
	public static final String JSON_OBJECT_HELP_DOCUMENTATION_BB_URL = "HelpTextUrlBB";
	public static final String JSON_OBJECT_PRODUCT_INFORMATION_URL_PHONE = "ProductInformationUrlPhone";
	public static final String JSON_OBJECT_PRODUCT_INFORMATION_URL_TABLET = "ProductInformationUrlTablet";
	public static final String JSON_OBJECT_SERVER_MESSAGE = "ServerMessage";
	public static final String JSON_OBJECT_SMB_URL = "contactInfoSbUrl";
	public static final String JSON_OBJECT_UPDATE_PASSWORD_URL = "ccoResetPasswordUrl";
	public static final String JSON_OBJECT_REG_URL = "ccoRegistrationUrl";
	public static final String JSON_OBJECT_CASE_DATA_ART_URL = "caseDataARTUrl";
	public static final String CASE_DATA_UAC = "913";
	public static final String JSON_OBJECT_ELAPSED = "elapsed";
	public static final String JSON_OBJECT_CONFIG_ITEMS = "configItems";
	public static final String JSON_OBJECT_NAME = "name";
	public static final String JSON_OBJECT_BACKEND = "backend";
	public static final String JSON_OBJECT_SRM_CONTRACT_REQUIRED_URL = "SRMContractRequired";
	public static final String JSON_OBJECT_ENABLE_SRM_NOTIFICATION = "enableSrmNotification";
	public static final String JSON_OBJECT_SRM_TAC_EMAIL_ADDRESS = "SRMEmailTacCCAddress";
	public static final String JSON_OBJECT_CONTRACTS_EMAIL_ADDRESS = "ContractsEmailAddress";
	public static final String JSON_OBJECT_CONTRACT_EXP_PHONE = "contractExpPhone";
	public static final String JSON_ENABLE_CS_TOKEN_ANDROID =  "enableCsTokenAndroid";
	/**
	 * For showing and hiding tool tips
	 */
	public static final String life_pref_showToolTips = "showToolTips";
	/**
	 * The showToolTips constant just above has the same text as pref_showToolTips, so both names
	 * address one stored value.
	 */
	public static final String life_pref_nextTipEnabled = "nextTipEnabled";
	/**
	 * Also used as the property name that loadAllCachedSettings passes to Tools when no server id
	 * is stored.
	 */
	public static final String life_pref_server_name = "serverName";
	public static final String home_screen_class = "home_screen_class";
	/**
	 * Preference key for the production flag. When it is absent, loadAllCachedSettings falls back
	 * to Tools.isProductionBuild.
	 */
	public static final String is_production = "production";

	/**
	 * Stays false until loadAllCachedSettings sets it. resetAllStaticFields does not touch it, so
	 * the server choice survives a reset.
	 */
	public static boolean isProduction = false;
	public static boolean blackBerryBuild = false;
	public static String tzOffSet = "";
	/**
	 * A Vector, so single add and get calls are synchronized, but iterating while another thread
	 * modifies it still needs an outside lock.
	 */
	public static Vector<KeyValuesDao> vecSavedExtras = new Vector<>();
	public static int DEVICE_WIDTH;
	public static int DEVICE_HEIGHT;

	/**
	 * Starts at the same value that loadAllCachedSettings assigns in production builds.
	 * GlobalWebServices.setServer receives it only during that load.
	 */
	public static int ciscoLifeConfig = 8;
	public static final int Feeds_Shortcut = 0;

	public static final String JSON_ARRAY_VALUE_CREATE = "CREATE";
	public static final String JSON_ARRAY_VALUE_READONLY = "READONLY";
	public static final String JSON_ARRAY_VALUE_UPDATE = "UPDATE";
	/**
	 * The modes are distinct powers of two (1, 2, 4, 8), so several can be OR-ed into one int and
	 * tested with a bitwise AND. -1 is the unset marker.
	 */
	public static final int CASE_MANAGEMENT_MODE_EMPTY = 1;
	public static final int CASE_MANAGEMENT_MODE_READONLY = 2;
	public static final int CASE_MANAGEMENT_MODE_UPDATE = 4;
	public static final int CASE_MANAGEMENT_MODE_CREATE = 8;
	public static final int CASE_MANAGEMENT_MODE_NULL = -1;
	public static final String UPLOADED_BY_EMAIL = "uploads@mail.example";
	public static final int MAXIMUM_ACTIVE_THREADS = 5;
	public static final int MAXIMUM_BACKGROUND_THREADS = 5;
	/**
	 * Starts at -1, the value of CASE_MANAGEMENT_MODE_NULL; load and reset both return it to -1
	 * when nothing is known.
	 */
	public static int caseManagementMode = -1;
	public static final String JSON_OBJECT_CASE_MANAGEMENT_MODE = "caseMgmtMode";
	public static final String KEY_VALUE_DAO_NEXT_ACTIVITY = "nextActivity";
	public static final String URLINPUT_TOKEN = "token";
	public static final String URLINPUT_NONCE = "nonce";
	public static final String URLINPUT_MESSAGE = "message";
	public static final String URLINPUT_NOTIFICATIONREGID = "notificationRegId";
	public static final String REGISTRATION_ID = "registration_id";
	public static final String NOTIFICATION_ACTION_TITLE = "actionTitle";
	public static final String NOTIFICATION_TITLE = "Cisco Technical Support Notification";
	public static final String NOTIFICATION_TITLE_PSIRT = "Cisco Security Advisory";
	public static final String NOTIFICATION_TITLE_EOX = "Cisco EoX Announcement";
	public static final String NOTIFICATION_TITLE_FIELD_NOTICES = "Cisco Field Notice";

	//======================= SHORTCUT ==============
	public static final String SHORTCUT_MIGRATED = "shortcutMigratedComplete";
	public static final String SHORTCUT_MIGRATE_NOT_NEEDED = "shortcutMigrateNotNeeded";
	public static final String SHORTCUT_MIGRATED_STATUS = "shortcutMigratedStatus";

	/**
	 * JVM networking system property. Setting it to SYSTEM_PROPERTY_FALSE with System.setProperty
	 * turns off persistent HTTP connections for HttpURLConnection.
	 */
	public static final String SYSTEM_PROPERTY_HTTP_KEEP_ALIVE = "http.keepAlive";
	public static final String SYSTEM_PROPERTY_FALSE = "false";

	/*	======================JSON specific ========================== */
	public static final String JSON_OBJECT_RESULT = "result";
	public static final String JSON_OBJECT_COOKIE = "cookie";
	public static final String JSON_OBJECT_USERNAME = "username";
	public static final String JSON_OBJECT_NONCE = "nonce";
	public static final String JSON_OBJECT_METADATA = "metadata";
	public static final String JSON_OBJECT_POCKET_CONSUMER_KEY = "PocketAndroidKey";
	public static final String JSON_OBJECT_CSC_DISPLAY_MODE = "CSCUI";
	public static final String JSON_OBJECT_CSC_URL = "CSCurl";
	public static final String JSON_OBJECT_CSC_URL_AUTH = "CSCurlAuth";
	public static final String JSON_OBJECT_VCS_TOOL_URL = "apolloVcsCheckerUrl";
	public static final String JSON_OBJECT_IPSEC_CALC_URL = "ipSecCalcUrl";
	public static final String JSON_OBJECT_MM_SETTING = "useLocalNotifServer";
	public static final String JSON_OBJECT_SCM_TOOL_URL = "SCMToolUrl";
	public static final String JSON_OBJECT_NON_PROD_FEEDS = "NonProdFeeds";
	public static final String JSON_OBJECT_PARTNER_LOCATOR_URL = "partnerLocatorUrl";
	public static final String JSON_OBJECT_CONTRACTS_MAX_LIMIT = "contractsMaxLimit";
	public static final String JSON_OBJECT_APOLLO_FOOSBALL_SUB_URL = "apolloFoosballSubUrl";
	public static final String JSON_OBJECT_APOLLO_FOOSBALL_LIVE = "apolloFoosballLive";
	public static final String JSON_OBJECT_APOLLO_CHECK_DEVICE_URL = "apolloCheckDeviceUrl";
	public static final String JSON_OBJECT_APOLLO_NOTIFICATIONS_URL = "apolloMyNotificationsUrl";
	public static final String JSON_OBJECT_MY_DEVICES_URL = "apolloMyDevicesUrl";
	public static final String JSON_OBJECT_APOLLO_FOOSBALL_CASES_URL = "apolloFoosballCasesUrl";
	public static final String JSON_OBJECT_APOLLO_FOOSBALL_CONTRACTS_SUB_URL = "apolloFoosballContractsSubUrl";
	public static final String JSON_OBJECT_APOLLO_FOOSBALL_PORTFOLIOS_SUB_URL = "apolloFoosballPortfoliosSubUrl";
	public static final String JSON_OBJECT_APOLLO_FOOSBALL_PORTFOLIOS_URL = "apolloFoosballPortfoliosUrl";
	public static final String JSON_OBJECT_APOLLO_FOOSBALL_CONTRACTS_URL = "apolloFoosballContractsUrl";
	public static final String JSON_OBJECT_APOLLO_SUBSCRIPTIONS_CUSTOM_SUB_URL = "apolloFoosballCustomSubUrl";
	public static final String JSON_OBJECT_APOLLO_SUBSCRIPTIONS_CUSTOM_CASES_URL = "apolloFoosballCustomUrl";
	public static final String JSON_OBJECT_APOLLO_MAGIC_CLI_URL = "apolloMagicCLIUrl";
	public static final String JSON_OBJECT_APOLLO_MAGIC_CLI_TITLE_SUBTITLE = "apolloMagicCLITitleSubtitle";
	public static final String JSON_OBJECT_APOLLO_MAGIC_CLI_HIDE_TABLET = "hideMagicCLItablet";
	public static final String JSON_OBJECT_APOLLO_MAGIC_CLI_HIDE_PHONE = "hideMagicCLIphone";
	public static final String JSON_OBJECT_SCAN_LICENSE_KEY = "ScanLicenseKeyAndroid";
	/**
	 * Same text as the useLocalTZ preference key. JSON_OBJECT_USE_OLD_CHECK_COVERAGE likewise
	 * matches the oldCheckCoverage key.
	 */
	public static final String JSON_OBJECT_USE_LOCAL_TZ = "useLocalTZ";
	public static final String JSON_OBJECT_POLYDOR_QUERY_FREQUENCY_MS = "PolydorQueryFrequencyMs";
	public static final String JSON_OBJECT_CASE_NOTIFICATIONS = "caseNotifications";
	public static final String JSON_OBJECT_PSIRT_NOTIFICATIONS = "psirtNotifications";
	public static final String JSON_OBJECT_EOX_NOTIFICATIONS = "eoxNotifications";
	/**
	 * Spelled fieldNoticeNotifications, unlike the preference key fieldNoticesNotifications, so
	 * the two strings are not interchangeable.
	 */
	public static final String JSON_OBJECT_FIELD_NOTICES_NOTIFICATIONS = "fieldNoticeNotifications";
	public static final String JSON_OBJECT_TRACKING_ID = "googleTrackingId";

	///////////////////// SNTC /////////////////////
	public static final String JSON_OBJECT_SNTC_HIDDEN = "sntcHidden";
	public static final String JSON_OBJECT_SNTC_COMMUNITY_URL = "sntcCommunityUrl";
	public static final String JSON_OBJECT_SNTC_PORTAL_URL = "sntcPortalUrl";
	public static final String JSON_OBJECT_SNTC_PORTAL_BLOCKED = "sntcPortalBlocked";

	///////////////////// Support /////////////////////
	public static final String JSON_OBJECT_SUPPORT_COMMUNITIES_AUTH_URL = "communitiesAuthUrl";
	public static final String JSON_OBJECT_SUPPORT_COMMUNITIES_UNAUTH_URL = "communitiesUnauthUrl";
	public static final String JSON_OBJECT_SUPPORT_EMAIL_BLACKLIST_USERS = "SupportEmailBlackListedUsers";

	/////////////////// Connected Support ////////////////////////
	public static final String JSON_OBJECT_CSC_YOU_TUBE_URL = "CSCYouTubeurl";
	public static final String JSON_OBJECT_CSC_YOU_TUBE_CHANNEL_NAME = "CSCYouTubeChannelName";
	public static final String JSON_OBJECT_CSC_IGNORE_COMMUNITIES = "CSCIgnoreCommunities";
	public static final String JSON_OBJECT_CSC_LEADERBOARD_EMPLOYEE_ONLY = "CSCLeaderboardEmployeeOnly";
	public static final String JSON_OBJECT_CSC_ATTACHMENT_MAX_SIZE = "CSCAttachmentMaxSize";
	public static final String JSON_OBJECT_CSC_RATING_COMMENTS = "CSCRatingComments";
	public static final String JSON_OBJECT_CSC_CACHE_TIMEOUT = "CSCCacheTimeout";
	public static final String JSON_OBJECT_CSC_CLIENT_TIMEOUT = "CSCClientTimeout";
	public static final String JSON_OBJECT_CSC_LOGIN_REFRESH = "CSCLoginRefresh";
	public static final String JSON_OBJECT_CSC_CLIENT_RESULTS_PER_PAGE = "CSCClientResultsPerPage";
	public static final String JSON_OBJECT_CSC_PARENT_COMMUNITY_ID = "CSCParentCommunityID";

	public static final String JSON_OBJECT_USE_OLD_CHECK_COVERAGE = "oldCheckCoverage";

	public static final String JSON_OBJECT_CONTRACT_REMINDERS = "contractReminders";


	/**
	 * Clears the session and user related static fields.
	 */
	public static void resetAllStaticFields() {
		// Only memory is cleared; the preference file keeps its values, so a later
		// loadAllCachedSettings brings them back. The cache settings, first-load flag, production
		// flag, server config, showNotifications, useLocalTZ and useOldCheckCoverage are left
		// unchanged.
		FrameworkConstants.latitude = null;
		FrameworkConstants.longitude = null;
		FrameworkConstants.isLoggedIn = false;
		FrameworkConstants.watchFeeds = false;
		FrameworkConstants.watchTechzone = false;
		FrameworkConstants.watchCvd = false;
		FrameworkConstants.watchVideos = false;
		FrameworkConstants.watchCases = false;
		FrameworkConstants.watchPsirts = false;
		FrameworkConstants.watchEox = false;
		FrameworkConstants.watchFieldNotices = false;
		// Reset leaves null here, while a load with nothing stored gives "", so readers must
		// handle both.
		FrameworkConstants.expeditedRMAVal = null;
		// String session fields become "" rather than null, so later string calls on them do not
		// throw.
		FrameworkConstants.authUserId = "";
		FrameworkConstants.OAuth_ObSSOCookie = "";
		// Assigning false autoboxes to Boolean.FALSE, which also replaces the field's initial
		// null.
		FrameworkConstants.IS_ObSSOCookieReceived = false;
		FrameworkConstants.OAuth_nonce = "";
		FrameworkConstants.OAuth_token = "";
		FrameworkConstants.OAuth_tokenTimeOut = 0;
		FrameworkConstants.authUserName = "";
		FrameworkConstants.lastAuthDateTimeInMillis = 0;
		FrameworkConstants.isInitialized = false;
		FrameworkConstants.hasServiceContract = false;
		FrameworkConstants.hasCaseCreatePermission = false;
		FrameworkConstants.isCiscoEmployee = false;
		FrameworkConstants.isCiscoPartner = false;
		FrameworkConstants.isGuestUser = "";
		// -1 matches CASE_MANAGEMENT_MODE_NULL and the default used on load.
		caseManagementMode = -1;
		hasShownCasesSwipeTip = false;
	}

	/**
	 * Copies every persisted setting into the static fields, then chooses and applies the
	 * web-service server. Each getter supplies a default for an absent key: most flags default to
	 * false, but isAppFirstTimeLoad and showNotifications default to true. Call it before anything
	 * unboxes IS_ObSSOCookieReceived or relies on GlobalWebServices.setServer having run.
	 */
	public static void loadAllCachedSettings(Context ctx) {
		// Logs the caller's class name, so the message shows which component triggered the load.
		CTSLogger.logInfoMessage(ctx.getClass().getName()+ "-loading cached settings");
		// Opened fresh on each call with MODE_PRIVATE; the appPrefs field is neither used nor set.
		SharedPreferences applicationPreference = ctx.getSharedPreferences(appPreferenceName, Context.MODE_PRIVATE);
		FrameworkConstants.OfflineCacheInitialized = applicationPreference.getBoolean(
				FrameworkConstants.pref_Offline_Cache_Initialized, false);
		FrameworkConstants.dataCacheEnabled = applicationPreference.getBoolean(
				FrameworkConstants.pref_data_Cache_Enabled, false);
		// Example: on a fresh install the key is missing, so dataCacheSize becomes 5242880 even
		// though the field started at 5000000.
		FrameworkConstants.dataCacheSize = applicationPreference.getInt(
				FrameworkConstants.pref_data_Cache_Size, 5242880);
		FrameworkConstants.imageCacheEnabled = applicationPreference.getBoolean(
				FrameworkConstants.pref_image_Cache_Enabled, false);
		FrameworkConstants.imageCacheSize = applicationPreference.getInt(
				FrameworkConstants.pref_image_Cache_Size, 10485760);//10MB
		// Defaults to true, so an install with nothing stored counts as a first load.
		FrameworkConstants.isAppFirstTimeLoad = applicationPreference
				.getBoolean(FrameworkConstants.pref_is_App_First_TimeLoad, true);
		FrameworkConstants.isLoggedIn = applicationPreference.getBoolean(
				FrameworkConstants.pref_is_LoggedIn, false);
		FrameworkConstants.hasServiceContract = applicationPreference
				.getBoolean(FrameworkConstants.pref_has_Service_Contract, false);
		FrameworkConstants.hasCaseCreatePermission = applicationPreference
				.getBoolean(FrameworkConstants.pref_has_case_create_permission,
						false);
		FrameworkConstants.isCiscoEmployee = applicationPreference.getBoolean(
				FrameworkConstants.pref_is_Cisco_Employee, false);
		FrameworkConstants.isCiscoPartner = applicationPreference.getBoolean(
				FrameworkConstants.pref_is_Cisco_Partner, false);
		// Read as a String with default "", matching the putString used on save.
		FrameworkConstants.isGuestUser = applicationPreference.getString(
				FrameworkConstants.pref_is_Cisco_Guest, "");
		FrameworkConstants.watchFeeds = applicationPreference.getBoolean(
				FrameworkConstants.pref_watches_Feeds, false);
		FrameworkConstants.watchVideos = applicationPreference.getBoolean(
				FrameworkConstants.pref_watches_Videos, false);
		FrameworkConstants.watchTechzone = applicationPreference.getBoolean(
				FrameworkConstants.pref_watches_Techzone, false);
		FrameworkConstants.watchCvd = applicationPreference.getBoolean(
				FrameworkConstants.pref_watches_CVD, false);
		FrameworkConstants.watchCases = applicationPreference.getBoolean(
				FrameworkConstants.pref_watches_Cases, false);
		FrameworkConstants.watchPsirts = applicationPreference.getBoolean(
				FrameworkConstants.pref_watches_Psirts, false);
		FrameworkConstants.watchEox = applicationPreference.getBoolean(
				FrameworkConstants.pref_watches_Eox, false);
		FrameworkConstants.watchFieldNotices = applicationPreference.getBoolean(
				FrameworkConstants.pref_watches_FieldNotices, false);
		FrameworkConstants.useLocalTZ = applicationPreference.getBoolean(
				FrameworkConstants.pref_use_local_TZ, false);
		FrameworkConstants.useOldCheckCoverage = applicationPreference.getBoolean(
				FrameworkConstants.pref_use_old_check_coverage, false);
		FrameworkConstants.expeditedRMAVal = applicationPreference.getString(
				FrameworkConstants.pref_expedited_rma_Val, "");
		FrameworkConstants.authUserId = applicationPreference.getString(
				FrameworkConstants.pref_authUser_Id, "");
		FrameworkConstants.authUserName = applicationPreference.getString(
				FrameworkConstants.pref_authUser_Name, "");
		FrameworkConstants.lastAuthDateTimeInMillis = applicationPreference
				.getLong(FrameworkConstants.pref_last_Auth_Date_Time_InMillis,
						0);

		// Runs after both cache flags are read, so it overrides them. If the offline cache was
		// never initialised, a stored dataCacheEnabled of true still ends as false. The two sizes
		// are kept as loaded.
		if(!OfflineCacheInitialized){
			dataCacheEnabled=false;
			imageCacheEnabled=false;
		}

		// The OAuth fields default to "", false and 0, the same empty state that
		// resetAllStaticFields produces.
		FrameworkConstants.OAuth_ObSSOCookie = applicationPreference.getString(
				FrameworkConstants.pref_oauth_cookie, "");
		FrameworkConstants.IS_ObSSOCookieReceived = applicationPreference
				.getBoolean(FrameworkConstants.pref_oauth_cookie_received,
						false);
		FrameworkConstants.OAuth_nonce = applicationPreference.getString(
				FrameworkConstants.pref_oauth_nonce, "");
		FrameworkConstants.OAuth_token = applicationPreference.getString(
				FrameworkConstants.pref_oauth_token, "");
		FrameworkConstants.OAuth_tokenTimeOut = applicationPreference.getLong(
				FrameworkConstants.pref_oauth_timeout, 0);
		// A stored production flag wins; Tools.isProductionBuild(ctx) decides only when the key is
		// absent. A flag saved once therefore keeps applying on later loads.
		FrameworkConstants.isProduction = applicationPreference.getBoolean(FrameworkConstants.is_production, Tools.isProductionBuild(ctx));

		// Production builds always use the fixed config value 8 and ignore any stored server id.
		if(isProduction){
			ciscoLifeConfig=8;
		}else{
			// fall back to the server named in the properties when none was saved
			int serverId = applicationPreference.getInt(FrameworkConstants.cisco_life_config, -1);
			// -1 is the default passed to getInt, so it marks an absent key. The property lookup
			// itself falls back to DEV's name.
			if (serverId == -1) {
				// Example: a property value of "dev" fails enum valueOf, which is case-sensitive,
				// so getServerId returns DEV's id.
				serverId = getServerId(Tools.getCiscoLifePropertyValue(ctx, life_pref_server_name, GlobalWebServices.ServerTypeNames.DEV.name()));
			}
			// Reads the same key again with serverId as the default. A stored id is returned
			// unchanged; otherwise the id derived from the property is used.
			ciscoLifeConfig = applicationPreference.getInt(cisco_life_config, serverId);
		}
		// Called on every load, after isProduction is settled, so the server follows the latest
		// stored choice. The next line logs GlobalWebServices.baseWebServiceUrl after this call.
		GlobalWebServices.setServer(ciscoLifeConfig);
		CTSLogger.logDebugMessage("Cisco Life :" + GlobalWebServices.baseWebServiceUrl);
		// Defaults to true, unlike the watch flags, so notifications are shown until a false value
		// is stored.
		FrameworkConstants.showNotifications = applicationPreference.getBoolean(
				FrameworkConstants.pref_show_notifications, true);
		// The -1 default matches CASE_MANAGEMENT_MODE_NULL; this reads back the value written by
		// saveServiceContractSettings.
		caseManagementMode=applicationPreference.getInt(pref_case_management_mode, -1);
		hasShownCasesSwipeTip = applicationPreference.getBoolean(pref_has_shown_cases_swipe_tip, false);
	}

	/**
	 * Maps a server name to its id. Anything valueOf rejects falls back to DEV: null
	 * (NullPointerException), or an unknown or differently cased name (IllegalArgumentException).
	 */
	private static int getServerId(String serverName) {
		GlobalWebServices.ServerTypeNames server = GlobalWebServices.ServerTypeNames.DEV;
		try {
			server = GlobalWebServices.ServerTypeNames.valueOf(serverName);
		} catch (Exception e) {
			// Reassigns DEV so the fallback holds whichever exception was thrown.
			server = GlobalWebServices.ServerTypeNames.DEV;
		}
		return server.getId();
	}

	/**
	 * Saves the service contract and user type fields to the shared
	 * preferences.
	 * 
	 */
	public static void saveServiceContractSettings(Base context) {
		// Opens the same file name as loadAllCachedSettings, so every key written here is read
		// back there on the next load.
		SharedPreferences applicationPreference = context.getSharedPreferences(FrameworkConstants.appPreferenceName,
				Base.MODE_PRIVATE);
		SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
		// Only these six fields are written. Watch flags, OAuth values and auth user data are not
		// persisted by this method.
		appPrefEditor.putBoolean(FrameworkConstants.pref_has_Service_Contract,
				FrameworkConstants.hasServiceContract);
		appPrefEditor.putBoolean(FrameworkConstants.pref_has_case_create_permission,
				FrameworkConstants.hasCaseCreatePermission);
		appPrefEditor.putBoolean(FrameworkConstants.pref_is_Cisco_Employee, isCiscoEmployee);
		appPrefEditor.putBoolean(FrameworkConstants.pref_is_Cisco_Partner, isCiscoPartner);
		appPrefEditor.putString(FrameworkConstants.pref_is_Cisco_Guest, isGuestUser);
		// Stores -1 when the mode is still unknown, which load then reads back as the unset
		// marker.
		appPrefEditor.putInt(FrameworkConstants.pref_case_management_mode, caseManagementMode);
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// return value is not checked here.
		appPrefEditor.commit();
	}

	/**
	 * Static final assigned exactly once in the static block below. Static initialisers run at
	 * class load in textual order, so this happens after the fields above are set.
	 */
	public static final boolean showNotificationControl;
	static {
		// True only below API 16 (JELLY_BEAN); on JELLY_BEAN and later the flag is false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			showNotificationControl = false;
		}else{
			showNotificationControl = true;
		}
	}

	public static final String APPLICATION_TITLE = "Cisco Technical Support";

}
