/*
 * Checks the imperial length conversions and formats offered by the Dimensions menu, with lengths
 * given in centimetres at 30.48 per foot and 2.54 per inch.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The length formats the Dimensions menu offers. */
public class ImperialUnitsTest {

	private static final double FOOT = 30.48;

	@Test
	public void sixteenthsCarryIntoInchesAndFeet() {
		// 6 ft plus 2.5 in gives 6 ft 2 in 8/16. 7 ft less 0.01 cm rounds to 7 0 0, carrying the
		// sixteenths into inches and feet. -0.5 in keeps its sign in the sixteenths only.
		assertArrayEquals(new int[] { 6, 2, 8 }, ImperialUnits.toFeetInchesSixteenths(6 * FOOT + 2.5 * 2.54));
		assertArrayEquals(new int[] { 7, 0, 0 }, ImperialUnits.toFeetInchesSixteenths(7 * FOOT - 0.01));
		assertArrayEquals(new int[] { 0, 0, -8 }, ImperialUnits.toFeetInchesSixteenths(-0.5 * 2.54));
		assertEquals("1/2", ImperialUnits.sixteenthFraction(8));
		assertEquals("3/16", ImperialUnits.sixteenthFraction(3));
	}

	@Test
	public void decimalInchesWrapAtTheFoot() {
		assertArrayEquals(new String[] { "6", "2.5" }, ImperialUnits.feetAndInchesStrings(6 * FOOT + 2.5 * 2.54));
		assertEquals("74.5", ImperialUnits.roundedInches(6 * FOOT + 2.5 * 2.54));
		// a negative length is whole feet below it plus the inches back up: -1 in is -1 ft 11 in
		assertArrayEquals(new double[] { -1, 11 }, ImperialUnits.feetAndInchesValues(-2.54), 1e-9);
		assertEquals("3 7/8", ImperialUnits.formatInches(3.875 * 2.54));
		assertEquals("2 15/16", ImperialUnits.formatSixteenths(2.9375 * 2.54));
	}

	@Test
	public void millimetresAndMetricSystems() {
		// 6 ft is 182.88 cm, which gives 1828.8 mm.
		assertEquals(1828.8, ImperialUnits.toMillimeters(6 * FOOT), 1e-9);
		assertTrue(UnitSystem.FT_MM.isMetric());
		assertFalse(UnitSystem.FT_IN_DEC.isMetric());
	}
}
