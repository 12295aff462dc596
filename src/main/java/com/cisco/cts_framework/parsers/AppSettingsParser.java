/*
 * Reads the app-settings JSON envelope and copies each field of its result object into static
 * fields of AppSettingsDao, so the rest of the app reads settings from there and not from this
 * parser. parse first builds the shared response through initialize, then asks catchError whether
 * the envelope is usable. Only when catchError reports no error is the result object wrapped and
 * read key by key. Exceptions from initialize or catchError reach the caller. Any failure during
 * the field copy is printed and swallowed, so every field set before it is updated and every later
 * one keeps its previous value.
 */
package com.cisco.cts_framework.parsers;

import com.cisco.cts_framework.dataobjects.AppSettingsDao;

import java.io.InputStream;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 * The {@code AppSettingsParser} Parses the JSON app settings response and fills its respective
 * static data objects for further use in the application.
 * 
 *
 */
public class AppSettingsParser extends BaseParserImpl {
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		// catchError may throw for authorization and some server error codes, and such an
		// exception leaves parse before any setting is touched. A true result means the envelope
		// carries an error or lacks a result, and then every AppSettingsDao field keeps its
		// earlier value.
		boolean hasError = catchError();
		CustomJSONObject result = null;
		try {
			if (!hasError) {
				// newObj wraps the raw result object so the typed getters below can be used on it.
				// Some keys differ from the field they fill, for example HelpTextUrl fills
				// helpDocumentationUrl and CSCUI fills CSCDisplayMode.
				result = newObj(getResultObj());
				AppSettingsDao.CSCLoginRefresh = result.getInt("CSCLoginRefresh");
				AppSettingsDao.CSCClientResultsPerPage = result.getInt("CSCClientResultsPerPage");
				AppSettingsDao.CSCurl = result.getString("CSCurl");
				AppSettingsDao.CSCurlAuth = result.getString("CSCurlAuth");
				AppSettingsDao.CSCClientTimeout = result.getInt("CSCClientTimeout");
				AppSettingsDao.CSCParentCommunityID = result.getString("CSCParentCommunityID");
				AppSettingsDao.CSCAttachmentMaxSize = result.getInt("CSCAttachmentMaxSize");
				AppSettingsDao.CSCYouTubeurl = result.getString("CSCYouTubeurl");
				AppSettingsDao.CSCLeaderboardEmployeeOnly = result.getString("CSCLeaderboardEmployeeOnly");
				AppSettingsDao.CSCRatingComments = result.getString("CSCRatingComments");
				AppSettingsDao.CSCYouTubeChannelName = result.getString("CSCYouTubeChannelName");
				AppSettingsDao.CSCCacheTimeout = result.getInt("CSCCacheTimeout");
				AppSettingsDao.CSCIgnoreCommunities = result.getString("CSCIgnoreCommunities");
				AppSettingsDao.productInformationUrlPhone = result.getString("ProductInformationUrlPhone");
				AppSettingsDao.productInformationUrlTablet = result.getString("ProductInformationUrlTablet");
				AppSettingsDao.SRMEmailTacCCAddress = result.getString("SRMEmailTacCCAddress");
				AppSettingsDao.helpDocumentationUrl = result.getString("HelpTextUrl");
				AppSettingsDao.SRMContractRequired = result.getString("SRMContractRequired");
				AppSettingsDao.HighlightsUrl = result.getString("HighlightsUrl");
				AppSettingsDao.helpDocumentationBBUrl = result.getString("HelpTextUrlBB");
				AppSettingsDao.RMAPowerAppToolsUrl = result.getString("RMAPowerAppToolsUrl");
				AppSettingsDao.enableRMAPowr = result.getBoolean("enableRMAPowr");
				AppSettingsDao.OpenCasesTACMailer = result.getString("OpenCasesTACMailer");
				AppSettingsDao.SCMToolUrl = result.getString("SCMToolUrl");
				AppSettingsDao.RMAPowerRedirectUrls = result.getString("RMAPowerRedirectUrls");
				AppSettingsDao.serverMessage = result.getString("ServerMessage");
				AppSettingsDao.GoogleDocViewerUrl = result.getString("GoogleDocViewerUrl");
				AppSettingsDao.CSCDisplayMode = result.getString("CSCUI");
				AppSettingsDao.nonProdFeeds = result.getBoolean("NonProdFeeds");
				AppSettingsDao.contractsMaxLimit = result.getInt("contractsMaxLimit");
				AppSettingsDao.pocketConsumerKey = result.getString("PocketAndroidKey");
				AppSettingsDao.contractsEmailAddress = result.getString("ContractsEmailAddress");
				AppSettingsDao.mobileFeedbackEmail = result.getString("mobileFeedbackEmail");
				AppSettingsDao.trackingId = result.getString("googleTrackingId");
				AppSettingsDao.sntcCommunityUrl = result.getString("sntcCommunityUrl");
				AppSettingsDao.sntcHidden = result.getBoolean("sntcHidden");
				AppSettingsDao.sntcPortalBlocked = result.getBoolean("sntcPortalBlocked");
				AppSettingsDao.sntcPortalUrl = result.getString("sntcPortalUrl");
				AppSettingsDao.apolloMyDevicesUrl = result.getString("apolloMyDevicesUrl");
				AppSettingsDao.contractExpPhone = result.getString("contractExpPhone");
				AppSettingsDao.apolloCheckDeviceUrl = result.getString("apolloCheckDeviceUrl");
				AppSettingsDao.apolloMagicCLIUrl = result.getString("apolloMagicCLIUrl");
				AppSettingsDao.ipSecCalcUrl = result.getString("ipSecCalcUrl");
				AppSettingsDao.hideMagicCLIphone = result.getBoolean("hideMagicCLIphone");
				AppSettingsDao.hideMagicCLItablet = result.getBoolean("hideMagicCLItablet");
				AppSettingsDao.partnerLocatorUrl = result.getString("partnerLocatorUrl");
				AppSettingsDao.apolloMagicCLITitleSubtitle = result.getString("apolloMagicCLITitleSubtitle");
				AppSettingsDao.communitiesAuthUrl = result.getString("communitiesAuthUrl");
				AppSettingsDao.communitiesUnauthUrl = result.getString("communitiesUnauthUrl");
				AppSettingsDao.termsOfUseUrl = result.getString("termsOfUseUrl");
				AppSettingsDao.privacyPolicyUrl = result.getString("privacyPolicyUrl");
				AppSettingsDao.caseUrl = result.getString("CaseUrl");
				AppSettingsDao.apolloMyNotificationsUrl = result.getString("apolloMyNotificationsUrl");
				AppSettingsDao.ccoRegistrationUrl = result.getString("ccoRegistrationUrl");
				AppSettingsDao.ccoResetPasswordUrl = result.getString("ccoResetPasswordUrl");
				AppSettingsDao.apolloFoosballSubUrl = result.getString("apolloFoosballSubUrl");
				AppSettingsDao.apolloFoosballCasesUrl = result.getString("apolloFoosballCasesUrl");
				AppSettingsDao.apolloFoosballPortfoliosUrl = result.getString("apolloFoosballPortfoliosUrl");
				AppSettingsDao.apolloFoosballContractsUrl = result.getString("apolloFoosballContractsUrl");
				AppSettingsDao.apolloFoosballPortfoliosSubUrl = result.getString("apolloFoosballPortfoliosSubUrl");
				AppSettingsDao.apolloFoosballContractsSubUrl = result.getString("apolloFoosballContractsSubUrl");
				AppSettingsDao.apolloFoosballCustomSubUrl = result.getString("apolloFoosballCustomSubUrl");
				AppSettingsDao.apolloFoosballCustomCasesUrl = result.getString("apolloFoosballCustomUrl");
				AppSettingsDao.supportEmailBlackListedUsers = result.getString("SupportEmailBlackListedUsers");
				AppSettingsDao.caseDataARTUrl = result.getString("caseDataARTUrl");
				AppSettingsDao.enableCsTokenAndroid = result.getString("enableCsTokenAndroid");
				// Unlike the other boolean reads, this overload also receives the field's current
				// value alongside the key.
				AppSettingsDao.apolloFoosballLive = result.getBoolean(AppSettingsDao.apolloFoosballLive, "apolloFoosballLive");

				// getString can give null here, and trackingId is set to an empty string so it is
				// not left null after a successful parse.
				if (AppSettingsDao.trackingId == null){
					AppSettingsDao.trackingId = "";
				}
				// The license key arrives as Base64 text and is decoded to raw bytes only when
				// present and non-empty; otherwise ScanLicenseKey keeps whatever it held before.
				String licenseKeyEncoded = result.getString("ScanLicenseKeyAndroid");
				if (licenseKeyEncoded != null && licenseKeyEncoded.length() > 0){
					AppSettingsDao.ScanLicenseKey = Base64.decodeBase64(licenseKeyEncoded.getBytes());
				}

				String contrcatReminders = result.getString("contractReminders");
				int contractReminderCount;
				// A comma-separated value such as "30,60,90" splits into three parts and yields
				// the array {30, 60, 90}.
				if (contrcatReminders != null && !(contrcatReminders.trim().isEmpty())){
					String [] temp = contrcatReminders.split(",");

					// A string made only of commas splits into zero parts, so the floor of one
					// leaves a single slot that stays 0.
					contractReminderCount = (temp.length < 1 ? 1 : temp.length);
					AppSettingsDao.contractReminders = new int[contractReminderCount];

					int index = 0;
					for(String reminder: temp){
						// Parts are not trimmed, so in "30, 60" the part " 60" makes
						// Integer.valueOf throw NumberFormatException. The outer catch absorbs it,
						// the array keeps the values read so far, and the settings below keep
						// their previous values.
						AppSettingsDao.contractReminders[index++] = Integer.valueOf(reminder);
					}

				}
				else{
					// A missing or blank value falls back to a single reminder of 75.
					AppSettingsDao.contractReminders = new int[]{75};
				}

				// These reads come after the reminder parsing, so a malformed reminder list stops
				// them from being updated.
				AppSettingsDao.PolydorQueryFrequencyMs = result.getInt("PolydorQueryFrequencyMs");
				AppSettingsDao.useLocalNotifServer = result.getBoolean("useLocalNotifServer");
				AppSettingsDao.enableSrmNotification = result.getBoolean("enableSrmNotification");
				AppSettingsDao.apolloVcsCheckerUrl = result.getString("apolloVcsCheckerUrl");
				AppSettingsDao.contactInfoEspUrl = result.getString("contactInfoEspUrl");
				AppSettingsDao.contactInfoSbUrl = result.getString("contactInfoSbUrl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Vector getVector(){
		// Nothing is held on the parser itself; callers read AppSettingsDao instead.
		return null;
	}
	
	@Override
	public Object getObject(){
		return null;
	}

}
