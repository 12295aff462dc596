package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for the backend's case search and the calls that open a new case (SearchCasesBL's
 * search, ProductTypeBL, ProblemTypeBL, SerialNumberBL, OpenCaseBL). The user is the one of the
 * bearer token; a {ccoid} or {proxy} in the path must be that user.
 *
 * Tables read: the cases area's "cases" (what it lets the user see is what he can find; a new case
 * is added there) and "rmas" {caseId, rmaNumber}; the portfolio area's devices "coverage"
 * {serialNumber, companyName, contractNumber} and "contractTerms" {contract, ends (days from now,
 * negative when the contract has ended)}. A device is entitled for a user who may create cases
 * (not an employee) when its contract is one of his company's and has not ended.
 * Seeded here (casesearch.seed.json):
 * - productTypes: {typeId, name, products [{productId, name}]}.
 * - problemTypes: {problemTypeCode, problemType, caseType ("FMP": something is broken, severity 3;
 *   "AMQ": a question, severity 4), productTypes [typeId] (absent: every type), problems
 *   [{problemCode, problemDescription}]}.
 *
 * Routes (relative to the API base):
 * - POST srm/search/3/{ccoid}/ with SearchCriteria.toParameterList(): the cases the user sees, by
 *   serviceRequestNumber, rmaNumber (a case of that RMA), searchString (every word in the title or
 *   description), serviceRequestStatus ("O", "C" or "O,C"), severity (0 all, 1-4), allCases (false:
 *   only those he opened), rmaFlag (true: only cases with an RMA), ccoId (who opened it),
 *   serviceContractNo, dateType (1 updated, 2 created, 0 no date) within fromDate-toDate
 *   ("dd-MMM-yyyy", GMT, whole days) or the last dateRange days when fromDate is not sent, and
 *   sorted by sortBy (1 updated, 2 created, newest first; 3 status; 4 severity; else as stored).
 *   Cases as CasesArea lists them. A parameter not sent filters nothing.
 * - GET srm/getProducts/: the product types with their products (ProductsParser).
 * - GET srm/getProblems/{productTypeId}/{productId}/{caseType}/: the problem types of that case
 *   type for that product type, with their problems; 404 for a product not of that type.
 * - GET srm/entitlement/status/{ccoid}/{proxy}/{serial}/version/2/: result "true" and metadata
 *   {SN} (the serial number as the device table has it), or "false" and metadata {errorCode,
 *   errorDescription, warningCode 0, warningDescription ""}: 1 the user may not open cases, 2 an
 *   unknown serial number, 3 not under a contract of his company, 4 the contract has ended.
 * - POST srm/create/sr/{ccoid}/{proxy}/ (serviceType, serialNumber, productTypeId, productId,
 *   problemTypeCode, problemCode, title, description, …): for an entitled device, a product of
 *   that type, a problem of that problem type for that case type and product type, and a title and
 *   description, adds the case (the next case number, "Support Pending", opened by the user for
 *   the device's company and contract, device named by its serial number) and answers "true" with
 *   metadata {serviceRequestNumber}; otherwise "false".
 */
final class CaseSearchArea implements Area {

	private static final long DAY = 86400000L;

	@Override
	public String seed() {
		return "casesearch.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		Tsmap.route(router, "POST", "srm/search/3/{ccoid}/", request -> search(store, request));

		Tsmap.route(router, "GET", "srm/getProducts/", request -> {
			Tsmap.user(store, request);
			JsonArray result = new JsonArray();
			for (JsonElement row : store.list("productTypes")) {
				JsonObject type = row.getAsJsonObject();
				JsonArray products = new JsonArray();
				for (JsonElement product : type.getAsJsonArray("products")) {
					JsonObject p = entry(product.getAsJsonObject().get("productId"), Store.text(product.getAsJsonObject(), "name"));
					p.add("typeId", type.get("typeId"));
					products.add(p);
				}
				JsonObject t = entry(type.get("typeId"), Store.text(type, "name"));
				t.add("products", products);
				result.add(t);
			}
			return Tsmap.ok(result);
		});

		Tsmap.route(router, "GET", "srm/getProblems/{productTypeId}/{productId}/{caseType}/", request -> {
			Tsmap.user(store, request);
			String typeId = request.pathParam("productTypeId");
			if (product(store, typeId, request.pathParam("productId")) == null) {
				throw new Tsmap.Failure("404", "Product not found");
			}
			JsonArray result = new JsonArray();
			for (JsonObject problemType : problemTypes(store, typeId, request.pathParam("caseType"))) {
				String code = Store.text(problemType, "problemTypeCode");
				JsonArray problems = new JsonArray();
				for (JsonElement problem : problemType.getAsJsonArray("problems")) {
					JsonObject p = problem.getAsJsonObject().deepCopy();
					p.addProperty("problemTypeCode", code);
					problems.add(p);
				}
				JsonObject t = new JsonObject();
				t.addProperty("problemTypeCode", code);
				t.addProperty("problemType", Store.text(problemType, "problemType"));
				t.add("problems", problems);
				result.add(t);
			}
			return Tsmap.ok(result);
		});

		Tsmap.route(router, "GET", "srm/entitlement/status/{ccoid}/{proxy}/{serial}/version/2/", request -> {
			JsonObject user = CasesArea.userRow(store, request);
			JsonObject entitlement = entitlement(store, user, URLDecoder.decode(request.pathParam("serial"), "UTF-8"));
			return Tsmap.ok(new JsonPrimitive(String.valueOf(entitlement.has("SN"))), entitlement);
		});

		Tsmap.route(router, "POST", "srm/create/sr/{ccoid}/{proxy}/", request -> create(store, request));
	}

	/**
	 * A product type or product as ProductsParser reads it.
	 */
	private static JsonObject entry(JsonElement id, String name) {
		JsonObject entry = new JsonObject();
		entry.add("Id", id);
		entry.addProperty("Name", name);
		entry.addProperty("hidden", "N");
		return entry;
	}

	private static JsonObject search(Store store, Request request) throws Tsmap.Failure {
		String user = Store.text(CasesArea.userRow(store, request), "username");
		String number = request.param("serviceRequestNumber");
		String rma = request.param("rmaNumber");
		String words = request.param("searchString");
		String status = request.param("serviceRequestStatus");
		String severity = request.param("severity");
		String owner = request.param("ccoId");
		String contract = request.param("serviceContractNo");
		boolean mine = "false".equals(request.param("allCases"));
		boolean withRma = "true".equals(request.param("rmaFlag"));
		String dateType = request.param("dateType");
		String dateField = "1".equals(dateType) ? "modified" : "2".equals(dateType) ? "created" : null;
		long from = Long.MIN_VALUE;
		long to = Long.MAX_VALUE;
		if (dateField != null) {
			String fromDate = request.param("fromDate");
			String days = request.param("dateRange");
			if (fromDate != null) {
				from = day(fromDate);
			} else if (days != null && Integer.parseInt(days) > 0) {
				from = System.currentTimeMillis() - Integer.parseInt(days) * DAY;
			}
			if (request.param("toDate") != null) {
				to = day(request.param("toDate")) + DAY;
			}
		}

		List<JsonObject> found = new ArrayList<>();
		for (JsonElement row : store.list("cases")) {
			JsonObject c = row.getAsJsonObject();
			String id = Store.text(c, "requestNumber");
			if (!CasesArea.sees(store, user, c) || (mine && !user.equals(Store.text(c, "caseOwnerId")))
					|| (number != null && !number.equals(id))
					|| (rma != null && !hasRma(store, id, rma)) || (withRma && store.find("rmas", "caseId", id) == null)
					|| (words != null && !hasWords(c, words))
					|| (status != null && !Arrays.asList(status.split(",")).contains(CasesArea.isOpen(c) ? "O" : "C"))
					|| (severity != null && !"0".equals(severity) && !severity.equals(Store.text(c, "severity")))
					|| (owner != null && !owner.equalsIgnoreCase(Store.text(c, "caseOwnerId")))
					|| (contract != null && !contract.equals(Store.text(c, "contractNumber")))) {
				continue;
			}
			if (dateField != null) {
				long at = CasesArea.millis(c.get(dateField));
				if (at < from || at >= to) {
					continue;
				}
			}
			found.add(c);
		}
		found.sort(order(request.param("sortBy")));
		return CasesArea.list(store, user, found);
	}

	/**
	 * The start of a day "dd-MMM-yyyy" (GMT) in epoch milliseconds; 400 for another form.
	 */
	private static long day(String date) throws Tsmap.Failure {
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		format.setLenient(false);
		try {
			return format.parse(date).getTime();
		} catch (ParseException e) {
			throw new Tsmap.Failure("400", "Back End Call, failed.");
		}
	}

	private static boolean hasRma(Store store, String caseId, String rmaNumber) {
		for (JsonObject rma : store.findAll("rmas", "rmaNumber", rmaNumber)) {
			if (caseId.equals(Store.text(rma, "caseId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every word of the search string is in the title or the description (any case).
	 */
	private static boolean hasWords(JsonObject c, String words) {
		String text = (Store.text(c, "title") + " " + Store.text(c, "description")).toLowerCase(Locale.ROOT);
		for (String word : words.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
			if (!text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static Comparator<JsonObject> order(String sortBy) {
		Comparator<JsonObject> updated = Comparator.comparingLong(c -> -CasesArea.millis(c.get("modified")));
		switch (sortBy == null ? "" : sortBy) {
		case "1":
			return updated;
		case "2":
			return Comparator.comparingLong(c -> -CasesArea.millis(c.get("created")));
		case "3":
			return Comparator.comparing((JsonObject c) -> Store.text(c, "status")).thenComparing(updated);
		case "4":
			return Comparator.comparingInt((JsonObject c) -> c.get("severity").getAsInt()).thenComparing(updated);
		default:
			return (a, b) -> 0;
		}
	}

	/**
	 * The device of a serial number (any case, spaces around it ignored), or null.
	 */
	private static JsonObject device(Store store, String serial) {
		for (JsonElement row : store.list("coverage")) {
			if (serial != null && serial.trim().equalsIgnoreCase(Store.text(row.getAsJsonObject(), "serialNumber"))) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The metadata of the entitlement check: {SN} when the user may open a case for the device,
	 * else the error.
	 */
	private static JsonObject entitlement(Store store, JsonObject user, String serial) {
		JsonObject device = device(store, serial);
		String contract = Store.text(device, "contractNumber");
		JsonObject terms = contract == null ? null : store.find("contractTerms", "contract", contract);
		String error = null;
		int code = 0;
		if (!CasesArea.may(user, "CREATE") || CasesArea.isEmployee(user)) {
			code = 1;
			error = "Your account may not open cases.";
		} else if (device == null) {
			code = 2;
			error = "Serial number " + String.valueOf(serial).trim() + " was not found.";
		} else if (contract == null || !CasesArea.ofCompany(store, Store.text(user, "username"), device)) {
			code = 3;
			error = "Serial number " + Store.text(device, "serialNumber") + " is not covered by a service contract of your company.";
		} else if (terms == null || terms.get("ends").getAsDouble() < 0) {
			code = 4;
			error = "Service contract " + contract + " for serial number " + Store.text(device, "serialNumber") + " has ended.";
		}
		JsonObject metadata = new JsonObject();
		if (error == null) {
			metadata.addProperty("SN", Store.text(device, "serialNumber"));
		} else {
			metadata.addProperty("errorCode", code);
			metadata.addProperty("errorDescription", error);
			metadata.addProperty("warningCode", 0);
			metadata.addProperty("warningDescription", "");
		}
		return metadata;
	}

	/**
	 * The product of that type, or null.
	 */
	private static JsonObject product(Store store, String typeId, String productId) {
		JsonObject type = store.find("productTypes", "typeId", typeId);
		if (type != null) {
			for (JsonElement product : type.getAsJsonArray("products")) {
				if (Store.text(product.getAsJsonObject(), "productId").equals(productId)) {
					return product.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/**
	 * The problem types of the case type that apply to the product type.
	 */
	private static List<JsonObject> problemTypes(Store store, String typeId, String caseType) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject problemType : store.findAll("problemTypes", "caseType", caseType)) {
			if (!problemType.has("productTypes")
					|| problemType.getAsJsonArray("productTypes").contains(new JsonPrimitive(Integer.valueOf(typeId)))) {
				found.add(problemType);
			}
		}
		return found;
	}

	private static JsonObject create(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = CasesArea.userRow(store, request);
		String serial = request.param("serialNumber");
		String typeId = request.param("productTypeId");
		String caseType = request.param("serviceType");
		String title = request.param("title");
		String description = request.param("description");
		boolean known = false;
		if (product(store, typeId, request.param("productId")) != null) {
			for (JsonObject problemType : problemTypes(store, typeId, caseType)) {
				if (Store.text(problemType, "problemTypeCode").equals(request.param("problemTypeCode"))) {
					for (JsonElement problem : problemType.getAsJsonArray("problems")) {
						known |= Store.text(problem.getAsJsonObject(), "problemCode").equals(request.param("problemCode"));
					}
				}
			}
		}
		if (!known || !entitlement(store, user, serial).has("SN") || title == null || title.trim().isEmpty()
				|| description == null || description.trim().isEmpty()) {
			return Tsmap.ok(new JsonPrimitive("false"));
		}
		JsonObject device = device(store, serial);
		long now = System.currentTimeMillis();
		JsonObject c = new JsonObject();
		c.addProperty("requestNumber", PortfolioArea.next(store, "cases", "requestNumber"));
		c.addProperty("title", title.trim());
		c.addProperty("description", description.trim());
		c.addProperty("severity", "AMQ".equals(caseType) ? 4 : 3);
		c.addProperty("status", "Support Pending");
		c.addProperty("companyName", Store.text(device, "companyName"));
		c.addProperty("contractNumber", Store.text(device, "contractNumber"));
		c.addProperty("deviceName", Store.text(device, "serialNumber"));
		c.addProperty("caseOwnerId", Store.text(user, "username"));
		c.addProperty("created", now);
		c.addProperty("modified", now);
		c.add("bugNumbers", new JsonArray());
		store.add("cases", c);
		JsonObject metadata = new JsonObject();
		metadata.addProperty("serviceRequestNumber", Store.text(c, "requestNumber"));
		return Tsmap.ok(new JsonPrimitive("true"), metadata);
	}
}
