package unnamed;

/**
 * Identifies the type of machine based on the installed license.
 */
public final class MachineDetector {

	public static MachineDetector instance;

	/**
	 * Identifies the machine class.
	 *
	 * @return Which class/model/configuration of machine on which we're running.
	 */
	public static MachineClass getMachineClass() {
		// The class is read from the registry's license on each call, so it follows license
		// installs without caching.
		final License license = AppContext.boardRegistry.getLicense();
		// A missing license counts as NONMACHINE, so isMachine() returns false.
		return license == null ? MachineClass.NONMACHINE : license.getType();
	}

	/**
	 * Whether a machine was properly identified.
	 *
	 * @return True if it's a machine, false if the hardware was not identified.
	 */
	public static boolean isMachine() {
		return MachineDetector.getMachineClass() != MachineClass.NONMACHINE;
	}

	/**
	 * Whether to use the old/advanced machine mode.
	 *
	 * @return True if we're running in the advanced mode false otherwise.
	 */
	public static boolean isAdvancedOldMachine() {
		return MachineDetector.getMachineClass() == MachineClass.ADVANCED_OLD_MACHINE;
	}

}
