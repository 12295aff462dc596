package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the backend's content and shortcut calls (FeedsBL, VideosListBL, VideosBL,
 * TechZoneDocBL, CVDDocsBL, PolydorBL, SupportCountsBL, ShortcutsBL) and for the hosts of the
 * content: the RSS feeds and their item pages (feeds.pages.example), the video thumbnails
 * (img.youtube.com) and the video pages (www.youtube.com).
 *
 * Content (seed media.seed.json; a date is epoch milliseconds, in the seed a negative number is
 * that many days before now):
 * - feeds: {group, name, slug, loginRequired, items [{id, title, description, published, audio}]}.
 * - videoChannels: {name, url, author, searchflag, videos [{id, title, published}]}.
 * - techzoneDocs, cvdDocs: {category, docs [{title, description, url, published (a day)}]}.
 * - polydorModels: {title, url (without scheme), nodeMdfMetaClass}.
 * A kind of content (1 feeds, 3 videos, 4 TechZone, 5 validated designs) has categories (a feed,
 * a channel, a document category). What a user has seen: contentSeen {ccoId, kind, at} (when he
 * last looked at all of a kind), and later the category metrics the app posts when he opens one
 * (MetricsArea's table "metrics": 3/rssCategorySelected, 3/videoCategorySelected,
 * 3/techzoneDocCategorySelected, 3/cvdSelected, with param category). Content is new for a user who
 * watches its category (his switch watchFeeds, watchVideos, watchTechzone or watchCvd in "users",
 * and his name among the watchers of the category's "watchConfig" row when it has one) and was
 * published after he last saw the category.
 * Per user: shortcuts {ccoId, type (feeds, podcasts, videos, bugs), title (a feed's or channel's
 * name) or bugId and severity}; watchedCases {ccoId, caseId, severity, pushNotification} (the cases
 * area's watch list reads and writes it too); myNotifications {ccoId, title, read}, the messages
 * of the web inbox that My notifications opens.
 *
 * API routes (the lists also for the pre-login token, the rest for the token's user, else 401):
 * - GET feeds/rss/3, video/youtube/allChannels/3, techzone/docs/2, cvd/docs/1: the categories
 *   (feeds sorted by group), each with newCategory, lastAccessedDate and lastContentDate
 *   ("dd-MMM-yy hh.mm.ss.SSSSSSSSS aa Z", GMT, as Utils.getCurrentDateString) for the user.
 * - POST video/youtube/v3/channelMetaData (url, itemsPerPage, pageToken): a page of the channel's
 *   videos, newest first; POST video/youtube/v3/videoChannelSearch (author, query, itemsPerPage,
 *   pageToken): a page of the author's videos whose titles hold every word of query. Metadata
 *   {totalItems, nextPageToken, prevPageToken}.
 * - GET polydor/models: the product models.
 * - GET user/watchitems/count/new/{1,3,4,5}/: {count} of new items; GET notification/unread/count/1:
 *   {count} of the user's unread notifications.
 * - GET user/shortcuts/: {feeds, podcasts, videos, cases, bugs}; POST user/shortcuts/ and
 *   user/shortcuts/delete/ (JSON {"feeds"|"podcasts"|"videos": [{title}], "bugs": [{bugId,
 *   severity}]}): result true when a known shortcut was added (or was there) or one was removed (a bug
 *   must be in the cases area's table "bugs"); POST user/shortcuts/migrate/ (JSON {"feeds":
 *   [{title}]} from the device's old table): adds those it knows, result true; GET
 *   user/shortcuts/count/: {count} of the shortcuts the list gives, watched cases included.
 * Content hosts: GET https://feeds.pages.example/rss/{slug}.xml (RSS 2.0), /items/{id}.html (an
 * item's page); GET http://img.youtube.com/vi/{id}/{name}.jpg (a small image of a known video);
 * GET https://www.youtube.com/watch?v={id} (the video's page). Unknown ones give 404.
 */
final class MediaArea implements Area {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String FEED_HOST = "https://feeds.pages.example";
	private static final String[] TITLED = { "feeds", "podcasts", "videos" };

	/** One kind of content: its type number, table, category name and item fields, switch and metric. */
	private static final class Kind {
		final String type;
		final String table;
		final String name;
		final String items;
		final String watch;
		final String metric;

		Kind(String type, String table, String name, String items, String watch, String metric) {
			this.type = type;
			this.table = table;
			this.name = name;
			this.items = items;
			this.watch = watch;
			this.metric = metric;
		}
	}

	private static final Kind FEEDS = new Kind("1", "feeds", "name", "items", "watchFeeds", "3/rssCategorySelected");
	private static final Kind VIDEOS = new Kind("3", "videoChannels", "name", "videos", "watchVideos", "3/videoCategorySelected");
	private static final Kind TECHZONE = new Kind("4", "techzoneDocs", "category", "docs", "watchTechzone", "3/techzoneDocCategorySelected");
	private static final Kind CVD = new Kind("5", "cvdDocs", "category", "docs", "watchCvd", "3/cvdSelected");
	private static final Kind[] KINDS = { FEEDS, VIDEOS, TECHZONE, CVD };

	@Override
	public String seed() {
		return "media.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		Tsmap.route(router, "GET", "feeds/rss/3", request -> Tsmap.ok(feeds(store, userOrNull(store, request))));
		Tsmap.route(router, "GET", "video/youtube/allChannels/3", request -> Tsmap.ok(channels(store, userOrNull(store, request))));
		Tsmap.route(router, "POST", "video/youtube/v3/channelMetaData", request -> {
			JsonObject channel = find(store, VIDEOS, "url", request.param("url"));
			if (channel == null) {
				throw new Tsmap.Failure("404", "No video channel " + request.param("url"));
			}
			return page(sortedByDate(channel.getAsJsonArray("videos")), request);
		});
		Tsmap.route(router, "POST", "video/youtube/v3/videoChannelSearch", request -> page(search(store, request), request));
		Tsmap.route(router, "GET", "techzone/docs/2", request -> Tsmap.ok(docs(store, userOrNull(store, request), TECHZONE)));
		Tsmap.route(router, "GET", "cvd/docs/1", request -> Tsmap.ok(docs(store, userOrNull(store, request), CVD)));
		Tsmap.route(router, "GET", "polydor/models", request -> Tsmap.ok(store.list("polydorModels").deepCopy()));

		Tsmap.route(router, "GET", "user/watchitems/count/new/{type}/", request -> {
			JsonObject user = Tsmap.user(store, request);
			for (Kind kind : KINDS) {
				if (kind.type.equals(request.pathParam("type"))) {
					int count = 0;
					for (JsonElement category : store.list(kind.table)) {
						count += newItems(store, user, kind, category.getAsJsonObject());
					}
					return count(count);
				}
			}
			throw new Tsmap.Failure("404", "No content type " + request.pathParam("type"));
		});
		Tsmap.route(router, "GET", "notification/unread/count/1", request -> {
			int count = 0;
			for (JsonObject row : store.findAll("myNotifications", "ccoId", ccoId(store, request))) {
				count += "true".equals(Store.text(row, "read")) ? 0 : 1;
			}
			return count(count);
		});

		Tsmap.route(router, "GET", "user/shortcuts/", request -> Tsmap.ok(shortcuts(store, Tsmap.user(store, request))));
		Tsmap.route(router, "POST", "user/shortcuts/", request ->
				Tsmap.ok(new JsonPrimitive(addShortcuts(store, ccoId(store, request), body(request)))));
		Tsmap.route(router, "POST", "user/shortcuts/migrate/", request -> {
			addShortcuts(store, ccoId(store, request), body(request));
			return Tsmap.ok(new JsonPrimitive(true));
		});
		Tsmap.route(router, "POST", "user/shortcuts/delete/", request ->
				Tsmap.ok(new JsonPrimitive(deleteShortcuts(store, ccoId(store, request), body(request)))));
		Tsmap.route(router, "GET", "user/shortcuts/count/", request -> {
			int count = 0;
			for (Map.Entry<String, JsonElement> type : shortcuts(store, Tsmap.user(store, request)).entrySet()) {
				count += type.getValue().getAsJsonArray().size();
			}
			return count(count);
		});

		router.add(Router.hosts("feeds.pages.example"), "GET", "/rss/{slug}.xml", request -> {
			JsonObject feed = find(store, FEEDS, "slug", request.pathParam("slug"));
			return feed == null ? Reply.notFound(request.path()) : Reply.text(200, "application/rss+xml;charset=UTF-8", rss(feed));
		});
		router.add(Router.hosts("feeds.pages.example"), "GET", "/items/{id}.html", request -> {
			for (JsonElement feed : store.list("feeds")) {
				for (JsonElement item : feed.getAsJsonObject().getAsJsonArray("items")) {
					if (request.pathParam("id").equals(Store.text(item.getAsJsonObject(), "id"))) {
						return html(Store.text(item.getAsJsonObject(), "title"), Store.text(item.getAsJsonObject(), "description"));
					}
				}
			}
			return Reply.notFound(request.path());
		});
		router.add(Router.hosts("img.youtube.com"), "GET", "/vi/{id}/{name:[^/]+\\.jpg}", request ->
				video(store, request.pathParam("id")) == null ? Reply.notFound(request.path()) : Reply.bytes(200, "image/jpeg", thumbnail()));
		router.add(Router.hosts("www.youtube.com"), "GET", "/watch", request -> {
			JsonObject video = video(store, request.param("v"));
			return video == null ? Reply.notFound(request.path() + "?v=" + request.param("v"))
					: html(Store.text(video, "title"), "Published " + isoDate(time(video.get("published"))) + ".");
		});
	}

	/** The user of the request's access token, or null for the pre-login token. */
	private static JsonObject userOrNull(Store store, Request request) {
		return store.find("users", "username", Store.text(SignInArea.accessToken(store, request.bearer()), "user"));
	}

	private static String ccoId(Store store, Request request) throws Tsmap.Failure {
		return Store.text(Tsmap.user(store, request), "username");
	}

	private static JsonObject count(int count) {
		JsonObject result = new JsonObject();
		result.addProperty("count", count);
		return Tsmap.ok(result);
	}

	private static JsonObject body(Request request) throws Tsmap.Failure {
		try {
			return request.json().getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Tsmap.Failure("400", "Back End Call, failed.");
		}
	}

	private static JsonObject find(Store store, Kind kind, String field, String value) {
		return store.find(kind.table, field, value);
	}

	// ---- dates

	/** A date of the store: epoch milliseconds (the store turned the seed's days into dates). */
	private static long time(JsonElement value) {
		return value.getAsLong();
	}

	/** An item's date; documents are dated by the day (GMT), as the app reads them. */
	private static long published(Kind kind, JsonObject item) {
		long t = time(item.get("published"));
		return kind == TECHZONE || kind == CVD ? t - t % DAY : t;
	}

	private static String format(String pattern, long millis) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}

	private static String stamp(long millis) {
		return format("dd-MMM-yy hh.mm.ss.SSSSSSSSS aa Z", millis);
	}

	private static String isoDate(long millis) {
		return format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", millis);
	}

	// ---- what is new for a user

	/** When the user last saw the category, or null when he never did. */
	private static Long lastSeen(Store store, String ccoId, Kind kind, String category) {
		Long seen = null;
		for (JsonObject row : store.findAll("contentSeen", "ccoId", ccoId)) {
			if (kind.type.equals(Store.text(row, "kind"))) {
				seen = Math.max(seen == null ? 0 : seen, time(row.get("at")));
			}
		}
		for (JsonObject metric : store.findAll("metrics", "user", ccoId)) {
			if (kind.metric.equals(Store.text(metric, "activity"))
					&& category.equals(Store.text(metric.getAsJsonObject("params"), "category"))) {
				seen = Math.max(seen == null ? 0 : seen, metric.get("at").getAsLong());
			}
		}
		return seen;
	}

	private static boolean watches(Store store, JsonObject user, Kind kind, String category) {
		if (!"true".equals(Store.text(user.getAsJsonObject("watch"), kind.watch))) {
			return false;
		}
		for (JsonObject item : store.findAll("watchConfig", "itemType", kind.type)) {
			if (category.equals(Store.text(item, "itemName"))) {
				JsonArray watchers = item.getAsJsonArray("watchers");
				return watchers != null && watchers.contains(new JsonPrimitive(Store.text(user, "username")));
			}
		}
		return true;
	}

	/** How many items of the category are new for the user (0 for no user). */
	private static int newItems(Store store, JsonObject user, Kind kind, JsonObject category) {
		String name = Store.text(category, kind.name);
		Long seen = user == null ? null : lastSeen(store, Store.text(user, "username"), kind, name);
		if (seen == null || !watches(store, user, kind, name)) {
			return 0;
		}
		int count = 0;
		for (JsonElement item : category.getAsJsonArray(kind.items)) {
			count += published(kind, item.getAsJsonObject()) > seen ? 1 : 0;
		}
		return count;
	}

	/** Adds newCategory, lastAccessedDate and lastContentDate of the category for the user. */
	private static void addNews(JsonObject out, Store store, JsonObject user, Kind kind, JsonObject category) {
		String name = Store.text(category, kind.name);
		out.addProperty("newCategory", newItems(store, user, kind, category) > 0);
		Long seen = user == null ? null : lastSeen(store, Store.text(user, "username"), kind, name);
		out.add("lastAccessedDate", seen == null ? JsonNull.INSTANCE : new JsonPrimitive(stamp(seen)));
		long latest = 0;
		for (JsonElement item : category.getAsJsonArray(kind.items)) {
			latest = Math.max(latest, published(kind, item.getAsJsonObject()));
		}
		out.add("lastContentDate", latest == 0 ? JsonNull.INSTANCE : new JsonPrimitive(stamp(latest)));
	}

	// ---- content

	private static JsonObject feedEntry(Store store, JsonObject user, JsonObject feed, boolean group) {
		JsonObject out = new JsonObject();
		if (group) {
			out.add("group", feed.get("group"));
		}
		out.add("name", feed.get("name"));
		out.addProperty("url", FEED_HOST + "/rss/" + Store.text(feed, "slug") + ".xml");
		out.addProperty("loginRequired", "true".equals(Store.text(feed, "loginRequired")));
		addNews(out, store, user, FEEDS, feed);
		return out;
	}

	private static JsonObject channelEntry(Store store, JsonObject user, JsonObject channel) {
		JsonObject out = new JsonObject();
		out.add("name", channel.get("name"));
		out.add("url", channel.get("url"));
		out.add("author", channel.get("author"));
		out.addProperty("searchflag", "true".equals(Store.text(channel, "searchflag")));
		addNews(out, store, user, VIDEOS, channel);
		return out;
	}

	/** The feeds by group (the app puts a heading wherever the group changes). */
	private static JsonArray feeds(Store store, JsonObject user) {
		List<JsonObject> feeds = rows(store.list("feeds"));
		feeds.sort(Comparator.comparing(feed -> Store.text(feed, "group").toLowerCase(Locale.ENGLISH)));
		JsonArray result = new JsonArray();
		for (JsonObject feed : feeds) {
			result.add(feedEntry(store, user, feed, true));
		}
		return result;
	}

	private static JsonArray channels(Store store, JsonObject user) {
		JsonArray result = new JsonArray();
		for (JsonElement channel : store.list("videoChannels")) {
			result.add(channelEntry(store, user, channel.getAsJsonObject()));
		}
		return result;
	}

	private static JsonArray docs(Store store, JsonObject user, Kind kind) {
		JsonArray result = new JsonArray();
		for (JsonElement element : store.list(kind.table)) {
			JsonObject category = element.getAsJsonObject();
			JsonObject out = new JsonObject();
			out.add("category", category.get("category"));
			addNews(out, store, user, kind, category);
			JsonArray docs = new JsonArray();
			for (JsonObject doc : sortedByDate(category.getAsJsonArray("docs"))) {
				JsonObject d = new JsonObject();
				d.add("title", doc.get("title"));
				d.add("description", doc.get("description"));
				d.add("url", doc.get("url"));
				d.add("category", category.get("category"));
				d.addProperty("publishDate", format("dd-MMM-yyyy", published(kind, doc)));
				docs.add(d);
			}
			out.add("docs", docs);
			result.add(out);
		}
		return result;
	}

	private static List<JsonObject> rows(JsonArray array) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement row : array) {
			rows.add(row.getAsJsonObject());
		}
		return rows;
	}

	/** Newest first. */
	private static List<JsonObject> sortedByDate(JsonArray items) {
		List<JsonObject> sorted = rows(items);
		sorted.sort(Comparator.comparingLong((JsonObject item) -> time(item.get("published"))).reversed());
		return sorted;
	}

	private static JsonObject video(Store store, String id) {
		for (JsonElement channel : store.list("videoChannels")) {
			for (JsonElement video : channel.getAsJsonObject().getAsJsonArray("videos")) {
				if (id != null && id.equals(Store.text(video.getAsJsonObject(), "id"))) {
					return video.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The videos of the author's channels whose titles hold every word of the query, newest first. */
	private static List<JsonObject> search(Store store, Request request) throws Tsmap.Failure {
		String query = request.param("query");
		if (query == null || query.trim().isEmpty()) {
			throw new Tsmap.Failure("400", "Back End Call, failed.");
		}
		JsonArray found = new JsonArray();
		for (JsonObject channel : store.findAll("videoChannels", "author", request.param("author"))) {
			for (JsonElement video : channel.getAsJsonArray("videos")) {
				String title = Store.text(video.getAsJsonObject(), "title").toLowerCase(Locale.ENGLISH);
				boolean all = true;
				for (String word : query.toLowerCase(Locale.ENGLISH).trim().split("\\s+")) {
					all &= title.contains(word);
				}
				if (all) {
					found.add(video);
				}
			}
		}
		return sortedByDate(found);
	}

	/** One page of videos as VideosParser reads it; a page token is "p" and the offset. */
	private static JsonObject page(List<JsonObject> videos, Request request) throws Tsmap.Failure {
		int from;
		int size;
		try {
			String token = request.param("pageToken");
			from = token == null ? 0 : Integer.parseInt(token.substring(1));
			size = Integer.parseInt(request.param("itemsPerPage"));
		} catch (RuntimeException e) {
			throw new Tsmap.Failure("400", "Back End Call, failed.");
		}
		if (from < 0 || size <= 0) {
			throw new Tsmap.Failure("400", "Back End Call, failed.");
		}
		JsonArray result = new JsonArray();
		for (JsonObject video : videos.subList(Math.min(from, videos.size()), Math.min(from + size, videos.size()))) {
			JsonObject out = new JsonObject();
			out.add("ID", video.get("id"));
			out.add("title", video.get("title"));
			out.addProperty("published", isoDate(time(video.get("published"))));
			out.addProperty("imageURL", "http://img.youtube.com/vi/" + Store.text(video, "id") + "/2.jpg");
			out.addProperty("mediaURL", "https://www.youtube.com/watch?v=" + Store.text(video, "id"));
			result.add(out);
		}
		JsonObject metadata = new JsonObject();
		metadata.addProperty("totalItems", videos.size());
		if (from + size < videos.size()) {
			metadata.addProperty("nextPageToken", "p" + (from + size));
		}
		if (from > 0) {
			metadata.addProperty("prevPageToken", "p" + Math.max(0, from - size));
		}
		return Tsmap.ok(result, metadata);
	}

	// ---- shortcuts

	private static JsonObject shortcuts(Store store, JsonObject user) {
		String ccoId = Store.text(user, "username");
		JsonObject result = new JsonObject();
		for (String type : new String[] { "feeds", "podcasts", "videos", "cases", "bugs" }) {
			result.add(type, new JsonArray());
		}
		for (JsonObject row : store.findAll("shortcuts", "ccoId", ccoId)) {
			String type = Store.text(row, "type");
			JsonObject out = null;
			if ("bugs".equals(type)) {
				out = new JsonObject();
				out.add("bugId", row.get("bugId"));
				out.add("severity", row.get("severity"));
			} else if ("videos".equals(type)) {
				JsonObject channel = find(store, VIDEOS, "name", Store.text(row, "title"));
				out = channel == null ? null : channelEntry(store, user, channel);
			} else {
				JsonObject feed = find(store, FEEDS, "name", Store.text(row, "title"));
				out = feed == null ? null : feedEntry(store, user, feed, "feeds".equals(type));
			}
			if (out != null && result.has(type)) {
				result.getAsJsonArray(type).add(out);
			}
		}
		for (JsonObject row : store.findAll("watchedCases", "ccoId", ccoId)) {
			JsonObject out = new JsonObject();
			out.add("caseId", row.get("caseId"));
			out.add("severity", row.get("severity"));
			out.addProperty("ccoId", ccoId);
			out.addProperty("loggedId", ccoId);
			out.add("pushNotification", row.get("pushNotification"));
			result.getAsJsonArray("cases").add(out);
		}
		return result;
	}

	/** The user's shortcut rows that the entry of a request body names. */
	private static List<JsonObject> matching(Store store, String ccoId, String type, JsonObject entry) {
		List<JsonObject> rows = new ArrayList<>();
		String key = "bugs".equals(type) ? "bugId" : "title";
		String value = Store.text(entry, key);
		for (JsonObject row : store.findAll("shortcuts", "ccoId", ccoId)) {
			if (type.equals(Store.text(row, "type")) && value != null && value.equals(Store.text(row, key))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The type's entries of a request body ({"feeds": [{title}]…}). */
	private static List<JsonObject> entries(JsonObject body, String type) {
		JsonElement array = body.get(type);
		return array != null && array.isJsonArray() ? rows(array.getAsJsonArray()) : new ArrayList<>();
	}

	/** Adds the shortcuts the body names that exist; true when at least one such was named. */
	private static boolean addShortcuts(Store store, String ccoId, JsonObject body) {
		boolean named = false;
		for (String type : new String[] { "feeds", "podcasts", "videos", "bugs" }) {
			for (JsonObject entry : entries(body, type)) {
				boolean known = "bugs".equals(type) ? store.find("bugs", "bugId", Store.text(entry, "bugId")) != null
						: find(store, "videos".equals(type) ? VIDEOS : FEEDS, "name", Store.text(entry, "title")) != null;
				if (!known) {
					continue;
				}
				named = true;
				if (matching(store, ccoId, type, entry).isEmpty()) {
					JsonObject row = entry.deepCopy();
					row.addProperty("ccoId", ccoId);
					row.addProperty("type", type);
					store.add("shortcuts", row);
				}
			}
		}
		return named;
	}

	/** Removes the shortcuts the body names; true when one went. */
	private static boolean deleteShortcuts(Store store, String ccoId, JsonObject body) {
		boolean removed = false;
		for (String type : new String[] { "feeds", "podcasts", "videos", "bugs" }) {
			for (JsonObject entry : entries(body, type)) {
				for (JsonObject row : matching(store, ccoId, type, entry)) {
					removed |= store.list("shortcuts").remove(row);
				}
			}
		}
		return removed;
	}

	// ---- content hosts

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Reply html(String title, String text) {
		return Reply.text(200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><title>" + escape(title)
				+ "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>");
	}

	/** The feed as RSS 2.0, newest item first; an audio item links its .mp3. */
	private static String rss(JsonObject feed) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
				.append(escape(Store.text(feed, "name"))).append("</title><link>").append(FEED_HOST).append("/rss/")
				.append(Store.text(feed, "slug")).append(".xml</link><description>").append(escape(Store.text(feed, "name")))
				.append("</description>");
		for (JsonObject item : sortedByDate(feed.getAsJsonArray("items"))) {
			String link = FEED_HOST + "/items/" + Store.text(item, "id") + ("true".equals(Store.text(item, "audio")) ? ".mp3" : ".html");
			xml.append("<item><title>").append(escape(Store.text(item, "title"))).append("</title><link>").append(link)
					.append("</link><pubDate>").append(format("EEE, dd MMM yyyy HH:mm:ss Z", time(item.get("published"))))
					.append("</pubDate><description>").append(escape(Store.text(item, "description")))
					.append("</description></item>");
		}
		return xml.append("</channel></rss>").toString();
	}

	private static byte[] thumbnail() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = MediaArea.class.getClassLoader().getResourceAsStream("thumbnail.jpg")) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		}
		return bytes.toByteArray();
	}
}
