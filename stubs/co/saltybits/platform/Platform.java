// Stand-in for the outside platform library's Platform (no registry serves it):
// runs the executer's hook for the operating system named by the os.name property.
package co.saltybits.platform;

public final class Platform {

	private Platform() {
	}

	public static void execute(final PlatformExecuter executer) {
		final String os = System.getProperty("os.name", "");
		final String name = os.toLowerCase();
		if (name.startsWith("mac")) {
			executer.mac(os);
		} else if (name.startsWith("windows")) {
			executer.windows(os);
		} else {
			executer.linux(os);
		}
	}

}
