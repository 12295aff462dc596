package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the backend's settings of the signed-in user (ContentWatchBL, cts NotificationBL):
 * what new content to be told about, the display and push choices, and case alerts by portfolio
 * and by contract number. Every call needs a user's access token (401 otherwise); ccoId is that
 * user's name.
 *
 * Tables (seed: settings.seed.json):
 * - "watchConfig": the content-watch categories, {itemType (1 feeds, 3 videos, 4 TechZone, 5
 *   validated designs), id, itemName, itemGroup, watchers [ccoId…] (the users told about it)}.
 * - "portfolios": {portfolio (3-7 digits), companyName, team [ccoId…] (the account team, who may
 *   subscribe to it)}.
 * - "contracts": {contract (digits), companyName}.
 * - "portfolioSubscriptions": {ccoId, portfolio, severity}; "contractSubscriptions": {ccoId,
 *   contract, severity}. A severity is the list of alert severities, "[1]" … "[1,2,3,4]"; a new
 *   subscription starts at "[1]".
 * The user's switches (watchFeeds, watchVideos, watchTechzone, watchCvd, caseNotifications,
 * psirtNotifications, eoxNotifications, fieldNoticeNotifications, useLocalTZ, oldCheckCoverage)
 * are the "watch" object of the user's row in "users" (AccountArea), which auth/login4 returns too.
 *
 * Routes (relative to the API base):
 * - GET user/watchitems/config/2: the switches. GET user/watchitems/config/{1,3,4,5}: the
 *   switches and configItems [{ccoId, id, itemType, itemName, itemGroup, watch}] of that type,
 *   grouped by itemGroup.
 * - POST user/watchitems/config/save (ccoId, and switches as "true"/"false"; or itemType, itemId,
 *   watchItem for one category): saves them; result true, false when nothing valid was sent.
 * - GET user/watchitems/portfolio/companyList: the team's portfolios [{portfolio, companyName,
 *   subscribed, severity (when subscribed)}]; GET …/portfolio/subscriptions: the user's
 *   [{portfolio, companyName, severity}] (no "subscribed" key, as HTAccountPortfolioParser tells
 *   the two lists apart by it).
 * - POST …/portfolio/register/{portfolio}/, …/unregister/{portfolio}/, …/update/{portfolio}/{v}/
 *   (key=properties.severity, value): result true, or false for a portfolio outside the user's
 *   team, not subscribed, or a bad severity.
 * - GET user/watchitems/contract/companyList: every contract with subscribed (and severity);
 *   GET …/contract/subscriptions/{v}: the user's [{contract, companyName, severity}].
 * - POST …/contract/register/{contract}/{v}: result the JSON text of {contract, companyName,
 *   severity} (HTAccountSingleContractParser reads a string), error 404 "Contract number not
 *   found" for an unknown number; …/unregister/{contract}/{v}, …/update/{contract}/{v}: as for
 *   portfolios.
 */
final class SettingsArea implements Area {

	private static final String[] SWITCHES = { "watchFeeds", "watchVideos", "watchTechzone", "watchCvd",
			"caseNotifications", "psirtNotifications", "eoxNotifications", "fieldNoticeNotifications", "useLocalTZ",
			"oldCheckCoverage" };
	private static final String NEW_SEVERITY = "[1]";
	private static final String SEVERITY = "\\[1(,2(,3(,4)?)?)?\\]";
	private static final String ITEMS = "user/watchitems/";

