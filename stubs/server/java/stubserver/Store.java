package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (StubServer), which stands in for the app's servers. Its in-memory
 * store: named tables, each a JSON array of rows or a JSON object. The areas' seed files (JSON
 * objects whose top-level keys are table names, on the class path) fill it; tables no seed names
 * start empty on first use (tokens, sessions, metrics…).
 * Every method locks the store, and the router holds the same lock for the whole of a request, so
 * a handler may change the rows it gets. A test reads a table with copy().
 */
public final class Store {

	private static final SecureRandom RANDOM = new SecureRandom();
	/** The seeds' date fields: a negative number there counts days back from the time of seeding. */
	private static final List<String> DATES = Arrays.asList("created", "modified", "published", "at");

	private final List<String> seeds;
	private final Map<String, JsonElement> tables = new HashMap<>();

	Store(List<String> seeds) {
		this.seeds = seeds;
		reset();
	}

	/**
	 * Drops everything and loads the seed files again.
	 */
	public synchronized void reset() {
		tables.clear();
		long now = System.currentTimeMillis();
		for (String seed : seeds) {
			for (Map.Entry<String, JsonElement> table : read(seed).entrySet()) {
				dates(table.getValue(), now);
				if (tables.put(table.getKey(), table.getValue()) != null) {
					throw new IllegalStateException("table " + table.getKey() + " seeded twice (" + seed + ")");
				}
			}
		}
	}

	/**
	 * Turns a seed's dates given as days before now into epoch milliseconds, at any depth.
	 */
	private static void dates(JsonElement seed, long now) {
		if (seed.isJsonArray()) {
			seed.getAsJsonArray().forEach(item -> dates(item, now));
		} else if (seed.isJsonObject()) {
			for (Map.Entry<String, JsonElement> field : seed.getAsJsonObject().entrySet()) {
				JsonElement value = field.getValue();
				if (DATES.contains(field.getKey()) && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
						&& value.getAsDouble() < 0) {
					field.setValue(new JsonPrimitive(now + (long) (value.getAsDouble() * 86400000L)));
				} else {
					dates(value, now);
				}
			}
		}
	}

	private static JsonObject read(String resource) {
		InputStream in = Store.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IllegalStateException("seed file not on the class path: " + resource);
		}
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read seed file " + resource, e);
		}
	}

	/**
	 * The rows of a table (live).
	 */
	public synchronized JsonArray list(String table) {
		return tables.computeIfAbsent(table, t -> new JsonArray()).getAsJsonArray();
	}

	/**
	 * A table kept as one JSON object (live).
	 */
	public synchronized JsonObject object(String table) {
		return tables.computeIfAbsent(table, t -> new JsonObject()).getAsJsonObject();
	}

	/**
	 * A deep copy of a table, for a test to read.
	 */
	public synchronized JsonElement copy(String table) {
		JsonElement t = tables.get(table);
		return t == null ? new JsonArray() : t.deepCopy();
	}

	/**
	 * The first row whose field holds value (compared as text), or null.
	 */
	public synchronized JsonObject find(String table, String field, String value) {
		List<JsonObject> rows = findAll(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public synchronized List<JsonObject> findAll(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement row : list(table)) {
			if (value != null && value.equals(text(row.getAsJsonObject(), field))) {
				rows.add(row.getAsJsonObject());
			}
		}
		return rows;
	}

	public synchronized JsonObject add(String table, JsonObject row) {
		list(table).add(row);
		return row;
	}

	/**
	 * Removes the rows whose field holds value; returns how many went.
	 */
	public synchronized int remove(String table, String field, String value) {
		int removed = 0;
		for (Iterator<JsonElement> it = list(table).iterator(); it.hasNext();) {
			if (value != null && value.equals(text(it.next().getAsJsonObject(), field))) {
				it.remove();
				removed++;
			}
		}
		return removed;
	}

	/**
	 * A field as text, or null when it is missing, null or not a primitive.
	 */
	public static String text(JsonObject row, String field) {
		JsonElement e = row == null ? null : row.get(field);
		return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
	}

	/**
	 * A new random value (URL-safe Base64 of 24 random bytes) for codes, tokens and cookies.
	 */
	public static String newSecret() {
		byte[] bytes = new byte[24];
		RANDOM.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}
}
