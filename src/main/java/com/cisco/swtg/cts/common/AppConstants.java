/*
 * Gathers, in one class, the shared key strings, integer request and result codes, display text
 * and size limits that the rest of the program refers to by name, plus a small set of mutable
 * static fields that hold paging state across screens. The paging fields (current page numbers,
 * totals and per-page sizes) are written elsewhere and read by the isMore... methods, which turn a
 * total and a page size into a page count and compare the current page against it. Because every
 * field is static, all callers in the process see one copy. Until something sets the totals, those
 * checks answer false. getNotificationId hands out increasing ints under the class lock.
 */
package com.cisco.swtg.cts.common;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.swtg.cts.media.dataobjects.VideosDao;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Holds only static members and is never instantiated here. Extending FrameworkConstants lets
 * callers reach the inherited constants through the AppConstants name as well as the ones declared
 * below.
 */
public class AppConstants extends FrameworkConstants {
	/**
	 * Starts at 0 and is read by the no-argument isMoreThreadsAvailable. The two-argument overload
	 * declares a parameter with the same name that hides this field, so that overload never reads
	 * it.
	 */
	public static int currPageNoForThreads;
	/**
	 * These per-page sizes are mutable statics, each starting at 10, and the isMore... methods
	 * divide by or multiply with them. Changing one changes the page count for every caller.
	 * totalSearchMessages starts at 0, so isMoreSearchMessagesAvailable returns false until it is
	 * set.
	 */
	public static int videosPerPage = 10, RepliesPerPage = 10, threadsPerPage = 10, totalSearchMessages = 0,
	    MessagesPerPage = 10;

	/**
	 * Page numbers and totals all start at 0. With a total of 0 the computed page count is ceil(0
	 * / 10) = 0, and 0 < 0 is false, so no further video page is reported until a total is stored.
	 */
	public static int currPageNoForVideos, currPageNoForSearchVideos, totalVideos = 0, totalSearchVideos = 0;
	/**
	 * Null until some caller assigns it, so readers must handle a missing token before the first
	 * page arrives.
	 */
	public static String nextPageToken;
	/**
	 * Null until assigned; a Vector synchronizes each single method call, but a sequence of calls
	 * such as a size check followed by a get is not one atomic step.
	 */
	public static Vector<VideosDao> vecSearchVideos;

	/**
	 * At most one fraction digit is kept, and trailing zeros are dropped; the pattern does not cap
	 * the integer part. DecimalFormat rounds HALF_EVEN by default, so 4.25 formats as "4.2", 3.75
	 * as "3.8" and 3.0 as "3".
	 */
	public static final DecimalFormat RATING_FORMAT = new DecimalFormat("##.#");

	public static final int FONT_SIZE_MINIMUM = 15;
	public static final int FONT_SIZE_MAXIMUM = 23;

	/**
	 * All int codes in this class from 100 to 150 have their own value, and so does
	 * DATE_DIALOG_ID, except 100, which both FROM_THREAD_DETAILS and REQUEST_CODE_REPLIES_PAGE
	 * use. Comparing a received code against these constants can only tell codes apart when their
	 * values differ, so a new code should take a number not already listed here.
	 */
	public static final int TAC_PHONE_CALL = 114;
	public static final int TAC_EMAIL = 115;
	public static final int FE_PHONE_CALL = 116;
	public static final int FE_EMAIL = 117;
	public static final int OSC_PHONE_CALL = 118;
	public static final int OSC_EMAIL = 119;
	public static final int ACCT_PHONE_CALL = 139;
	public static final int ACCT_TEAM_PHONE_CALL = 141;
	public static final int ACCT_TEAM_EMAIL = 142;
	public static final int RESPONSE_SEARCH_BY_RMA = 140;
	public static final int EMAIL_BUG_DETAILS = 148;
	public static final int EMAIL_CASE_DETAILS = 149;
	public static final int EMAIL_RMA_DETAILS = 150;

	/**
	 * Key strings are case-sensitive. METRICS_EMAIL_CASE_NUMBER holds the same "srid" text as
	 * SRID_PARAM, so the two names are interchangeable as keys.
	 */
	public static final String RMAID_PARAM = "rmaid";
	public static final String SRID_PARAM = "srid";
	/**
	 * Three numbered keys with distinct strings, so all three values can sit in the same key-value
	 * bundle without overwriting each other.
	 */
	public static final String INTENT_EXTRA_MESSAGE_1 = "message1";
	public static final String INTENT_EXTRA_MESSAGE_2 = "message2";
	public static final String INTENT_EXTRA_MESSAGE_3 = "message3";
	/**
	 * Both prefixes end with a colon and a space, so text appended directly after them reads as a
	 * separate phrase.
	 */
	public static final String DELETE_ERROR_PREFIX = "Deleted messages on server: ";
	public static final String SEND_ERROR_PREFIX = "Send error: ";
	/**
	 * Equal to SRID_PARAM; a value stored under either name is found under the other.
	 */
	public static final String METRICS_EMAIL_CASE_NUMBER = "srid";
	public static final String METRICS_EMAIL_BUG_ID = "bugid";
	public static final String METRICS_EMAIL_RMA_NUMBER = "rma";
	/**
	 * Ends with a slash, so a path segment can be concatenated directly without adding a
	 * separator.
	 */
	public static final String PRODUCT_INFORMATION_URL = "http://products.vendor.example/en/US/products/";
	public static final String PAGE_TITLE_PRODUCT_INFORMATION = "Product Information";

	/**
	 * 138 is not used by any other int code in this class.
	 */
	public static final int RESPONSE_HT_SELECT_COMPANIES = 138;
	public static final String INTENT_EXTRA_NEW_CONTENT_VALUE = "newContentValue";

	/**
	 * Shares the value 100 with REQUEST_CODE_REPLIES_PAGE, so code that receives 100 cannot tell
	 * by the number alone which of the two was meant.
	 */
	public static final int FROM_THREAD_DETAILS = 100;
	public static final String INTENT_EXTRA_USER_DAO = "UserDao";
	public static final String INTENT_EXTRA_THREAD_ID = "ThreadId";
	public static final String INTENT_EXTRA_ACTIVITY_ID = "ActivityId";
	public static final String INTENT_EXTRA_BUNDLE_TYPE = "BundleType";
	/**
	 * The three activity types are 1, 2 and 3. The same small numbers recur in other groups below
	 * (BUNDLE_CONTAINS_..., MY_ACTIVITY_..., the leaderboard values), so a value is only
	 * meaningful together with the group it was taken from.
	 */
	public static final int ACTIVITY_TYPE_THREAD = 1;
	public static final int ACTIVITY_TYPE_MESSAGE = 2;
	public static final int ACTIVITY_TYPE_SEARCH = 3;

	/**
	 * Each key string in this group differs from the others, so all of them can be stored in one
	 * bundle at once.
	 */
	public static final String INTENT_EXTRA_OWNER_CASE = "OwnerCase";
	public static final String INTENT_EXTRA_OBJECT_FEEDS = "objFeeds";
	public static final String INTENT_EXTRA_OBJECT_MESSAGE = "objMessage";
	public static final String INTENT_EXTRA_OBJECT_COMMUNITY = "objCommunity";
	public static final String INTENT_EXTRA_OBJTHREAD = "objThread";
	public static final String INTENT_EXTRA_SEARCH_ALL = "searchAll";
	public static final String INTENT_EXTRA_TITLE = "title";
	public static final String INTENT_EXTRA_PARENT_COMMUNITY_NAME = "parentCommunityName";

	// CVD documents
	public static final String INTENT_EXTRA_CVD_LASTVIEWED = "lastViewedDate";
	/**
	 * INTENT_EXTRA_CVD_LASTVIEWED, declared just above, INTENT_EXTRA_TECHZONE_LASTVIEWED and
	 * JSON_OBJECT_LAST_VIEWED_DATE all hold "lastViewedDate". Storing a CVD value and a TechZone
	 * value under these keys in the same bundle would leave only the one written last.
	 */
	public static final String INTENT_EXTRA_CVD_DOCS = "cvdDocs";
	public static final String INTENT_EXTRA_CVD_DOC_CATEGORY = "cvdDocCategory";
	public static final String INTENT_EXTRA_CVD_DOC_FILTER = "cvdFilter";

