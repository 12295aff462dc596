/*
 * Defines int ids for kinds of web request as compile-time constants, with no methods or state.
 * Ids 1 to 105 sit in register, auth, media, CSC and SCM blocks, where each block's BEGIN is the
 * previous block's END and each member is BEGIN plus its position. From the BSS block on, ids are
 * fixed offsets from REQ_BSS_API_BEGIN or REQ_BSS_API_END, and one is a bare literal. Since every
 * value is a constant expression, javac inlines it into code that uses it, so such code keeps old
 * values until rebuilt, and the ids can serve as switch case labels.
 */
package com.cisco.cts_framework.webaccess;

/**
 * Only static constants; nothing here needs an instance, and none is created in this class.
 */
public class Requests {	
	// metrics
	public static final int REQ_METRICS = 0;	
	
	// Register APIs
	public static final int REQ_REGISTER_API_BEGIN = 1;
	/**
	 * Offset 0 makes a block's first id equal to its BEGIN, here 1; the same holds for the first
	 * id of the auth, media, CSC and SCM blocks.
	 */
	public static final int REQ_REGISTER_DEVICE = REQ_REGISTER_API_BEGIN + 0; //1
	public static final int REQ_GET_SETTINGS = REQ_REGISTER_API_BEGIN + 1; //2
	public static final int REQ_REGISTER_NOTIFICATIONID = REQ_REGISTER_API_BEGIN + 2; //3
	public static final int REQ_UNREGISTER_NOTIFICATIONID = REQ_REGISTER_API_BEGIN + 3; //4
	/**
	 * One past REQ_UNREGISTER_NOTIFICATIONID (4). The auth block reuses it as BEGIN, so this END
	 * and REQ_LOGIN are both 5, and for each of the first five blocks a test BEGIN <= id < END
	 * selects exactly that block's ids.
	 */
	public static final int REQ_REGISTER_API_END = REQ_REGISTER_API_BEGIN + 4; //5
	
	// Login APIs
	public static final int REQ_AUTH_API_BEGIN = REQ_REGISTER_API_END;
	public static final int REQ_LOGIN = REQ_AUTH_API_BEGIN + 0; //5
	public static final int REQ_USER_DURATION = REQ_AUTH_API_BEGIN + 1; //6
	public static final int REQ_LOGOUT = REQ_AUTH_API_BEGIN + 2; //7
	public static final int REQ_AUTO_TOKEN_REFRESH = REQ_AUTH_API_BEGIN + 3; //8
	public static final int REQ_AUTH_REFRESH_TRIGGER = REQ_AUTH_API_BEGIN + 4; //9
	/**
	 * 10 = 5 + 5. Adding an auth id means raising this offset, which moves every later id chained
	 * from it, through media, CSC, SCM, BSS and all the REQ_BSS_API_END offsets, but not the
	 * literal 130.
	 */
	public static final int REQ_AUTH_API_END = REQ_AUTH_API_BEGIN + 5; //10
	
	// WE Media APIs
	public static final int REQ_MEDIA_API_BEGIN = REQ_AUTH_API_END;
	/**
	 * Media ids run from 10 with no gaps, so the block's END offset, 19, equals its member count.
	 */
	public static final int REQ_LOAD_FEEDS = REQ_MEDIA_API_BEGIN + 0; //10
	public static final int REQ_LOAD_FEEDS_FROM_URL = REQ_MEDIA_API_BEGIN + 1; //11	
	public static final int REQ_LOAD_VIDEOS = REQ_MEDIA_API_BEGIN + 2; //12
	public static final int REQ_LOAD_VIDEOS_LIST = REQ_MEDIA_API_BEGIN + 3; //13	
	public static final int REQ_SEARCH_VIDEOS = REQ_MEDIA_API_BEGIN + 4; //14
	public static final int REQ_GET_FEEDS_COUNT = REQ_MEDIA_API_BEGIN + 5; //15
	public static final int REQ_GET_VIDEO_COUNT = REQ_MEDIA_API_BEGIN + 6; //16
	public static final int REQ_GET_TACDOCS_COUNT = REQ_MEDIA_API_BEGIN + 7; //17
	public static final int REQ_GET_PRODINFO_CVD_COUNT = REQ_MEDIA_API_BEGIN + 8; //18
	public static final int REQ_GET_FEEDS_CONTENT_NOTIFICATION = REQ_MEDIA_API_BEGIN + 9; //19
	public static final int REQ_SET_CONTENT_NOTIFICATION_FEEDS = REQ_MEDIA_API_BEGIN + 10; //20
	public static final int REQ_SET_CONTENT_CATEGORY_NOTIFICATION = REQ_MEDIA_API_BEGIN + 11; //21
	public static final int REQ_GET_CONTENT_WATCH_SETTINGS = REQ_MEDIA_API_BEGIN + 12; //22
	public static final int REQ_GET_CONTENT_WATCH_NOTIFICATION_SETTINGS = REQ_MEDIA_API_BEGIN + 13; //23
	public static final int REQ_SET_CONTENT_NOTIFICATION_VIDEOS = REQ_MEDIA_API_BEGIN + 14; //24
	public static final int REQ_SET_CONTENT_NOTIFICATION_TECHZONE = REQ_MEDIA_API_BEGIN + 15; //25
	public static final int REQ_SET_CONTENT_NOTIFICATION_CVD = REQ_MEDIA_API_BEGIN + 16; //26
	public static final int REQ_SAVE_USE_LOCAL_TZ = REQ_MEDIA_API_BEGIN + 17; //27
	public static final int REQ_GET_MY_NOTIFICATIONS_COUNT = REQ_MEDIA_API_BEGIN + 18; //28
	/**
	 * 29 = 10 + 19, which is also REQ_LOGGED_IN_USER_DETAILS, the first CSC id.
	 */
	public static final int REQ_MEDIA_API_END = REQ_MEDIA_API_BEGIN + 19; //29
	
