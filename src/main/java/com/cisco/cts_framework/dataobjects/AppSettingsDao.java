/*
 * Keeps the app's settings as public static fields, so all code in the process shares one copy
 * that any class can read or overwrite without an instance. No method here loads, checks or resets
 * them. Each field holds its initializer until other code assigns it, and a field with no
 * initializer starts as null, false or 0. Most URL and text settings start null, so readers need a
 * null check before use.
 */
package com.cisco.cts_framework.dataobjects;

/**
 * Every field is static, so creating an instance gives no separate copy of the settings.
 */
public class AppSettingsDao {
  public static String CSCurl;
  public static String CSCrpcpath;
  public static String CSCYouTubeurl; // youtube url
  public static String CSCHelpDocumentation;
  public static int CSCLoginRefresh = 1800;
  public static int CSCClientResultsPerPage = 10;
  public static int CSCClientTimeout = 30;
  public static int CSCAttachmentMaxSize = 5000000;
  public static int CSCCacheTimeout = 0;
  public static String CSCurlAuth;
  public static String CSCguest;
  /**
   * This on/off setting is held as a String rather than a boolean, like several others here, so
   * each reader decides how to interpret the text.
   */
  public static String CSCLeaderboardEmployeeOnly;
  public static String CSCRatingComments;
  public static String CSCMiddlewareLogging;
  public static String CSCMiddlewareLogfile;
  public static String CSCParentCommunityID;
  public static String CSCIgnoreCommunities;
  public static int CSCMiddlewareCacheTimeout = 0;
  public static String CSCYouTubeChannelName;
  public static String helpDocumentationUrl = null;
  public static String SRMContractRequired = null;
  public static String SRMEmailTacCCAddress = null;
  public static String HighlightsUrl = null;
  public static String helpDocumentationBBUrl = null;
  public static String RMAPowerAppToolsUrl = null;
  public static boolean enableRMAPowr = false;
  public static String OpenCasesTACMailer = null;
  public static String SCMToolUrl = null;
  public static String RMAPowerRedirectUrls = null;
  public static String serverMessage = null;
  public static String GoogleDocViewerUrl = null;
  /**
   * Kept as raw bytes rather than text, and null until assigned.
   */
  public static byte[] ScanLicenseKey = null;
  public static String CSCDisplayMode = null;
  public static boolean nonProdFeeds = false;
  public static String productInformationUrlTablet;
  public static String productInformationUrlPhone;
  public static int contractsMaxLimit = 1000;
  public static String pocketConsumerKey = null;
  public static String contractsEmailAddress = null;
  /**
   * This is null, not an empty array, until assigned, so code that loops over it must check for
   * null first.
   */
  public static int[] contractReminders = null;
  /**
   * 1000 * 60 * 60 * 24 gives 86,400,000 milliseconds, which is one day and fits well within int
   * range.
   */
  public static int PolydorQueryFrequencyMs = 1000 * 60 * 60 * 24;
  public static boolean enableSrmNotification = false;
  public static String mobileFeedbackEmail = null;
  public static String trackingId = null;
  public static boolean useLocalNotifServer = false;
  public static String SSOloginurl = null;
  public static String SSOlogouturl = null;
  public static String sntcCommunityUrl = null;
  /**
   * This flag and the next one start true, unlike most boolean settings here, which start false.
   */
  public static boolean sntcHidden = true;
  public static boolean sntcPortalBlocked = true;
  public static String sntcPortalUrl = null;
  public static String apolloMyDevicesUrl = null;
  public static String contractExpPhone = null;
  public static String apolloCheckDeviceUrl = null;
  public static String apolloMagicCLIUrl = null;
  public static String ipSecCalcUrl = null;
  public static String partnerLocatorUrl = null;
  public static boolean hideMagicCLIphone = false;
  public static boolean hideMagicCLItablet = false;
  public static String apolloMagicCLITitleSubtitle = null;
  public static String communitiesAuthUrl = null;
  public static String communitiesUnauthUrl = null;
  public static String termsOfUseUrl = null;
  public static String privacyPolicyUrl = null;
  public static String caseUrl = null;
  public static String apolloMyNotificationsUrl = null;
  public static String apolloVcsCheckerUrl = null;
  public static String ccoRegistrationUrl = null;
  public static String ccoResetPasswordUrl = null;
  public static String apolloFoosballSubUrl = null;
  public static String apolloFoosballCustomSubUrl = null;
  public static String apolloFoosballCustomCasesUrl = null;
  public static String apolloFoosballCasesUrl = null;
  public static String apolloFoosballPortfoliosUrl = null;
  public static String apolloFoosballContractsUrl = null;
  public static String apolloFoosballPortfoliosSubUrl = null;
  public static String apolloFoosballContractsSubUrl = null;
  /**
   * This flag also defaults to true, so it holds unless something assigns false.
   */
  public static boolean apolloFoosballLive = true;
  public static String contactInfoEspUrl = null;
  public static String contactInfoSbUrl = null;
  public static String supportEmailBlackListedUsers = null;
  public static String caseDataARTUrl = null;
  /**
   * This is a String, not a boolean like the other enable flags, so null is its unset state.
   */
  public static String enableCsTokenAndroid = null;
}
