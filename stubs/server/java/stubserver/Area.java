package stubserver;

/**
 * Part of the stand-in server (StubServer), which stands in for the app's servers. One area of
 * it (sign-in, devices, metrics, cases…): its seed file and its routes.
 */
public interface Area {

	/**
	 * The resource name of the area's seed file in stubs/server/data (a JSON object whose keys are
	 * table names), or null when the area seeds nothing.
	 */
	String seed();

	/**
	 * Adds the area's routes. The store is already seeded.
	 */
	void register(Router router, Store store);
}