	@Override
	public String seed() {
		return "settings.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		Tsmap.route(router, "GET", ITEMS + "config/{type:\\d+}", request -> config(store, request));
		Tsmap.route(router, "POST", ITEMS + "config/save", request -> save(store, request));

		Tsmap.route(router, "GET", ITEMS + "portfolio/companyList", request -> {
			String ccoId = ccoId(store, request);
			JsonArray result = new JsonArray();
			for (JsonElement portfolio : store.list("portfolios")) {
				if (portfolio.getAsJsonObject().getAsJsonArray("team").contains(new JsonPrimitive(ccoId))) {
					result.add(choice(store, "portfolio", portfolio.getAsJsonObject(), ccoId));
				}
			}
			return Tsmap.ok(result);
		});
		Tsmap.route(router, "GET", ITEMS + "portfolio/subscriptions", request ->
				Tsmap.ok(subscriptions(store, "portfolio", ccoId(store, request))));
		Tsmap.route(router, "POST", ITEMS + "portfolio/register/{id}/", request -> {
			String ccoId = ccoId(store, request);
			JsonObject portfolio = store.find("portfolios", "portfolio", request.pathParam("id"));
			boolean inTeam = portfolio != null && portfolio.getAsJsonArray("team").contains(new JsonPrimitive(ccoId));
			return Tsmap.ok(new JsonPrimitive(inTeam && subscribe(store, "portfolio", request.pathParam("id"), ccoId) != null));
		});
		Tsmap.route(router, "POST", ITEMS + "portfolio/unregister/{id}/", request ->
				Tsmap.ok(new JsonPrimitive(unsubscribe(store, "portfolio", request.pathParam("id"), ccoId(store, request)))));
		Tsmap.route(router, "POST", ITEMS + "portfolio/update/{id}/{version}/", request ->
				Tsmap.ok(new JsonPrimitive(updateSeverity(store, "portfolio", request))));

		Tsmap.route(router, "GET", ITEMS + "contract/companyList", request -> {
			String ccoId = ccoId(store, request);
			JsonArray result = new JsonArray();
			for (JsonElement contract : store.list("contracts")) {
				result.add(choice(store, "contract", contract.getAsJsonObject(), ccoId));
			}
			return Tsmap.ok(result);
		});
		Tsmap.route(router, "GET", ITEMS + "contract/subscriptions/{version}", request ->
				Tsmap.ok(subscriptions(store, "contract", ccoId(store, request))));
		Tsmap.route(router, "POST", ITEMS + "contract/register/{id}/{version}", request -> {
			String ccoId = ccoId(store, request);
			if (store.find("contracts", "contract", request.pathParam("id")) == null) {
				throw new Tsmap.Failure("404", "Contract number not found");
			}
			return Tsmap.ok(new JsonPrimitive(Reply.GSON.toJson(subscribe(store, "contract", request.pathParam("id"), ccoId))));
		});
		Tsmap.route(router, "POST", ITEMS + "contract/unregister/{id}/{version}", request ->
				Tsmap.ok(new JsonPrimitive(unsubscribe(store, "contract", request.pathParam("id"), ccoId(store, request)))));
		Tsmap.route(router, "POST", ITEMS + "contract/update/{id}/{version}", request ->
				Tsmap.ok(new JsonPrimitive(updateSeverity(store, "contract", request))));
	}

	private static String ccoId(Store store, Request request) throws Tsmap.Failure {
		return Store.text(Tsmap.user(store, request), "username");
	}

	/**
	 * config/2: the user's switches; config/{1,3,4,5}: the switches with the categories of that
	 * type, sorted by group (the app puts a heading wherever the group changes).
	 */
	private static JsonObject config(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = Tsmap.user(store, request);
		String ccoId = Store.text(user, "username");
		String type = request.pathParam("type");
		JsonObject result = switches(user);
		if ("2".equals(type)) {
			return Tsmap.ok(result);
		}
		if (!type.matches("[1345]")) {
			throw new Tsmap.Failure("404", "No content type " + type);
		}
		List<JsonObject> items = store.findAll("watchConfig", "itemType", type);
		items.sort(Comparator.comparing(item -> Store.text(item, "itemGroup").toLowerCase()));
		JsonArray configItems = new JsonArray();
		for (JsonObject item : items) {
			JsonObject row = new JsonObject();
			row.addProperty("ccoId", ccoId);
			row.add("id", item.get("id"));
			row.add("itemType", item.get("itemType"));
			row.add("itemName", item.get("itemName"));
			row.add("itemGroup", item.get("itemGroup"));
			row.addProperty("watch", item.getAsJsonArray("watchers").contains(new JsonPrimitive(ccoId)));
			configItems.add(row);
		}
		result.addProperty("ccoId", ccoId);
		result.add("configItems", configItems);
		return Tsmap.ok(result);
	}

	private static JsonObject switches(JsonObject user) {
		JsonObject watch = user.getAsJsonObject("watch");
		JsonObject result = new JsonObject();
		for (String name : SWITCHES) {
			result.addProperty(name, watch.has(name) && watch.get(name).getAsBoolean());
		}
		return result;
	}

