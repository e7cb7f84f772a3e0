/*
 * Empty abstract supertype; the delete actions pass cut records to removeItem as this type.
 */
package unnamed;

public abstract class BaseRecord 
{
}
