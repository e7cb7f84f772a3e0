package unnamed;

/**
 * Enumeration of the board toolbar actions
 */
public enum EditAction {
	LEFT,
	RIGHT,
	UP,
	DOWN,
	IN,
	OUT,
	ALIGN_LEFT,
	ALIGN_RIGHT,
	/**
	 * Switches between the default view and the pan view.
	 */
	PAN_ON_OFF
}