	// CSC api's
	public static final int REQ_CSC_API_BEGIN = REQ_MEDIA_API_END;	
	public static final int REQ_LOGGED_IN_USER_DETAILS = REQ_CSC_API_BEGIN + 0; //29
	public static final int REQ_LOAD_ALLTIME_OVERALL_LEADERBOARDS = REQ_CSC_API_BEGIN + 1; //30
	public static final int REQ_LOAD_MONTHLY_OVERALL_LEADERBOARDS = REQ_CSC_API_BEGIN + 2; //31
	public static final int REQ_LOAD_ALLTIME_MOBILE_LEADERBOARDS = REQ_CSC_API_BEGIN + 3; //32
	public static final int REQ_LOAD_MONTHLY_MOBILE_LEADERBOARDS = REQ_CSC_API_BEGIN + 4; //33	
	public static final int REQ_LOAD_EXTENDED_INFO_FOR_USER = REQ_CSC_API_BEGIN + 5; //34
	public static final int REQ_LOAD_RATINGS_FOR_USER = REQ_CSC_API_BEGIN + 6; //35
	public static final int REQ_LOAD_RATINGS_FOR_THREAD_AUTHOR = REQ_CSC_API_BEGIN + 7; //36
	public static final int REQ_LOAD_USER_RECENT_ACTIVITIES = REQ_CSC_API_BEGIN + 8; //37
	public static final int REQ_LOAD_AVATAR_FOR_USER = REQ_CSC_API_BEGIN + 9; //38
	/**
	 * CSC ids 29 to 69 are consecutive in declaration order, so inserting a line mid-block needs
	 * every later offset in the block bumped by one and REQ_CSC_API_END raised to match.
	 */
	public static final int REQ_LOAD_COMMUNITIES = REQ_CSC_API_BEGIN + 10; //39
	public static final int REQ_LOAD_THREADS_IN_COMMUNITY = REQ_CSC_API_BEGIN + 11; //40
	public static final int REQ_LOAD_THREAD_BY_THREADID = REQ_CSC_API_BEGIN + 12; //41
	public static final int REQ_LOAD_THREAD_RATINGS = REQ_CSC_API_BEGIN + 13; //42
	public static final int REQ_MESSAGES_IN_THREAD = REQ_CSC_API_BEGIN + 14; //43
	public static final int REQ_SEARCH_MESSAGES_IN_COMMUNITY = REQ_CSC_API_BEGIN + 15; //44
	public static final int REQ_SEARCH_MESSAGES_IN_ALL = REQ_CSC_API_BEGIN + 16; //45
	public static final int REQ_LOAD_MESSAGE_RATING = REQ_CSC_API_BEGIN + 17; //46
	public static final int REQ_LOAD_MESSAGE_DETAILS = REQ_CSC_API_BEGIN + 18; //47
	public static final int REQ_LOAD_ATTACHMENTS = REQ_CSC_API_BEGIN + 19; //48
	public static final int REQ_LOAD_ATTACHMENTS_METADATA = REQ_CSC_API_BEGIN + 20; //49
	public static final int REQ_EDIT_MESSAGE = REQ_CSC_API_BEGIN + 21; //50
	public static final int REQ_ADD_EMAIL_NOTIFICATION_FOR_THREAD = REQ_CSC_API_BEGIN + 22; //51
	public static final int REQ_ADD_EMAIL_NOTIFICATION_FOR_COMMUNITY = REQ_CSC_API_BEGIN + 23; //52
	public static final int REQ_CREATE_THREAD = REQ_CSC_API_BEGIN + 24; //53
	public static final int REQ_DELETE_THREAD = REQ_CSC_API_BEGIN + 25; //54
	public static final int REQ_SEND_REPLY = REQ_CSC_API_BEGIN + 26; //55
	public static final int REQ_SEND_RATE_REPLY = REQ_CSC_API_BEGIN + 27; //56
	public static final int REQ_EDIT_REPLY = REQ_CSC_API_BEGIN + 28; //57
	public static final int REQ_MARK_AS_CORRECT_ANSWER = REQ_CSC_API_BEGIN + 29; //58
	public static final int REQ_MY_ACTIVITIES_DISCUSSIONS = REQ_CSC_API_BEGIN + 30; //59
	public static final int REQ_MY_ACTIVITIES_REPLIES = REQ_CSC_API_BEGIN + 31; //60
	public static final int REQ_MY_ACTIVITIES_POINTS = REQ_CSC_API_BEGIN + 32; //61
	public static final int REQ_MY_GLOBAL_COMMUNITIES = REQ_CSC_API_BEGIN + 33; //62
	public static final int REQ_GET_THREAD_NOTIFICATIONS = REQ_CSC_API_BEGIN + 34; //63
	public static final int REQ_GET_COMMUNITY_NOTIFICATIONS = REQ_CSC_API_BEGIN + 35; //64
	public static final int REQ_REMOVE_THREAD_NOTIFICATION = REQ_CSC_API_BEGIN + 36; //65
	public static final int REQ_REMOVE_COMMUNITY_NOTIFICATION = REQ_CSC_API_BEGIN + 37; //66
	public static final int REQ_IS_COMMUNITY_NOTIFICATION_ADDED = REQ_CSC_API_BEGIN + 38; //67
	public static final int REQ_IS_THREAD_NOTIFICATION_ADDED = REQ_CSC_API_BEGIN + 39; //68
	public static final int REQ_DOWNLOAD_SAVE_ATTACHMENT = REQ_CSC_API_BEGIN + 40; //69
	/**
	 * 70 = 29 + 41, one past REQ_DOWNLOAD_SAVE_ATTACHMENT (69) and equal to REQ_LOAD_CASES, the
	 * first SCM id.
	 */
	public static final int REQ_CSC_API_END = REQ_CSC_API_BEGIN + 41; //70
	
