/*
 * Reads one page of a video feed. The metadata gives the total item count and the page tokens, and
 * each element of the result array becomes a VideosDao whose published string is also parsed into
 * a Date. parse fills the fields that the getters and getVector read, so it must run first. Errors
 * while reading are printed and swallowed, so the getters can report a partly filled page. One
 * SimpleDateFormat instance serves every item this parser reads.
 */
package com.cisco.swtg.cts.media.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.media.dataobjects.VideosDao;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class VideosParser extends BaseParserImpl {

	private Vector<VideosDao> vecVideos;
	private int totalVideos;
	private int currPageNoForVideos;
	private String nextPageToken;
	private String prevPageToken;
	/**
	 * The constructor sets this format to GMT; the trailing Z is matched as a literal character,
	 * not read as a zone. SimpleDateFormat is not thread-safe, so one parser should not parse on
	 * several threads at once.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'KK:mm:ss.SSS'Z'", Locale.US);

	public VideosParser() {
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	@Override
	public void parse(InputStream isResponse) throws Exception {

		initialize(isResponse);

		if (!catchError()) {

			try {
				CustomJSONObject metaData = newObj(getMetaDataObj());
				totalVideos = metaData.getInt("totalItems");
				nextPageToken = metaData.getString("nextPageToken");

				prevPageToken = metaData.getString("prevPageToken");
				// A missing previous-page token marks the first page. VideosBL sets the shared page
				// counters from it on the UI thread, where the list reads them.
				if (null == prevPageToken) {
					// When a previous token is present the counter is left alone, so it keeps 0 or
					// whatever an earlier parse on this instance set.
					currPageNoForVideos = 1;
				}
				JSONArray arrJsonResult = getResultArray();

				// Created after the metadata reads, so a failure there leaves the previous list,
				// or null, in place.
				vecVideos = new Vector<VideosDao>();

				for (int i = 0; null != arrJsonResult && i < arrJsonResult.length(); i++) {

					CustomJSONObject objJsonVideo = newObj(arrJsonResult.getJSONObject(i));

					VideosDao objVideodao = new VideosDao();

					objVideodao.ID = objJsonVideo.getString("ID");
					objVideodao.imageURL = objJsonVideo.getString("imageURL");
					objVideodao.title = objJsonVideo.getString("title");
					objVideodao.mediaUrl = objJsonVideo.getString("mediaURL");
					objVideodao.published = objJsonVideo.getString("published");
					// Must follow the assignment of published, which it reads.
					setPublishedDate(objVideodao);

					vecVideos.add(objVideodao);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * A string that doesn't match the pattern, or null, makes the parse throw; the failure is
	 * logged and publishedDate set to null, so the item is still added without a date.
	 */
	void setPublishedDate(VideosDao objVideodao) {
		try {
			objVideodao.publishedDate = format.parse(objVideodao.published);
		} catch (Exception ex) {
			CTSLogger.logInfoMessage("VideosParser.setPublishedDate failed:" + ex.getMessage());
			objVideodao.publishedDate = null;
		}
	}

	public int getTotalNoVideos() {
		return totalVideos;
	}

	public int getCurrPageNoForVideos() {
		return currPageNoForVideos;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}

	@Override
	public Object getObject() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Vector getVector() {
		return null != vecVideos ? (Vector<VideosDao>) vecVideos.clone() : null;
	}

}
