/*
 * Represents a license read either from an encrypted properties file or from a record, and answers
 * whether it is valid, current and which features it grants. Loading decrypts every key and value
 * and copies the recognised ones into fields. Saving encrypts them back and writes a header
 * comment carrying the marker that LicenseManager checks. Validity combines a recomputed MD5
 * checksum over selected fields with a system identifier match, while currency compares the
 * present time with the activation and expiry dates.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/**
 * License validator.
 */
public final class License {
        private String name;
    private String username;
    private String plan;
    private String system;
    private String machine;
    private String features;
    /**
     * The checksum uses only the whole seconds of these dates, so millisecond parts do not affect
     * it.
     */
    private Date activatedAt;
    private Date expiresAt;
    /**
     * Lowercase hex digest as read from the file or record. isChecksumValid compares it with
     * computeChecksum, and equals compares only this field.
     */
    private String checksum;
    private String signature;

    static {
        new SimpleDateFormat().setTimeZone(TimeZone.getTimeZone("UTC"));
    }
 
    @Override
    public final boolean equals(Object object) {
        // Equality depends on the checksum alone. The argument must be a License, and
        // this.checksum must be non-null.
        if (object != null && this.checksum.compareTo(((License) object).checksum) == 0) {
            return true;
        }
        return false;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getPlan() {
        return this.plan;
    }

    public final String getMachine() {
        return this.machine;
    }


    public final MachineClass getType() {
        if (this.machine == null) {
            return MachineClass.NONMACHINE;
        }
        
        // A null machine means no machine. Only the one literal value maps to the new machine
        // class; every other string maps to the advanced old one.
        return (this.machine.equals("AKU")) ? MachineClass.NEW_MACHINE : MachineClass.ADVANCED_OLD_MACHINE;
    }

    public final String describeExpiry() {
        final String when = (isCurrent()) ? "Expires" : "Expired";

        // The pattern gives day name, month name, day of month and year, using the default locale
        // and time zone.
        final SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d, yyyy");

        return when + " " + formatter.format(this.expiresAt);
    }

    public final boolean hasFeature(String tag) {
        // Wrapping both ends in commas makes the regex match whole entries only. With features
        // "a,bc", the tag "bc" matches but "b" does not.
        return ("," + this.features + ",").matches(".*," + tag + ",.*");
    }

    public final boolean isValid() {
        final boolean checksumValid = isChecksumValid();
        if (checksumValid) {
            StringCrypto.isEncryptionEnabled();
        }
        // Valid means the checksum and the system both match. Dates are not part of this check;
        // isActive adds them.
        return checksumValid && MachineIdentifier.matchesSystem(this.system);
    }

    public final boolean isActive() {
        return (isValid() && isCurrent());
    }

    public final boolean isChecksumValid() {
        // computeChecksum returns null on failure, and equals(null) is false, so a license with
        // missing dates fails here.
        return this.checksum.equals(computeChecksum(this));
    }

    public final boolean isCurrent() {
        final Date today = new Date();

        //append one day ( grace period due to timezone settings )
        final Date extendedExpiry = new Date(this.expiresAt.getTime() + 1 * 24 * 60 * 60 * 1000);

        return (!today.before(this.activatedAt) && !today.after(extendedExpiry));
    }

    public final boolean matchesSystem() {
        return MachineIdentifier.matchesSystem(this.system);
    }


    /**
     * Convert encrypted properties to a License object.
     */
    private static License propertiesToLicense(Properties input) {
        final License output = new License();

        //parse all keys
        Enumeration e = input.keys();
        // Every key and value is decrypted, and keys not matched below are ignored.
        while (e.hasMoreElements()) {
            final String encryptedKey = (String) e.nextElement();
            final String encryptedValue = input.getProperty(encryptedKey);

            //decrypt value and key
            String value = StringCrypto.decrypt(encryptedValue);
            String key = StringCrypto.decrypt(encryptedKey);

            //set property
            if (key.compareTo("username") == 0) {
                output.username = value;
            } else if (key.compareTo("name") == 0) {
                output.name = value;
            } else if (key.compareTo("plan") == 0) {
                output.plan = value;
            } else if (key.compareTo("system") == 0) {
                output.system = value;
            } else if (key.compareTo("machine") == 0) {
                output.machine = value;
            } else if (key.compareTo("features") == 0) {
                output.features = value;
            } else if (key.compareTo("checksum") == 0) {
                output.checksum = value;
            } else if (key.compareTo("signature") == 0) {
                output.signature = value;
            } else if (key.compareTo("activated_at") == 0) {
                output.activatedAt = MathUtil.parseUnixTime(value);
            } else if (key.compareTo("expires_at") == 0) {
                output.expiresAt = MathUtil.parseUnixTime(value);
            }
        }

        //validate license
        if (output.username == null) {
            // Username is the only required key. Without it the whole result is null, while any
            // other missing key just leaves its field null.
            return null;
        }

        return output;
    }

    /**
     * Convert a license record to a License object.
     */
    public static License fromRecord(LicenseRecord input) {
        return recordToLicense(input);
    }

    /**
     * Convert a license record to a License object.
     */
    private static License recordToLicense(LicenseRecord input) {
        final License output = new License();

        //set properties
        output.name = input.name;
        output.username = input.username;
        output.plan = input.plan;
        output.system = input.system;
        output.machine = input.machine;
        output.features = input.features;

        //set activated and expired dates
        try {
            // If parsing throws, the trace is printed, any date not yet parsed stays null, and the
            // license is still returned.
            output.activatedAt = MathUtil.parseUnixTime(input.activatedAt);
            output.expiresAt = MathUtil.parseUnixTime(input.expiresAt);
        } catch (Exception error) {
            error.printStackTrace();
        }

        output.checksum = input.checksum;
        output.signature = input.signature;

        return output;
    }


    /**
     * Read the specified file and create a License object.
     */
    public static License load(File file) {
        License license = null;
        final Properties properties = new Properties();
        try {
            // Any exception while reading or decoding yields null instead of propagating.
            properties.load(new FileInputStream(file));
            license = propertiesToLicense(properties);

        } catch (Exception exception) {
        }
        return license;
    }

    /**
     * Write license data to filesystem.
     */
    public static boolean save(File file, License license) {
        boolean result = false;

        //create properties
        final Properties input = new Properties();

        //keys and values are stored in encrypted form
        input.setProperty(StringCrypto.encrypt("username"), StringCrypto.encrypt(license.username));
        input.setProperty(StringCrypto.encrypt("name"), StringCrypto.encrypt(license.name));
        input.setProperty(StringCrypto.encrypt("plan"), StringCrypto.encrypt(license.plan));
        input.setProperty(StringCrypto.encrypt("system"), StringCrypto.encrypt(license.system));
        input.setProperty(StringCrypto.encrypt("features"), StringCrypto.encrypt(license.features));
        // Dates are written through formatUnixTime, the counterpart of the parseUnixTime call used
        // when loading.
        input.setProperty(StringCrypto.encrypt("activated_at"), StringCrypto.encrypt(MathUtil.formatUnixTime(license.activatedAt))); 
        input.setProperty(StringCrypto.encrypt("expires_at"), StringCrypto.encrypt(MathUtil.formatUnixTime(license.expiresAt)));
        input.setProperty(StringCrypto.encrypt("checksum"), StringCrypto.encrypt(license.checksum));
        input.setProperty(StringCrypto.encrypt("signature"), StringCrypto.encrypt(license.signature));

        //optional key
        if (license.machine != null) {
            // Machine is omitted when null. Loading then leaves the field null, which getType
            // reports as no machine.
            input.setProperty(StringCrypto.encrypt("machine"), StringCrypto.encrypt(license.machine));
        }

        try {
            // Properties.store writes this comment as the file's first line.
            // LicenseManager.isOutdated treats a first line without "(VER 2)" as outdated.
            input.store(new FileOutputStream(file), "MODIFYING OR DISTRIBUTING THIS FILE IS A VIOLATION OF THE LICENSE AGREEMENT (VER 2)");
            // Any write failure leaves result false.
            result = true;
        } catch (Exception error) {
        }

        return result;
    }


    /**
     * Calculate checksum for given license, or null on failure.
     */
    private static String computeChecksum(License license) {
        String result = "";
        try {
            final String activatedAt = String.valueOf(license.activatedAt.getTime() / 1000);
            final String expiresAt = String.valueOf(license.expiresAt.getTime() / 1000);
            // The source is username, reversed system, features, reversed activation seconds and
            // expiry seconds; activation seconds "123", for example, contribute "321".
            final String source = license.username + StringUtils.reverse(license.system) + license.features + StringUtils.reverse(activatedAt) + expiresAt;

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(source.getBytes("UTF-8"));

            byte[] bytes = md5.digest();

            for (int i = 0; i < bytes.length; i++) {
                // toHexString sign-extends negative bytes, so byte -1 gives "ffffffff" and only
                // the last two characters "ff" are kept. Byte 10 gives "a", which is padded to
                // "0a".
                String part = Integer.toHexString(bytes[i]); //in hexadecimal

                if (part.length() == 1) {
                    part = "0" + part; //if single digit, make 2 digits
                }

                part = part.substring(part.length() - 2); //get last 2 characters
                result += part;
            }

        } catch (Exception error) {
            // Null dates, or any other field that causes an exception, end here and make the
            // result null.
            error.printStackTrace();
            return null;
        }

        //result always lower case
        return result;
    }
    
    //class end
}