	// SCM api's
	public static final int REQ_SCM_API_BEGIN = REQ_CSC_API_END;
	public static final int REQ_LOAD_CASES = REQ_SCM_API_BEGIN + 0; //70	
	public static final int REQ_LOAD_SERVICE_CONTRACT = REQ_SCM_API_BEGIN + 1; //71
	public static final int REQ_LOAD_CASE_DETAIL = REQ_SCM_API_BEGIN + 2; //72
	public static final int REQ_LOAD_WATCH_LIST = REQ_SCM_API_BEGIN + 3; //73
	public static final int REQ_ADD_TO_WATCH_LIST = REQ_SCM_API_BEGIN + 4; //74
	public static final int REQ_UPDATE_WATCH_LIST = REQ_SCM_API_BEGIN + 5; //75
	public static final int REQ_DELETE_FROM_WATCH_LIST = REQ_SCM_API_BEGIN + 6; //76
	/**
	 * The SCM block runs 70 to 105 with no gaps, so its END offset, 36, equals its member count,
	 * as in the media block.
	 */
	public static final int REQ_LOAD_WATCH_LIST_COUNT = REQ_SCM_API_BEGIN + 7; //77
	public static final int REQ_LOAD_NOTES = REQ_SCM_API_BEGIN + 8; //78
	public static final int REQ_LOAD_NOTES_SUMMARY = REQ_SCM_API_BEGIN + 9; //79
	public static final int REQ_LOAD_SRM_ATTACHMENTS_METADATA = REQ_SCM_API_BEGIN + 10; //80
	public static final int REQ_LOAD_SRM_ATTACHMENTS_SUMMARY = REQ_SCM_API_BEGIN + 11; //81
	public static final int REQ_LOAD_NOTE = REQ_SCM_API_BEGIN + 12; //82
	public static final int REQ_CREATE_SRM_ATTACHMENT = REQ_SCM_API_BEGIN + 13; //83
	public static final int REQ_CREATE_SRM_NOTE = REQ_SCM_API_BEGIN + 14; //84
	public static final int REQ_CREATE_SRM_CLOSE_CASE_NOTE = REQ_SCM_API_BEGIN + 15; //85
	public static final int REQ_CREATE_SRM_NOTE_STATUS_UPDATE = REQ_SCM_API_BEGIN + 16; //86
	public static final int REQ_RMA_VIEW_ORDER = REQ_SCM_API_BEGIN + 17; //87
	public static final int REQ_LOAD_CASES_COUNT = REQ_SCM_API_BEGIN + 18; //88
	public static final int REQ_LOAD_CASE_DETAIL_FOR_WATCH = REQ_SCM_API_BEGIN + 19; //89
	public static final int REQ_SEARCH_THESE_CASES = REQ_SCM_API_BEGIN + 20; //90
	public static final int REQ_OPEN_CASE_PRODUCT_TYPE = REQ_SCM_API_BEGIN + 21; //91
	public static final int REQ_OPEN_CASE_PROBLEM_TYPE = REQ_SCM_API_BEGIN + 22; //92
	public static final int REQ_LOAD_CASE_DETAILS_FOR_NEW_CASE = REQ_SCM_API_BEGIN + 23; //93
	public static final int REQ_OPEN_CASE_ENTITLEMENT = REQ_SCM_API_BEGIN + 24; //94
	public static final int REQ_OPEN_NEW_CASE = REQ_SCM_API_BEGIN + 25; //95
	public static final int REQ_DOWNLOAD_SRM_ATTACHMENT = REQ_SCM_API_BEGIN + 26; //96
	public static final int REQ_LOAD_MY_CONTRACTS = REQ_SCM_API_BEGIN + 27; //97
	public static final int REQ_LOAD_DEVICE_COVERAGE = REQ_SCM_API_BEGIN + 28; //98	
	public static final int REQ_SRM_NOTIFICATION_REGISTER = REQ_SCM_API_BEGIN + 29; //99
	public static final int REQ_SRM_NOTIFICATION_UNREGISTER = REQ_SCM_API_BEGIN + 30; //100
	public static final int REQ_LOAD_ALL_CASES_COUNT = REQ_SCM_API_BEGIN + 31; //101
	public static final int REQ_EXPEDITE_RMA = REQ_SCM_API_BEGIN + 32; //102
	public static final int REQ_LOAD_MY_ASSIGNED_CASES_COUNT = REQ_SCM_API_BEGIN + 33; //103
	public static final int REQ_GET_TECHZONE_DOCS = REQ_SCM_API_BEGIN + 34; //104
	public static final int REQ_GET_CVD_DOCS = REQ_SCM_API_BEGIN + 35; //105
	/**
	 * 106 = 70 + 36; no SCM request uses offset 36, so 106 is held only by this END and by
	 * REQ_BSS_API_BEGIN, which has the same value.
	 */
	public static final int REQ_SCM_API_END =  REQ_SCM_API_BEGIN + 36; //106
	
