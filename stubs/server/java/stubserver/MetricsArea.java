package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Stands in for the backend's usage metrics (clientActivity/…, BaseBL.postActivityMetrics): each
 * call, GET or POST form, is recorded in the table "metrics" as {activity (the path after
 * clientActivity/, e.g. "3/videoAccessed"), method, params {…}, deviceId, user (of the device's
 * session, or null), at}; result true. A test reads them with StubServer.store().copy("metrics").
 */
final class MetricsArea implements Area {

	@Override
	public String seed() {
		return null;
	}

	@Override
	public void register(Router router, Store store) {
		Tsmap.route(router, "*", "clientActivity/{activity:.+?}", request -> {
			JsonObject metric = new JsonObject();
			metric.addProperty("activity", request.pathParam("activity"));
			metric.addProperty("method", request.method());
			JsonObject params = new JsonObject();
			for (Map.Entry<String, String> param : request.params().entrySet()) {
				params.addProperty(param.getKey(), param.getValue());
			}
			metric.add("params", params);
			metric.addProperty("deviceId", Tsmap.deviceId(request));
			metric.addProperty("user", Tsmap.sessionUser(store, request));
			metric.addProperty("at", System.currentTimeMillis());
			store.add("metrics", metric);
			return Tsmap.ok(new JsonPrimitive(true));
		});
	}
}