	// TechZone documents
	public static final String INTENT_EXTRA_TECHZONE_LASTVIEWED = "lastViewedDate";
	/**
	 * Unlike the last-viewed key, the docs, category and filter keys differ from their CVD
	 * counterparts, so both sets can coexist in one bundle.
	 */
	public static final String INTENT_EXTRA_TECHZONE_DOCS = "techZoneDocs";
	public static final String INTENT_EXTRA_TECHZONE_DOC_CATEGORY = "techZoneDocCategory";
	public static final String INTENT_EXTRA_TECHZONE_DOC_FILTER = "techZoneFilter";

	public static final String INPUT_BODY_INTERNAL_NOTE = "internalNote";

	/**
	 * The text has the form that Class.toString() produces for a class, the word "class", a space,
	 * then the package-qualified name, so it can only be matched against that form and not against
	 * Class.getName(). Renaming or moving the named class changes the text it has to match.
	 */
	public static final String CASES_CONTRACTS_CLASS_NAME = "class com.cisco.swtg.cts.srm.activities.SupportCasesList";

	/**
	 * Built in the same "class " plus package-qualified name form as CASES_CONTRACTS_CLASS_NAME,
	 * with the same dependence on where the class lives.
	 */
	public static final String MY_DEVICES_CLASS_NAME = "class com.cisco.swtg.cts.srm.activities.MyDevices";
	/**
	 * From here to INTENT_EXTRA_TYPE_OF_LEADERBOARD each constant is a key string. Keys are
	 * compared exactly, so "caseID" here and the "caseId" used by JSON_WATCHED_CASES_OBJECT_ID are
	 * different keys.
	 */
	public static final String INTENT_EXTRA_CASE_DETAIL_DAO = "caseDetailDao";
	public static final String INTENT_EXTRA_WEBVIEW_TITLE = "PageTitle";
	public static final String INTENT_EXTRA_WEBVIEW_URL = "LoadUrl";
	public static final String INTENT_EXTRA_ACCOUNT_CONTACTS = "accountContacts";
	public static final String INTENT_EXTRA_NEXT_ACTIVITY = "nextActivity";
	public static final String INTENT_EXTRA_CASE_ID = "caseID";
	public static final String INTENT_EXTRA_TAC_EMAIL = "TACEmailId";
	public static final String INTENT_EXTRA_TAC_PHONE = "TACPhoneNumber";
	/**
	 * The watchlist keys in this run all have different strings, so a caller can pass the
	 * in-watchlist flag, the resulting watchlist, the delete marker and the severity level
	 * together.
	 */
	public static final String INTENT_EXTRA_IS_IN_WATCHLIST = "isinwatchlist";
	public static final String INTENT_EXTRA_RESULTANT_WATCHLIST = "notdeletedfromwatchbycasedetails";
	public static final String INTENT_EXTRA_CASE_DETAIL_FROM_WATCH = "casedetailfromwatchlist";
	public static final String INTENT_EXTRA_WATCH_DELETE = "watchListDelete";
	public static final String INTENT_EXTRA_WATCHLIST_SEV_LEVEL = "severitylevelarg";
	public static final String INTENT_EXTRA_SNTC_DEVICE = "sntc";
	public static final String INTENT_EXTRA_EXPEDITED_RMA_OLD_PART = "expeditedRMAOldPart";
	public static final String INTENT_EXTRA_EXPEDITED_RMA_NEW_PART = "expeditedRMANewPart";
	public static final String INTENT_EXTRA_EXPEDITED_RMA = "expeditedRMA";
	/**
	 * Key strings for search input. Refer to them only through these constants: the stored text
	 * does not match the constant names, because "seeker_date" backs the TO_DATE key and
	 * "picker_date" backs the FROM_DATE key.
	 */
	public static final String INTENT_EXTRA_DATE_RANGE = "standard_or_custom_date";
	public static final String INTENT_EXTRA_DATE_TYPE = "updated_or_created_flag";
	public static final String INTENT_EXTRA_SEARCH_TO_DATE = "seeker_date";
	public static final String INTENT_EXTRA_SEARCH_FROM_DATE = "picker_date";
	public static final String INTENT_EXTRA_SEARCH_SORTBY = "search_criteria_SORTBY";
	public static final String INTENT_EXTRA_SEARCH_CRITERIA = "search_criteria";
	public static final String INTENT_EXTRA_SEARCH_CASE_DATA_UAC = "case_data_uac";
	public static final String INTENT_EXTRA_SEARCH_MY_ACCEPTED = "myAccepted";
	public static final String INTENT_EXTRA_BUG_LIST = "bugList";
	public static final String INTENT_EXTRA_RETRIEVE_CONTRACTS = "retrieveContracts";
	public static final String INTENT_EXTRA_RETRIEVE_PORTFOLIOS = "retrievePortfolios";
	public static final String INTENT_EXTRA_CONTRACT_NUMBER = "contractNumber";
	public static final String INTENT_EXTRA_PORTFOLIO = "portfolio";
	public static final String INTENT_EXTRA_CURRENT_INDEX = "currentIndex";
	public static final String INTENT_EXTRA_SERVICE_REQUEST_NUMBER = "serviceRequestNumber";
	public static final String INTENT_EXTRA_RMA_LIST = "rmaList";
	public static final String INTENT_EXTRA_RMAS = "rmas";
	public static final String INTENT_EXTRA_CONTENT_NOTIFICATION_TYPE = "contentNotificationType";
	public static final String INTENT_EXTRA_HTNOTIFY_ADDED_CONTRACT = "ht_notify_added_contract";
	public static final String INTENT_EXTRA_HTNOTIFY_EDITED_SEVERITIES = "ht_notify_edited_severities";
	/**
	 * "pushNotificationFlag" differs from the "pushNotification" held by
	 * INTENT_EXTRA_RESULT_NOTIFICATION, so the two keys do not collide.
	 */
	public static final String INTENT_EXTRA_PUSH_NOTIFICATION = "pushNotificationFlag";
	public static final String INTENT_EXTRA_RMA_NUMBER = "rmanumber";
	public static final String INTENT_EXTRA_BUG_SEARCH = "fromSearch";
	public static final String INTENT_EXTRA_CATEGORY_NAME = "categoryName";
	public static final String INTENT_EXTRA_GROUP_NAME = "groupName";
	public static final String INTENT_EXTRA_COMPANY_NAME = "companyName";
	public static final String INTENT_EXTRA_MY_SHORTCUTS_MSG = "shortcuts";
	public static final String INTENT_EXTRA_TWEET_MSG = "tweet_msg";
	public static final String INTENT_EXTRA_SEARCHFOUND_CASES = "searchcases_result";
	public static final String INTENT_EXTRA_RELATED_BUGS = "relatedBugs";
	public static final String INTENT_EXTRA_TSMAP_EXCEPTION = "tsmap_exception";
	public static final String INTENT_EXTRA_CODE = "code";
	public static final String INTENT_EXTRA_TYPE_OF_LEADERBOARD = "Type_Of_Leaderboard";

	/**
	 * The constant name says CASESTATUS, but the stored key is "caseCloseFlag"; any reader has to
	 * use the same constant to find the value.
	 */
	public static final String INTENT_EXTRA_CASESTATUS = "caseCloseFlag";
	public static final String INTENT_EXTRA_LASTUPDATED = "lastUpdatedDatetime";
	public static final String INTENT_EXTRA_OWNING_CASE_ID = "OwningCaseID";
	public static final String INTENT_EXTRA_EDIT_ORIGINATOR = "edit_originator";
	/**
	 * These two are value strings, as opposed to key strings, and they differ from each other.
	 */
	public static final String EDIT_ORIGIN_DISCUSSION = "discussion";
	public static final String EDIT_ORIGIN_REPLY = "reply";
	public static final String INTENT_EXTRA_MESSAGE_ID = "messageId";
	public static final String INTENT_EXTRA_PARENT_COMM_ID = "parentCommId";
	public static final String INTENT_EXTRA_UPDATED_DATE = "lastUpdatedDate";

