package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stands in for the backend's settings and device calls (SettingsBL, NotificationBL):
 *
 * - GET settings/keyValues: result = the settings of the store (AppSettingsParser reads them into
 *   AppSettingsDao).
 * - GET auth/freshDevice: records the device (its id from the URL, the UDID and USER_APP
 *   headers); result = the device's row.
 * - POST notification/register (notificationRegId): stores the device's push registration id;
 *   result true.
 * - POST notification/unRegister (message): drops it and keeps the message; result true.
 *
 * Seed (device.seed.json): "settings" (the key/values) and "devices" (deviceId, udid, userApp,
 * notificationRegId, firstSeen, lastSeen).
 */
final class DeviceArea implements Area {

	@Override
	public String seed() {
		return "device.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		Tsmap.route(router, "GET", "settings/keyValues", request -> Tsmap.ok(store.object("settings").deepCopy()));
		Tsmap.route(router, "GET", "auth/freshDevice", request -> Tsmap.ok(device(store, request).deepCopy()));
		Tsmap.route(router, "POST", "notification/register", request -> {
			String id = request.param("notificationRegId");
			if (id == null || id.isEmpty()) {
				throw new Tsmap.Failure("400", "notificationRegId is missing");
			}
			device(store, request).addProperty("notificationRegId", id);
			return Tsmap.ok(new JsonPrimitive(true));
		});
		Tsmap.route(router, "POST", "notification/unRegister", request -> {
			JsonObject device = device(store, request);
			device.remove("notificationRegId");
			device.addProperty("unRegisterMessage", request.param("message"));
			return Tsmap.ok(new JsonPrimitive(true));
		});
	}

	/**
	 * The device's row, made on its first call and brought up to date with this request.
	 */
	static JsonObject device(Store store, Request request) {
		String deviceId = Tsmap.deviceId(request);
		JsonObject device = store.find("devices", "deviceId", deviceId);
		long now = System.currentTimeMillis();
		if (device == null) {
			device = new JsonObject();
			device.addProperty("deviceId", deviceId);
			device.addProperty("firstSeen", now);
			store.add("devices", device);
		}
		if (request.header("UDID") != null) {
			device.addProperty("udid", request.header("UDID"));
		}
		if (request.header("USER_APP") != null) {
			device.addProperty("userApp", request.header("USER_APP"));
		}
		device.addProperty("lastSeen", now);
		return device;
	}
}
