package unnamed;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.logging.Level;

import org.json.simple.JSONObject;

/**
 * A client for requesting software licenses.
 */
public final class LicenseClient {

	/** The base URL of the server. */
	private static String serverUrl;

	/** The server URL with a trailing slash. */
	public static final String baseUrl;

	/** The license URL. */
	private static String licensesUrl;

	static {
		// These URLs are derived once, at class load, from the application's base URL; the license
		// request builds its own from the base URL of the moment.
		serverUrl = AppContext.urls.baseUrl();
		baseUrl = serverUrl + "/";
		final String registrationUrl = serverUrl + "/register";
		final String helpUrl = serverUrl + "/help";
		licensesUrl = serverUrl + "/software/licenses";
	}

	/**
	 * Requests a new license.
	 * @param username The user's username.
	 * @param password The user's password.
	 * @return An object describing the result of the request.
	 */
	public static LicenseResult requestLicense(final String username, final String password) {
		// The result starts as a failure, so every early exit or exception returns success = false
		// with a message.
		LicenseResult result = new LicenseResult(); result.success = false;
		try {
			final String majorVersion = AppContext.version;
			final String systemId = MachineIdentifier.getSystemId();
			final String alias = MachineIdentifier.getHostName2();
			// With no system id the request is never sent, because the server binds the license to
			// this value.
			if (systemId == null) {
				result.message = "Unable to identify system";
			} else {
				// Each query value is URL-encoded as UTF-8 so that characters such as '&' or
				// spaces do not break the query string.
				final String usernameEscaped = URLEncoder.encode(username, "UTF-8");
				final String passwordEscaped = URLEncoder.encode(password, "UTF-8");
				final String systemIdEscaped = URLEncoder.encode(systemId, "UTF-8");
				final String aliasEscaped = URLEncoder.encode(alias, "UTF-8");
				final String majorVersionEscaped = URLEncoder.encode(majorVersion, "UTF-8");
				final String url = AppContext.urls.buildUrl("/software/licenses/" + usernameEscaped) + "?password=" + passwordEscaped
					+ "&system=" + systemIdEscaped
					+ "&alias=" + aliasEscaped
					+ "&time=" + System.currentTimeMillis() / 1000
					+ "&version=" + majorVersionEscaped;
				// Masks the password before logging. The lazy match stops at the first '&', which
				// works because the password is not the last parameter.
				AppContext.log.info("Requesting license " + url.replaceAll("password=.*?&", "password=[FILTERED]&"));
				final JSONObject json = MathUtil.fetchJson(url);
				final String error = (String)json.get("error");
				// The response counts as a success only when it has no "error" key.
				if (error == null) {
					result.license = MathUtil.parseLicense(json);
					result.success = true;
				} else {
					result.success = false;
					result.message = error;
				}
			}
		} catch (IOException e) {
			AppContext.log.warning("Unable to reach server");
			result.message = "Unable to reach server. Are you connected to the internet?";
		} catch (Exception e) {
			AppContext.log.log(Level.SEVERE, "Unable to download license: " + e.getMessage(), e);
			result.message = "Error reading license from server: " + e.getMessage();
		}
		if (!result.success) {
			AppContext.log.info("Failed to download license. " + result.message);
		}
		return result;
	}

}