	/**
	 * Key for a position in a vector of case objects; as an index it is only valid against the
	 * vector it was taken from.
	 */
	public static final String INTENT_EXTRA_CASES_DAO_VECTOR_INDEX = "DaoVectorIndex";
	/**
	 * Names of fields inside watched-case JSON. "severity" here is the same text as
	 * URLINPUT_SEVERITY and JSON_OBJECT_SEVERITY.
	 */
	public static final String JSON_WATCHED_CASES_OBJECT_ID = "caseId";
	public static final String JSON_WATCHED_CASES_SEVERITY = "severity";
	public static final String INTENT_EXTRA_URL_TYPE = "UrlType";
	public static final String INTENT_EXTRA_CONTENT = "content";

	/**
	 * Parameter names for outgoing requests, kept apart from the JSON_OBJECT_ keys that are read
	 * from responses even where the text is the same, as with "ccoId" and "productNumFrom".
	 */
	public static final String URLINPUT_SEVERITY = "severity";
	public static final String URLINPUT_USERNAME = "username";
	public static final String URLINPUT_STARTINDEX = "startIndex";
	public static final String URLINPUT_PAGE = "page";
	public static final String URLINPUT_ITEMSPERPAGE = "itemsPerPage";
	public static final String URLINPUT_CCOID = "ccoId";
	public static final String URLINPUT_SERVICECONTRACTNO = "serviceContractNo";
	public static final String URLINPUT_EXTENDEDLOSSOFSERVICE = "extendedLossOfService";
	public static final String URLINPUT_SORTBY = "sortBy";
	public static final String URLINPUT_SERIALNUMBER = "serialNumber";
	public static final String URLINPUT_PRODUCTNUMFROM = "productNumFrom";
	public static final String URLINPUT_PRODUCTNUMTO = "productNumTo";
	public static final String URLINPUT_SERIALNUMFROM = "serialNumFrom";
	public static final String URLINPUT_SERIALNUMTO = "serialNumTo";
	public static final String URLINPUT_FROMDATE = "fromDate";
	public static final String URLINPUT_TODATE = "toDate";
	public static final String URLINPUT_DATERANGE = "dateRange";
	public static final String URLINPUT_DATETYPE = "dateType";
	public static final String URLINPUT_WATCHLIST = "watchList";
	public static final String URLINPUT_CASHORTCUT = "cashortcut";
	public static final String URLINPUT_SERVICETYPE = "serviceType";

