/*
 * Builds the URL strings the app uses to reach its web services, for several selectable server
 * environments. A few static fields hold the active environment's base, login and refresh
 * templates. setServer rewrites those fields; until it runs they point at the stage entries.
 * Almost every endpoint getter calls getBaseUrl, which fills the base template's single %s with
 * the device ID cached in FrameworkConstants (fetching and caching it on first use) and then
 * appends a fixed path. Paths that still contain %s are returned as format templates for the
 * caller to fill. When no device ID can be found, getBaseUrl also sends the user back to the home
 * screen with an exit request.
 */
package com.cisco.cts_framework.webaccess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

/**
 * 
 * This Class provides all web services' urls
 *
 */
public class GlobalWebServices 
{
	/**
	 * Each base template has exactly one %s, which receives the device ID, and ends in a slash so
	 * endpoint paths can be appended directly. For example, device ID abc on stage gives
	 * .../v3/api/abc/tsmap/services/, and getSettingsKeyValuesUrl then adds settings/keyValues.
	 */
	public static final String DEV_SERVER_URL 		= "https://ws-dev.example/tsmap/services/v3/api/%s/tsmap/services/";
	/**
	 * Uses the same host as the dev entry and differs only in the v4 version segment. The QA case
	 * in setServer pairs it with the v4 login and refresh templates below.
	 */
	public static final String QA_SERVER_URL 		= "https://ws-dev.example/tsmap/services/v4/api/%s/tsmap/services/";
	public static final String LT_SERVER_URL 		= "https://ws-lt.example/tsmap/services/v3/api/%s/tsmap/services/";
	public static final String STAGE_SERVER_URL 	= "https://ws-stage.example/tsmap/services/v3/api/%s/tsmap/services/";
	public static final String SERVER_URL 			= "https://ws.example/tsmap/services/v3/api/%s/tsmap/services/";
	/**
	 * Uses plain HTTP on port 8080 and has no version segment. The %s sits in the same api segment
	 * as the others, so it would format the same way if assigned to baseWebServiceUrl.
	 */
	public static final String LAB_SERVER_URL 		= "http://lab-dev.example:8080/api/%s/tsmap/services/";
    
	
	/**
	 * Each login template is a complete endpoint. getLoginUrl formats it with the device ID and
	 * appends nothing, unlike the base templates.
	 */
	public static final String LOGIN_DEV_URL		= "https://ws-dev.example/tsmap/services/v3/api/%s/tsmap/services/auth/login4";
	public static final String LOGIN_QA_URL		= "https://ws-dev.example/tsmap/services/v4/api/%s/tsmap/services/auth/login4";
	public static final String LOGIN_LT_URL		= "https://ws-lt.example/tsmap/services/v3/api/%s/tsmap/services/auth/login4";
	public static final String LOGIN_STG_URL		= "https://ws-stage.example/tsmap/services/v3/api/%s/tsmap/services/auth/login4";
	public static final String LOGIN_URL			= "https://ws.example/tsmap/services/v3/api/%s/tsmap/services/auth/login4";
	
	/**
	 * These token URLs take no format argument and contain no device ID. setServer copies one of
	 * the CSTOKEN or OBSSOCOOKIE entries into refreshObssoCookieUrl. Within each group the three
	 * hosts differ, and the groups differ only in TokenGeneratorId.
	 */
	public static final String REFRESH_CSTOKEN_PROD_URL	= "https://sso.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=SSOTokenGenRestricted";
	public static final String REFRESH_CSTOKEN_DEV_URL	= "https://sso-dev.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=SSOTokenGenRestricted";
	public static final String REFRESH_CSTOKEN_NON_PROD_URL	= "https://sso-test.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=SSOTokenGenRestricted";
	
	/**
	 * setServer picks an entry from this group when FrameworkConstants.IS_ObSSOCookieReceived is
	 * true at the moment it runs. Otherwise it picks the matching CSTOKEN entry above.
	 */
	public static final String REFRESH_OBSSOCOOKIE_PROD_URL	= "https://sso.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=WAMTokenGenerator";
	public static final String REFRESH_OBSSOCOOKIE_DEV_URL	= "https://sso-dev.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=WAMTokenGenerator";
	public static final String REFRESH_OBSSOCOOKIE_NON_PROD_URL	= "https://sso-test.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=WAMTokenGenerator";
	/**
	 * Holds whichever token refresh URL the last setServer call chose. It is a plain URL, not a
	 * format template. It keeps its initial value until setServer has been called once.
	 */
	public static String refreshObssoCookieUrl = "";
	
	/**
	 * Refresh templates for LT, stage and production sit on gateway hosts with a different path
	 * layout. Each still has one %s in the api segment, so getTokenRefreshUrl formats all of them
	 * the same way.
	 */
	public static final String REFRESH_DEV_URL		= "https://ws-dev.example/tsmap/services/v3/api/%s/tsmap/services/auth/refresh";
	public static final String REFRESH_QA_URL		= "https://ws-dev.example/tsmap/services/v4/api/%s/tsmap/services/auth/refresh";
	public static final String REFRESH_LT_URL		= "https://gateway-stage.example/tsmap/lt/services/api/%s/tsmap/services/auth/refresh";
	public static final String REFRESH_STG_URL		= "https://gateway-stage.example/tsmap/stg/services/api/%s/tsmap/services/auth/refresh";
	public static final String REFRESH_URL			= "https://gateway.example/tsmap/prd/services/api/%s/tsmap/services/auth/refresh";

	/**
	 * These three fields are the active environment, shared by every getter and read again on each
	 * call. A setServer call changes every URL built after it, but not strings already returned.
	 * Their stage defaults apply to any URL built before setServer runs.
	 */
	public static String baseWebServiceUrl			= STAGE_SERVER_URL;
	/**
	 * Kept in step with baseWebServiceUrl by setServer, so the login endpoint matches the
	 * environment of the service calls.
	 */
	public static String baseLoginUrl				= LOGIN_STG_URL;
	/**
	 * Changed together with the two fields above in every branch of setServer.
	 */
	public static String baseRefreshUrl			= REFRESH_STG_URL;
	
	/**
	 * Unlike the image URL this field is not final, and getYoutubeVideoUrl reads it at call time.
	 * Reassigning it changes the result of every later call.
	 */
	public static String YOUTUBE_FORMATTED_URL 	= "http://gdata.youtube.com/feeds/api/videos/%s";
	/**
	 * The %s receives a video ID. The path after it is fixed, so every call requests the same
	 * image name for that video.
	 */
	public static final String YOUTUBE_IMAGE_URL	= "http://img.youtube.com/vi/%s/2.jpg";
	
