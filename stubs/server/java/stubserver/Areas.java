package stubserver;

/**
 * Part of the stand-in server (StubServer), which stands in for the app's servers: the registry
 * of its areas.
 *
 * To add an area: write a class implementing Area in this package (its routes in register(); API
 * routes through Tsmap.route, which checks the bearer token and wraps the reply in the envelope),
 * put its seed file, if any, in stubs/server/data as "<area>.seed.json" (a JSON object whose keys
 * are the tables it seeds; a table is seeded by one area only, other areas may read it, e.g.
 * "users"), and add one line "new YourArea()," at the end of the list below. Routes are tried in
 * this order, the first match answers. Pages serves the hosts its seed names. New host names go
 * into stubs/hosts (the build puts them into the certificate); feeds.pages.example is there
 * already for feed XML.
 */
final class Areas {

	static final Area[] ALL = {
		new SignInArea(),
		new AccountArea(),
		new DeviceArea(),
		new MetricsArea(),
		new PagesArea(),
		new DownloadsArea(),
		new SettingsArea(),
		new CasesArea(),
		new MediaArea(),
		new PortfolioArea(),
		new CaseSearchArea(),
		new PocketArea(),
	};

	private Areas() {
	}
}