	/* The following constants are used for JSON Output parsing */
	public static final String JSON_OBJECT_DATA = "data";
	/**
	 * The error object and its code and description keys give the names under which a response's
	 * error details are read, alongside the "data" key declared above.
	 */
	public static final String JSON_OBJECT_ERROR = "error";
	public static final String JSON_OBJECT_ERROR_CODE = "errorCode";
	public static final String JSON_OBJECT_ERROR_DESCRIPTION = "errorDescription";
	/**
	 * JSON keys are case-sensitive, so "ID" here, "id" in JSON_OBJECT_CONTENT_ID and "Id" in
	 * JSON_OBJECT_OPEN_CASE_ID are three distinct keys and cannot stand in for each other.
	 */
	public static final String JSON_OBJECT_ID = "ID";
	public static final String JSON_OBJECT_CONTENT_ID = "id";
	public static final String JSON_OBJECT_NAME = "name";
	public static final String JSON_OBJECT_BUG_ID = "bugId";
	public static final String JSON_OBJECT_BUG_NUMBERS = "bugNumbers";
	public static final String JSON_OBJECT_COMPANY = "company";
	public static final String JSON_OBJECT_DESCRIPTION = "description";
	/**
	 * "filename" here and "fileName" in JSON_OBJECT_FILENAME2 differ only in case and so name two
	 * different keys.
	 */
	public static final String JSON_OBJECT_FILENAME = "filename";
	public static final String JSON_OBJECT_URL = "url";
	public static final String JSON_OBJECT_TITLE = "title";
	public static final String JSON_OBJECT_HEADLINE = "headLine";
	public static final String JSON_OBJECT_AUTHOR = "author";
	public static final String JSON_OBJECT_OWNER = "owner";
	public static final String JSON_OBJECT_CATEGORY = "category";
	public static final String JSON_OBJECT_NEW_CATEGORY = "newCategory";
	public static final String JSON_OBJECT_PUBLISH_DATE = "publishDate";
	public static final String JSON_OBJECT_PUBLISHED = "published";
	public static final String JSON_OBJECT_TYPE = "type";
	public static final String JSON_OBJECT_OBJECT_TYPE = "objectType";
	public static final String JSON_OBJECT_MEDIA_URL = "mediaURL";
	public static final String JSON_OBJECT_BACKEND = "backend";
	public static final String JSON_OBJECT_COOKIE = "cookie";
	public static final String JSON_OBJECT_NONCE = "nonce";
	public static final String JSON_OBJECT_CONTRACT_NUMBER = "contractNumber";
	public static final String JSON_OBJECT_POSTAL_CODE = "postalCode";
	public static final String JSON_OBJECT_CITY = "city";
	public static final String JSON_OBJECT_STATE = "state";
	/**
	 * "Id" and "Name" begin with capitals, unlike most keys in this block; a lookup with any other
	 * casing does not match.
	 */
	public static final String JSON_OBJECT_OPEN_CASE_ID = "Id";
	public static final String JSON_OBJECT_OPEN_CASE_NAME = "Name";
	public static final String JSON_OBJECT_TROUBLE_TICKETS = "troubleTicketNumbers";
	public static final String JSON_OBJECT_SERVICE_REQUEST = "servicerequest";
	public static final String JSON_OBJECT_SERVICE_LINE_END_DAYS = "serviceLineEndDays";
	public static final String JSON_OBJECT_RECURSIVE_COMMUNITY_COUNT = "recursiveCommunityCount";
	public static final String JSON_OBJECT_FILENAME2 = "fileName";
	/**
	 * The value contains a dot; as a string key it names one entry whose name includes the dot,
	 * unless the code that reads it splits it.
	 */
	public static final String JSON_OBJECT_SEVERITY_KEY_VALUE = "properties.severity";
	public static final String JSON_OBJECT_SEVERITY_KEY = "key";
	public static final String JSON_OBJECT_VALUE = "value";
	public static final String JSON_OBJECT_STATUS_NAME = "statusName";
	public static final String JSON_OBJECT_WARRANTY_TYPE = "warrantyType";
	public static final String JSON_OBJECT_SHOW_SERVICE_LINE_END_DAYS = "showServiceLineEndDays";
	public static final String JSON_OBJECT_OCCUPATION = "occupation";
	public static final String JSON_OBJECT_MEMBER_SINCE = "memberSince";
	public static final String JSON_OBJECT_EMPLOYEE = "employee";
	public static final String JSON_OBJECT_DISPLAY_NAME = "displayName";
	public static final String JSON_OBJECT_CAN_ACCESS = "canAccess";
	public static final String JSON_OBJECT_CAN_DISPLAY_EMAIL = "canDisplayEmail";
	public static final String JSON_OBJECT_CAN_DISPLAY_NAME = "canDisplayName";
	public static final String JSON_OBJECT_CAN_UPDATE_ADDRESS = "canUpdateAddress";
	public static final String JSON_OBJECT_COUNTRY = "country";
	public static final String JSON_OBJECT_CONTRACT_STATUS = "contractStatus";
	public static final String JSON_OBJECT_SRM_TAC_EMAIL_ADDRESS = "SRMEmailTacCCAddress";
	public static final String JSON_OBJECT_COMMUNITY_ID = "communityID";
	public static final String JSON_OBJECT_THREAD_ID = "threadID";
	public static final String JSON_OBJECT_PARENT_MESSAGE_ID = "parentMessageID";
	public static final String JSON_OBJECT_IMAGE_URL = "imageURL";
	public static final String JSON_OBJECT_BEHAVIOUR_CHANGED = "behaviorChangedFlag";
	public static final String JSON_OBJECT_ACTIVITY_DATE = "activityDate";
	public static final String JSON_OBJECT_DATE = "date";
	public static final String JSON_OBJECT_MODIFICATION_DATE = "modificationDate";
	public static final String JSON_OBJECT_NO_SUBSCRIPTIONS = "noSubscriptions";
	public static final String JSON_OBJECT_EXISTS_IN_WATCHLIST = "existsInWatchList";
	public static final String JSON_OBJECT_HIDDEN = "hidden";
	public static final String JSON_OBJECT_CASES = "cases";
	/**
	 * JSON_OBJECT_WATCH_COUNT holds the same "count" text, so these two names find the same key in
	 * any object.
	 */
	public static final String JSON_OBJECT_CASES_COUNT = "count";
	public static final String JSON_OBJECT_CASES_CCO_ID = "ccoId";
	public static final String JSON_OBJECT_CASES_LOGGED_ID = "loggedId";
	public static final String JSON_OBJECT_CSC_CLIENT_RESULTS_PER_PAGE = "CSCClientResultsPerPage";
	public static final String JSON_OBJECT_CASE_NUMBER = "caseNumber";
	public static final String JSON_OBJECT_TYPE_ID = "typeId";
	public static final String JSON_OBJECT_NOTE_ID = "noteId";
	public static final String JSON_OBJECT_NOTE_STATUS = "noteStatus";
	public static final String JSON_OBJECT_ADDRESS = "address";
	/**
	 * JSON_OBJECT_CASE_OWNER and JSON_OBJECT_CURRENT_OWNER hold the same "currentOwner" text and
	 * can be used interchangeably.
	 */
	public static final String JSON_OBJECT_CASE_OWNER = "currentOwner";
	public static final String JSON_OBJECT_CURRENT_OWNER = "currentOwner";
	public static final String JSON_OBJECT_CUSTOMER_NAME = "customerName";
	public static final String JSON_OBJECT_WAREHOUSE_NAME = "wareHouseName";
	public static final String JSON_OBJECT_QUANTITY = "quantity";
	public static final String JSON_OBJECT_CREATION_DATE = "creationDate";
	public static final String JSON_OBJECT_ROOT_MESSAGE = "rootMessage";
	public static final String JSON_OBJECT_ANSWERED_QUESTIONS = "answeredQuestions";
	public static final String JSON_OBJECT_AVERAGE_RATING = "averageRating";
	public static final String JSON_OBJECT_RNE_RATING_COUNT = "rneRatingCount";
	public static final String JSON_OBJECT_AVERAGE_RNE_RATING = "averageRneRating";
	public static final String JSON_OBJECT_VOTES = "votes";
	public static final String JSON_OBJECT_HAS_QUESTION = "hasQuestion";
	public static final String JSON_OBJECT_SHOW_AS_ANSWERED = "showAsAnswered";
	public static final String JSON_OBJECT_CORRECT_ANSWERS = "correctAnswers";
	public static final String JSON_OBJECT_SIZE = "size";
	public static final String JSON_OBJECT_PAGE = "page";
	public static final String JSON_OBJECT_NEXT_PAGE_TOKEN = "nextPageToken";
	public static final String JSON_OBJECT_PREV_PAGE_TOKEN = "prevPageToken";
	public static final String JSON_OBJECT_SUBJECT = "subject";
	public static final String JSON_OBJECT_MESSAGE_COUNT = "messageCount";
	public static final String JSON_OBJECT_THREAD_COUNT = "threadCount";
	public static final String JSON_OBJECT_DISPATCH_STATUS = "dispatchStatus";
	public static final String JSON_OBJECT_DELIVERY_ID = "deliveryId";
	public static final String JSON_OBJECT_DISPATCH_ADDRESS = "dispatchAddress";
	public static final String JSON_OBJECT_BODY = "body";
	public static final String JSON_OBJECT_WARRANTY_END_DATE = "warrantyExpiration";
	public static final String JSON_OBJECT_CONTRACT_TYPE = "contractType";
	public static final String JSON_OBJECT_CSC_ATTACHMENT_MAX_SIZE = "CSCAttachmentMaxSize";
	public static final String JSON_OBJECT_LAST_VIEWED_DATE = "lastViewedDate";
	public static final String JSON_OBJECT_LOGIN_REQUIRED = "loginRequired";
	public static final String JSON_OBJECT_LAST_CONTENT_DATE = "lastContentDate";
	public static final String JSON_OBJECT_LAST_ACCESSED_DATE = "lastAccessedDate";
	/**
	 * JSON_OBJECT_MYACTIVITIES_REPLIES_TOTALITEMS and ..._PAGE use the different texts
	 * "returnCount" and "nextIndex", so code reading replies cannot reuse "totalItems" and "page"
	 * for those values.
	 */
	public static final String JSON_OBJECT_TOTAL_ITEMS = "totalItems";
	public static final String JSON_OBJECT_RESULT = "result";
	/**
	 * A value to compare against, not a key. String equality is case-sensitive, so only the exact
	 * upper-case text matches.
	 */
	public static final String USER_TYPE_GUEST = "GUEST";
	public static final String JSON_OBJECT_USER_ID = "userID";
	public static final String JSON_OBJECT_CREATED_USERNAME = "createdUsername";
	public static final String JSON_OBJECT_MYACTIVITIES_REPLIES_TOTALITEMS = "returnCount";
	public static final String JSON_OBJECT_MYACTIVITIES_REPLIES_PAGE = "nextIndex";
	/**
	 * The stored text is all lower case ("daysopen"); a response that uses any other casing is not
	 * found under it.
	 */
	public static final String JSON_OBJECT_DAYS_OPEN = "daysopen";
	public static final String JSON_OBJECT_RMA_NUMBER = "rmaNumber";
	public static final String JSON_OBJECT_RETURNED_SERIAL_NUMBER = "returnSerialNumber";
	public static final String JSON_OBJECT_SECURITY_STATUS = "securityStatus";
	public static final String JSON_OBJECT_CONTRACT_SITE_CUSTOMER_NAME = "contractSiteCustomerName";
	public static final String JSON_OBJECT_IS_COVERED = "isCovered";
	public static final String JSON_OBJECT_ENTITLEMENT_STATUS = "entitlementStatus";
	public static final String JSON_OBJECT_DEVICE_NAME = "deviceName";
	public static final String JSON_OBJECT_INSTALL_AT_ADDRESS = "installAtAddress";
	public static final String JSON_OBJECT_INSTALL_AT_CITY = "installAtCity";
	public static final String JSON_OBJECT_INSTALL_AT_COMPANY_NAME = "installAtCompanyName";
	public static final String JSON_OBJECT_INSTALL_AT_COUNTRY = "installAtCountry";
	public static final String JSON_OBJECT_INSTALL_AT_STATE = "installAtState";
	public static final String JSON_OBJECT_PRODUCT = "product";
	public static final String JSON_OBJECT_PRODUCT_DESCRIPTION = "productDescription";
	public static final String JSON_OBJECT_CONTACT_NAME = "contactName";
	public static final String JSON_OBJECT_CONTACT_EMAIL = "contactEmail";
	public static final String JSON_OBJECT_CONTACT_PHONE = "contactPhone";
	public static final String JSON_OBJECT_TRACKINGS = "trackings";
	public static final String JSON_OBJECT_TRACKING_NUMBER = "trackingNumber";
	public static final String JSON_OBJECT_TRACKING_URL = "trackingUrl";
	public static final String JSON_OBJECT_COURIER = "courier";
	public static final String JSON_OBJECT_SHIP_TO = "shipTo";
	public static final String JSON_OBJECT_RETURN_TO = "returnTo";
	public static final String JSON_OBJECT_RETURNS = "returns";
	public static final String JSON_OBJECT_PARTS = "parts";
	public static final String JSON_OBJECT_DOCS = "docs";
	public static final String JSON_OBJECT_METADATA = "metadata";
	public static final String JSON_OBJECT_BUG_LAST_MODIFIED_DATE = "bugLastModifiedDate";
	public static final String JSON_OBJECT_RELEASE_NOTE_TEXT = "releaseNoteText";
	public static final String JSON_OBJECT_BUGS = "bugs";
	public static final String JSON_OBJECT_COMPONENT = "component";
	public static final String JSON_OBJECT_ATTACHMENT_COUNT = "attachmentCount";
	public static final String JSON_OBJECT_SEVERITY = "severity";
	public static final String JSON_OBJECT_PRODUCT_ID = "productId";
	public static final String JSON_OBJECT_PRODUCT_NUM_FROM = "productNumFrom";
	public static final String JSON_OBJECT_PRODUCT_NUM_TO = "productNumTo";
	public static final String JSON_OBJECT_SERIAL_NUM_FROM = "serialNumFrom";
	public static final String JSON_OBJECT_SERIAL_NUM_TO = "serialNumTo";
	/**
	 * The constant name and the stored text differ ("s1s2WithoutWorkaroundFlag"), so lookups must
	 * go through the constant.
	 */
	public static final String JSON_OBJECT_WORK_AROUND_FLAG = "s1s2WithoutWorkaroundFlag";
	public static final String JSON_OBJECT_POINTS = "points";
	public static final String JSON_OBJECT_ALL_TIME_POINTS = "allTimePoints";
	public static final String JSON_OBJECT_MONTHLY_POINTS = "monthlyPoints";
	public static final String JSON_OBJECT_ITEM_NAME = "itemName";
	public static final String JSON_OBJECT_ITEM_TYPE = "itemType";
	public static final String JSON_OBJECT_ACT_FULL_NAME = "fullName";
	public static final String JSON_OBJECT_ACT_PHONE_NUMBER = "telephoneNumber";
	public static final String JSON_OBJECT_ACT_EMAIL = "email";
	public static final String JSON_OBJECT_ACT_COMPANY_NAME = "companyName";
	public static final String JSON_OBJECT_ACT_ROLE = "role";
	public static final String JSON_OBJECT_AC_EXTERNAL_CONTACTS = "externalContacts";
	public static final String JSON_OBJECT_AC_INTERNAL_CONTACTS = "internalContacts";
	public static final String JSON_OBJECT_GROUP = "group";