	/**
	 * Absolute URLs with no device ID. No getter passes them through getBaseUrl, and setServer
	 * never changes them.
	 */
	public static String REGISTER_URL 				= "https://accounts.example/RPF/register/register.do";	
	public static String FORGOT_PASSWORD_URL 		= "https://accounts.example/RPF/passwordreset.do";
	/**
	 * The %s receives the URL to shorten. String.format inserts the text as is and does no URL
	 * encoding, so any query characters in the target arrive as typed.
	 */
	public static String TINY_FORMATTED_URL 		= "http://tinyurl.com/api-create.php?url=%s";
	
	/**
	 * The enum ids repeat the ID_ constants below, so getId() can feed setServer directly. For
	 * example, STAGE.getId() returns 6, which matches the ID_STG_SERVER case.
	 */
	public enum ServerTypeNames {
		DEV (0),
		QA (2),
		LT (4),
		STAGE (6),
		PROD (8);
		
		/**
		 * Set only by the constructor, so each constant's id stays fixed.
		 */
		private int id;
		
		/**
		 * Enum constructors are implicitly private and run once per constant when the enum class
		 * loads.
		 */
		ServerTypeNames(int id) {
			this.id = id;
		}

		public int getId() {
			return this.id;
		}
	}
	
    /**
     * These int constants are the case labels in setServer, so they must stay compile-time
     * constants with distinct values. 0 has no case of its own and reaches the default branch,
     * which also handles any unknown id.
     */
    public static final int ID_DEV_SERVER = 0;
    public static final int ID_QA_SERVER = 2;
    public static final int ID_LT_SERVER = 4;
    public static final int ID_STG_SERVER = 6;
    public static final int ID_PRD_SERVER = 8;
    
   
    /**
     * Return the base URL, appending the device ID
     */
    public static String getBaseUrl(Context context) {
    	
    	// The cached value is read first, so Tools.getDeviceId runs only while the cache is still
    	// null. Each call repeats that lookup until it succeeds.
    	String deviceId  = FrameworkConstants.deviceId;
    	if (deviceId == null) {
    		deviceId = Tools.getDeviceId(context);
    		// Caching the ID here lets getLoginUrl, getTokenRefreshUrl and the null-context branch
    		// of isTSMAPApiUrl use it without a Context.
    		FrameworkConstants.deviceId = deviceId;
    	}
    	
    	// This branch only starts the shutdown. It does not return, so execution still reaches the
    	// format call below.
    	if (null==deviceId) {
    		CTSLogger.logErrorMessage("Cannot get device id, Exiting the application");
    		// Classes are compared by name. If the caller is already the home screen, finishing it
    		// is enough. Both branches cast context to Activity, so a plain Context here throws
    		// ClassCastException.
    		if(context.getClass().getName().equals(Tools.getHomeScreenClass(context).getName()))
			{
				((Activity)context).finish();
			}
    		else
    		{
    			// Relaunches the home screen so it can show the error and exit.
    			Intent i = new Intent(context, Tools.getHomeScreenClass(context));
    			
				// With CLEAR_TOP, an existing home screen instance in the task is brought forward
				// and the activities above it are closed. NEW_TASK lets the start work from any
				// context type.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The extra keys are string resources, so the receiving screen must read them with
				// the same resource strings. The exit flag is true, and title and message carry
				// the error texts.
				i.putExtra(context.getResources().getString(R.string.exit), true);
				i.putExtra(context.getResources().getString(R.string.title), context.getResources().getString(R.string.error_title));
				i.putExtra(context.getResources().getString(R.string.message), context.getResources().getString(R.string.error_message));
				
				// The home screen is started before the current activity is finished, so the user
				// is not left with nothing on screen during the change.
				context.startActivity(i);
				((Activity) context).finish();
			}
    	
    	}
    	
    	// If deviceId is still null, String.format prints %s as the text null, so this failure
    	// path also returns a well-formed string. Later getters append to it, and the ID becomes
    	// part of any template they return. A caller that formats that template again also scans
    	// the ID, so the ID must contain no percent sign.
    	String url = String.format(baseWebServiceUrl, deviceId);
		
		return url;
    }
    
    /**
     * Returns true when url begins with the current environment's base URL. Prefix matching
     * depends on the active environment and the device ID, so a URL built before setServer or
     * before the ID was known may no longer match.
     */
    public static boolean isTSMAPApiUrl(Context context, String url) {
    	
    	String baseUrl = null;
    	
    	// With a Context, getBaseUrl may look up the ID, and may also start the exit flow if no ID
    	// is found.
    	if(context != null)
    	{	
    		baseUrl = getBaseUrl( context );
    	}
    	else
    	{
    		// Without a Context the ID is never looked up. A missing ID becomes an empty string,
    		// so the prefix contains .../api//tsmap/services/ and only matches URLs built the same
    		// way. A null url throws NullPointerException at startsWith.
    		String deviceId = (null == FrameworkConstants.deviceId ? "" : FrameworkConstants.deviceId);
    		baseUrl = String.format( baseWebServiceUrl, deviceId);
    	}
    	
		return url.startsWith(baseUrl);
    }
    
    /*************************
     * Services
     *************************/
	
    
    /**
     * URL: /support/notification/addThreadNotification
     * <br><BR><b><U>Description:</U></b><BR>
     * add a thread to a users monitored threads list<BR>
     */
	public static String getAddThreadNotificationUrl(Context context) {
		// The base ends with a slash, so the path is appended without one. Most getters below
		// follow this base plus fixed path shape and inherit getBaseUrl's device ID handling.
		return (getBaseUrl(context) + "forum/support/notification/addThreadNotification");
	}
	
