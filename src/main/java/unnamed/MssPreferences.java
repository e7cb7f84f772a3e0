package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class for keeping track of what machine settings are currently active.
 */
public final class MssPreferences {

	/**
	 * The storage for the MSS preferences.
	 */
	private static Preferences prefs;

	/**
	 * The name of the current active machine settings set.
	 */
	private static String currentMss;

	/**
	 * Load the preferences and restore the default MSS name.
	 */
	static {
		// Runs at class load and re-applies the stored default, which also writes it back to
		// prefs.
		MssPreferences.prefs = AppContext.prefs;
		// An empty name means the default set, whose keys have no prefix.
		MssPreferences.setCurrentMss(MssPreferences.prefs.get("defaultMSS", ""));
	}

	/**
	 * Sets the active mss (machine settings set) name.
	 *
	 * @param name The name of the current active machine settings set.
	 */
	public static void setCurrentMss(final String name) {
		// The result of this call is discarded. The name is not checked against the available
		// list.
		MssPreferences.getAvailableMss();
		MssPreferences.currentMss = name;
		// Persisted right away, so the chosen set is restored at the next class load.
		MssPreferences.prefs.put("defaultMSS", name);
	}

	/**
	 * Resets the current machine settings set to the default (unnamed) one.
	 */
	public static void reset() {
		MssPreferences.setCurrentMss("");
	}

	/**
	 * Gets the active machine settings set.
	 *
	 * @return The active machine settings set name.
	 */
	public static String getCurrentMss() {
		return MssPreferences.currentMss;
	}

	/**
	 * A string-representation of the current machine settings set.
	 *
	 * @return A string representation of the current machine settings set.
	 */
	public static String getDisplayMss() {
		// The empty name is shown to users as "default".
		return MssPreferences.currentMss.equals("") ? "default" : MssPreferences.currentMss;
	}

	/**
	 * Returns the list of currently available machine settings sets.
	 *
	 * @return A list of strings representing the available machine settings pool.
	 */
	public static List getAvailableMss() {
		final String mssStr = MssPreferences.prefs.get("availableMSS", "");
		// StringUtils.split drops empty tokens, so an empty string gives an empty list. This means
		// a name containing '|' would be split when read back.
		final String[] mss = StringUtils.split(mssStr, "|");
		// A mutable copy is returned so callers can add or remove entries before saving.
		return new ArrayList<String>(Arrays.asList(mss));
	}

	/**
	 * Check to see if the name provided matches an existing machine settings set.
	 *
	 * @param name A candidate MSS name.
	 * @return Whether the candidate exists.
	 */
	public static boolean isAvailableMss(final String name) {
		return MssPreferences.getAvailableMss().contains(name);
	}

	/**
	 * Add a machine to the list of available machines.
	 *
	 * @param name A new name for an MSS.
	 */
	public static void addAvailableMss(final String name) {
		final List existing = MssPreferences.getAvailableMss();
		// Duplicates are not checked, so adding a name twice stores it twice.
		existing.add(name);
		MssPreferences.saveAvailableMss(existing);
	}

	/**
	 * Remove a machine from the list of available machines.
	 *
	 * @param name An MSS name to remove from the pool of available MSSes.
	 */
	public static void removeAvailableMss(final String name) {
		final List existing = MssPreferences.getAvailableMss();
		// List.remove removes only the first occurrence of a duplicated name.
		existing.remove(name);
		MssPreferences.saveAvailableMss(existing);
	}

	/**
	 * Updates the available machine set.
	 * @param mss A {@link List} of machine settings.
	 */
	private static void saveAvailableMss(final List mss) {
		MssPreferences.prefs.put("availableMSS", StringUtils.join(mss.iterator(), "|"));
	}

