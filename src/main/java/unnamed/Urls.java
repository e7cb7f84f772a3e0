package unnamed;

/**
 * Addresses of the web service. The base address comes from the system property service.url and
 * defaults to the service on this machine.
 */
public final class Urls {

	static final String DEFAULT_BASE_URL = "http://127.0.0.1:8642/";

	public final String baseUrl() {
		return System.getProperty("service.url", DEFAULT_BASE_URL);
	}

	/** The address of a path of the service, such as "/help". */
	public final String buildUrl(String path) {
		final String base = baseUrl();
		if (base.endsWith("/") && path.startsWith("/")) {
			return base + path.substring(1);
		}
		return base + path;
	}
}
