package unnamed;

/**
 * Identifies machine models/configurations.
 */
public enum MachineClass {

	/**
	 * Not a supported machine.
	 */
	NONMACHINE,

	/**
	 * Running on the old machine hardware.
	 */
	OLD_MACHINE,

	/**
	 * Running on the new machine hardware.
	 */
	NEW_MACHINE,

	/**
	 * The old machine with the advanced toolset enabled.
	 */
	ADVANCED_OLD_MACHINE,

}
