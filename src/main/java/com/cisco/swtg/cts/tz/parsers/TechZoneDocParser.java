/*
 * Turns the tech zone response into an insertion-ordered map from category key to the vector of
 * that category's documents. parse initializes from the stream and does nothing more when
 * catchError reports an error. Otherwise it walks the result array: each item yields a key from
 * its category fields and a vector built from its "docs" array. getObject returns that map, which
 * stays null on a fresh parser if parse hit an error before creating it, and getVector returns
 * null.
 */
package com.cisco.swtg.cts.tz.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.tz.dataobjects.TechZoneCategoryKey;
import com.cisco.swtg.cts.tz.dataobjects.TechZoneDocDao;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class TechZoneDocParser extends BaseParserImpl
{
	private Map<TechZoneCategoryKey, Vector<TechZoneDocDao>>	techZoneDocs	= null;

	@Override
	public void parse(InputStream isResponse ) throws Exception
	{
		initialize(isResponse);
		if (catchError() == false)
		{
			try
			{
				// LinkedHashMap keeps categories in the order the response lists them; a new map
				// replaces the old one on each successful parse.
				techZoneDocs = new LinkedHashMap<TechZoneCategoryKey, Vector<TechZoneDocDao>>();
				JSONArray arrJsonResult = getResultArray();

				if (arrJsonResult != null)
				{
					for (int itr = 0; arrJsonResult != null && itr < arrJsonResult.length(); ++itr)
					{
						JSONObject item = arrJsonResult.getJSONObject(itr);
						TechZoneCategoryKey tzKey = new TechZoneCategoryKey();
						JSONArray docItems = item.getJSONArray("docs");
						Vector<TechZoneDocDao> techZoneDocDaoVector = new Vector<TechZoneDocDao>();
						// When docItems is null the loop runs zero times, so the category is still
						// stored, with an empty vector.
						for (int i = 0; docItems != null && i < docItems.length(); ++i)
						{

							TechZoneDocDao techZoneDocDao = new TechZoneDocDao();

							// Each document is wrapped by newObj, and its five string fields are
							// read from that wrapper.
							CustomJSONObject docObject = newObj(docItems.getJSONObject(i));

							techZoneDocDao.url = docObject.getString("url");
							techZoneDocDao.category = docObject.getString("category");
							techZoneDocDao.title = docObject.getString("title");
							techZoneDocDao.description = docObject.getString("description");
							techZoneDocDao.publishDate = docObject.getString("publishDate");

							techZoneDocDaoVector.add(techZoneDocDao);

						}

						// The key is filled after its documents are collected and is put into the
						// map only once all four fields are set.
						tzKey.category = item.getString("category");
						tzKey.newCategory = item.getBoolean("newCategory");
						tzKey.lastContentDate = item.optString("lastContentDate");
						tzKey.lastAccessedDate = item.optString("lastAccessedDate");

						techZoneDocs.put(tzKey, techZoneDocDaoVector);
					}
				}
			}
			catch (Exception e)
			{
				// An exception stops the loop and is only logged, so categories already put stay
				// in the map and getObject returns a partial result.
				CTSLogger.logErrorMessage("TechZoneDocParser.parse() Exception", e);
			}
		}
	}

	@Override
	public Object getObject()
	{
		return techZoneDocs;
	}

	@Override
	public Vector getVector()
	{
		return null;
	}

}
