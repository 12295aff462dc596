/*
 * Turns a service response into a list of VideosListDao entries, one per element of the result
 * array, copying the name, url, search flag, author, new-category flag and two date strings. parse
 * must run before getVector. When catchError reports an error, the list is left as it was, so
 * getVector then returns null or the list from an earlier parse.
 */
package com.cisco.swtg.cts.media.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.media.dataobjects.VideosListDao;

import java.io.InputStream;
import java.util.Vector;

public class VideosListParser extends BaseParserImpl {

	private Vector<VideosListDao> vecVideoLists;

	@Override
	public void parse(InputStream isResponse) throws Exception {

		initialize(isResponse);

		if (!catchError()) {

			try {

				JSONArray arrJsonResult = getResultArray();

				// A new Vector on each parse replaces the earlier result instead of adding to it;
				// if an element fails mid-loop, the entries read before it stay in the list.
				vecVideoLists = new Vector<VideosListDao>();

				for (int i = 0; null != arrJsonResult && i < arrJsonResult.length(); i++) {

					CustomJSONObject objJsonFeeds = newObj(arrJsonResult.getJSONObject(i));

					VideosListDao objDaoVideosList = new VideosListDao();

					// The JSON key "name" fills title and "url" fills videoURL; the other fields
					// keep their key names.
					objDaoVideosList.title = objJsonFeeds.getString("name");
					objDaoVideosList.videoURL = objJsonFeeds.getString("url");
					objDaoVideosList.searchFlag = objJsonFeeds.getBoolean("searchflag");
					objDaoVideosList.author = objJsonFeeds.getString("author");
					objDaoVideosList.newCategory = objJsonFeeds.getBoolean("newCategory");
					objDaoVideosList.lastAccessedDate = objJsonFeeds.getString("lastAccessedDate");
					objDaoVideosList.lastContentDate = objJsonFeeds.getString("lastContentDate");
					
					vecVideoLists.add(objDaoVideosList);

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public Vector getVector() {
		// Vector.clone is a shallow copy: callers can add or remove entries without touching this
		// parser's list, but they share the same DAO objects.
		return null != vecVideoLists ? (Vector<VideosListDao>) vecVideoLists.clone() : null;
	}

	@Override
	public Object getObject() {
		return null;
	}

}
