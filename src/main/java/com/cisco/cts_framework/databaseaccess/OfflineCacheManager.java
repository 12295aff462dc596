/*
 * Caches downloaded data in two tiers: an in-memory map of timestamped responses that expire after
 * a timeout, and a SQLite DataCache table whose rows point to files in the app file directory.
 * saveInDatabaseCache copies a response stream to a file and evicts the least recently accessed
 * rows until the new file fits the type's byte budget. It then records the row inside one
 * transaction and returns a fresh stream over the file. getFromDatabaseCache reopens that file by
 * id, and deleteFromDatabaseCache and getSizeByCacheType work through DatabaseHelper._database.
 */
package com.cisco.cts_framework.databaseaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ResponseDao;
import com.cisco.cts_framework.logging.CTSLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public class OfflineCacheManager {

	/**
	 * This static map is shared by all callers and is null until initializeCache or the first
	 * save; while it is null, reads return null unless forced.
	 */
	public static HashMap<String, ResponseDao> hmDataCache;
	public static final int CACHE_TYPE_DATA = 1;
	public static final int CACHE_TYPE_ATTACHMENT = 2;

	public static final String FEEDS_CACHE_KEY = "Feeds";
	/**
	 * This is a template for String.format with one %s placeholder, giving one cache entry per
	 * filled-in value.
	 */
	public static final String FEED_ITEM_LIST_CACHE_KEY = "FeedsFromURL-%s";
	public static final String COMMUNITY_LIST_CACHE_KEY = "CommunityList";
	public static final String VIDEOS_CACHE_KEY = "Videos";
	public static final String THREAD_MESSAGE_LIST_CACHE_KEY= "ThreadMessagesList";
	public static final String COMMUNITY_THREAD_LIST_CACHE_KEY= "CommunityThreadList-%s";
	public static final String ATTACHMENTS_CACHE_KEY= "Attachments";
	public static final String PODCAST_CACHE_KEY = "Podcast";
	public static final String POLYDOR_CACHE_KEY = "Polydor";
	public static final String PODCAST_ITEM_LIST_CACHE_KEY = "PodcastFromURL-%s";
	public static final String VIDEOS_LIST_CACHE_KEY = "VideosList";
	
	public static void initializeCache() {
		hmDataCache = new HashMap<String, ResponseDao>();
	}

	public static Object getDataFromCache(String key, long cacheTimeoutInMs, boolean forceDataCache) {
		CTSLogger.logMessage("OfflineCacheManager", "Requested for cached data of " + key);

		// forceDataCache bypasses the dataCacheEnabled switch and creates the map if needed;
		// otherwise a disabled cache or a missing map returns null at once.
		if (forceDataCache) {
			if (hmDataCache == null) {
				initializeCache();
			}
		}else if (hmDataCache==null || !FrameworkConstants.dataCacheEnabled ) {   
			CTSLogger.logMessage("OfflineCacheManager", "cache enabled = "+FrameworkConstants.dataCacheEnabled+ ", Cache ="+hmDataCache+", Requested for cached data of " + key);
			return null;
		}
		Object o = null;
		ResponseDao response = hmDataCache.get(key);
		if (response != null) {
			long cachedDataAge = (new java.util.Date().getTime() - response.downloadedTimeInMillis);
			
			long timeoutCompareInMs;
			// A positive argument is already in milliseconds. Zero or negative falls back to
			// CSCCacheTimeout in minutes, which is set to 10 when unset, giving 600000 ms.
			if (cacheTimeoutInMs > 0) {
				timeoutCompareInMs = cacheTimeoutInMs;
			} else {
				// default the configured timeout to 10 minutes when unset
				if (AppSettingsDao.CSCCacheTimeout == 0) {
					AppSettingsDao.CSCCacheTimeout = 10;
				}
				timeoutCompareInMs = AppSettingsDao.CSCCacheTimeout * 60 * 1000;
			}
			// Example: data downloaded 11 minutes ago under the 10-minute default is 660000 ms
			// old, so it is removed and null is returned.
			if (cachedDataAge < timeoutCompareInMs) {
				// The returned shape depends on the key: CommunityList yields response.obj, any
				// key containing CommunityThreadList yields the whole ResponseDao, and all other
				// keys yield vecObjects, so callers cast by key.
				o = key.equalsIgnoreCase(COMMUNITY_LIST_CACHE_KEY)?response.obj:key.contains("CommunityThreadList")?response:response.vecObjects;
				CTSLogger.logMessage("OfflineCacheManager", key + " Cached data available and returned");
			} else {
				CTSLogger.logMessage("OfflineCacheManager", key + " Cached data expired");
				if (key.equalsIgnoreCase(VIDEOS_CACHE_KEY)) {
					FrameworkConstants.currPageNoForVideos = 0;
				}
				hmDataCache.remove(key);
			}
		} else {
			CTSLogger.logMessage("OfflineCacheManager", key + " Cached data not available");
		}
		return o;
	}

	public static Object getDataFromCache(String key) {
		CTSLogger.logMessage("OfflineCacheManager", "Requested for cached data of " + key);
		// This uses the configured timeout and honours the dataCacheEnabled switch.
		return getDataFromCache(key, 0, false);
	}
	
	

	public static void saveDataInCache(String key, ResponseDao response) {
		CTSLogger.logMessage("OfflineCacheManager", "Saving data of " + key + " in the Cache");

		if (hmDataCache == null)
			initializeCache();

		// This replaces any entry with the same key; freshness is judged from
		// response.downloadedTimeInMillis, so the caller must set it.
		hmDataCache.put(key, response);
	}

	public static void clearCache() {
		if (hmDataCache != null) {
			CTSLogger.logMessage("OfflineCacheManager", "Cache cleared");
			hmDataCache.clear();
		}
	}

	public static void removeFromCache(String key) {
		CTSLogger.logMessage("OfflineCacheManager", "Remove from cache called");

		if (hmDataCache == null) {
			CTSLogger.logErrorMessage("OfflineCacheManager- cache is null, key=" + key);
			return;
		}

		if (hmDataCache.containsKey(key)) {
			hmDataCache.remove(key);
			CTSLogger.logMessage("OfflineCacheManager", key + " data removed from cache");
		} else {
			CTSLogger.logMessage("OfflineCacheManager", key + " data not available in cache");
		}
	}

	public static InputStream saveInDatabaseCache(String cacheType, String rowId, InputStream isResponse) {

		if (isResponse == null)
		{
			return null;
		}
		CTSLogger.logMessage("OfflineCacheManager", "Saving data of " + cacheType + " in the DB Cache");
		SQLiteDatabase objSqliteDB = null;
		InputStream totalResponse=null;
		try
		{
			int lcacheType;
			int cacheSize;
			String cachedFilePath;
			// Only THREAD_MESSAGE_LIST_CACHE_KEY counts as data, with dataCacheSize as its budget.
			// Every other cacheType string is an attachment limited by imageCacheSize.
			if (cacheType.equalsIgnoreCase(OfflineCacheManager.THREAD_MESSAGE_LIST_CACHE_KEY))
			{
				lcacheType = CACHE_TYPE_DATA;
				cacheSize = FrameworkConstants.dataCacheSize;
				cachedFilePath = FrameworkConstants.appFileDir + "/" + rowId;
			}
			else
			{
				lcacheType = CACHE_TYPE_ATTACHMENT;
				cacheSize = FrameworkConstants.imageCacheSize;
				cachedFilePath = FrameworkConstants.appFileDir + "/" + rowId;
			}

			objSqliteDB = DatabaseHelper.openDataBase();

			objSqliteDB.beginTransaction();

			/*
			 * remove any existing entry for this id
			 */
			String queryForExistingRecord = "SELECT COUNT(*) from DataCache WHERE id = ?";
			SQLiteStatement stmtSelectRec = objSqliteDB.compileStatement(queryForExistingRecord);

			stmtSelectRec.bindString(1, rowId);
			long count = stmtSelectRec.simpleQueryForLong();

			// A row with this id is removed first, file included, so saving again replaces the
			// entry rather than adding a second one.
			if(count>0)
			{
				deleteFromDatabaseCache(rowId, lcacheType, cachedFilePath);
			}
			// copy the stream into the cache file and prepare to perform database insertion.
			byte buf[] = new byte[1024];
			int sizeOfBytesRead;

			File tempFileToCreate = new File(cachedFilePath);
			BufferedOutputStream bosTempFile = new BufferedOutputStream(new FileOutputStream(tempFileToCreate));
			try {

			// Copying stops when read returns 0 or -1; the file is closed even if copying throws,
			// and the outer catch then handles the error.
			while ((sizeOfBytesRead = isResponse.read(buf)) > 0)
			{
				bosTempFile.write(buf, 0, sizeOfBytesRead);  
			}

			bosTempFile.flush();
			} finally {
				bosTempFile.close();
			}

			long curDataSize = tempFileToCreate.length();
			long cacheSizeByType = getSizeByCacheType(lcacheType);

			long totalSize = curDataSize + cacheSizeByType;
			// Example: a 1000-byte budget with 900 bytes of this type already cached and a
			// 300-byte file gives 1200. The oldest rows by dateLastAccessed are then deleted one
			// at a time until the sum plus 300 is at most 1000, or no rows remain.
			if(totalSize > cacheSize)
			{
				// evict least recently accessed entries until the new data fits
				while (totalSize > cacheSize)
				{
					// The oldest row is chosen across both cache types, so evicting for one type
					// can delete rows of the other without lowering this type's total.
					String queryForExpiredRow = "select id,cacheType, cachedFilePath from DataCache order by dateLastAccessed limit 1";
					Cursor cursor = DatabaseHelper._database.rawQuery(queryForExpiredRow, null);		
					boolean rowFound = cursor.moveToFirst();
					if(rowFound)
					{
						deleteFromDatabaseCache(cursor.getString(0), cursor.getInt(1), cursor.getString(2));	
					}
					cursor.close();
					if (!rowFound)
					{
						break;
					}

					cacheSizeByType = getSizeByCacheType(lcacheType);
					totalSize = curDataSize + cacheSizeByType;
				}
			}

			//form content by reading file
			InputStream fileToRead = new BufferedInputStream(new FileInputStream(tempFileToCreate));
			totalResponse=fileToRead;


			String sqlInsert = "INSERT INTO DataCache(id, cacheType, cachedFilePath, size, dateLastAccessed) VALUES(?,?,?,?,?)";
			try {
				SQLiteStatement stmtInsert = objSqliteDB.compileStatement(sqlInsert);
				stmtInsert.bindString(1, rowId);
				stmtInsert.bindLong(2, lcacheType);
				stmtInsert.bindString(3, cachedFilePath);
				stmtInsert.bindLong(4, curDataSize);
				stmtInsert.bindLong(5, new java.util.Date().getTime());

				stmtInsert.executeInsert();
				// The transaction is marked successful only after the insert succeeds. If the
				// insert fails, the error is logged, endTransaction ends the transaction unmarked,
				// and the file stream is still returned.
				objSqliteDB.setTransactionSuccessful();
				stmtSelectRec.close();
				stmtInsert.close();
			} catch (Exception e) {
				CTSLogger.logMessage("OfflineCacheManager", "Error while inserting data into DataCache " + e.toString());
			}


		}

		catch(Exception e){
			CTSLogger.logMessage("OfflineCacheManager", "Error while inserting data into DataCache " + e.toString());		
			// An earlier failure, such as writing the file, returns the caller's own stream
			// instead.
			totalResponse = isResponse;
		}
		finally {
			objSqliteDB.endTransaction();
		}


		return totalResponse;	
	}



	public static void deleteFromDatabaseCache(String id, int cacheType, String cachedFilePath)
	{
		//delete file
		File fileToDelete = new File(cachedFilePath);
		// A missing file is tolerated, so a row whose file is already gone can still be removed.
		if (fileToDelete.exists()) 
			fileToDelete.delete();

		//delete entry in datacache table
		DatabaseHelper._database.delete("DataCache", "id=? and cacheType=" + cacheType, new String[] { id });
	}

	public static long getSizeByCacheType(int cacheType)
	{
		// This sums the sizes recorded in the table, not the file lengths on disk.
		String sqlSelect = "SELECT SUM(size) from DataCache where cacheType=?";
		SQLiteStatement stmtSelectRec = DatabaseHelper._database.compileStatement(sqlSelect);
		stmtSelectRec.bindLong(1, cacheType);
		long totalSize;
		try {
			totalSize = stmtSelectRec.simpleQueryForLong();
		} finally {
			stmtSelectRec.close();
		}
		return totalSize;
	}


	public static InputStream getFromDatabaseCache(String cacheType, String rowId) {
		CTSLogger.logMessage("OfflineCacheManager", "Checking data availability in the DB Cache for " + cacheType);
		try {

			int bCacheType = 0;
			// This uses the same type mapping as saveInDatabaseCache, so a lookup finds the row
			// only when its string maps to the same type used at save time.
			bCacheType = cacheType.equalsIgnoreCase(OfflineCacheManager.THREAD_MESSAGE_LIST_CACHE_KEY) ? CACHE_TYPE_DATA : CACHE_TYPE_ATTACHMENT;
			
			SQLiteDatabase objSqliteDB = DatabaseHelper.openDataBase();

			String queryForRecord = "select cachedFilePath from DataCache where id=? and cacheType=" + bCacheType;
			Cursor cursor = objSqliteDB.rawQuery(queryForRecord, new String[] { rowId });

			try {
				// The result is null when no row matches or when the recorded file can't be
				// opened, because that exception is caught below; the caller owns and closes the
				// returned stream.
				if (cursor.moveToFirst()) {
					InputStream totalResponse = new FileInputStream(cursor.getString(0));
					return totalResponse;
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			CTSLogger.logMessage("OfflineCacheManager", "Error while getting data from DataCache " + e.toString());
		}
		return null;
	}
}
