package com.cisco.swtg.cts.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.databaseaccess.OfflineCacheManager;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.swtg.cts.srm.activities.SRMBase;

import java.io.InputStream;

/**
 * The Class CTSBaseBL.
 */
public abstract class CTSBaseBL extends BaseBL
{
	public static final int API_VERSION = 1;

	/**
	 * Instantiates a new CTSBaseBL.
	 *
	 * @param context the context
	 */
	public CTSBaseBL(Base context)
	{
		super(context);
	}

	/**
	 * Load image from cache if available.
	 *
	 * @param objAPICall the obj api call
	 * @return the input stream
	 */
	@Override
	protected InputStream loadImageFromCacheIfAvailable(ObjectForAPICall objAPICall)
	{
		// Stays null, and is returned as null, unless image caching is on and the request is 48 or
		// 69.
		InputStream inputStreamData = null;

		// If image caching is enabled and this is an attachment request, return the matching cached data
		if (FrameworkConstants.imageCacheEnabled && (objAPICall.reqForAPI == 48
				|| objAPICall.reqForAPI == 69))
		{
			// The key is the parameters' toString, or "" when there are none, so all parameterless
			// requests share one entry. In this class only request 48 writes this table.
			inputStreamData = OfflineCacheManager.getFromDatabaseCache("Attachments",
					objAPICall.parameters != null ? objAPICall.parameters.toString() : "");
		}
		return inputStreamData;
	}

	/**
	 * Save response to cache.
	 *
	 * @param objAPICall      the obj api call
	 * @param inputStreamData the response data to be cached
	 * @return the input stream
	 */
	@Override
	protected InputStream saveResponseToCache(ObjectForAPICall objAPICall, InputStream inputStreamData)
	{
		InputStream inputStream = null;
		// Only requests 43 and 48 are written to the cache. For any other request, or when the
		// matching cache is off or its size is 0, null is returned in place of the response
		// stream.
		if (objAPICall.reqForAPI == 43 || objAPICall.reqForAPI == 48)
		{
			// Check if caching is enabled and there is a size limit for caching
			if (FrameworkConstants.dataCacheEnabled && FrameworkConstants.dataCacheSize > 0
					&& objAPICall.reqForAPI == 43)
			{
				// The table name and key scheme must match loadDataFromCache, which reads them
				// back.
				inputStream = OfflineCacheManager.saveInDatabaseCache("ThreadMessagesList",
						objAPICall.parameters != null ? objAPICall.parameters.toString() : "", inputStreamData);
			}
			// Check if caching is enabled and there is a size limit for caching
			else if (FrameworkConstants.imageCacheEnabled && FrameworkConstants.imageCacheSize > 0
					&& objAPICall.reqForAPI == 48)
			{
				inputStream = OfflineCacheManager.saveInDatabaseCache("Attachments",
						objAPICall.parameters != null ? objAPICall.parameters.toString() : "", inputStreamData);
			}
		}
		return inputStream;
	}

	/**
	 * Can load data from cache.
	 *
	 * @param objAPICall the obj api call
	 * @return true, if successful
	 */
	@Override
	protected boolean canLoadDataFromCache(ObjectForAPICall objAPICall)
	{
		// Depends only on dataCacheEnabled, not on dataCacheSize, so reads are allowed even when a
		// size of 0 stops saves.
		return FrameworkConstants.dataCacheEnabled && objAPICall.reqForAPI == 43;
	}

	/**
	 * Load data from cache.
	 *
	 * @param objAPICall the obj api call
	 * @return the input stream
	 */
	@Override
	protected InputStream loadDataFromCache(ObjectForAPICall objAPICall)
	{
		// return the matching data available in the cache
		return OfflineCacheManager.getFromDatabaseCache("ThreadMessagesList",
				objAPICall.parameters != null ? objAPICall.parameters.toString() : "");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.cisco.cts_framework.business.BaseBL#isAuthenticationRequired(com.cisco.cts_framework.dataobjects.
	 * ObjectForAPICall[])
	 */
	@Override
	public boolean isAuthenticationRequired(ObjectForAPICall[] objAPICall)
	{
		// If it is SRM then we must authenticate every time
		boolean isAuthRequired;
		// SRM screens always authenticate, and every other context follows the base class rule.
		if (getContext() instanceof SRMBase)
			isAuthRequired = true;
		else
			isAuthRequired = super.isAuthenticationRequired(objAPICall);

		return isAuthRequired;
	}
}
