/*
 * Declares three named constants, ONE, TWO and MAIN, and nothing else.
 */
package unnamed;

public enum Screen
{
    ONE,
    TWO,
    MAIN
}