	// BSS APIs
	public static final int REQ_BSS_API_BEGIN = REQ_SCM_API_END;
	/**
	 * BSS numbering starts at offset 1 rather than 0, so the first BSS id is 107 and BEGIN (106)
	 * names no BSS request.
	 */
	public static final int REQ_BUG_DETAILS = REQ_BSS_API_BEGIN + 1; //107
	public static final int REQ_BUG_SEARCH = REQ_BSS_API_BEGIN + 2; //108
	public static final int REQ_LOAD_POLYDOR_MODELS = REQ_BSS_API_BEGIN + 3; //109
	/**
	 * Offset 5 gives 111, one above REQ_BSS_API_END (110), since offset 4 is the END below; the HT
	 * account ids then start at 112.
	 */
	public static final int REQ_SAVE_HT_SETTINGS = REQ_BSS_API_BEGIN + 5; //111
	/**
	 * 110 = 106 + 4. Every id declared after this line except one is REQ_BSS_API_END plus an
	 * offset from 2 to 24, so this value anchors all 23 of them.
	 */
	public static final int REQ_BSS_API_END = REQ_BSS_API_BEGIN + 4; //110
	
	// HT Account api's
	public static final int REQ_GET_HT_ACCOUNT_PORTFOLIO_LIST = REQ_BSS_API_END + 2; //112
	/**
	 * From here on, ids are fixed offsets from REQ_BSS_API_END (110) rather than from their own
	 * BEGIN. Changing that end therefore moves every following constant, through the
	 * license-transfer ids.
	 */
	public static final int REQ_POST_HT_ACCOUNT_PORTFOLIO_REGISTER = REQ_BSS_API_END + 3; //113
	public static final int REQ_POST_HT_ACCOUNT_PORTFOLIO_UNREGISTER = REQ_BSS_API_END + 4; //114
	/**
	 * 115 = 110 + 5; HT account ids 112 to 117 follow declaration order, list then register then
	 * unregister, first for portfolios and then for contracts.
	 */
	public static final int REQ_GET_HT_ACCOUNT_CONTRACT_LIST = REQ_BSS_API_END + 5; //115
	public static final int REQ_POST_HT_ACCOUNT_CONTRACT_REGISTER = REQ_BSS_API_END + 6; //116
	public static final int REQ_POST_HT_ACCOUNT_CONTRACT_UNREGISTER = REQ_BSS_API_END + 7; //117
	