	/**
     * URL: /support/notification/addCommunityNotification
     * <br><BR><b><U>Description:</U></b><BR>
     * add a community to a users monitored communities list<BR>
     */
	public static String getAddCommunityNotificationUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/notification/addCommunityNotification");
	}

	/**
     * URL: settings/keyValues
     * <br><BR><b><U>Description:</U></b><BR>
     * Get a list of settings using a key<BR>
     */
	public static String getSettingsKeyValuesUrl(Context context) {
		// Any key must be added by the caller after this fixed path.
		return (getBaseUrl(context) + "settings/keyValues");
	}
	
	/**
     * URL: login
     * <br><BR><b><U>Description:</U></b><BR>
     * the user login request an retrieve an auth token<BR>
     */
    public static String getLoginUrl(Context context) {
		// Ignores context and reads the cached ID directly, with no lookup fallback. Before
		// getBaseUrl has cached an ID, the result contains null in place of it.
		String baseUrl = String.format(baseLoginUrl,FrameworkConstants.deviceId);
		return baseUrl;
	}
 
	public static String getTokenRefreshUrl(Context context) {
		// Same as getLoginUrl, but uses the refresh template, whose host and path layout differ
		// per environment.
		String baseUrl = String.format(baseRefreshUrl,FrameworkConstants.deviceId);
		return baseUrl;
	}
	/**
	 * URL: refreshTrigger
	 */
	public static String getAuthRefreshTriggerUrl(Context context) {
		// Goes through getBaseUrl, so it lives on the service host, unlike getTokenRefreshUrl.
		return (getBaseUrl(context) + "refreshTrigger");
	}
	
    /**
     * URL: auth/freshDevice
     * <br><BR><b><U>Description:</U></b><BR>
     * the tells the application a user has logged in with a new device<BR>
     */
    public static String getFreshDeviceUrl(Context context) {
		// Unlike the login URL, this and the other auth paths below hang off the general service
		// base, so they get getBaseUrl's ID fallback and exit behaviour.
		return (getBaseUrl(context) + "auth/freshDevice");
	}
	
	
	/**
	 * URL: auth/reset
	 * <br><BR><b><U>Description:</U></b><BR>
     * The login reset Url tells the application to reset the current login info to an unauthenticated state<BR>
	 */
	public static String getLoginResetUrl(Context context) {
		return (getBaseUrl(context) + "auth/reset");
	}
	
	/**
	 * URL: auth/logout
	 * <br><BR><b><U>Description:</U></b><BR>
     * The logout url tells the authentication service the user has logged out<BR>
	 */
	public static String getLogoutUrl(Context context) {
		return (getBaseUrl(context) + "auth/logout");
	}
	
	/**
     * URL: /support/community/communities/2
     * <br><BR><b><U>Description:</U></b><BR>
     * retrieve all global communities <BR>
     */
	public static String getCommunityUrl(Context context) {
		// The trailing 2 is a fixed path segment. The caller supplies no value for it.
		return (getBaseUrl(context) + "forum/support/community/communities/2");
	}
	
	public static String getGlobalCommunitiesUrl(Context context) {
		// Appended the same way as its neighbours.
		return (getBaseUrl(context) + "/forum/support/community/globalCommunityConfig");
	}

	 /**
     * URL: /support/community/threadsForCommunity/:numThreads/:communityId
     * <br><BR><b><U>Description:</U></b><BR>
     * retrieve threads for a community <BR>
     */
	public static String getThreadsInCommunityUrl(Context context) {
		// The parameters listed in the doc comment are not added here. The result has no trailing
		// slash, so each one needs its own leading slash when the caller appends it.
		return (getBaseUrl(context) + "forum/support/community/threadsForCommunity");
	}

	/**
     * URL: /support/thread/details/:threadId
     * <br><BR><b><U>Description:</U></b><BR>
     * retrieve details for a thread by thread ID <BR>
     */
	public static String getThreadByThreadIdUrl(Context context) {
		// The thread ID goes after this path, as the doc comment shows.
		return (getBaseUrl(context) + "forum/support/thread/details");
	}
	
	/**
     * URL: /support/point/ratingsForThread/:threadId
     * <br><BR><b><U>Description:</U></b><BR>
     * retrieve the ratings for a thread <BR>
     */
	public static String getRatingsForThreadUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/point/ratingsForThread");
	}

	/**
     * URL: /support/thread/messagesForThread/:numThreads/:offset/:threadId
     * <br><BR><b><U>Description:</U></b><BR>
	 *  get the replies for a given thread <BR>
     */
	public static String getMessagesForThreadsUrl(Context context) {
		// Three parameters follow in the order the doc comment lists: count, offset, thread ID.
		return (getBaseUrl(context) + "forum/support/thread/messagesForThread");
	}
	
	/**
     * URL: /support/point/ratingsForMessage/:messageId
     * <br><BR><b><U>Description:</U></b><BR>
	 *  retrieve ratings for a message <BR>
     */
	public static String getRatingsForMessageUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/point/ratingsForMessage");
	}
	
	/**
     * URL: /support/search/searchCommunity/:numOfPages/:offset/:questionText/:communityId
     * <br><BR><b><U>Description:</U></b><BR>
	 *  full-text search for messages in the community<BR>
     */
	public static String getSearchMessagesInCommunityUrl(Context context) {
		// The search text becomes a path segment, and nothing here encodes it.
		return (getBaseUrl(context) + "forum/support/search/searchCommunity");
	}
	
	/**
     * URL: /support/search/searchAll/:numOfPages/:offset/:questionText
     * <br><BR><b><U>Description:</U></b><BR>
	 *  full-text search for messages in all communities<BR>
     */
	public static String getSearchMessagesInAllCommunitiesUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/search/searchAll");
	}
	
	/**
     * URL: /support/message/details/:messageId
     * <br><BR><b><U>Description:</U></b><BR>
	 *  content payload for a message (reply)<BR>
     */
	public static String getMessagesDetailsUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/message/details");
	}
	
	/**
     * URL: /support/message/attachments/:messageId
     * <br><BR><b><U>Description:</U></b><BR>
	 *  returns a list of attachments for a message<BR>
     */
	public static String getAttachmentsUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/message/attachments");
	}
	
	/**
     * URL: /support/message/attachmentMetadata/:messageId/:attachmentId
     * <br><BR><b><U>Description:</U></b><BR>
	 *  Returns the metadata of a single attachment - name, size and content-type<BR>
     */
	public static String getAttachmentsMetadataUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/message/attachmentMetadata");
	}
	

	/**
     * URL: /support/message/attachmentById/:messageId/:attachmentId
     * <br><BR><b><U>Description:</U></b><BR>
	 *  returns the metadata for an attachment+payload by attachmentId<BR>
     */
	public static String  getAttachmentById(Context context) {
		// Returns a path, not the attachment itself. The message and attachment IDs are still to
		// be appended.
		return (getBaseUrl(context) + "forum/support/message/attachmentById");
	}
	
	/**
     * URL: "/video/youtube/v3/channelMetaData/:channelId/:terms?"
     * <br><BR><b><U>Description:</U></b><BR>
	 * The service calls the youtube API and returns the metadata for the channels requested. 
     */
	public static String getVideosUrl(Context context) {
		// The channel ID and the optional terms are appended by the caller.
		return (getBaseUrl(context) + "video/youtube/v3/channelMetaData");
	}
	
	public static String getVideosListUrl(Context context) {
		// The final 3 is part of the fixed path.
		return (getBaseUrl(context) + "video/youtube/allChannels/3");
	}
	
	/**
     * URL: /video/youtube/v3/videoChannelSearch/:searchTerm/:pageNum?/:channelId?
     * <br><BR><b><U>Description:</U></b><BR>
	 * Web service searches and returns metadata related to videos. 
     */
	public static String getSearchVideosUrl(Context context) {
		// The doc comment marks the page number and channel ID as optional segments after the
		// search term.
		return (getBaseUrl(context) + "video/youtube/v3/videoChannelSearch");
	}
	
	/**
     * URL: /support/point/allTimeLeaderboard/:numThreads/:offset
     * <br><BR><b><U>Description:</U></b><BR>
	 * returns the overall leaderboard excluding monthly points<BR>
     */
	public static String getOverallAllTimeLeaderboardUrl(Context context) {
		// Count and offset follow this path.
		return (getBaseUrl(context) + "forum/support/point/allTimeLeaderboard");
	}
	
	/**
     * URL: /support/point/monthlyLeaderboard/:numThreads/:offset
     * <br><BR><b><U>Description:</U></b><BR>
	 *The monthly ratings for the ratings in the monthly leaderboard<BR>
     */
	public static String getOverallMonthlyLeaderboardUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/point/monthlyLeaderboard");
	}
	
	/**
     * URL: /support/point/mobileAllTimeLeaderboard/:numThreads
     * <br><BR><b><U>Description:</U></b><BR>
	 * returns the overall leaderboard excluding monthly points for mobile<BR>
     */
	public static String getMobileAllTimeLeaderboardUrl(Context context) {
		// Takes only a count, unlike the all-time board above, which also takes an offset.
		return (getBaseUrl(context) + "forum/support/point/mobileAllTimeLeaderboard");
	}
	
	/**
     * URL: /support/point/mobileMonthlyLeaderboard/:numThreads
     * <br><BR><b><U>Description:</U></b><BR>
	 *The monthly ratings for the ratings in the monthly leaderboard for mobile<BR>
     */
	public static String getMobileMonthlyLeaderboardUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/point/mobileMonthlyLeaderboard");
	}
	
	/**
     * URL: /support/image/avatarForUser/:userId
     * <br><BR><b><U>Description:</U></b><BR>
	 * Returns the avatar for the user
     */
	public static String getAvatarForUserUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/image/avatarForUser");
	}
	
	/**
     * URL: "/support/image/imageForUser/:userId/:imageId?"
     * <br><BR><b><U>Description:</U></b><BR>
	 *  gets the image (not necessarily the user avatar)
     */
	public static String getImageForUserUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/image/imageForUser");
	}
	
	/**
     * URL: /feeds/rss/3
     * <br><BR><b><U>Description:</U></b><BR>
	 *  processed RSS feeds<BR>
     */
	public static String getFeedsUrl(Context context) {
		// The trailing 3 is a fixed segment, the same as in getVideosListUrl.
		return (getBaseUrl(context) + "feeds/rss/3");
	}
	
	/**
     * URL: /support/point/pointsForUser/:userId
     * <br><BR><b><U>Description:</U></b><BR>
	 * returns the details of the total points accumulated for  a user<BR>
     */
	public static String getUserWithPointsUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/point/pointsForUser");
	}
	
	/**
     * URL: /user/extendedProperties
     * <br><BR><b><U>Description:</U></b><BR>
	 * returns info for current user<BR>
     */
	public static String getUserExtendedPropertiesUrl(Context context) {
		// No parameters are needed. The server works out the current user.
		return (getBaseUrl(context) + "user/extendedProperties");
	}
	
	/**
     * URL: /user/recentActivityExtended/:userid/:itemCount
     * <br><BR><b><U>Description:</U></b><BR>
	 * provides the most recent activity for a given user<BR>
     */
	public static String getUserRecentActivitiesUrl(Context context) {
		// The user ID and item count are appended by the caller.
		return (getBaseUrl(context) + "user/recentActivityExtended");
	}
	
    public static String getRecentActivityUrl(Context context) {
    	return getBaseUrl(context) + "user/recentActivity";
    }
	
	/**
     * URL: /support/thread/createThread
     * <br><BR><b><U>Description:</U></b><BR>
	 * Create a new thread
     */
	public static String getCreateThread(Context context) {
		// This and the message, point and answer paths below are returned without placeholders.
		return (getBaseUrl(context) + "forum/support/thread/createThread");
	}
	
	/**
     * URL: /support/message/replyToMessage
     * <br><BR><b><U>Description:</U></b><BR>
	 * Reply to a thread
     */
	public static String getReplyThread(Context context) {
		return (getBaseUrl(context) + "forum/support/message/replyToMessage");
	}
	
	/**
     * URL: /support/point/addPointsForMessage
     * <br><BR><b><U>Description:</U></b><BR>
	 * Rate a thread or reply
     */
	public static String getRateReplyThread(Context context) {
		return (getBaseUrl(context) + "forum/support/point/addPointsForMessage");
	}
	
	/**
     * URL: /support/answer/markThreadAsAnswered 
     * <br><BR><b><U>Description:</U></b><BR>
	 * mark a reply as the correct answer
     */
	public static String getMarkThreadAsAnsweredUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/answer/markThreadAsAnswered");
	}
	
	/**
     * URL: /support/thread/threadsForUser/:communityId/:numThreads/:offset
     * <br><BR><b><U>Description:</U></b><BR>
	 * The correct webservice to pull threads owned by a user
     */
	public static String getThreadsForUserAndCommunityUrl(Context context, String communityID) {
		// communityID is concatenated directly. A null becomes the text null, and no encoding is
		// applied. The count and offset from the doc comment are still left to the caller.
		return (getBaseUrl(context) + "forum/support/thread/threadsForUser/" + communityID);
	}
	
	
	/**
     * URL: /support/message/repliesForUser/:communityId/:numThreads/:offset
     * <br><BR><b><U>Description:</U></b><BR>
	 * The correct webservice to pull details of reply messages to the threads owned by a user
     */
	public static String getRepliesForUserUrlAndCommunityUrl(Context context, String communityID) {
		// Builds the result the same way as getThreadsForUserAndCommunityUrl, for replies instead
		// of threads.
		return (getBaseUrl(context) + "forum/support/message/repliesForUser/" + communityID);
	}
	
	/**
     * URL: /support/thread/deleteThread
     * <br><BR><b><U>Description:</U></b><BR>
	 * The correct webservice to delete a thread
     */
	public static String getDeleteThreadUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/thread/deleteThread");
	}
	
	/**
     * URL: /support/message/editMessage
     * <br><BR><b><U>Description:</U></b><BR>
	 * The correct webservice to edit a message on a thread
     */
	public static String getEditMessageUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/message/editMessage");
	}
	
	/**
     * URL: /support/notification/isThreadNotificationAdded/:threadId
     * <br><BR><b><U>Description:</U></b><BR>
	 * The correct webservice to check if you are already following the thread
     */
	public static String getIsThreadNotificationAddedUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/notification/isThreadNotificationAdded");
	}
	
	
	/**
     * URL: /support/notification/isCommunityNotificationAdded/:communityId
     * <br><BR><b><U>Description:</U></b><BR>
	 * The correct webservice to check if you are already following the community
     */
	public static String getIsCommunityNotificationAddedUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/notification/isCommunityNotificationAdded");
	}
	
	/********************************
	 * Other helper methods 
	 ********************************/ 
	
	public static String getYoutubeImageUrl(String id) {
		// Does not use getBaseUrl, so it needs no Context or device ID. A null id is printed as
		// null.
		return String.format(YOUTUBE_IMAGE_URL, id);
	}
	
	public static String getYoutubeVideoUrl(String videoID) {
       // Formats the mutable YOUTUBE_FORMATTED_URL field as it stands at call time.
       return String.format(YOUTUBE_FORMATTED_URL, videoID);
    }
	
	public static String getThreadNotificationsUrl(Context context) {
		// The notification list and removal getters below use the same forum/support/notification
		// prefix as the add and check getters above.
		return (getBaseUrl(context) + "forum/support/notification/threadNotifications");
	}
	
	public static String getCommunityNotificationsUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/notification/communityNotifications");
	}
	
	public static String removeCommunityNotificationUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/notification/removeCommunityNotification");
	}
	
	public static String removeThreadNotificationUrl(Context context) {
		return (getBaseUrl(context) + "forum/support/notification/removeThreadNotification");
	}
	
	public static String getUserDetailsByIDUrl(Context context) {
		// The user ID is supplied by the caller.
		return (getBaseUrl(context) + "user/detailsById");
	}
	
	public static String getMyShortcutAddedMetricsURL(Context context) {
		// Activity metrics paths all sit under clientActivity/. Some carry a numeric segment
		// before the event name and some do not, and each segment is copied exactly as written.
		return (getBaseUrl(context) + "clientActivity/shortcutAdded");
    }
	
	public static String getMyShortcutAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/myShortcutsSelected");
    }
	
	public static String getShortcutCaseNotEntitledMetricsURL(Context context) {
		// The 3 here belongs to the fixed path, like the 2 or 3 in the metrics getters that
		// follow.
		return (getBaseUrl(context) + "clientActivity/3/shortcutCaseNotEntitled");
    }
	
	public static String getVideoAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/videoAccessed");
    }
	
	public static String getVideoCategoryAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/videoCategorySelected");
    }
	
	public static String getProductInformationAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/productInformationAccessed");
    }
	public static String getFeedSelectedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/rssCategorySelected");
    }
	
	public static String getFeedAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/rssFeedAccessed");
    }
	
	public static String getRegisterDepressedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/register");
    }
	
	public static String getEmailMenuAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/emailedDiscussion");
    }
	
	public static String getBugDetailsEmailSendRequestMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/emailBugDetails");
    }
	
	public static String getCaseDetailsEmailSendRequestMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/emailCaseDetails");
    }
	
	public static String getRmaDetailsEmailSendRequestMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/emailRmaDetails");
    }
	
	public static String getEmailSentMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/emailSent");
    }
	
	public static String getPhoneCallMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/phoneCall");
    }
	
	public static String getImMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/launchJabber");
    }
	
	public static String getLogoutMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/logout");
    }
	
	public static String getLogoutCancelledMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/logoutCancelled");
    }
	
	public static String getUserLacksCaseUpdateMetricsURL(Context context) {
		// Uses a 2 segment, as do several of the case and note metrics below. Each getter fixes
		// its own segment.
		return (getBaseUrl(context) + "clientActivity/2/userLacksCaseUpdate");
    }
	
	public static String getRmaPOWRAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/rmaPOWRAccessed");
    }
	
	public static String getNoteDetailsViewedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/NoteDetailsViewed");
    }
	
	public static String getInternalNoteCreatedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/createInternalNote");
    }
	
	public static String getAttachmentListViewedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/AttachmentListViewed");
    }
	
	public static String getRequestStatusUpdateMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/RequestStatusUpdate");
    }
	
	public static String getRequestCaseClosureMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/RequestCaseClosure");
    }
	
	public static String getRequestCaseReOpenMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/RequestCaseReOpen");
    }
	
	public static String getSearchCasesMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/SearchCases");
    }
	
	public static String getRMADetailsViewedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/rmaDetailsViewed");
    }
	
	public static String getAttachmentViewedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/AttachmentViewed");
    }
	
	public static String getCaseDetailsViewedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/CaseDetailsViewed");
    }
	
	public static String getHelpFileViewedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/HelpFileViewed");
    }
	
	public static String getCvdViewedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/cvdViewed");
    }
	
	public static String getCaseSearchAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/CaseSearchAccessed");
    }
	
	public static String getBugSearchMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/BugSearch");
    }
	
	public static String getRelatedBugListAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/RelatedBugListAccessed");
    }
	
	public static String getBugDetailsMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/2/BugDetails");
    }
	
	public static String getTrackRMAShipmentMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/trackRMAShipment");
    }
	
	public static String getTechzoneDocViewedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/techzoneDocViewed");
    }
	
	public static String getScanSuccessfulMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/scanSuccessful");
    }
	
	public static String getScanCanceledMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/scanCanceled");
    }
	
	public static String getScanLicenseFailMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/scanLicenseFail");
    }
	
	public static String getScanErrorMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/scanError");
    }
	
	public static String getCSCResponsiveWebAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/cscAccessed");
    }
	
	public static String getCheckContractsByCCOIDMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/checkContractsByCCOID");
    }
	
	public static String getPolydorPageAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/enterPolydorPage");
    }
	
	public static String getSentToPocketMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/sentToPocket");
    }
	
	public static String getPocketErrorMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/pocketError");
    }
	
	public static String getUpdateInstallAtLocationMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/updateInstallAtLocation");
    }
	
	public static String getContractCalendarEventMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/contractCalendarEvent");
    }
	
	public static String getFoosballAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/foosballAccessed");
    }
	
	public static String getLaunchAppFromURLErrorMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/launchAppFromURLError");
    }
	
	public static String getLaunchAppFromURLSuccessMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/launchAppFromURLSuccess");
    }
	
	public static String getLoadDetailsFromPushNotifMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/loadDetailsFromPushNotif");
    }
	
	public static String getMyOpenCasesMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/myOpenCases");
    }
	
	public static String getAllOpenCasesMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/allOpenCases");
    }
	
	public static String getMyAssignedCasesMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/myAcceptedCases");
    }
	
	public static String getTechZoneCategoryMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/techzoneDocCategorySelected");
    }
	
	public static String getCvdCategoryMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/cvdSelected");
    }
	
	public static String getAccountTeamPhoneMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/accountTeamPhone");
    }
	
	public static String getAccountTeamEmailMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/accountTeamEmail");
    }
	
	public static String getLoadRssFeedFromPsirtMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/loadRSSFeedFromPSIRT");
    }
	
	public static String getMyDevicesMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/myDevices");
    }
	
	public static String getAndroidAppCrashMetricsURL(Context context) {
		// Built the same way as the other metrics getters, so sending a crash metric also goes
		// through getBaseUrl, including the exit flow when no ID is found.
		return (getBaseUrl(context) + "clientActivity/3/androidAppCrash");
    }
		
   public static String getInAppBrowserActivityURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/InAppBrowserActivity");
    }
	
	public static String getHTAccountNotificationPortfolioAddedURL(Context context) {
		// These portfolio and contract activity paths have no numeric segment.
		return (getBaseUrl(context) + "clientActivity/portfolioAdded");
	}
	
	public static String getHTAccountNotificationPortfolioDeletedURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/portfolioDeleted");
	}
	
	public static String getHTAccountNotificationPortfolioErrorURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/portfolioError");
	}
	
	public static String getHTAccountNotificationContractAddedURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/contractAdded");
	}
	
	public static String getHTAccountNotificationContractDeletedURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/contractDeleted");
	}
	
	public static String getHTAccountNotificationContractErrorURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/contractError");
	}

	public static String getFoosballSubscribeMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/foosballSubscriptionsAccessed");
	}
	
	public static String getSntcFindADeviceAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/sntcFindDevice");
	}
	
	public static String getSntcPortalAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/sntcPortal");
	}
	
	public static String getSntcCommunitiesAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/sntcSupportCommunity");
	}
	
	public static String getRequestCaseStartNotificationURL(Context context) {
		// Start and stop differ only in the final name, and neither takes a parameter.
		return (getBaseUrl(context) + "clientActivity/startCaseUpdateSubscription");
	}

	public static String getRequestCaseStopNotificationURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/stopCaseUpdateSubscription");
	}
	
	
	public static String getLoadRSSFeedFromEoXURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/loadRSSFeedFromEoX");
	}
	
	public static String getLoadRSSFeedFromFieldNoticesURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/loadRSSFeedFromFieldNotices");
	}
	
	public static String getNewCheckDeviceCoverageMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/checkDeviceCoverageResponsiveWeb");
	}
	
	public static String getCscAccessedLoggedInUserMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/cscAccessedLoggedInUser");
	}
	
	public static String getCscAccessedLoggedOutUserMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/cscAccessedLoggedOutUser");
	}
	
	public static String getVcsToolAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/vcsSrvRecord");
	}
	
	public static String getIpSecToolAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/ipSecOverheadCalc");
	}
	
	public static String getSshTelnetToolAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/sshClient");
	}
	
	public static String getPartnerLocatorToolAccessedMetricsURL(Context context) {
		return (getBaseUrl(context) + "clientActivity/3/partnerLocator");
	}
	
	public static String getSRMLoginURL(Context context) {
		// From here on many getters return templates: each %s must be filled, in order, by a later
		// String.format. A format call with fewer arguments than placeholders throws
		// MissingFormatArgumentException. Extra arguments are ignored.
		return (getBaseUrl(context) + "srm/login/%s/");
	}
	
	public static String getSRMSearchServiceRequestsURL(Context context) {
		return (getBaseUrl(context) + "srm/search/%s/");
	}

	public static String getSRMGetServiceRequestURL(Context context) {
		// Two placeholders follow the service base.
		return (getBaseUrl(context) + "srm/serviceRequest/%s/%s/");
	}
	
	public static String getSRMGetNotesURL(Context context) {
		return (getBaseUrl(context) + "srm/note/%s/%s/");
	}
	
	public static String getSRMGetNoteByIdURL(Context context) {
		// Three placeholders. The extra one, compared with getSRMGetNotesURL, selects a single
		// note.
		return (getBaseUrl(context) + "srm/note/%s/%s/%s/");
	}
	
	public static String getSRMCreateNoteURL(Context context) {
		return (getBaseUrl(context) + "srm/createNote/%s/%s/");
	}
	
	public static String getSRMCreateNoteInternalURL(Context context) {
		// One placeholder, where getSRMCreateNoteURL has two.
		return (getBaseUrl(context) + "srm/createNoteInternal/%s/");
	}
	
	public static String getSRMAttachmentMetadataURL(Context context) {
		return (getBaseUrl(context) + "srm/attachment/%s/%s/");
	}
	
	public static String getSRMCreateAttachmentURL(Context context) {
		return (getBaseUrl(context) + "srm/createAttachment/%s/%s/");
	}
	
	public static String getSRMDownloadAttachmentURL(Context context) {
		return (getBaseUrl(context) + "srm/downloadAttachment/%s/%s/");
	}

	public static String getSRMGetServiceRequestURL2(Context context) {
		// Three placeholders after the fixed get/4 segment.
		return (getBaseUrl(context) + "srm/get/4/%s/%s/%s/");
	}
	
	public static String getSRMDoProxyLogin(Context context) {
		// Takes two placeholders.
		return (getBaseUrl(context) + "/srm/user/proxy/%s/%s/");
	}
	
	public static String getSRMGetWatchListCountURL(Context context) {
		return (getBaseUrl(context) + "srm/watchList/count/%s/");
	}
	
	public static String getSRMGetWatchListURL(Context context) {
		return (getBaseUrl(context) + "srm/watchList/list/%s/");
	}
	
	public static String getSRMAddToWatchListURL(Context context) {
		// Four placeholders. For example, four values a, b, c and d give
		// srm/watchList/add/a/b/c/d/ after the service base.
		return (getBaseUrl(context) + "srm/watchList/add/%s/%s/%s/%s/");
	}
	
	public static String getSRMUpdateWatchListURL(Context context) {
		return (getBaseUrl(context) + "srm/watchList/update/%s/%s/%s/%s/");
	}
	
	public static String getSRMRemoveWatchURL(Context context) {
		// Three placeholders, one fewer than add and update.
		return (getBaseUrl(context) + "srm/watchList/remove/%s/%s/%s/");
	}
	
	public static String getSRMSearchServiceRequestsCountURL(Context context) {
		return (getBaseUrl(context) + "srm/count/%s/");
	}
	
	public static String getSRMSearchCasesURL(Context context) {
		// The 3 is fixed and one placeholder follows.
		return (getBaseUrl(context) + "srm/search/3/%s/");
	}
	
	public static String getSRMAllOpenCasesURL(Context context) {
		// Complete URL with no placeholder, so it needs no further formatting.
		return (getBaseUrl(context) + "srm/mycompanycases/1/");
	} 
	
	public static String getSRMMyAssignedCasesURL(Context context) {
		return (getBaseUrl(context) + "srm/myassignedcases/1/");
	}
	
	public static String getSRMMyAssignedCasesCountURL(Context context) {
		// The count variants add count/ before the same trailing 1/ as the list paths.
		return (getBaseUrl(context) + "srm/myassignedcases/count/1/");
	}

	public static String getSRMAllOpenCasesCountURL(Context context) {
		return (getBaseUrl(context) + "srm/mycompanycases/count/1/");
	}
	
	public static String getOpenCaseProductTypeURL(Context context) {
		// Returns a complete URL with no placeholder.
		return (getBaseUrl(context) + "srm/getProducts/");
	}


	public static String getOpenCaseProblemTypeURL(Context context) {
		// Three placeholders.
		return (getBaseUrl(context) + "srm/getProblems/%s/%s/%s/");
	}


	public static String getOpenCaseEntitlementURL(Context context) {
		// Three placeholders come before the fixed version/2/ tail, so formatting fills only the
		// middle of the path.
		return (getBaseUrl(context) + "srm/entitlement/status/%s/%s/%s/version/2/");
	}

	public static String getOpenNewCaseURL(Context context) {
		// Two placeholders.
		return (getBaseUrl(context) + "srm/create/sr/%s/%s/");
	}
	
	// Notifications - push and pull
	
	public static String getNotificationRegistrationURL(Context context) {
		// Registration and unregistration take no placeholder here, unlike the SRM variants below,
		// which each take one.
		return (getBaseUrl(context) + "notification/register");
	}

	public static String getNotificationUnRegistrationURL(Context context) {
		return (getBaseUrl(context) + "notification/unRegister");
	}

	public static String getSRMNotificationRegistrationURL(Context context) {
		return (getBaseUrl(context) + "srm/notification/register/%s/");
	}
	
	public static String getSRMNotificationUnRegistrationURL(Context context) {
		return (getBaseUrl(context) + "srm/notification/unregister/%s/");
	}
	
	public static String getMyNotificationsCountUrl(Context context) {
		// The trailing 1 is fixed, and the result needs no formatting.
		return (getBaseUrl(context) + "/notification/unread/count/1");
	}
	
	public static String getFeedsCountURL(Context context) {
		// These four count getters differ only in the final digit: 1, 3, 4 and 5.
		return (getBaseUrl(context) + "user/watchitems/count/new/1/");
	}

	public static String getVideoCountURL(Context context) {
		return (getBaseUrl(context) + "user/watchitems/count/new/3/");
	}
	
	public static String getTZDocsCountURL(Context context) {
		return (getBaseUrl(context) + "user/watchitems/count/new/4/");
	}
	
	public static String getCvdDocsCountURL(Context context) {
		return (getBaseUrl(context) + "user/watchitems/count/new/5/");
	}

	public static String getContentNotificationSetSettingsURL(Context context) {
		// Returns a fixed path with no parameters.
		return (getBaseUrl(context) + "user/watchitems/config/save");
	}
	
	public static String getContentNotificationGetSettingsURL(Context context) {
		// The config getters below follow the same pattern, with digits 1 to 5 as the last
		// segment.
		return (getBaseUrl(context) + "user/watchitems/config/2");
	}
	
	
	public static String getUserMigrateShortcutsURL(Context context) {
		// The shortcut paths end with a slash and take no placeholders.
		return (getBaseUrl(context) + "user/shortcuts/migrate/");
	}

	public static String getUserShortcutsCountURL(Context context) {
		return (getBaseUrl(context) + "user/shortcuts/count/");
	}
	
	public static String getUserShortcutsListURL(Context context) {
		return (getBaseUrl(context) + "user/shortcuts/");
	}
	
	public static String getUserShortcutsAddURL(Context context) {
		return (getBaseUrl(context) + "user/shortcuts/");
	}
	
	public static String getUserShortcutsDeleteURL(Context context) {
		// Deletion has its own path.
		return (getBaseUrl(context) + "user/shortcuts/delete/");
	}
	
	public static String getRmaViewOrdersURL(Context context) {
		// Two placeholders.
		return (getBaseUrl(context) + "rma/viewOrders2/%s/%s/");
	}

	
	public static String getBugDetailsURL(Context context) {
		// Two placeholders. getBugSearchURL takes one.
		return (getBaseUrl(context) + "bss/bugSummary/%s/%s/");
	}
	
	public static String getBugSearchURL(Context context) {
		return (getBaseUrl(context) + "bss/bugSearch/%s/");
	}
	
	public static String getPilotRMAURL(Context context) {
		// No trailing slash and no placeholder.
		return (getBaseUrl(context) + "srm/create/expeditedRMA/version/2");
	}

	public static String getTechZoneDocsURL(Context context) {
		return (getBaseUrl(context) + "techzone/docs/2");
	}
	
	public static String getCvdDocsURL(Context context) {
		return (getBaseUrl(context) + "cvd/docs/1");
	}

	public static String getContentNotificationGetBaseSettingsURL(Context context) {
		return (getBaseUrl(context) + "user/watchitems/config/2");
	}

	public static String getFeedsContentNotificationData(Context context) {
		return (getBaseUrl(context) + "user/watchitems/config/1");
	}

	public static String getVideosContentNotificationData(Context context) {
		return (getBaseUrl(context) + "user/watchitems/config/3");
	}
	
	public static String getTechzoneContentNotificationData(Context context) {
		return (getBaseUrl(context) + "user/watchitems/config/4");
	}
		
	public static String getCvdContentNotificationData(Context context) {
		return (getBaseUrl(context) + "user/watchitems/config/5");
	}

	public static String getMyContractsURL(Context context) {
		// Returns a complete URL with no placeholder.
		return (getBaseUrl(context) + "/efc/contract/ccoid/version/2/");
	}

	public static String getMyContractsWithPageNumberURL(Context context) {
		// One placeholder, for the page number.
		return (getBaseUrl(context) + "ebc/contract/ccoid/version/2/pageNum/%s/");
	}
	
	public static String getCheckDeviceCoverageURL(Context context) {
		// The serial number fills the single placeholder, and the fixed version/5 tail follows
		// with no trailing slash.
		return (getBaseUrl(context) + "efc/contract/serialnumber/%s/version/5");
	}

	public static String getPolydorURL(Context context) {
		return (getBaseUrl(context) + "polydor/models");
	}
	
    
    // Account Portfolio Notification
	public static String getSaveHTSettingURL(Context context) {
    	// Returns a fixed path with no placeholders.
    	return (getBaseUrl(context) + "user/watchitems/config/save");
	}
	
	public static String getHTAccountPortfolioListURL(Context context) {
    	return (getBaseUrl(context) + "user/watchitems/portfolio/companyList");
	}
	
	public static String getHTAccountPortfolioSubscribedListURL(Context context) {
    	return (getBaseUrl(context) + "user/watchitems/portfolio/subscriptions");
	}
	
	public static String getHTAccountPortfolioRegisterURL(Context context) {
    	// Register and unregister take one placeholder each. Update takes two.
    	return (getBaseUrl(context) + "user/watchitems/portfolio/register/%s/");
	}
	
	public static String getHTAccountPortfolioUnregisterURL(Context context) {
    	return (getBaseUrl(context) + "user/watchitems/portfolio/unregister/%s/");
	}
	
	public static String getHTAccountPortfolioUpdateSeverityURL(Context context) {
    	return (getBaseUrl(context) + "user/watchitems/portfolio/update/%s/%s/");
	}
	
	public static String getCasesByPortfolioString(Context context) {
    	// Both case listing paths are complete, with no placeholders.
    	return (getBaseUrl(context) + "user/watchitems/portfolio/casesByPortfolio");
	}
	
	public static String getPortfolioCasesString(Context context) {
    	return (getBaseUrl(context) + "user/watchitems/portfolio/allCases");
	}
	
	// Contract Notifications
	public static String getHTAccountContractListURL(Context context) {
    	// Contract getters mirror the portfolio ones, but most of them take one more placeholder
    	// and have no trailing slash.
    	return (getBaseUrl(context) + "user/watchitems/contract/companyList");
	}
	
	public static String getHTAccountContractSubscribedListURL(Context context) {
    	// Takes one placeholder.
    	return (getBaseUrl(context) + "user/watchitems/contract/subscriptions/%s");
	}
	
	public static String getHTAccountContractRegisterURL(Context context) {
    	// Takes two placeholders, in the order the caller passes them to String.format.
    	return (getBaseUrl(context) + "user/watchitems/contract/register/%s/%s");
	}
	
	public static String getHTAccountContractUnregisterURL(Context context) {
    	return (getBaseUrl(context) + "user/watchitems/contract/unregister/%s/%s");
	}
	
	public static String getHTAccountContractUpdateSeverityURL(Context context) {
    	return (getBaseUrl(context) + "user/watchitems/contract/update/%s/%s");
	}
	
	public static String getCasesByContractString(Context context) {
    	// Takes one placeholder. getContractCasesString below takes none.
    	return (getBaseUrl(context) + "user/watchitems/contract/casesByContract/%s");
	}
	
	public static String getContractCasesString(Context context) {
    	return (getBaseUrl(context) + "user/watchitems/contract/allCases");
	}
	
	public static String getRMAForLicenseTransfer(Context context){
		// One placeholder. The details and status getters below take two and one.
		return (getBaseUrl(context) + "rma/licenseTransfer/candidatesForTransfer/%s");
	}
	
	public static String getRMADetailsForLicenseTransfer(Context context){
		return (getBaseUrl(context) + "rma/licenseTransfer/getRMADetails/%s/%s");
	}
	
	public static String getLicenseTransferStatus(Context context) {
		return (getBaseUrl(context) + "rma/licenseTransfer/processTransfer/%s");
	}
	
    /**
     * Switches the three active templates and the token refresh URL to one environment. The int
     * ids match ServerTypeNames.getId(). The token choice depends on IS_ObSSOCookieReceived at
     * call time and is not revisited later, so setServer must run again after that flag changes.
     */
    public static void setServer(int serverId) {
        // Every branch assigns all three base fields and refreshObssoCookieUrl, so no value from
        // an earlier environment is left behind.
        switch(serverId) {
		case ID_QA_SERVER:
			CTSLogger.logDebugMessage("Server Settings -"+QA_SERVER_URL);
			baseWebServiceUrl = QA_SERVER_URL;
			baseLoginUrl = LOGIN_QA_URL;
			baseRefreshUrl = REFRESH_QA_URL;
			// Until the cookie flag is set, the CSTOKEN entry is chosen. After it is set, the
			// OBSSOCOOKIE entry is chosen.
			if(!FrameworkConstants.IS_ObSSOCookieReceived){
				refreshObssoCookieUrl = REFRESH_CSTOKEN_NON_PROD_URL;
		    } else {
		    	refreshObssoCookieUrl = REFRESH_OBSSOCOOKIE_NON_PROD_URL;
		    }
			break;
		case ID_LT_SERVER:
			CTSLogger.logDebugMessage("Server Settings -"+LT_SERVER_URL);
			// LT uses the ws-lt service host but the gateway-stage refresh host, as the constants
			// above show.
			baseWebServiceUrl = LT_SERVER_URL;
			baseLoginUrl = LOGIN_LT_URL;
			baseRefreshUrl  = REFRESH_LT_URL;
			if(!FrameworkConstants.IS_ObSSOCookieReceived){
				refreshObssoCookieUrl = REFRESH_CSTOKEN_NON_PROD_URL;
		    } else {
		    	refreshObssoCookieUrl = REFRESH_OBSSOCOOKIE_NON_PROD_URL;
		    }
			break;
		case ID_STG_SERVER:
			CTSLogger.logDebugMessage("Server Settings -"+STAGE_SERVER_URL);
			// Restores the same three templates that the field initializers start with.
			baseWebServiceUrl = STAGE_SERVER_URL;
			baseLoginUrl = LOGIN_STG_URL;
			baseRefreshUrl = REFRESH_STG_URL;
			if(!FrameworkConstants.IS_ObSSOCookieReceived){
				refreshObssoCookieUrl = REFRESH_CSTOKEN_NON_PROD_URL;
		    } else {
		    	refreshObssoCookieUrl = REFRESH_OBSSOCOOKIE_NON_PROD_URL;
		    }
			break;
		// Only the production branch picks the PROD token entries. Every other environment,
		// including dev, uses the NON_PROD ones.
		case ID_PRD_SERVER:
			CTSLogger.logDebugMessage("Server Settings -"+SERVER_URL);
			baseWebServiceUrl = SERVER_URL;
			baseLoginUrl = LOGIN_URL;
			baseRefreshUrl = REFRESH_URL;
			if(!FrameworkConstants.IS_ObSSOCookieReceived){
				refreshObssoCookieUrl = REFRESH_CSTOKEN_PROD_URL;
		    } else {
		    	refreshObssoCookieUrl = REFRESH_OBSSOCOOKIE_PROD_URL;
		    }
			break;
		default:
			// Dev server and any unknown id
			CTSLogger.logDebugMessage("Server Settings -"+DEV_SERVER_URL);
			baseWebServiceUrl = DEV_SERVER_URL;	
			baseLoginUrl = LOGIN_DEV_URL;
			baseRefreshUrl = REFRESH_DEV_URL;
			// Only this branch writes that FrameworkConstants field. The other environments leave
			// whatever value it already had, so the result depends on the order of setServer
			// calls.
			FrameworkConstants.ciscoLifeConfig = 0;
			if(!FrameworkConstants.IS_ObSSOCookieReceived){
				refreshObssoCookieUrl = REFRESH_CSTOKEN_NON_PROD_URL;
		    } else {
		    	refreshObssoCookieUrl = REFRESH_OBSSOCOOKIE_NON_PROD_URL;
		    }
        }
    }
}
