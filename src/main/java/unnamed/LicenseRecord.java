package unnamed;

/**
 * The fields of a license as the server or a license file gives them, all as text; dates are unix
 * seconds. License.fromRecord turns it into a License.
 */
public final class LicenseRecord {
    public String name;
    public String username;
    public String plan;
    public String system;
    public String machine;
    public String features;
    public String activatedAt;
    public String expiresAt;
    public String checksum;
    public String signature;
}