	/**
	 * One category (itemType, itemId, watchItem), or else every switch sent; each value must be
	 * "true" or "false".
	 */
	private static JsonObject save(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = Tsmap.user(store, request);
		String ccoId = Store.text(user, "username");
		if (request.param("itemId") != null) {
			String watchItem = request.param("watchItem");
			JsonObject item = null;
			for (JsonObject candidate : store.findAll("watchConfig", "id", request.param("itemId"))) {
				if (Store.text(candidate, "itemType").equals(request.param("itemType"))) {
					item = candidate;
				}
			}
			if (item == null || !isBoolean(watchItem)) {
				return Tsmap.ok(new JsonPrimitive(false));
			}
			JsonArray watchers = item.getAsJsonArray("watchers");
			watchers.remove(new JsonPrimitive(ccoId));
			if (Boolean.parseBoolean(watchItem)) {
				watchers.add(ccoId);
			}
			return Tsmap.ok(new JsonPrimitive(true));
		}
		List<String> sent = new ArrayList<>();
		for (String name : SWITCHES) {
			String value = request.param(name);
			if (value != null) {
				if (!isBoolean(value)) {
					return Tsmap.ok(new JsonPrimitive(false));
				}
				sent.add(name);
			}
		}
		for (String name : sent) {
			user.getAsJsonObject("watch").addProperty(name, Boolean.parseBoolean(request.param(name)));
		}
		return Tsmap.ok(new JsonPrimitive(!sent.isEmpty()));
	}

	private static boolean isBoolean(String value) {
		return "true".equals(value) || "false".equals(value);
	}

	/**
	 * A row of a companyList: the portfolio or contract with whether the user subscribed to it.
	 */
	private static JsonObject choice(Store store, String kind, JsonObject row, String ccoId) {
		JsonObject subscription = subscription(store, kind, Store.text(row, kind), ccoId);
		JsonObject result = new JsonObject();
		result.addProperty(kind, Store.text(row, kind));
		result.addProperty("companyName", Store.text(row, "companyName"));
		result.addProperty("subscribed", subscription != null);
		if (subscription != null) {
			result.addProperty("severity", Store.text(subscription, "severity"));
		}
		return result;
	}

	private static JsonArray subscriptions(Store store, String kind, String ccoId) {
		JsonArray result = new JsonArray();
		for (JsonObject subscription : store.findAll(kind + "Subscriptions", "ccoId", ccoId)) {
			result.add(entry(store, kind, subscription));
		}
		return result;
	}

	private static JsonObject entry(Store store, String kind, JsonObject subscription) {
		String id = Store.text(subscription, kind);
		JsonObject result = new JsonObject();
		result.addProperty(kind, id);
		result.addProperty("companyName", Store.text(store.find(kind + "s", kind, id), "companyName"));
		result.addProperty("severity", Store.text(subscription, "severity"));
		return result;
	}

	private static JsonObject subscription(Store store, String kind, String id, String ccoId) {
		for (JsonObject subscription : store.findAll(kind + "Subscriptions", "ccoId", ccoId)) {
			if (id.equals(Store.text(subscription, kind))) {
				return subscription;
			}
		}
		return null;
	}

	/**
	 * Subscribes the user (a subscription already there stays as it is); returns its entry.
	 */
	private static JsonObject subscribe(Store store, String kind, String id, String ccoId) {
		JsonObject subscription = subscription(store, kind, id, ccoId);
		if (subscription == null) {
			subscription = new JsonObject();
			subscription.addProperty("ccoId", ccoId);
			subscription.addProperty(kind, id);
			subscription.addProperty("severity", NEW_SEVERITY);
			store.add(kind + "Subscriptions", subscription);
		}
		return entry(store, kind, subscription);
	}

	private static boolean unsubscribe(Store store, String kind, String id, String ccoId) {
		JsonObject subscription = subscription(store, kind, id, ccoId);
		return subscription != null && store.list(kind + "Subscriptions").remove(subscription);
	}

	private static boolean updateSeverity(Store store, String kind, Request request) throws Tsmap.Failure {
		JsonObject subscription = subscription(store, kind, request.pathParam("id"), ccoId(store, request));
		String value = request.param("value");
		if (subscription == null || !"properties.severity".equals(request.param("key")) || value == null
				|| !value.matches(SEVERITY)) {
			return false;
		}
		subscription.addProperty("severity", value);
		return true;
	}
}
