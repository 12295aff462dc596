package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for the backend's support-case calls (CasesBL, SearchCasesBL counts, CaseDetailBL,
 * NotesBL, NoteDetailBL, AttachmentsBL, WatchesBL, RMABL, BSSBL bug details): lists and counts of
 * the user's cases, one case, its notes, attachments, RMAs and related bugs, the watch list and the
 * case pushes. The user is the one of the bearer token; a {ccoid} in the path must be that user.
 *
 * Tables (seed cases.seed.json, except watchedCases and casePushes; a table's rows as stored):
 * - cases: {requestNumber, title, description, severity (1-4), status ("Customer Pending" when the
 *   case waits on the customer, "Support Pending" when it waits on support, "Closed"),
 *   companyName, contractNumber, deviceName, caseOwnerId (user name of the customer contact who
 *   opened it), currentOwner (user name of the engineer), created, modified, bugNumbers [bugId]}.
 *   A user sees the cases he opened, the cases he owns and the cases of his company.
 * - notes: {noteId (digits), caseId, subject, body, createdUsername, noteStatus ("External" or
 *   "Internal"; internal notes only for employees), created}.
 * - attachments: {caseId, filename, attachmentFormat, attachmentType, description, username,
 *   created, data (Base64 of the file)}.
 * - rmas: {caseId (absent for an RMA raised without a case, which the company of its contractNumber
 *   in "contracts" sees), rmaNumber (digits)} plus the fields RMADetailsParser reads, as sent (strings,
 *   shipTo, replacements [{deliveryId, wareHouseName, dispatchAddress, trackings [{trackingNumber,
 *   courier, trackingUrl, parts [{name, quantity, dispatchStatus}]}]}], returns {returnTo, parts},
 *   laborDetails).
 * - bugs: the fields BugDetailsParser reads, as sent (bugId, headLine, severityCode, canAccess…).
 * - contacts: {ccoId (user name, absent for people without one), fullName, email, telephoneNumber,
 *   role, companyName, internal}: a customer's people (internal false), and the support engineers
 *   and account team serving that company (internal true). A user's company is the companyName
 *   of his contact row.
 * - watchedCases (seeded by the shortcuts area): {ccoId, caseId, severity, pushNotification}.
 * - casePushes: {ccoId, caseId}, a user's case push registrations.
 * Dates (created, modified) are epoch milliseconds; in a seed a negative number is that many days
 * before now. They go out as "dd-MMM-yyyy hh:mm:ss a" (GMT), the format the app sorts notes and
 * attachments by and reads the close date of a case from.
 */
final class CasesArea implements Area {

	private static final String CLOSED = "Closed";
	/** More cases than this are cut off and flagged with moreData (the app offers search instead). */
	private static final int MAX_CASES = 300;
	/** An attachment larger than this is answered with attachmentTooBig instead of its data. */
	private static final int MAX_DOWNLOAD_BYTES = 1 << 20;

	@Override
	public String seed() {
		return "cases.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		// lists and counts: the cases the user opened, his company's, those he works on
		CaseFilter company = (user, c) -> isOpen(c) && ofCompany(store, user, c);
		CaseFilter assigned = (user, c) -> isOpen(c) && user.equals(Store.text(c, "currentOwner"));
		Tsmap.route(router, "POST", "srm/search/{ccoid}/", request -> list(store, request, opened(request)));
		Tsmap.route(router, "GET", "srm/mycompanycases/1/", request -> list(store, request, company));
		Tsmap.route(router, "GET", "srm/myassignedcases/1/", request -> list(store, request, assigned));
		Tsmap.route(router, "POST", "srm/count/{ccoid}/", request -> count(store, request, opened(request)));
		Tsmap.route(router, "GET", "srm/mycompanycases/count/1/", request -> count(store, request, company));
		Tsmap.route(router, "GET", "srm/myassignedcases/count/1/", request -> count(store, request, assigned));

		// one case, its pushes and the watch list
		Tsmap.route(router, "POST", "srm/get/4/{ccoid}/{proxy}/{sr}/", request -> details(store, request));
		Tsmap.route(router, "GET", "srm/notification/register/{sr}/", request -> push(store, request, true));
		Tsmap.route(router, "GET", "srm/notification/unregister/{sr}/", request -> push(store, request, false));
		Tsmap.route(router, "POST", "srm/watchList/add/{ccoid}/{proxy}/{sr}/{severity}/", request -> watch(store, request));
		Tsmap.route(router, "POST", "srm/watchList/update/{ccoid}/{proxy}/{sr}/{severity}/", request -> watch(store, request));
		Tsmap.route(router, "POST", "srm/watchList/remove/{ccoid}/{proxy}/{sr}/", request -> {
			JsonObject row = watchRow(store, user(store, request), request.pathParam("sr"));
			return Tsmap.ok(new JsonPrimitive(row != null && store.list("watchedCases").remove(row)));
		});
		Tsmap.route(router, "GET", "srm/watchList/list/{ccoid}/", request -> {
			JsonArray result = new JsonArray();
			for (JsonObject row : store.findAll("watchedCases", "ccoId", user(store, request))) {
				JsonObject watch = new JsonObject();
				watch.addProperty("caseId", Store.text(row, "caseId"));
				watch.add("severity", row.get("severity"));
				watch.addProperty("pushNotification", row.has("pushNotification") && row.get("pushNotification").getAsBoolean());
				result.add(watch);
			}
			return Tsmap.ok(result);
		});
		Tsmap.route(router, "GET", "srm/watchList/count/{ccoid}/", request -> {
			JsonObject result = new JsonObject();
			result.addProperty("count", store.findAll("watchedCases", "ccoId", user(store, request)).size());
			return Tsmap.ok(result);
		});

		// notes
		Tsmap.route(router, "GET", "srm/note/{ccoid}/{sr}/", request -> {
			JsonObject user = userRow(store, request);
			JsonObject c = visibleCase(store, user, request.pathParam("sr"));
			JsonArray result = new JsonArray();
			for (JsonObject note : store.findAll("notes", "caseId", Store.text(c, "requestNumber"))) {
				if (mayRead(user, note)) {
					result.add(note(note));
				}
			}
			return Tsmap.ok(result);
		});
		Tsmap.route(router, "GET", "srm/note/{ccoid}/{sr}/{noteId}/", request -> {
			JsonObject user = userRow(store, request);
			JsonObject c = visibleCase(store, user, request.pathParam("sr"));
			for (JsonObject note : store.findAll("notes", "noteId", request.pathParam("noteId"))) {
				if (Store.text(c, "requestNumber").equals(Store.text(note, "caseId")) && mayRead(user, note)) {
					return Tsmap.ok(note(note));
				}
			}
			throw new Tsmap.Failure("404", "Note not found");
		});
		Tsmap.route(router, "POST", "srm/createNote/{ccoid}/{sr}/", request -> addNote(store, request, false));
		Tsmap.route(router, "POST", "srm/createNoteInternal/{sr}/", request -> addNote(store, request, true));

		// attachments
		Tsmap.route(router, "GET", "srm/attachment/{ccoid}/{sr}/", request -> {
			JsonObject c = visibleCase(store, userRow(store, request), request.pathParam("sr"));
			JsonArray result = new JsonArray();
			for (JsonObject row : store.findAll("attachments", "caseId", Store.text(c, "requestNumber"))) {
				JsonObject attachment = new JsonObject();
				for (String field : new String[] { "filename", "attachmentFormat", "attachmentType", "description", "username" }) {
					attachment.addProperty(field, Store.text(row, field));
				}
				attachment.addProperty("createDate", date(row, "created"));
				result.add(attachment);
			}
			return Tsmap.ok(result);
		});
		Tsmap.route(router, "POST", "srm/downloadAttachment/{ccoid}/{sr}/", request -> download(store, request));
		Tsmap.route(router, "POST", "srm/createAttachment/{ccoid}/{sr}/", request -> upload(store, request));

		// RMAs and bugs of a case
		Tsmap.route(router, "GET", "rma/viewOrders2/{ccoid}/{rma}/", request -> {
			JsonObject user = userRow(store, request);
			JsonObject rma = store.find("rmas", "rmaNumber", request.pathParam("rma"));
			if (rma == null) {
				throw new Tsmap.Failure("606", "Invalid RMA");
			}
			// an RMA raised without a case is shown to the company of its contract
			if (rma.has("caseId")) {
				visibleCase(store, user, Store.text(rma, "caseId"));
			} else if (!ofCompany(store, Store.text(user, "username"), store.find("contracts", "contract", Store.text(rma, "contractNumber")))) {
				throw new Tsmap.Failure("913", "No access to the case data");
			}
			return Tsmap.ok(rma.deepCopy());
		});
		Tsmap.route(router, "GET", "bss/bugSummary/{ccoid}/{bugId}/", request -> {
			user(store, request);
			JsonObject bug = store.find("bugs", "bugId", request.pathParam("bugId"));
			if (bug == null) {
				throw new Tsmap.Failure("404", "Bug not found");
			}
			return Tsmap.ok(bug.deepCopy());
		});
	}

	private interface CaseFilter {
		boolean test(String user, JsonObject c);
	}

	/**
	 * The user of the bearer token; every {ccoid} and {proxy} of the path must name him.
	 */
	static JsonObject userRow(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = Tsmap.user(store, request);
		String name = Store.text(user, "username");
		for (String part : new String[] { "ccoid", "proxy" }) {
			String value = request.pathParam(part);
			if (value != null && !value.equals(name)) {
				throw new Tsmap.Failure("401", "unauthorized");
			}
		}
		return user;
	}

	private static String user(Store store, Request request) throws Tsmap.Failure {
		return Store.text(userRow(store, request), "username");
	}

	/**
	 * Whether the case is one of the user's company (the companyName of his contact row).
	 */
	static boolean ofCompany(Store store, String user, JsonObject c) {
		String company = Store.text(store.find("contacts", "ccoId", user), "companyName");
		return company != null && company.equals(Store.text(c, "companyName"));
	}

	static boolean isEmployee(JsonObject user) {
		return "EMPLOYEE".equals(Store.text(user, "userType"));
	}

	/**
	 * The user's entitlement includes the mode (CREATE, UPDATE, READONLY).
	 */
	static boolean may(JsonObject user, String mode) {
		return user.has("caseMgmtMode") && user.getAsJsonArray("caseMgmtMode").contains(new JsonPrimitive(mode));
	}

	static boolean isOpen(JsonObject c) {
		return !CLOSED.equalsIgnoreCase(Store.text(c, "status"));
	}

	static boolean sees(Store store, String user, JsonObject c) {
		return user.equals(Store.text(c, "caseOwnerId")) || user.equals(Store.text(c, "currentOwner")) || ofCompany(store, user, c);
	}

	private static boolean mayRead(JsonObject user, JsonObject note) {
		return isEmployee(user) || !"Internal".equals(Store.text(note, "noteStatus"));
	}

	/**
	 * The case, if the user may see it: 404 for an unknown number, 913 (no access to the case
	 * data) for another company's case.
	 */
	private static JsonObject visibleCase(Store store, JsonObject user, String requestNumber) throws Tsmap.Failure {
		JsonObject c = store.find("cases", "requestNumber", requestNumber);
		if (c == null) {
			throw new Tsmap.Failure("404", "Case not found");
		}
		if (!sees(store, Store.text(user, "username"), c)) {
			throw new Tsmap.Failure("913", "No access to the case data");
		}
		return c;
	}

	/**
	 * The cases the user opened, open ones for serviceRequestStatus=O, closed ones for C, else all.
	 */
	private static CaseFilter opened(Request request) {
		String status = request.param("serviceRequestStatus");
		return (user, c) -> user.equals(Store.text(c, "caseOwnerId"))
				&& ("O".equals(status) ? isOpen(c) : !"C".equals(status) || !isOpen(c));
	}

	private static List<JsonObject> cases(Store store, String user, CaseFilter filter) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement row : store.list("cases")) {
			if (filter.test(user, row.getAsJsonObject())) {
				found.add(row.getAsJsonObject());
			}
		}
		return found;
	}

	private static JsonObject list(Store store, Request request, CaseFilter filter) throws Tsmap.Failure {
		String user = user(store, request);
		return list(store, user, cases(store, user, filter));
	}

	/**
	 * The cases found, in that order, as the case lists and the search send them (CasesParser).
	 */
	static JsonObject list(Store store, String user, List<JsonObject> found) {
		JsonArray result = new JsonArray();
		for (JsonObject c : found.subList(0, Math.min(found.size(), MAX_CASES))) {
			JsonObject summary = new JsonObject();
			for (String field : new String[] { "requestNumber", "title", "description", "status", "caseOwnerId", "companyName" }) {
				summary.addProperty(field, Store.text(c, field));
			}
			summary.add("severity", c.get("severity"));
			summary.addProperty("createDate", date(c, "created"));
			summary.addProperty("modificationDate", date(c, "modified"));
			summary.addProperty("pushNotification", pushes(store, user, Store.text(c, "requestNumber")));
			result.add(summary);
		}
		return Tsmap.ok(result, moreData(found.size()));
	}

	private static JsonObject count(Store store, Request request, CaseFilter filter) throws Tsmap.Failure {
		int count = cases(store, user(store, request), filter).size();
		JsonObject result = new JsonObject();
		result.addProperty("count", String.valueOf(count));
		return Tsmap.ok(result, moreData(count));
	}

	private static JsonObject moreData(int count) {
		JsonObject metadata = new JsonObject();
		metadata.addProperty("moreData", count > MAX_CASES);
		return metadata;
	}

	/**
	 * The case with its engineer, RMAs, bugs and contacts, and the user's watch and push state.
	 */
	private static JsonObject details(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = userRow(store, request);
		String username = Store.text(user, "username");
		JsonObject c = visibleCase(store, user, request.pathParam("sr"));
		String requestNumber = Store.text(c, "requestNumber");
		JsonObject result = new JsonObject();
		for (String field : new String[] { "requestNumber", "title", "description", "status", "caseOwnerId", "companyName",
				"contractNumber", "deviceName" }) {
			result.addProperty(field, Store.text(c, field));
		}
		result.add("severity", c.get("severity"));
		result.addProperty("createDate", date(c, "created"));
		result.addProperty("modificationDate", date(c, "modified"));
		JsonObject engineer = store.find("contacts", "ccoId", Store.text(c, "currentOwner"));
		result.addProperty("currentOwner", engineer == null ? Store.text(c, "currentOwner") : Store.text(engineer, "fullName"));
		result.addProperty("ownerEmail", Store.text(engineer, "email"));
		result.addProperty("ownerPhone", Store.text(engineer, "telephoneNumber"));

		JsonArray rmas = new JsonArray();
		String tracking = "";
		for (JsonObject rma : store.findAll("rmas", "caseId", requestNumber)) {
			rmas.add(Store.text(rma, "rmaNumber"));
			if (tracking.isEmpty()) {
				tracking = firstTracking(rma);
			}
		}
		result.add("relatedRMAs", rmas);
		result.addProperty("trackingNumber", tracking);
		result.add("bugNumbers", c.has("bugNumbers") ? c.get("bugNumbers").deepCopy() : new JsonArray());

		JsonArray internal = new JsonArray();
		JsonArray external = new JsonArray();
		for (JsonObject contact : store.findAll("contacts", "companyName", Store.text(c, "companyName"))) {
			boolean isInternal = contact.has("internal") && contact.get("internal").getAsBoolean();
			JsonObject person = new JsonObject();
			for (String field : new String[] { "fullName", "email", "role", isInternal ? "telephoneNumber" : "companyName" }) {
				person.addProperty(field, Store.text(contact, field));
			}
			(isInternal ? internal : external).add(person);
		}
		result.add("internalContacts", internal);
		result.add("externalContacts", external);
		result.addProperty("existsInWatchList", watchRow(store, username, requestNumber) != null);
		result.addProperty("pushNotification", pushes(store, username, requestNumber));
		return Tsmap.ok(result);
	}

	private static String firstTracking(JsonObject rma) {
		if (rma.has("replacements")) {
			for (JsonElement replacement : rma.getAsJsonArray("replacements")) {
				JsonObject r = replacement.getAsJsonObject();
				if (r.has("trackings")) {
					for (JsonElement t : r.getAsJsonArray("trackings")) {
						String number = Store.text(t.getAsJsonObject(), "trackingNumber");
						if (number != null && !number.isEmpty()) {
							return number;
						}
					}
				}
			}
		}
		return "";
	}

	private static JsonObject watchRow(Store store, String user, String caseId) {
		for (JsonObject row : store.findAll("watchedCases", "ccoId", user)) {
			if (caseId.equals(Store.text(row, "caseId"))) {
				return row;
			}
		}
		return null;
	}

	private static JsonObject pushRow(Store store, String user, String caseId) {
		for (JsonObject row : store.findAll("casePushes", "ccoId", user)) {
			if (caseId.equals(Store.text(row, "caseId"))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Whether the user gets pushes for the case: registered through a push switch, or watched with pushes on.
	 */
	private static boolean pushes(Store store, String user, String caseId) {
		JsonObject watched = watchRow(store, user, caseId);
		return pushRow(store, user, caseId) != null
				|| (watched != null && watched.has("pushNotification") && watched.get("pushNotification").getAsBoolean());
	}

	/**
	 * Turns the user's pushes for an open case he may see on or off (and the flag of its
	 * watch-list row with them); result true when done.
	 */
	private static JsonObject push(Store store, Request request, boolean on) throws Tsmap.Failure {
		JsonObject user = userRow(store, request);
		String username = Store.text(user, "username");
		JsonObject c = visibleCase(store, user, request.pathParam("sr"));
		String caseId = Store.text(c, "requestNumber");
		if (on && !isOpen(c)) {
			return Tsmap.ok(new JsonPrimitive(false));
		}
		JsonObject row = pushRow(store, username, caseId);
		if (on && row == null) {
			row = new JsonObject();
			row.addProperty("ccoId", username);
			row.addProperty("caseId", caseId);
			store.add("casePushes", row);
		} else if (!on && row != null) {
			store.list("casePushes").remove(row);
		}
		JsonObject watched = watchRow(store, username, caseId);
		if (watched != null) {
			watched.addProperty("pushNotification", on);
		}
		return Tsmap.ok(new JsonPrimitive(true));
	}

	/**
	 * Puts a case the user may see on his watch list, or updates its severity there.
	 */
	private static JsonObject watch(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = userRow(store, request);
		String username = Store.text(user, "username");
		String caseId = Store.text(visibleCase(store, user, request.pathParam("sr")), "requestNumber");
		int severity;
		try {
			severity = Integer.parseInt(request.pathParam("severity"));
		} catch (NumberFormatException e) {
			return Tsmap.ok(new JsonPrimitive(false));
		}
		JsonObject row = watchRow(store, username, caseId);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("ccoId", username);
			row.addProperty("caseId", caseId);
			row.addProperty("pushNotification", pushes(store, username, caseId));
			store.add("watchedCases", row);
		}
		row.addProperty("severity", severity);
		return Tsmap.ok(new JsonPrimitive(true));
	}

	private static JsonObject note(JsonObject row) {
		JsonObject note = new JsonObject();
		for (String field : new String[] { "noteId", "subject", "body", "createdUsername", "noteStatus" }) {
			note.addProperty(field, Store.text(row, field));
		}
		note.addProperty("createDate", date(row, "created"));
		return note;
	}

	/**
	 * A note (closeCase=true also closes the case) on an open case, by a user entitled to
	 * update cases; an internal note by an employee only. The case counts as updated now. Result
	 * true when the note was added.
	 */
	private static JsonObject addNote(Store store, Request request, boolean internal) throws Tsmap.Failure {
		JsonObject user = userRow(store, request);
		JsonObject c = visibleCase(store, user, request.pathParam("sr"));
		String subject = request.param("subject");
		String body = request.param("body");
		if (!may(user, "UPDATE") || !isOpen(c) || (internal && !isEmployee(user)) || subject == null || subject.trim().isEmpty()
				|| body == null || body.trim().isEmpty()) {
			return Tsmap.ok(new JsonPrimitive(false));
		}
		long now = System.currentTimeMillis();
		JsonObject note = new JsonObject();
		note.addProperty("noteId", String.valueOf(nextNoteId(store)));
		note.addProperty("caseId", Store.text(c, "requestNumber"));
		note.addProperty("subject", subject);
		note.addProperty("body", body);
		note.addProperty("createdUsername", Store.text(user, "username"));
		note.addProperty("noteStatus", internal ? "Internal" : "External");
		note.addProperty("created", now);
		store.add("notes", note);
		if (!internal && "true".equals(request.param("closeCase"))) {
			c.addProperty("status", CLOSED);
		}
		c.addProperty("modified", now);
		return Tsmap.ok(new JsonPrimitive(true));
	}

	private static long nextNoteId(Store store) {
		long max = 0;
		for (JsonElement row : store.list("notes")) {
			try {
				max = Math.max(max, Long.parseLong(Store.text(row.getAsJsonObject(), "noteId")));
			} catch (NumberFormatException e) {
				// not a number: does not count
			}
		}
		return max + 1;
	}

	/**
	 * The attachment named by fileName, with its data, or attachmentTooBig without it.
	 */
	private static JsonObject download(Store store, Request request) throws Tsmap.Failure {
		JsonObject c = visibleCase(store, userRow(store, request), request.pathParam("sr"));
		String fileName = request.param("fileName");
		for (JsonObject row : store.findAll("attachments", "caseId", Store.text(c, "requestNumber"))) {
			if (Store.text(row, "filename").equals(fileName)) {
				String data = Store.text(row, "data");
				boolean tooBig = Base64.getMimeDecoder().decode(data).length > MAX_DOWNLOAD_BYTES;
				JsonObject result = new JsonObject();
				result.addProperty("fileName", fileName);
				result.addProperty("attachmentFormat", Store.text(row, "attachmentFormat"));
				result.addProperty("attachmentType", Store.text(row, "attachmentType"));
				result.addProperty("attachmentTooBig", tooBig);
				if (!tooBig) {
					result.addProperty("data", data);
				}
				return Tsmap.ok(result);
			}
		}
		throw new Tsmap.Failure("404", "Attachment not found");
	}

	/**
	 * Stores the uploaded file (attachmentData, Base64) on an open case, for a user entitled
	 * to update cases; a name the case already has gets a number. Result true when stored, false
	 * when refused or when the data is missing or no Base64.
	 */
	private static JsonObject upload(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = userRow(store, request);
		JsonObject c = visibleCase(store, user, request.pathParam("sr"));
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(String.valueOf(request.param("attachmentData")));
		} catch (IllegalArgumentException e) {
			data = new byte[0];
		}
		String filename = request.param("filename");
		if (!may(user, "UPDATE") || !isOpen(c) || data.length == 0 || filename == null || filename.isEmpty()) {
			return Tsmap.ok(new JsonPrimitive(false));
		}
		String caseId = Store.text(c, "requestNumber");
		List<JsonObject> existing = store.findAll("attachments", "caseId", caseId);
		String name = filename;
		for (int n = 2; hasFile(existing, name); n++) {
			int dot = filename.lastIndexOf('.');
			name = dot < 0 ? filename + "-" + n : filename.substring(0, dot) + "-" + n + filename.substring(dot);
		}
		long now = System.currentTimeMillis();
		JsonObject row = new JsonObject();
		row.addProperty("caseId", caseId);
		row.addProperty("filename", name);
		row.addProperty("attachmentFormat", "Binary");
		row.addProperty("attachmentType", request.param("attachmentType"));
		row.addProperty("description", request.param("description"));
		row.addProperty("username", Store.text(user, "username"));
		row.addProperty("created", now);
		row.addProperty("data", Base64.getEncoder().encodeToString(data));
		store.add("attachments", row);
		c.addProperty("modified", now);
		return Tsmap.ok(new JsonPrimitive(true));
	}

	private static boolean hasFile(List<JsonObject> attachments, String name) {
		for (JsonObject row : attachments) {
			if (name.equals(Store.text(row, "filename"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A date field as the app shows it.
	 */
	static String date(JsonObject row, String field) {
		JsonElement value = row.get(field);
		if (value == null || !value.isJsonPrimitive()) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis(value)));
	}

	/**
	 * A date value in epoch milliseconds (the store turned the seed's days into dates).
	 */
	static long millis(JsonElement value) {
		return value.getAsLong();
	}
}
