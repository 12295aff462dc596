package stubserver;

import com.google.gson.JsonObject;

/**
 * Stands in for a web host whose pages offer files to download (ShowWebView's download listener
 * hands the link to DownloadFileTask, which fetches it with HttpHelper.download, https only): GET
 * of a file in the table "files" (host, path, type, text) gives its text with its content type
 * and counts the download in the row's "downloads"; any other path on those hosts gives 404.
 * Seed: downloads.seed.json.
 */
final class DownloadsArea implements Area {

	@Override
	public String seed() {
		return "downloads.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		router.add(host -> store.find("files", "host", host) != null, "GET", "{path:.*}", request -> {
			for (JsonObject file : store.findAll("files", "host", request.host())) {
				if (request.path().equals(Store.text(file, "path"))) {
					file.addProperty("downloads", file.has("downloads") ? file.get("downloads").getAsInt() + 1 : 1);
					return Reply.text(200, Store.text(file, "type"), Store.text(file, "text"));
				}
			}
			return Reply.notFound(request.method() + " " + request.host() + request.path());
		});
	}
}
