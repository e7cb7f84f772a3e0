package unnamed;

import java.util.Properties;

/**
 * Sends the start-up system report (program version, user and operating system properties) to the
 * service on its own thread; the answer and any failure are ignored.
 */
public final class PropertiesReporter implements Runnable {

	private Properties properties;

	public PropertiesReporter(Properties properties) {
		this.properties = properties;
	}

	@Override
	public final void run() {
		MathUtil.fetchParameters(properties);
	}

}