	public static final String JSON_OBJECT_PROBLEMS = "problems";
	public static final String JSON_OBJECT_PROBLEM_CODE = "problemCode";
	public static final String JSON_OBJECT_TASK_NUMBER = "taskNumber";
	public static final String JSON_OBJECT_REQUEST_NUMBER = "requestNumber";
	public static final String JSON_OBJECT_RMA = "rma";
	public static final String JSON_OBJECT_RELATED_RMAS = "relatedRMAs";
	public static final String JSON_OBJECT_FIELD_ENGINEER_ACTION = "fieldEngineerAction";
	public static final String JSON_OBJECT_REQUESTED_FE_TIME = "requestedFETime";
	public static final String JSON_OBJECT_FE_ON_ROUTE_DATE = "feOnRouteDate";
	public static final String JSON_OBJECT_FE_ARRIVAL_DATE = "feArrivalDate";
	public static final String JSON_OBJECT_FE_LEAVE_DATE = "feLeaveDate";
	public static final String JSON_OBJECT_STATUS = "status";
	public static final String JSON_OBJECT_ITEM_ID = "itemId";
	public static final String JSON_OBJECT_ITEM_GROUP = "itemGroup";
	public static final String JSON_OBJECT_STATUS_GROUP = "statusGroup";
	public static final String JSON_OBJECT_OWNER_ID = "caseOwnerId";
	public static final String JSON_OBJECT_CREATE_DATE = "createDate";
	public static final String JSON_OBJECT_SERVICE_LEVEL = "serviceLevel";
	public static final String JSON_OBJECT_END_OF_SUPPORT = "lastSupportDate";
	public static final String JSON_OBJECT_END_OF_SALE = "endOfSaleDate";
	public static final String JSON_OBJECT_WARNING_DESCRIPTION = "warningDescription";
	public static final String JSON_OBJECT_WARNING_CODE = "warningCode";
	public static final String JSON_OBJECT_TROUBLE_TICKET_COUNT = "troubleTicketNumbersCount";
	public static final String JSON_OBJECT_MORE_DATA = "moreData";
	public static final String JSON_OBJECT_WATCH = "watch";
	/**
	 * Same text as JSON_OBJECT_CASES_COUNT.
	 */
	public static final String JSON_OBJECT_WATCH_COUNT = "count";
	public static final String JSON_OBJECT_WATCH_ITEM = "watchItem";
	public static final String JSON_OBJECT_SEVERITY_NAME = "severityName";
	public static final String JSON_OBJECT_SEVERITY_CODE = "severityCode";
	public static final String JSON_OBJECT_KNOWN_FIXED_RELEASES = "knownFixedReleases";
	public static final String JSON_OBJECT_KNOWN_AFFECTED_RELEASES = "knownAffectedReleases";
	public static final String JSON_OBJECT_SERVICE_REQUEST_NUMBER = "serviceRequestNumber";
	public static final String JSON_OBJECT_ATTACHMENT_TYPE = "attachmentType";
	public static final String JSON_OBJECT_ATTACHMENT_FORMAT = "attachmentFormat";
	public static final String JSON_OBJECT_ATTACHMENT_TOO_BIG = "attachmentTooBig";
	/**
	 * The key is the two-letter text "SN", not "serialNumber", which URLINPUT_SERIALNUMBER uses
	 * for requests.
	 */
	public static final String JSON_OBJECT_SERIAL_NUMBER = "SN";
	public static final String JSON_OBJECT_REPLACEMENTS = "replacements";
	public static final String JSON_OBJECT_REPLACED_SERIAL_NUMBER = "replacementSerialNumber";
	public static final String JSON_OBJECT_CSC_URL = "CSCurl";
	public static final String JSON_OBJECT_SRM_PUSH_NOTIFICATION = "pushNotification";
	public static final String JSON_OBJECT_PRODUCTS = "products";
	public static final String JSON_OBJECT_CSC_COMMUNITIES = "communities";
	public static final String JSON_OBJECT_CSC_SUBCOMMUNITIES = "children";
	public static final String JSON_OBJECT_PARENT_COMMUNITY_ID = "parentCommunityID";
	/**
	 * The CSC... keys in this run name settings entries; each has a distinct string, so all of
	 * them can be read from one object.
	 */
	public static final String JSON_OBJECT_CSC_LOGIN_REFRESH = "CSCLoginRefresh";
	public static final String JSON_OBJECT_CSC_RATING_COMMENTS = "CSCRatingComments";
	public static final String JSON_OBJECT_CSC_IGNORE_COMMUNITIES = "CSCIgnoreCommunities";
	public static final String JSON_OBJECT_CSC_PARENT_COMMUNITY_ID = "CSCParentCommunityID";
	public static final String JSON_OBJECT_CSC_YOU_TUBE_URL = "CSCYouTubeurl";
	public static final String JSON_OBJECT_CSC_LEADERBOARD_EMPLOYEE_ONLY = "CSCLeaderboardEmployeeOnly";
	public static final String JSON_OBJECT_CSC_YOU_TUBE_CHANNEL_NAME = "CSCYouTubeChannelName";
	public static final String JSON_OBJECT_CSC_CACHE_TIMEOUT = "CSCCacheTimeout";
	public static final String JSON_OBJECT_CSC_CLIENT_TIMEOUT = "CSCClientTimeout";
	public static final String JSON_OBJECT_SEARCHFLAG = "searchflag";
	public static final String JSON_OBJECT_FIELD_ENGINEER_PHONE = "fieldEngineerPhone";
	public static final String JSON_OBJECT_FIELD_ENGINEER_EMAIL = "fieldEngineerEMail";
	public static final String JSON_OBJECT_FIELD_ENGINEER_NAME = "fieldEngineerName";
	public static final String JSON_OBJECT_OWNER_EMAIL = "ownerEmail";
	public static final String JSON_OBJECT_OWNER_PHONE = "ownerPhone";
	public static final String JSON_OBJECT_LABOR_DETAILS = "laborDetails";
	public static final String JSON_OBJECT_PRODUCT_INFORMATION_URL_PHONE = "productInformationUrlPhone";
	public static final String JSON_OBJECT_PRODUCT_INFORMATION_URL_TABLET = "productInformationUrlTablet";
	public static final String JSON_OBJECT_GLOBAL_CONTACT_NUMBER = "globalContactNumberUrl";
	public static final String JSON_OBJECT_US_CONTACT_NUMBER = "USContactNumber";
	public static final String JSON_OBJECT_PODCASTS = "podcasts";
	public static final String JSON_OBJECT_VIDEOS = "videos";
	public static final String JSON_OBJECT_FEEDS = "feeds";
	public static final String JSON_OBJECT_TRANSFER_LICENSE_TO = "transferlicenseto";
	public static final String JSON_OBJECT_TRANSFER_LICENSE_FROM = "transferlicensefrom";
	/**
	 * Same "result" text as JSON_OBJECT_RESULT, so both names find the same entry.
	 */
	public static final String JSON_OBJECT_TRANSFER_LICENSE_STATUS = "result";