	/**
	 * Loads the settings of the active MSS into a model.
	 *
	 * @param m The machine whose settings are to be loaded.
	 */
	public static void loadMachineSettings(final HullModel m) {
		final double diam = MssPreferences.getDoublePref("cutterDiam", 25.6);
		final double depth = MssPreferences.getDoublePref("cutterThickness", 0.0);
		final double bowAngle = MssPreferences.getDoublePref("topShAngle", 90.);
		final double tiltAngle = MssPreferences.getDoublePref("botRailAngle", 85.);
		// The stored values are full cut counts and the model holds halves. The default 28 becomes
		// 14, and saving shifts it left to 28 again. An odd stored count such as 29 comes back as
		// 28.
		final int botGrid = MssPreferences.getIntPref("botCuts", 28) / 2;
		final int topGrid = MssPreferences.getIntPref("topCuts", 28) / 2;
		final int shoulderCuts = MssPreferences.getIntPref("shoulderCuts", 6);
		final int botRailCuts = MssPreferences.getIntPref("botRailCuts", 0);

		// The tail position uses fixed y = 0 and z = 20. Only x is read from prefs.
		m.setAnchorPoint(MssPreferences.getTailPosition());

		// Bow x is always tail x plus 50, for example 100 + 50 = 150 by default. The stored
		// xFirstStrut is written on save but not read here.
		double bowX = MssPreferences.getTailPosition()[0] + 50.0;
		double bowZ = MssPreferences.getDoublePref("zFirstStrut", 25.0);
		m.setBowPoint(new double[] { bowX, 0.0, bowZ });

		double sternX = MssPreferences.getDoublePref("xSecondStrut", -1.0);
		double sternZ = MssPreferences.getDoublePref("zSecondStrut", -1.0);
		// -1 marks an unset value. If either coordinate is unset, both fall back to (235, 26)
		// together.
		if (sternX == -1.0 || sternZ == -1.0) {
			sternX = 235.0;
			sternZ = 26.0;
		}
		m.setSternPoint(new double[] { sternX, 0.0, sternZ });

		final double keelZ = MssPreferences.getDoublePref("zHome", 59.8);
		m.setKeelPoint(new double[] { 0.0, 0.0, keelZ });

		m.setWaterlineOffset(diam);
		m.setTrim(depth);
		m.setSectionCount(topGrid);
		m.setBowAngle(bowAngle);
		m.setStationCount(shoulderCuts);
		m.setFrameCount(botGrid);
		m.setTiltAngle(tiltAngle);
		m.setCurveDegree(botRailCuts);

		m.setGridCount(MssPreferences.getIntPref("generalSpeed", 300));
		m.setSegmentCount(MssPreferences.getIntPref("toTailSpeed", 200));
		m.setKnotCount(MssPreferences.getIntPref("stringerTopSpeed", 20));
		m.setLayerCount(MssPreferences.getIntPref("stringerBotSpeed", 20));
		m.setGridIndex(MssPreferences.getIntPref("railSpeed", 200));

		// A missing boolean defaults to true, not false.
		m.setSmoothEnds(MssPreferences.getBooleanPref("noseAngelWings"));
		m.setClosedEnds(MssPreferences.getBooleanPref("tailAngelWings"));

		// -1.0 is passed through unchanged here, so the model receives it as an unset value.
		m.setCentreX(MssPreferences.getDoublePref("firstActuatorX", -1.0));
		m.setCentreY(MssPreferences.getDoublePref("secondActuatorX", -1.0));
		m.setCentreZ(MssPreferences.getDoublePref("thirdActuatorX", - 1.0));

		// Scoped like the other keys, but read directly from prefs because it is a string.
		final String outputFolder = prefs.get(MssPreferences.scopedKey("machOutputFolder"), "c:\\machine");
		m.setUnits(outputFolder);
	}

