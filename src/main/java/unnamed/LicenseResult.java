/*
 * Holds an activation outcome: success flag, message, and the issued license.
 */
package unnamed;

public final class LicenseResult {
        public License license = null;
    public boolean success = false;
    public String message = "";
}
