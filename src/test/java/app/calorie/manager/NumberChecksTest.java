/*
 * Checks the text-to-number checks used for typed input.
 */
package app.calorie.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberChecksTest {

    @Test
    public void floatInputTakesACommaAsDecimalSeparatorAndRefusesBlankOrText() {
        // A comma is taken as the decimal separator, so "72,5" is accepted as well as "72.5".
        assertTrue(NumberChecks.isFloat("72,5"));
        assertTrue(NumberChecks.isFloat("72.5"));
        assertFalse(NumberChecks.isFloat(""));
        assertFalse(NumberChecks.isFloat("abc"));
    }

    @Test
    public void intInputRefusesDecimalsBlankAndOutOfRange() {
        assertTrue(NumberChecks.isInt("-250"));
        assertFalse(NumberChecks.isInt("2.5"));
        assertFalse(NumberChecks.isInt(""));
        // Eleven digits exceed Integer.MAX_VALUE (2147483647), so this is refused even though it
        // is all digits.
        assertFalse(NumberChecks.isInt("99999999999"));
    }
}
