package unnamed;

import java.awt.Color;

/**
 * Keys and typed access for the preferences in AppContext.prefs.
 */
public final class Prefs {

	public static final String UNITS_KEY = "Units";
	public static final String BACKGROUND_COLOR_KEY = "BackgroundColor";
	public static final String BAY_BACKGROUND_COLOR_KEY = "BayBackgroundColor";
	public static final String SHOW_BAY_KEY = "ShowBay";

	private Prefs() {
	}

	/** The stored constant of the default's enum, or the default when none or an unknown one is stored. */
	public static <E extends Enum<E>> E getEnum(String key, E def) {
		final String name = AppContext.prefs.get(key, null);
		if (name != null) {
			try {
				return Enum.valueOf(def.getDeclaringClass(), name);
			} catch (IllegalArgumentException e) {
				AppContext.log.warning("Unknown value " + name + " for preference " + key);
			}
		}
		return def;
	}

	public static void putEnum(String key, Enum<?> value) {
		AppContext.prefs.put(key, value.name());
	}

	public static Color getColor(String key, Color def) {
		return new Color(AppContext.prefs.getInt(key, def.getRGB()), true);
	}

	public static void putColor(String key, Color color) {
		AppContext.prefs.putInt(key, color.getRGB());
	}
}