	/**
	 * Saves the current machine settings to the active machine settings set.
	 *
	 * @param m The machine whose settings are to be saved.
	 */
	public static void saveMachineSettings(final HullModel m) {
		// Only x of the tail is stored, because y and z are fixed on load.
		MssPreferences.putDoublePref("xTailStop", m.getAnchorPoint()[0]);

		MssPreferences.putDoublePref("xFirstStrut", m.getBowPoint()[0]);
		MssPreferences.putDoublePref("zFirstStrut", m.getBowPoint()[2]);

		MssPreferences.putDoublePref("xSecondStrut", m.getSternPoint()[0]);
		MssPreferences.putDoublePref("zSecondStrut", m.getSternPoint()[2]);

		MssPreferences.putDoublePref("zHome", m.getKeelPoint()[2]);

		MssPreferences.putDoublePref("cutterDiam", m.getWaterlineOffset());
		MssPreferences.putDoublePref("cutterThickness", m.getTrim());
		// Doubled to undo the halving on load. See loadMachineSettings.
		MssPreferences.putIntPref("topCuts", m.getSectionCount() << 1);
		MssPreferences.putIntPref("botCuts", m.getFrameCount() << 1);
		MssPreferences.putIntPref("shoulderCuts", m.getStationCount());
		MssPreferences.putIntPref("botRailCuts", m.getCurveDegree());

		MssPreferences.putDoublePref("topShAngle", m.getBowAngle());
		MssPreferences.putDoublePref("botRailAngle", m.getTiltAngle());

		MssPreferences.putIntPref("generalSpeed", m.getGridCount());
		MssPreferences.putIntPref("toTailSpeed", m.getSegmentCount());
		MssPreferences.putIntPref("stringerTopSpeed", m.getKnotCount());
		MssPreferences.putIntPref("stringerBotSpeed", m.getLayerCount());
		MssPreferences.putIntPref("railSpeed", m.getGridIndex());

		MssPreferences.putBooleanPref("noseAngelWings", m.isSmoothEnds());
		MssPreferences.putBooleanPref("tailAngelWings", m.isClosedEnds());

		MssPreferences.putDoublePref("firstActuatorX", m.getCentreX());
		MssPreferences.putDoublePref("secondActuatorX", m.getCentreY());
		MssPreferences.putDoublePref("thirdActuatorX", m.getCentreZ());

		final String outputFolder = m.getUnits();
		prefs.put(MssPreferences.scopedKey("machOutputFolder"), outputFolder);
	}

	/**
	 * Get the tail stop position.
	 *
	 * @return The tail stop position with fixed y and z values.
	 */
	private static double[] getTailPosition() {
		final double tailX = MssPreferences.getDoublePref("xTailStop", 100.0);
		return new double[] { tailX, 0.0, 20.0 };
	}

	/**
	 * Get an integer preference from the active MSS.
	 *
	 * @param name The relative name of the preference.
	 * @param defaultVal The default value for the preference.
	 * @return The current value of the preference.
	 */
	private static int getIntPref(final String name, final int defaultVal) {
		// Every typed get and put goes through scopedKey, so values are isolated per settings set.
		return MssPreferences.prefs.getInt(MssPreferences.scopedKey(name), defaultVal);
	}

	/**
	 * Get a double preference from the active MSS.
	 *
	 * @param name The relative name of the preference.
	 * @param defaultVal The default value for the preference.
	 * @return The current value of the preference.
	 */
	private static double getDoublePref(final String name, final double defaultVal) {
		return MssPreferences.prefs.getDouble(MssPreferences.scopedKey(name), defaultVal);
	}

	/**
	 * Get a boolean preference from the active MSS, defaulting to true.
	 *
	 * @param name The relative name of the preference.
	 * @return The current value of the preference.
	 */
	private static boolean getBooleanPref(final String name) {
		return MssPreferences.prefs.getBoolean(MssPreferences.scopedKey(name), true);
	}

	/**
	 * Sets an integer property in the active MSS.
	 *
	 * @param name The relative name of the preference to set.
	 * @param val The value of the preference to set.
	 */
	private static void putIntPref(final String name, final int val) {
		MssPreferences.prefs.putInt(MssPreferences.scopedKey(name), val);
	}

	/**
	 * Sets a double property in the active MSS.
	 *
	 * @param name The relative name of the preference to set.
	 * @param val The value of the preference to set.
	 */
	private static void putDoublePref(final String name, final double val) {
		MssPreferences.prefs.putDouble(MssPreferences.scopedKey(name), val);
	}

	/**
	 * Sets a boolean property in the active MSS.
	 *
	 * @param name The relative name of the preference to set.
	 * @param val The value of the preference to set.
	 */
	private static void putBooleanPref(final String name, final boolean val) {
		MssPreferences.prefs.putBoolean(MssPreferences.scopedKey(name), val);
	}

	/**
	 * Prefixes the relative name with the current MSS.
	 *
	 * @param name The relative name of a property in the current MSS.
	 * @return The mss plus the name.
	 */
	private static String scopedKey(final String name) {
		// A non-empty set name prefixes keys with "name/", for example "shop/cutterDiam". The
		// default set uses bare keys.
		return MssPreferences.currentMss.equals("") ? name : MssPreferences.currentMss + "/" + name;
	}

}