	// Portfolio Severity CSC api's
	public static final int REQ_GET_PORTFOLIO_CASES = REQ_BSS_API_END +  8; //118
	/**
	 * Declaration order does not match numeric order; only the offset sets the value. This one is
	 * 110 + 11 = 121, declared before 120 and 119.
	 */
	public static final int REQ_GET_CONTRACT_CASES = REQ_BSS_API_END + 11; //121
	public static final int REQ_POST_SEVERITY_BY_PORTFOLIO = REQ_BSS_API_END + 10; //120
	/**
	 * 119 fills the run 118 to 121, so the four portfolio and contract case and severity ids are
	 * contiguous as a set though declared out of order.
	 */
	public static final int REQ_GET_CASES_BY_PORTFOLIO = REQ_BSS_API_END + 9; //119
	/**
	 * 110 + 13 = 123, which sits above REQ_GET_CASES_BY_CONTRACT (122) on the next line.
	 */
	public static final int REQ_POST_SEVERITY_BY_CONTRACT = REQ_BSS_API_END + 13; //123
	/**
	 * 122 = 110 + 12, continuing right after REQ_GET_CONTRACT_CASES (121); with 123 above, this
	 * group ends at 123.
	 */
	public static final int REQ_GET_CASES_BY_CONTRACT = REQ_BSS_API_END + 12; //122
	
	// Shortcut
	public static final int REQ_MIGRATE_SHORTCUTS = REQ_BSS_API_END + 14; //124
	/**
	 * 124 to 127 follow declaration order with offsets 14 to 17; REQ_MIGRATE_SHORTCUTS starts the
	 * run right after REQ_POST_SEVERITY_BY_CONTRACT (123).
	 */
	public static final int REQ_LIST_SHORTCUTS = REQ_BSS_API_END + 15; //125
	public static final int REQ_ADD_SHORTCUT = REQ_BSS_API_END + 16; //126
	public static final int REQ_DELETE_SHORTCUT = REQ_BSS_API_END + 17; //127
	/**
	 * 129 skips 128 because that value belongs to REQ_SAVE_PSIRT_SETTINGS, declared further down.
	 * Reordering these lines leaves every value unchanged.
	 */
	public static final int REQ_GET_SHORTCUTS_COUNT = REQ_BSS_API_END + 19; //129
	
	//PSIRT
	public static final int REQ_SAVE_PSIRT_SETTINGS = REQ_BSS_API_END + 18; //128
	
	//EOX
	public static final int REQ_SAVE_EOX_SETTINGS = REQ_BSS_API_END + 20; //130
	
	//Field notices
    public static final int REQ_SAVE_FIELD_NOTICES_SETTINGS = REQ_BSS_API_END + 21; //131
    
	// License transfer
	public static final int REQ_RMA_FOR_LICENSE_TRANSFER = REQ_BSS_API_END + 22; //132
	/**
	 * 110 + 24 = 134, declared ahead of the offset-23 constant (133) two lines below. Moving lines
	 * around never renumbers them, since the numbers come only from the offsets.
	 */
	public static final int REQ_TRANSFER_LICENSE_STATUS = REQ_BSS_API_END + 24; //134
	/**
	 * A literal rather than an offset: its value stays 130 when REQ_BSS_API_END or any earlier
	 * block size changes, while the ids around it move with that END.
	 */
	public static final int REQ_SAVE_USE_NEW_CHECK_COVERAGE = 130; //130
	/**
	 * 133 = 110 + 23. The largest offset used is 24, so 134 is the highest id defined here and
	 * offsets 25 and up are unused.
	 */
	public static final int REQ_SEARCH_RMA_FOR_TRANSFER_PRODUCT_LICENSE = REQ_BSS_API_END + 23; //133
}