	/**
	 * A second run of request parameter names. "userID" and "communityID" here match the
	 * JSON_OBJECT_ texts, while URLINPUT_CREATEDUSERNAME uses "createdUserName" and
	 * JSON_OBJECT_CREATED_USERNAME uses "createdUsername", which differ in case.
	 */
	public static final String URLINPUT_SEARCHSTRING = "searchString";
	public static final String URLINPUT_NAME = "name";
	public static final String URLINPUT_USERID = "userID";
	public static final String URLINPUT_URL = "url";
	public static final String URLINPUT_AUTHOR = "author";
	public static final String URLINPUT_TITLE = "title";
	public static final String URLINPUT_SUBJECT = "subject";
	public static final String URLINPUT_COMMUNITYID = "communityID";
	public static final String URLINPUT_THREADID = "threadID";
	public static final String URLINPUT_MESSAGEID = "messageID";
	public static final String URLINPUT_ALLCASES = "allCases";
	public static final String URLINPUT_DESCRIPTION = "description";
	public static final String URLINPUT_SERVICEREQUESTNUMBER = "serviceRequestNumber";
	public static final String URLINPUT_CLOSECASE = "closeCase";
	public static final String URLINPUT_CREATEDUSERNAME = "createdUserName";
	public static final String URLINPUT_SUBGROUPNAME = "subGroupName";
	public static final String URLINPUT_PRODUCTNAME = "productName";
	public static final String URLINPUT_PRODUCTTYPENAME = "productTypeName";  
	public static final String URLINPUT_PRODUCTTYPEID = "productTypeId";
	public static final String URLINPUT_PRODUCTID = "productId";
	public static final String URLINPUT_LOGGEDINUSER = "loggedInUser";
	public static final String URLINPUT_PROBLEMTYPECODE = "problemTypeCode";
	public static final String URLINPUT_PROBLEMCODE = "problemCode";
	public static final String URLINPUT_POINTS = "points";
	public static final String URLINPUT_REQUESTEDFOR = "requestedFor";
	public static final String URLINPUT_RMAFLAG = "rmaFlag";
	public static final String URLINPUT_RMANUMBER = "rmaNumber";
	public static final String URLINPUT_REPLACED_SERIALNUMBER = "replacedWithSerialNumber";
	public static final String URLINPUT_SERVICEREQUESTSTATUS = "serviceRequestStatus";
	public static final String URLINPUT_TAGS = "tags";
	public static final String URLINPUT_NOTID = "notID";
	public static final String URLINPUT_ATTACHMENTID = "attachmentID";
	public static final String URLINPUT_ATTACHMENTFORMAT = "attachmentFormat";
	public static final String URLINPUT_ATTACHMENTTYPE = "attachmentType";
	public static final String URLINPUT_ATTACHMENTFILENAME = "attachmentFilename";
	public static final String URLINPUT_BODY = "body";
	public static final String URLINPUT_ATTACHMENTDATA = "attachmentData";
	/**
	 * URLINPUT_FILENAME is "fileName" and URLINPUT_FILENAME1 is "filename"; pick the one whose
	 * exact casing the receiving side expects.
	 */
	public static final String URLINPUT_FILENAME = "fileName";
	public static final String URLINPUT_FILENAME1 = "filename";
	public static final String URLINPUT_UPLOADEDBYEMAIL = "uploadedByEmail";
	public static final String URLINPUT_PAGETOKEN = "pageToken";
	public static final String URLINPUT_QUERY = "query";
	/**
	 * Value strings, not keys; "video" and "audio" differ, so one comparison decides between them.
	 */
	public static final String URL_TYPE_VIDEO = "video";
	public static final String URL_TYPE_AUDIO = "audio";
	/**
	 * Measured in bytes, the binary kilobyte count given below: 704 × 1024 = 720896.
	 */
	public static final int MAX_IMAGE_UPLOAD_SIZE = 720896; // 704 KB

	/* This field is used to determine the number of attachments */
	public static final int NO_OF_ATTACHEMENTS = 1;

	/**
	 * Compared as exact text, including the space and the two capitals.
	 */
	public static final String CUSTOMER_PENDING = "Customer Pending";

	/**
	 * A mutable static that starts as null, so readers must handle the null case until something
	 * stores a mode.
	 */
	public static String previousCscDisplayMode = null;
	/**
	 * A mutable static rather than a constant; assigning it changes the file name for every later
	 * reader in the process.
	 */
	public static String helpDocumentationAssetFilename = "HelpDocumentation.html";

	// Attachment related constants
	public static final int REQUEST_CODE_CAPTURE_IMAGE = 107;
	/**
	 * The three attachment request codes are 106, 107 and 108, each used once among the int codes
	 * here.
	 */
	public static final int REQUEST_CODE_SELECT_IMAGE = 106;
	public static final int REQUEST_CODE_CREATE_ATTACHMENT = 108;

	public static final String INTENT_EXTRA_OBJECT_VIDEOLIST = "videoListName";
	public static final String INTENT_EXTRA_OBJECT_PODCAST = "objPodcast";
	public static final String INTENT_EXTRA_OBJECT_FEEDS_LIST = "objFeedsList";
	public static final String INTENT_EXTRA_STREAM_URL = "streamURL";
	/**
	 * 147 is not used by any other int code in this class.
	 */
	public static final int TAC_JABBER_IM = 147;

	/**
	 * Text labels, not keys; each differs from the others, so an equality check picks out exactly
	 * one.
	 */
	public static final String METRIC_URL_TAC_ENGINEER = "TAC Engineer";
	public static final String METRIC_URL_FIELD_ENGINEER = "Field Engineer";
	public static final String METRIC_URL_ONSITE_CONTACT = "On-Site Contact";
	public static final String METRIC_URL_IM_TAC_ENGINEER = "Launch Jabber";
	/**
	 * A label string; it is not a key and is compared as exact text.
	 */
	public static final String VIEW_ALL = "View RMAs";
	public static final String INTENT_EXTRA_INDEX_TO_RMAS = "indexTormas";
	public static final String INTENT_EXTRA_RMA_SERIAL_START_OVER = "rma_serial_start_over";

	/**
	 * Four distinct status strings; a status that matches none of them falls outside all four
	 * checks.
	 */
	public static final String ENTITLEMENT_STATUS_NO_CONTRACT = "noContractDeviceEntitlement";
	public static final String ENTITLEMENT_STATUS_BLOCKED = "blockedDeviceEntitlement";
	public static final String ENTITLEMENT_STATUS_FAIL = "failedCheckDeviceEntitlement";
	public static final String ENTITLEMENT_STATUS_SUCCESS = "successDeviceEntitlement";

	/**
	 * Values 1 to 3 say which item a bundle carries; they overlap numerically with the
	 * ACTIVITY_TYPE_ values and must not be compared across the two groups.
	 */
	public static final int BUNDLE_CONTAINS_THREAD_ID = 1;
	public static final int BUNDLE_CONTAINS_THREAD_OBJ = 2;
	public static final int BUNDLE_CONTAINS_MESSAGE_ID = 3;

	// Used to identify the different types of notes
	public static final int NOTE_TYPE_NEW = 1;
	/**
	 * Note types are 1 and 2; NOTE_TYPE_REQUEST_SUFC below also uses 1 but belongs to a separate
	 * group.
	 */
	public static final int NOTE_TYPE_CLOSE = 2;

	/**
	 * 999 sits far outside the 100–150 range used by the other codes, so it cannot collide with
	 * them.
	 */
	public static final int DATE_DIALOG_ID = 999;
	public static final String INTENT_EXTRA_NOTES_LIST_UPDATED = "notesListUpdated";
	public static final String INTENT_EXTRA_NOTE_DETAIL_LIST_INDEX = "DaoNoteDetailIndex";
	public static final String INTENT_EXTRA_NOTE_DETAIL_DAO_LIST = "TheNoteDetailDaoList";
	public static final String INTENT_EXTRA_NOTE_DETAIL_BUNDLE_FOR_SINGLE_NOTE = "NoteDetailBundleForSingleNote";
	public static final String INTENT_EXTRA_NOTE_TYPE = "typeOfSRMNote";

