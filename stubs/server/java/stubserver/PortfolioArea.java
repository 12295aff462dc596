package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for the backend's calls on bugs, contracts, device coverage, expedited RMAs, licence
 * transfers and cases by portfolio or contract (BSSBL search, ContractsBL, CasesBL
 * createExpeditedRMA, TransferLicenseBL, PortfolioBL, ContractBL). The user is the one of the
 * bearer token; a {ccoid} in the path must be that user (401 otherwise). A customer's company is
 * the companyName of his contact row ("contacts", CasesArea) that is not internal; an employee has
 * none, and may look up any device.
 *
 * Tables (seed portfolio.seed.json):
 * - contractTerms: {contract, contractType, description, serviceLevel, ends (days from now to the
 *   end of service, negative once ended)}; a contract's company is its row in "contracts"
 *   (SettingsArea). A contract is "Active" until its end, then "Expired".
 * - coverage: the devices, by serialNumber: {serialNumber, productId, productDescription,
 *   companyName, contractNumber (none: on no contract), installAt {companyName, address, city,
 *   state, country}, warrantyType, warrantyEnds, endOfSale, lastSupport (days from now),
 *   canUpdateAddress}.
 * - supportContacts: {USContactNumber, globalContactNumberUrl}, sent with every contract.
 * - licenseRmas: the licences of RMA'd parts, {rmaNumber (its row in "rmas" names the case, and the
 *   case the company), productNumFrom, serialNumFrom, productNumTo, serialNumTo, transferred, and
 *   transferredBy, transferredAt once moved}.
 * - blackListedUsers: {ccoId}, users whose access is suspended (not seeded).
 * Contract dates go out as "dd-MMM-yyyy" (GMT), the format the app reads end dates in.
 *
 * Routes (relative to the API base):
 * - POST bss/bugSearch/{ccoid}/ (keyword, pageNum from 0): the bugs ("bugs", CasesArea) whose id,
 *   headline, release note, product or component hold every word of keyword, BUG_PAGE a page (the
 *   page size the app expects; it sends none); metadata {totalNumberOfResults, nextPageNumber (-1
 *   after the last page)}.
 * - POST ebc/contract/ccoid/version/2/pageNum/{n}/ (pages from 1, CONTRACT_PAGE a page), POST
 *   /efc/contract/ccoid/version/2/ (all): the contracts of the user's company; metadata {totalItems}.
 * - POST efc/contract/serialnumber/{sn}/version/5: a device of the user's company (any, for an
 *   employee) with its contract's terms: one row, isCovered while its contract runs; [] for an
 *   unknown device; metadata {SN, totalItems, entitlementStatus ("successDeviceEntitlement" or
 *   "noContractDeviceEntitlement"), canUpdateAddress ("Yes"/"No")}. Error 605 for a black-listed
 *   user.
 * - POST srm/create/expeditedRMA/version/2 (serialNumber, replacedWithSerialNumber): for a user who
 *   may create cases, a covered device of his company and another serial number for its
 *   replacement, opens a case and its RMA ("cases", "rmas") and adds the part's licence; result
 *   "true", metadata {serviceRequestNumber, returnSerialNumber, replacementSerialNumber}; else
 *   result "false".
 * - GET rma/licenseTransfer/candidatesForTransfer/{ccoid}: the company's RMAs whose licence has not
 *   moved: one goes out as [row]; several give error 607 (the app asks for the RMA number), none 608.
 * - GET rma/licenseTransfer/getRMADetails/{ccoid}/{rma}: that RMA; 606 for none of the company's,
 *   608 when its licence has moved already.
 * - POST rma/licenseTransfer/processTransfer/{ccoid} (productNumFrom, productNumTo, serialNumFrom,
 *   serialNumTo): moves the licence of the company's RMA with those parts; result {result:
 *   "Success"}; 609 when it has moved already, 610 for no such RMA.
 * - GET user/watchitems/portfolio/allCases, user/watchitems/contract/allCases: the open cases of
 *   the portfolios (cases of the portfolio's company) or contracts the user subscribed to, each
 *   with its "portfolio" or "contract"; metadata {noSubscriptions}. GET
 *   user/watchitems/portfolio/casesByPortfolio, user/watchitems/contract/casesByContract/{v}: per
 *   subscription {portfolio or contract, customerName, cases}. A case: {requestNumber, title,
 *   severity, status, owner (the engineer's name), customerName, createDate, modificationDate,
 *   daysopen}.
 */
final class PortfolioArea implements Area {

	private static final int BUG_PAGE = 300;
	private static final int CONTRACT_PAGE = 10;
	private static final long DAY = 86400000L;

	@Override
	public String seed() {
		return "portfolio.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		Tsmap.route(router, "POST", "bss/bugSearch/{ccoid}/", request -> searchBugs(store, request));

		Tsmap.route(router, "POST", "ebc/contract/ccoid/version/2/pageNum/{page}/", request ->
				contracts(store, request, number(request.pathParam("page"), 1)));
		Tsmap.route(router, "POST", "efc/contract/ccoid/version/2/", request -> contracts(store, request, 0));
		Tsmap.route(router, "POST", "efc/contract/serialnumber/{sn}/version/5", request -> coverage(store, request));
		Tsmap.route(router, "POST", "srm/create/expeditedRMA/version/2", request -> expeditedRma(store, request));

		Tsmap.route(router, "GET", "rma/licenseTransfer/candidatesForTransfer/{ccoid}", request -> {
			List<JsonObject> candidates = new ArrayList<>();
			for (JsonObject licence : licences(store, user(store, request))) {
				if (!licence.get("transferred").getAsBoolean()) {
					candidates.add(licence);
				}
			}
			if (candidates.size() != 1) {
				throw candidates.isEmpty() ? new Tsmap.Failure("608", "No RMA found") : new Tsmap.Failure("607", "Multiple RMAs found");
			}
			JsonArray result = new JsonArray();
			result.add(transferRow(store, candidates.get(0)));
			return Tsmap.ok(result);
		});
		Tsmap.route(router, "GET", "rma/licenseTransfer/getRMADetails/{ccoid}/{rma}", request -> {
			for (JsonObject licence : licences(store, user(store, request))) {
				if (Store.text(licence, "rmaNumber").equals(request.pathParam("rma"))) {
					if (licence.get("transferred").getAsBoolean()) {
						throw new Tsmap.Failure("608", "No RMA found");
					}
					return Tsmap.ok(transferRow(store, licence));
				}
			}
			throw new Tsmap.Failure("606", "Invalid RMA");
		});
		Tsmap.route(router, "POST", "rma/licenseTransfer/processTransfer/{ccoid}", request -> transfer(store, request));

		Tsmap.route(router, "GET", "user/watchitems/portfolio/allCases", request -> allCases(store, request, "portfolio"));
		Tsmap.route(router, "GET", "user/watchitems/contract/allCases", request -> allCases(store, request, "contract"));
		Tsmap.route(router, "GET", "user/watchitems/portfolio/casesByPortfolio", request -> casesBy(store, request, "portfolio"));
		Tsmap.route(router, "GET", "user/watchitems/contract/casesByContract/{version}", request -> casesBy(store, request, "contract"));
	}

	/**
	 * The user of the bearer token; a {ccoid} of the path must name him.
	 */
	private static JsonObject user(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = Tsmap.user(store, request);
		String ccoid = request.pathParam("ccoid");
		if (ccoid != null && !ccoid.equals(Store.text(user, "username"))) {
			throw new Tsmap.Failure("401", "unauthorized");
		}
		return user;
	}

	/**
	 * The customer's company (his contact row that is not internal), or null.
	 */
	private static String company(Store store, JsonObject user) {
		for (JsonObject contact : store.findAll("contacts", "ccoId", Store.text(user, "username"))) {
			if (!(contact.has("internal") && contact.get("internal").getAsBoolean())) {
				return Store.text(contact, "companyName");
			}
		}
		return null;
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/**
	 * Page n (from 0) of size rows.
	 */
	private static <T> List<T> page(List<T> rows, int n, int size) {
		int from = (int) Math.min(rows.size(), Math.max(0L, n) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/**
	 * The day that many days from now, as the app reads contract dates.
	 */
	private static String day(long days) {
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(System.currentTimeMillis() + days * DAY));
	}

	private static String upper(String serial) {
		return serial == null ? "" : serial.trim().toUpperCase(Locale.ROOT);
	}

	/**
	 * Every word of the keyword in the bug's text; a page of them.
	 */
	private static JsonObject searchBugs(Store store, Request request) throws Tsmap.Failure {
		user(store, request);
		String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim().toLowerCase(Locale.ROOT);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement row : store.list("bugs")) {
			StringBuilder text = new StringBuilder();
			for (String field : new String[] { "bugId", "headLine", "releaseNoteText", "product", "component" }) {
				text.append(Store.text(row.getAsJsonObject(), field)).append(' ');
			}
			boolean all = !keyword.isEmpty();
			for (String word : keyword.split("\\s+")) {
				all &= text.toString().toLowerCase(Locale.ROOT).contains(word);
			}
			if (all) {
				found.add(row.getAsJsonObject());
			}
		}
		int n = number(request.param("pageNum"), 0);
		JsonArray result = new JsonArray();
		for (JsonObject bug : page(found, n, BUG_PAGE)) {
			result.add(bug.deepCopy());
		}
		JsonObject metadata = new JsonObject();
		metadata.addProperty("totalNumberOfResults", found.size());
		metadata.addProperty("nextPageNumber", (n + 1L) * BUG_PAGE < found.size() ? n + 1 : -1);
		return Tsmap.ok(result, metadata);
	}

	/**
	 * The contracts of the user's company, page n (from 1; 0 for all).
	 */
	private static JsonObject contracts(Store store, Request request, int n) throws Tsmap.Failure {
		String company = company(store, user(store, request));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject contract : store.findAll("contracts", "companyName", company)) {
			rows.add(contractRow(store, Store.text(contract, "contract"), company));
		}
		JsonArray result = new JsonArray();
		for (JsonObject row : n == 0 ? rows : page(rows, n - 1, CONTRACT_PAGE)) {
			result.add(row);
		}
		JsonObject metadata = new JsonObject();
		metadata.addProperty("totalItems", rows.size());
		return Tsmap.ok(result, metadata);
	}

	/**
	 * A contract with its terms and the support numbers, in the fields ContractsParser reads.
	 */
	private static JsonObject contractRow(Store store, String contract, String company) {
		JsonObject row = store.object("supportContacts").deepCopy();
		row.addProperty("contractNumber", contract);
		row.addProperty("contractSiteCustomerName", company);
		JsonObject terms = store.find("contractTerms", "contract", contract);
		row.addProperty("showServiceLineEndDays", terms != null);
		if (terms != null) {
			int ends = terms.get("ends").getAsInt();
			row.addProperty("contractType", Store.text(terms, "contractType"));
			row.addProperty("description", Store.text(terms, "description"));
			row.addProperty("contractStatus", ends < 0 ? "Expired" : "Active");
			row.addProperty("serviceLineEndDate", day(ends));
			row.addProperty("serviceLineEndDays", String.valueOf(ends));
		}
		return row;
	}

	/**
	 * The device's contract terms, when it is on a contract that still runs; else null.
	 */
	private static JsonObject runningTerms(Store store, JsonObject device) {
		JsonObject terms = store.find("contractTerms", "contract", Store.text(device, "contractNumber"));
		return terms != null && terms.get("ends").getAsInt() >= 0 ? terms : null;
	}

	/**
	 * The coverage of one device.
	 */
	private static JsonObject coverage(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = user(store, request);
		if (store.find("blackListedUsers", "ccoId", Store.text(user, "username")) != null) {
			throw new Tsmap.Failure("605", "Access suspended");
		}
		String serial = upper(request.pathParam("sn"));
		JsonObject device = store.find("coverage", "serialNumber", serial);
		JsonArray result = new JsonArray();
		JsonObject metadata = new JsonObject();
		metadata.addProperty("SN", serial);
		if (device != null && ("EMPLOYEE".equals(Store.text(user, "userType"))
				|| Store.text(device, "companyName").equals(company(store, user)))) {
			String contract = Store.text(device, "contractNumber");
			JsonObject row = contract == null ? store.object("supportContacts").deepCopy()
					: contractRow(store, contract, Store.text(device, "companyName"));
			boolean covered = runningTerms(store, device) != null;
			row.addProperty("isCovered", covered);
			row.addProperty("productId", Store.text(device, "productId"));
			row.addProperty("productDescription", Store.text(device, "productDescription"));
			JsonObject installAt = device.getAsJsonObject("installAt");
			for (String field : new String[] { "companyName", "address", "city", "state", "country" }) {
				row.addProperty("installAt" + Character.toUpperCase(field.charAt(0)) + field.substring(1), Store.text(installAt, field));
			}
			row.addProperty("warrantyType", Store.text(device, "warrantyType"));
			String[][] days = { { "warrantyEnds", "warrantyExpiration" }, { "endOfSale", "endOfSaleDate" }, { "lastSupport", "lastSupportDate" } };
			for (String[] field : days) {
				if (device.has(field[0])) {
					row.addProperty(field[1], day(device.get(field[0]).getAsLong()));
				}
			}
			result.add(row);
			metadata.addProperty("entitlementStatus", covered ? "successDeviceEntitlement" : "noContractDeviceEntitlement");
			metadata.addProperty("canUpdateAddress", device.get("canUpdateAddress").getAsBoolean() ? "Yes" : "No");
		}
		metadata.addProperty("totalItems", result.size());
		return Tsmap.ok(result, metadata);
	}

	/**
	 * The next number of a numbered table (one more than the highest).
	 */
	static String next(Store store, String table, String field) {
		long max = 0;
		for (JsonElement row : store.list(table)) {
			try {
				max = Math.max(max, Long.parseLong(Store.text(row.getAsJsonObject(), field)));
			} catch (NumberFormatException e) {
				// not a number: does not count
			}
		}
		return String.valueOf(max + 1);
	}

	/**
	 * The case and the RMA that replace a covered device.
	 */
	private static JsonObject expeditedRma(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = user(store, request);
		String username = Store.text(user, "username");
		String returned = upper(request.param("serialNumber"));
		String replacement = upper(request.param("replacedWithSerialNumber"));
		JsonObject device = store.find("coverage", "serialNumber", returned);
		JsonObject terms = device == null ? null : runningTerms(store, device);
		boolean mayCreate = user.has("caseMgmtMode") && user.getAsJsonArray("caseMgmtMode").contains(new JsonPrimitive("CREATE"));
		if (!mayCreate || terms == null || !Store.text(device, "companyName").equals(company(store, user))
				|| replacement.isEmpty() || replacement.equals(returned)) {
			return Tsmap.ok(new JsonPrimitive("false"));
		}
		long now = System.currentTimeMillis();
		String productId = Store.text(device, "productId");
		JsonObject c = new JsonObject();
		c.addProperty("requestNumber", next(store, "cases", "requestNumber"));
		c.addProperty("title", "Expedited RMA: " + productId + " " + returned);
		c.addProperty("description", "Replace " + returned + " with " + replacement + ".");
		c.addProperty("severity", 3);
		c.addProperty("status", "Support Pending");
		c.addProperty("companyName", Store.text(device, "companyName"));
		c.addProperty("contractNumber", Store.text(device, "contractNumber"));
		c.addProperty("deviceName", returned);
		c.addProperty("caseOwnerId", username);
		c.addProperty("created", now);
		c.addProperty("modified", now);
		c.add("bugNumbers", new JsonArray());
		store.add("cases", c);

		JsonObject contact = store.find("contacts", "ccoId", username);
		JsonObject installAt = device.getAsJsonObject("installAt");
		JsonObject shipTo = new JsonObject();
		shipTo.addProperty("customerName", Store.text(installAt, "companyName"));
		for (String field : new String[] { "address", "city", "state", "country" }) {
			shipTo.addProperty(field, Store.text(installAt, field));
		}
		JsonObject part = new JsonObject();
		part.addProperty("partName", productId);
		part.addProperty("status", "Awaiting return");
		part.addProperty("quantity", "1");
		JsonObject returns = new JsonObject();
		returns.add("returnTo", new JsonObject());
		returns.add("parts", new JsonArray());
		returns.getAsJsonArray("parts").add(part);
		JsonObject rma = new JsonObject();
		rma.addProperty("caseId", Store.text(c, "requestNumber"));
		rma.addProperty("rmaNumber", next(store, "rmas", "rmaNumber"));
		rma.addProperty("dispatchStatus", "Booked");
		rma.addProperty("serviceLevel", Store.text(terms, "serviceLevel"));
		rma.addProperty("creationDate", day(0));
		rma.addProperty("contractNumber", Store.text(device, "contractNumber"));
		rma.addProperty("contactName", Store.text(contact, "fullName"));
		rma.addProperty("contactPhone", Store.text(contact, "telephoneNumber"));
		rma.addProperty("contactEmail", Store.text(contact, "email"));
		rma.add("shipTo", shipTo);
		rma.add("replacements", new JsonArray());
		rma.add("returns", returns);
		rma.add("laborDetails", null);
		store.add("rmas", rma);

		JsonObject licence = new JsonObject();
		licence.addProperty("rmaNumber", Store.text(rma, "rmaNumber"));
		licence.addProperty("productNumFrom", productId);
		licence.addProperty("serialNumFrom", returned);
		licence.addProperty("productNumTo", productId);
		licence.addProperty("serialNumTo", replacement);
		licence.addProperty("transferred", false);
		store.add("licenseRmas", licence);

		JsonObject metadata = new JsonObject();
		metadata.addProperty("serviceRequestNumber", Store.text(c, "requestNumber"));
		metadata.addProperty("returnSerialNumber", returned);
		metadata.addProperty("replacementSerialNumber", replacement);
		return Tsmap.ok(new JsonPrimitive("true"), metadata);
	}

	/**
	 * The licences of the RMAs of the user's company.
	 */
	private static List<JsonObject> licences(Store store, JsonObject user) {
		String company = company(store, user);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement row : store.list("licenseRmas")) {
			JsonObject rma = store.find("rmas", "rmaNumber", Store.text(row.getAsJsonObject(), "rmaNumber"));
			JsonObject c = rma == null ? null : store.find("cases", "requestNumber", Store.text(rma, "caseId"));
			if (c != null && Store.text(c, "companyName").equals(company)) {
				found.add(row.getAsJsonObject());
			}
		}
		return found;
	}

	/**
	 * A licence with its RMA, in the fields the transfer parsers read.
	 */
	private static JsonObject transferRow(Store store, JsonObject licence) {
		JsonObject rma = store.find("rmas", "rmaNumber", Store.text(licence, "rmaNumber"));
		JsonObject row = new JsonObject();
		row.addProperty("caseNumber", Store.text(rma, "caseId"));
		for (String field : new String[] { "rmaNumber", "contractNumber", "creationDate", "dispatchStatus", "serviceLevel" }) {
			row.addProperty(field, Store.text(rma, field));
		}
		for (String field : new String[] { "productNumFrom", "serialNumFrom", "productNumTo", "serialNumTo" }) {
			row.addProperty(field, Store.text(licence, field));
		}
		return row;
	}

	/**
	 * Moves the licence of the user's company's RMA with the parts sent.
	 */
	private static JsonObject transfer(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = user(store, request);
		for (JsonObject licence : licences(store, user)) {
			boolean same = true;
			for (String field : new String[] { "productNumFrom", "serialNumFrom", "productNumTo", "serialNumTo" }) {
				same &= Store.text(licence, field).equalsIgnoreCase(String.valueOf(request.param(field)));
			}
			if (same) {
				if (licence.get("transferred").getAsBoolean()) {
					throw new Tsmap.Failure("609", "License already transferred");
				}
				licence.addProperty("transferred", true);
				licence.addProperty("transferredBy", Store.text(user, "username"));
				licence.addProperty("transferredAt", System.currentTimeMillis());
				JsonObject result = new JsonObject();
				result.addProperty("result", "Success");
				return Tsmap.ok(result);
			}
		}
		throw new Tsmap.Failure("610", "No RMA with these parts");
	}

	/**
	 * The portfolios or contracts the user subscribed to (their rows in "portfolios"/"contracts").
	 */
	private static List<JsonObject> subscribed(Store store, Request request, String kind) throws Tsmap.Failure {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject subscription : store.findAll(kind + "Subscriptions", "ccoId", Store.text(user(store, request), "username"))) {
			JsonObject row = store.find(kind + "s", kind, Store.text(subscription, kind));
			if (row != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * The open cases of a portfolio (its company's) or of a contract, as the case lists read them.
	 */
	private static JsonArray openCases(Store store, String kind, JsonObject subscribed) {
		String field = "portfolio".equals(kind) ? "companyName" : "contractNumber";
		String value = Store.text(subscribed, "portfolio".equals(kind) ? "companyName" : "contract");
		JsonArray cases = new JsonArray();
		for (JsonObject c : store.findAll("cases", field, value)) {
			if (CasesArea.isOpen(c)) {
				JsonObject row = new JsonObject();
				for (String name : new String[] { "requestNumber", "title", "status" }) {
					row.addProperty(name, Store.text(c, name));
				}
				row.add("severity", c.get("severity"));
				JsonObject engineer = store.find("contacts", "ccoId", Store.text(c, "currentOwner"));
				row.addProperty("owner", engineer == null ? "" : Store.text(engineer, "fullName"));
				row.addProperty("customerName", Store.text(c, "companyName"));
				row.addProperty("createDate", CasesArea.date(c, "created"));
				row.addProperty("modificationDate", CasesArea.date(c, "modified"));
				row.addProperty("daysopen", (System.currentTimeMillis() - CasesArea.millis(c.get("created"))) / DAY);
				cases.add(row);
			}
		}
		return cases;
	}

	/**
	 * C10/C13: the open cases of all subscriptions, each naming its portfolio or contract.
	 */
	private static JsonObject allCases(Store store, Request request, String kind) throws Tsmap.Failure {
		List<JsonObject> subscribed = subscribed(store, request, kind);
		JsonArray result = new JsonArray();
		for (JsonObject row : subscribed) {
			for (JsonElement c : openCases(store, kind, row)) {
				c.getAsJsonObject().addProperty(kind, Store.text(row, kind));
				result.add(c);
			}
		}
		JsonObject metadata = new JsonObject();
		metadata.addProperty("noSubscriptions", subscribed.isEmpty());
		return Tsmap.ok(result, metadata);
	}

	/**
	 * C11/C12: per subscription its open cases.
	 */
	private static JsonObject casesBy(Store store, Request request, String kind) throws Tsmap.Failure {
		JsonArray result = new JsonArray();
		for (JsonObject row : subscribed(store, request, kind)) {
			JsonObject entry = new JsonObject();
			entry.addProperty(kind, Store.text(row, kind));
			entry.addProperty("customerName", Store.text(row, "companyName"));
			entry.add("cases", openCases(store, kind, row));
			result.add(entry);
		}
		return Tsmap.ok(result);
	}
}
