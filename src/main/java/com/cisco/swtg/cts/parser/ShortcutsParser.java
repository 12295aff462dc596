/*
 * Turns a shortcuts response into one flat Vector of typed shortcut objects, which callers fetch
 * with getVector. parse first passes the stream to initialize. Only when catchError reports no
 * error does it read the five category arrays from the result object. It builds one object per
 * entry and tags each with its TypeShortcuts value. Entries are appended one category at a time,
 * so the list always runs cases, bugs, videos, feeds, podcasts, whatever order the arrays have in
 * the response. getObject plays no part and returns null.
 */
package com.cisco.swtg.cts.parser;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.dataobjects.BaseShortcutsDao;
import com.cisco.swtg.cts.dataobjects.BugsShortcutsDao;
import com.cisco.swtg.cts.dataobjects.CasesShortcutsDao;
import com.cisco.swtg.cts.dataobjects.FeedPodcastShortcutsDao;
import com.cisco.swtg.cts.dataobjects.TypeShortcuts;
import com.cisco.swtg.cts.dataobjects.VideosShortcutsDao;

import java.io.InputStream;
import java.util.Vector;

public class ShortcutsParser extends BaseParserImpl {
    /**
     * Holds the list from the last parse that got past catchError. It is set to null when reading
     * an entry throws, and it stays null until a list is built.
     */
    private Vector<BaseShortcutsDao> vecShortcuts;

    @Override
    public void parse(InputStream isResponse) throws Exception {
        initialize(isResponse);
        // When catchError returns true nothing is read and vecShortcuts is left as it was, so it
        // may still hold the list from an earlier parse.
        if(!catchError()) {

            try {
                CustomJSONObject obj = newObj(getResultObj());
                // The list is created before any entry is read. If an entry fails part way, the
                // list is discarded below and the exception is passed on to the caller.
                vecShortcuts = new Vector<>();

                JSONArray feeds = obj.getJSONArray("feeds");
                JSONArray podcasts = obj.getJSONArray("podcasts");
                JSONArray cases = obj.getJSONArray("cases");
                JSONArray bugs = obj.getJSONArray("bugs");
                JSONArray videos = obj.getJSONArray("videos");

                // Each loop checks its array for null, so a category that comes back null adds no
                // entries. The loops run in a fixed order: one case and two feeds give [case,
                // feed, feed], with nothing between them.
                for (int count = 0; cases != null && count < cases.length(); count++) {
                    JSONObject entry = cases.getJSONObject(count);
                    CasesShortcutsDao shortcutsDao = new CasesShortcutsDao();
                    shortcutsDao.type = TypeShortcuts.CASES;
                    shortcutsDao.caseId = entry.getString("caseId");
                    shortcutsDao.severity = entry.getInt("severity");
                    shortcutsDao.ccoId = entry.getString("ccoId");
                    shortcutsDao.loggedId = entry.getString("loggedId");
                    shortcutsDao.pushNotification = entry.getBoolean("pushNotification");
                    vecShortcuts.add(shortcutsDao);
                }
                for(int count=0; bugs!=null && count<bugs.length(); count++) {
                    JSONObject entry = bugs.getJSONObject(count);
                    BugsShortcutsDao shortcutsDao = new BugsShortcutsDao();
                    shortcutsDao.type = TypeShortcuts.BUGS;
                    shortcutsDao.bugId = entry.getString("bugId");
                    shortcutsDao.severity = entry.getInt("severity");
                    vecShortcuts.add(shortcutsDao);

                }
               for(int count=0; videos!=null && count<videos.length(); count++) {
                    JSONObject entry = videos.getJSONObject(count);
                    VideosShortcutsDao shortcutsDao = new VideosShortcutsDao();
                    shortcutsDao.type = TypeShortcuts.VIDEOS;
                    shortcutsDao.author = entry.getString("author");
                    // Videos take their title from the "name" key, as feeds and podcasts do below.
                    shortcutsDao.title = entry.getString("name");
                   shortcutsDao.url = entry.getString("url");
                    shortcutsDao.searchflag = entry.getBoolean("searchflag");
                   shortcutsDao.newCategory = entry.getBoolean("newCategory");
                   shortcutsDao.lastAccessedDate = entry.optString("lastAccessedDate");
                    vecShortcuts.add(shortcutsDao);
                }
                for(int count=0; feeds!=null && count<feeds.length(); count++) {
                    JSONObject entry = feeds.getJSONObject(count);
                    // Feeds and podcasts share FeedPodcastShortcutsDao and are told apart only by
                    // type; group is read for feeds alone, so a podcast object leaves it unset.
                    FeedPodcastShortcutsDao shortcutsDao = new FeedPodcastShortcutsDao();
                    shortcutsDao.type = TypeShortcuts.FEEDS;
                    shortcutsDao.title = entry.getString("name");
                    shortcutsDao.url = entry.getString("url");
                    shortcutsDao.group = entry.getString("group");
                    shortcutsDao.newCategory = entry.getBoolean("newCategory");
                    shortcutsDao.lastAccessedDate = entry.optString("lastAccessedDate");
                    vecShortcuts.add(shortcutsDao);

                }
                for(int count=0; podcasts!=null && count<podcasts.length(); count++) {
                    JSONObject entry = podcasts.getJSONObject(count);
                    FeedPodcastShortcutsDao shortcutsDao = new FeedPodcastShortcutsDao();
                    shortcutsDao.type = TypeShortcuts.PODCASTS;
                    shortcutsDao.title = entry.getString("name");
                    shortcutsDao.url = entry.getString("url");
                    shortcutsDao.newCategory = entry.getBoolean("newCategory");
                    shortcutsDao.lastAccessedDate = entry.optString("lastAccessedDate");
                    vecShortcuts.add(shortcutsDao);

                }


            } catch (Exception e) {
                e.printStackTrace();
                vecShortcuts = null;
                throw e;
            }
        }

    }

    @Override
    public Vector getVector() {
        // Returns a shallow copy, so a caller that adds or removes elements does not change the
        // parser's list, though the shortcut objects themselves are shared. Returns null when no
        // list has been built or the last parse threw.
        return (vecShortcuts!=null?(Vector)vecShortcuts.clone():null);
    }

    @Override
    public Object getObject() {
        // This parser produces only the vector, so there is no single result object.
        return null;
    }
}