	// Used to identify the different types of note requests made to server
	public static final int NOTE_TYPE_REQUEST_SUFC = 1;

	/**
	 * Key strings passed alongside case data; "fromActivity" names the screen-origin entry and
	 * "moreDialogShown" a flag.
	 */
	public static final String INTENT_EXTRA_CASES_MORE_DIALOG_SHOWN = "moreDialogShown";
	public static final String INTENT_EXTRA_CASES_DAO_FROM_ACTIVITY = "fromActivity";

	/**
	 * 111, 112 and 113 are each used once among the int codes in this class.
	 */
	public static final int REQUEST_CASES = 112;
	public static final int REQUEST_EDIT_WATCHLIST = 111;
	public static final int RESULT_CODE_CUSTOM_DATE = 113;
	/**
	 * A limit of 1; any count compared against it allows at most one.
	 */
	public static final int MAXIMUM_ACTIVE_THREADS = 1;
	/**
	 * 8192 = 8 × 1024, a buffer length in bytes.
	 */
	public static final int INPUT_STREAM_BUFFER_SIZE = 8192;
	/**
	 * Counted in decimal units: 5 × 1,000,000 bytes, smaller than the 5 × 1,048,576 = 5,242,880 of
	 * a binary count.
	 */
	public static final int MAX_DOWNLOAD_SIZE = 5000000; // Maximum download size, 5 MB
	/**
	 * A plain number with no unit stated; read it together with the code that compares against it.
	 */
	public static final int SETTINGS_TIMEOUT = 60;

	/**
	 * As with SETTINGS_TIMEOUT, the unit comes from the code that reads it, not from this
	 * declaration.
	 */
	public static final int OAUTH_DEFAULT_TIMEOUT = 1800;
	/**
	 * These two longs start at 0 and are mutable statics shared by all callers; any elapsed-time
	 * check that subtracts them from a current time sees a very large gap until real values are
	 * stored.
	 */
	public static long ServiceContract_tokenTimeOut = 0;
	public static long lastSettingsTimeInMillis = 0;

	/**
	 * Null until assigned and shared process-wide; a caller that iterates it while another thread
	 * changes it needs its own synchronization around the whole loop.
	 */
	public static Vector<CaseDetailDao> vecOpenCases;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms. The product is computed in int arithmetic before
	 * widening to long, which is fine because it stays below Integer.MAX_VALUE (2,147,483,647);
	 * multiplying further in int, for example by 30 days, would overflow before the widening.
	 */
	public static final long DAY_IN_MILLI = (24 * 60 * 60 * 1000);

	/**
	 * Key strings for stored option values; each text differs, so the two sort options do not
	 * overwrite each other.
	 */
	public static final String prefPortfolioViewAllCasesSortOption = "portfolioViewAllCasesSortOption";
	public static final String prefContractViewAllCasesSortOption = "contractViewAllCasesSortOption";
	public static final String pref_SrmScannerTip = "showScannerTip";
	/**
	 * 100 here is the same value as FROM_THREAD_DETAILS; 101 to 105 are each used once.
	 */
	public static final int REQUEST_CODE_REPLIES_PAGE = 100;
	public static final int REQUEST_CODE_EDIT_DISCUSSION = 101;
	public static final int REQUEST_CODE_EDIT_REPLY = 102;
	public static final int REQUEST_CODE_RATE_REPLY = 103;
	public static final int REQUEST_CODE_MARK_AS_CORRECT_ANSWER = 104;
	public static final int REQUEST_CODE_ATTACHMENTS_LOADED = 105;
	public static final int REQUEST_CODE_NOTE_ADDITION = 109;
	public static final int REQUEST_CODE_NOTE_CLOSING = 110;
	/**
	 * 120 to 129 are split across the RESPONSE_FROM_..., REQUEST_CODE_... and watch-delete
	 * constants, each number used once.
	 */
	public static final int RESPONSE_FROM_ATTACHMENTS = 122;
	public static final int REQUEST_CODE_DAY_WINDOW_SELECTION = 127;
	public static final int REQUEST_CODE_SEARCH_RESULTS = 126;

	public static final int RESPONSE_FROM_NOTE = 120;
	public static final int RESPONSE_FROM_NOTES = 121;

	public static final int RESPONSE_WATCH_DELETES_FROM_CASE_DETAILS = 125;
	/**
	 * The eight leaderboard values 1 to 8 are all different, so a single switch on them can tell
	 * every case apart.
	 */
	public static final int ALLTIME_LEADERBOARD_SELECTED = 4;
	public static final int MONTHLY_LEADERBOARD_SELECTED = 3;
	public static final int OVERALL_LEADERBOARD = 2;
	public static final int MOBILE_LEADERBOARD = 1;

	public static final int OVERALL_MONTHLY_LEADERBOARD = 6;
	public static final int OVERALL_ALLTIME_LEADERBOARD = 5;

	public static final int MOBILE_MONTHLY_LEADERBOARD = 7;
	public static final int MOBILE_ALLTIME_LEADERBOARD = 8;

	/**
	 * 128 to 137 are spread over these request and response codes and
	 * RESPONSE_FROM_ACCOUNT_CONTACTS and REQUEST_CODE_CASE_DETAILS below, with no repeats.
	 */
	public static final int REQUEST_CODE_TECHZONE_DOCS = 130;
	public static final int REQUEST_CODE_CVD_DOCS = 146;
	public static final int REQUEST_CODE_SCAN = 131;
	public static final int REQUEST_CODE_BUG_DETAILS = 128;
	public static final int RESPONSE_FROM_BUGS = 129;
	public static final int REQUEST_PODCAST_CATEGORY_SELECTED = 136;
	public static final int REQUEST_VIDEO_CATEGORY_SELECTED = 135;
	public static final int REQUEST_EXPEDITE_RMA_SCAN = 134;
	public static final int REQUEST_FEEDS_CATEGORY_SELECTED = 137;

	public static final int RESPONSE_FROM_RMA_DETAILS = 124;
	public static final int RESPONSE_FROM_RMAS = 123;
	public static final int RESPONSE_FROM_ACCOUNT_CONTACTS = 133;
	public static final int REQUEST_CODE_CASE_DETAILS = 132;
	/**
	 * Values 1 to 4 for the activity tabs repeat numbers used by other groups, so they are only
	 * meaningful within this group.
	 */
	public static final int MY_ACTIVITY_DISCUSSIONS = 1;
	public static final int MY_ACTIVITY_REPLIES = 2;
	public static final int MY_ACTIVITY_POINTS = 3;
	public static final int MY_GLOBAL_COMMUNITIES = 4;

	/**
	 * 143 and 144 follow ACCT_TEAM_EMAIL (142) without reusing any value.
	 */
	public static final int RESPONSE_HT_EDIT_SEVERITIES = 143;
	public static final int RESPONSE_HT_ADD_CONTRACTS = 144;

	/**
	 * The two edit-severity keys differ from each other and from
	 * INTENT_EXTRA_HTNOTIFY_EDITED_SEVERITIES, so all three can be present at once.
	 */
	public static final String INTENT_EXTRA_HT_PORT_NOTIFY_EDIT_SEVERITIES = "ht_notify_edit_severities";
	public static final String INTENT_EXTRA_HT_CONT_NOTIFY_EDIT_SEVERITIES = "ht_notify_edit_contract_severities";
	public static final String HT_ACCOUNT_NOTIF_SETTINGS_YOUR_COMPANIES_HEADER = "YOUR COMPANIES";

	/**
	 * "portfolio" here is the same text as INTENT_EXTRA_PORTFOLIO, and "companyName" matches
	 * JSON_OBJECT_ACT_COMPANY_NAME, so these pairs name the same key.
	 */
	public static final String JSON_OBJECT_HT_CONTRACT_NUMBER_ID = "contract";
	public static final String JSON_OBJECT_HT_PORTFOLIO_ID = "portfolio";
	public static final String JSON_OBJECT_HT_COMPANY_NAME = "companyName";
	public static final String JSON_OBJECT_HT_SEVERITY = "severity";
	public static final String JSON_OBJECT_HT_SUBSCRIBED = "subscribed";

