/*
 * Checks whether a string parses as a float or an int, returning false instead of throwing.
 */
package app.calorie.manager;

public class NumberChecks
{
    public static boolean isFloat(String value)
    {
        if(value != null && !value.isEmpty())
        {
            // A comma decimal separator is accepted, so "1,5" counts as a float; null skips this
            // and is caught below as a NullPointerException.
            value = value.replace(",", ".");
        }
        try
        {
            Float.parseFloat(value);
        }
        catch (NumberFormatException | NullPointerException nfe)
        {
            return false;
        }
        return true;
    }

    public static boolean isInt(String value)
    {
        try
        {
            Integer.parseInt(value);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }
}