	/**
	 * Display text for headers and an empty-state message, not keys.
	 */
	public static final String ACCOUNT_CONTACTS_INTERNAL_HEADER = "Internal Contacts";
	public static final String ACCOUNT_CONTACTS_EXTERNAL_HEADER = "External Contacts";
	public static final String NO_ACCOUNT_EXTERNAL_CONTACTS = "No External Contacts Found";

	public static final String INTENT_EXTRA_EDIT_SOURCE_TYPE = "editSourceType";

	/**
	 * Metric names. "cases", "podcasts", "videos" and "feeds" are the same text as matching
	 * JSON_OBJECT_ keys but are kept as separate constants.
	 */
	public static final String METRICS_CASES = "cases";
	public static final String METRICS_CATEGORY = "category";
	public static final String METRICS_TITLE = "title";
	public static final String METRICS_PODCASTS = "podcasts";
	public static final String METRICS_FEEDS = "feeds";
	public static final String METRICS_VIDEOS = "videos";
	public static final String METRICS_COMMUNITIES = "communities";
	public static final String METRICS_DISCUSSIONS = "discussions";
	public static final String METRICS_CAURL = "caurl";
	/**
	 * The capitalised "Cases" differs from METRICS_CASES ("cases"), so the two cannot stand in for
	 * each other.
	 */
	public static final String METRICS_CAURL_CASES = "Cases";
	public static final String METRICS_CAURL_HOME = "Home";
	public static final String METRICS_CAURL_CSC = "CSC";
	public static final String METRICS_CAURL_CSC_HOME = "CSCHome";

	/**
	 * Source labels; the last three contain spaces and are compared as exact text.
	 */
	public static final String METRICS_SOURCE_LOAD_BY_CUSTOM_FILTER = "loadCasesByCustomFilter";
	public static final String METRICS_SOURCE_LOAD_BY_CUSTOM_SUBSCRIPTION = "loadCustomSubscriptions";
	public static final String METRICS_SOURCE_BY_ACCOUNT = "By Account";
	public static final String METRICS_SOURCE_BY_CONTRACT = "By Contract";
	public static final String METRICS_SOURCE_BY_PORTFOLIO = "By Portfolio";

	public static final String CTS_MOBILE_FEEDBACK_EMAIL = "feedback@support.example";
	public static final String METRICS_BUGS = "bugs";
	public static final String METRICS_CONTRACT_COUNT = "contractCount";

	/**
	 * Generic parameter names with distinct text, so both can be supplied in one set of values.
	 */
	public static final String METRICS_PARAM1 = "param1";
	public static final String METRICS_PARAM2 = "param2";

	public static final String JSON_OBJECT_PRODUCT_FAMILY = "productFamily";

	public static final String INTENT_EXTRA_LATEST_NOTE_UPDATE = "latestNoteUpdate";
	public static final String INTENT_EXTRA_LATEST_ATTACHMENT_UPDATE = "latestAttachmentUpdate";

	/**
	 * Keys for product and problem details; "problemTypeCode" matches URLINPUT_PROBLEMTYPECODE, so
	 * the same text is used on both the request and the response side.
	 */
	public static final String JSON_OBJECT_SERVICE_LINE_END_DATE = "serviceLineEndDate";
	public static final String JSON_OBJECT_MDF_CONCEPT_ID = "mdfConceptId";
	public static final String JSON_OBJECT_MDF_CONCEPT_NAME = "mdfConceptName";
	public static final String JSON_OBJECT_NODE_MDF_META_CLASS = "nodeMdfMetaClass";
	public static final String JSON_OBJECT_PROBLEM_DESCRIPTION = "problemDescription";
	public static final String JSON_OBJECT_PROBLEM_TYPE = "problemType";
	public static final String JSON_OBJECT_PROBLEM_TYPE_CODE = "problemTypeCode";

	/**
	 * Same "pushNotification" text as JSON_OBJECT_SRM_PUSH_NOTIFICATION but different from
	 * INTENT_EXTRA_PUSH_NOTIFICATION.
	 */
	public static final String INTENT_EXTRA_RESULT_NOTIFICATION = "pushNotification";

	/**
	 * totalThreads starts at 0, so the no-argument isMoreThreadsAvailable returns false until a
	 * total is stored. currPageNoForSearchMessages also starts at 0.
	 */
	public static int totalThreads = 0;
	public static int currPageNoForSearchMessages;
	public static boolean showCommunities = false;
	/**
	 * Starts at 1, so the first id handed out by getNotificationId is 1.
	 */
	public static int notificationId = 1;

	/**
	 * Returns a new notification id.
	 * 
	 * @return the notification id
	 */
	public static synchronized int getNotificationId() {
		// Post-increment returns the current value and then advances the field: calls return 1, 2,
		// 3 and so on. The method is static synchronized, so it locks on the class object and two
		// concurrent callers never get the same id through this method. After Integer.MAX_VALUE
		// the int wraps to a negative number.
		return notificationId++;
	}

	/**
	 * Reads only the static video fields.
	 */
	public static boolean isMoreVideosAvailable() {
		// The page count is total divided by page size, rounded up. Casting to double keeps the
		// fraction, because integer division would give 25 / 10 = 2 and drop the partial page. For
		// 25 videos at 10 per page, ceil(2.5) = 3, so page 2 returns true and page 3 returns
		// false. If videosPerPage were 0 with a positive total, the division gives Infinity and
		// the check is always true.
		if (currPageNoForVideos < Math.ceil((double) totalVideos / videosPerPage))
			return true;
		else
			return false;
	}

	/**
	 * Same page-count rule as isMoreVideosAvailable, but it uses the search total and search page
	 * fields while sharing videosPerPage.
	 */
	public static boolean isMoreSearchVideosAvailable() {
		// Example: 7 search results at 10 per page give ceil(0.7) = 1 page, so current page 0
		// returns true and page 1 returns false.
		if (currPageNoForSearchVideos < Math.ceil((double) totalSearchVideos / videosPerPage))
			return true;
		else
			return false;
	}

	/**
	 * Uses the static totalThreads and currPageNoForThreads together with threadsPerPage.
	 */
	public static boolean isMoreThreadsAvailable() {
		// With 30 threads at 10 per page there are exactly 3 pages, so page 3 returns false; the
		// rounding only matters when the total is not a multiple of the page size.
		if (currPageNoForThreads < Math.ceil((double) totalThreads / threadsPerPage))
			return true;
		else
			return false;
	}

	/**
	 * -1 is the only value that signals no more replies; any other number, including 0 or other
	 * negatives, returns true. RepliesPerPage plays no part in this check.
	 */
	public static boolean isMoreRepliesAvailable(int currPageNo) {
		// Comparing against the sentinel is the whole check, so whoever calls this must store -1
		// once the last page has been fetched.
		if (currPageNo != -1) {
			return true;
		} else
			return false;
	}

	/**
	 * Both parameters hide the static fields of the same names, so the result depends only on the
	 * arguments and the static threadsPerPage.
	 */
	public static boolean isMoreThreadsAvailable(int currPageNoForThreads, int totalThreads) {
		// Same rounding-up rule as the no-argument version: isMoreThreadsAvailable(1, 11) gives
		// ceil(1.1) = 2 pages, and 1 < 2 is true.
		if (currPageNoForThreads < Math.ceil((double) totalThreads / threadsPerPage))
			return true;
		else
			return false;
	}

	/**
	 * Uses the message fields, with the current page counted by currPageNoForSearchMessages.
	 */
	public static boolean isMoreSearchMessagesAvailable() {
		// Both parts must hold. A total smaller than one page always gives false, even on page 0,
		// so 8 results at 10 per page report nothing more, unlike the ceil-based checks. For 25
		// results, page 2 gives 20 < 25, which is true, and page 3 gives 30 < 25, which is false.
		// The product is int arithmetic.
		if ((totalSearchMessages >= MessagesPerPage) && (currPageNoForSearchMessages * MessagesPerPage < totalSearchMessages))
			return true;
		else
			return false;
	}

	/**
	 * A key string; the int field below holds a separate value that starts at 0.
	 */
	public static final String pref_SrmSearchOption = "srmSearchOption";
	/**
	 * Mutable shared state that starts at 0; assigning it affects every later reader in the
	 * process.
	 */
	public static int srmSearchOption = 0;

}
