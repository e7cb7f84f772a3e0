/*
 * Keeps the process-wide current license and tells observers each time it is re-evaluated.
 * validate reads the license file and rejects it if its header marker is old, its checksum fails,
 * its system differs, or the companion README file is missing or dated in the future. It then
 * assigns the result and notifies observers. install and delete both end in validate. A Swing
 * timer started by the first validate keeps moving the README modification time forward through
 * LicenseTouchListener, which lets the future-date check notice a clock that was set back.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Observable;
import java.util.Scanner;

import javax.swing.Timer;

import org.json.simple.JSONObject;

/**
 * License manager.
 */
public final class LicenseManager extends Observable {
    /**
     * Created lazily by getInstance on its first call.
     */
    private static LicenseManager instance; //singleton

        private File licenseDir;
    private File licenseFile;
    private Timer timer;
    private boolean timerStarted = false;
    
    public License license = null;
    
    /**
     * Package-private so that LicenseTouchListener can read and touch it.
     */
    File readmeFile;
    //constructors
    private LicenseManager() {
        // Both files live in the application directory, and their paths are fixed at construction.
        this.licenseDir = AppContext.appDir; //license directory
        this.licenseFile = new File(this.licenseDir, "akushaper.license");
        this.readmeFile = new File(this.licenseDir, "README");
    }

    public static LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    public final void delete() {
        this.licenseFile.delete();
        this.readmeFile.delete();
        validate();
    }

    public final void stopTimer() {
        // The timer is created by the first validate, so this must not run before that.
        this.timer.stop();
    }

    public final boolean hasLicense() {
        return (this.license != null);
    }

    public final boolean isLicenseValid() {
        // Requires a loaded license; check hasLicense first.
        return this.license.isValid();
    }

    public final boolean needsRenewal() {
        // hasLicense is tested before license.isActive, so a null license returns true without
        // being dereferenced.
        return (isOutdated() || hasLicense() == false || this.license.isActive() == false);
    }

    private boolean isOutdated() {
        try {
            final Scanner s = new Scanner(this.licenseFile);
            final String line = s.nextLine();
            // The marker comes from the header comment that License.save writes. A missing file
            // counts as not outdated, so validate reports it as absent instead.
            return !line.contains("(VER 2)");
        } catch (FileNotFoundException ex) {
            return false;
        }
    }

    public static boolean writeSystemInfo(File path) {
        boolean result = false;

        try {
            //delete file
            if (path.exists()) {
                path.delete();
            }

            //json
            JSONObject information = new JSONObject();
            // The time is stored in whole seconds, matching the unix-second dates used by License.
            information.put("time", System.currentTimeMillis() / 1000l); //seconds
            information.put("system", MachineIdentifier.getSystemId()); //machine identifier
            information.put("alias", MachineIdentifier.getHostName2());

            BufferedWriter bw = new BufferedWriter(new FileWriter(path));
            information.writeJSONString(bw);
            bw.close();

            //on success
            result = path.exists();
        } catch (IOException e) {
            //error
            AppContext.log.severe(e.getMessage());
        }

        return result;
    }

    public final License getLicense() {
        return this.license;
    }

    public final boolean hasLicenseFeature(String feature) {
        // No license means no feature.
        if (this.license != null && this.license.hasFeature(feature)) {
            return true;
        }
        return false;
    }

    /**
     * Try to read a license file and cache it as a License object.
     *
     * Legend:
     *   * valid = key check and machine-specific fingerprint check
     *   * current = date check
     *   * active = valid + current
     */
    public final void validate() {
        License license = null;

        AppContext.log.info("Validating license " + this.licenseFile.getAbsolutePath() + "...");

        //timer for license readme file
        if (this.timerStarted == false) {
            // 60000*5 is 300,000 ms. The flag keeps later validate calls from starting a second
            // timer.
            this.timer = new Timer(60000 * 5, new LicenseTouchListener(this)); //every 5 minutes
            this.timer.start(); // start now
            this.timerStarted = true;
        }

        if (!this.licenseFile.exists()) {
            AppContext.log.info("No license found");
        } else if (isOutdated()) {
            AppContext.log.warning("Old license found. Needs to be updated.");
        } else {
            // Each failing check logs a warning and drops the license, but the README check below
            // still runs.
            license = loadLicense(this.licenseFile);

            if (license == null) {
                AppContext.log.warning("Unable to read license");
            } else if (!license.isChecksumValid()) {
                AppContext.log.warning("License has been modified");
                license = null;
            } else if (!license.matchesSystem()) {
                AppContext.log.warning("License does not match system");
                license = null;
            }

            // Detect time change if readme file does not exist or timestamp is off.
            if (!this.readmeFile.exists()) {
                AppContext.log.warning("License incomplete");
                license = null;
            } else {
                final Date readmeModified = new Date(this.readmeFile.lastModified());
                // A README modified later than now means the clock went back since the last touch,
                // because the timer otherwise moves that time forward every five minutes.
                final boolean ok = new Date().before(readmeModified) == false;

                if (!ok) {
                    AppContext.log.warning("System time is off");
                    license = null;
                } else if (license != null) {
                    AppContext.log.info("License is: " + license.getUsername() + " " + license.describeExpiry());
                }
            }
        }
        
        /**
         * Assign the loaded license to LicenseManager instance
         * and notify observers to update their views
         */
        final License loadedLib = license;
        AppContext.log.info("Assigning license...");
        // Observers are notified on every call, even when the license is unchanged or null.
        this.license = loadedLib;
        AppContext.log.info((this.license == null) ? "License is null" : "License assigned");
        setChanged();
        notifyObservers();
    }

    /**
     * Request a license and install it if successful.
     */
    public final LicenseResult activate(String email, String password) {
        LicenseResult result = LicenseClient.requestLicense(email, password);
        // The license is installed only on success. The result is returned either way so the
        // caller can show its message.
        if (result.success) {
            install(result.license);
        }
        return result;
    }

    /**
     * Read a license file, save it on filesystem and validate it.
     */
    public final void installLicense(File file) {
        AppContext.log.info("Installing license: " + file.getAbsolutePath());
        final License license = MathUtil.readLicenseFile(file);
        install(license);
    }

    /**
     * Save a license file and validate it.
     */
    private void install(License license) {
        if (!this.licenseDir.exists()) {
            // mkdir creates only the last directory level.
            this.licenseDir.mkdir();
        }

        // Even with a null license the method ends in validate, so the manager reflects whatever
        // is already on disk.
        if (license == null) {
            AppContext.log.warning("License is null");

        } else if (!License.save(this.licenseFile, license) || !MathUtil.writeLicenseFile(this.readmeFile)) {
            AppContext.log.warning("Unable to install license");

        } else {
            AppContext.log.info("License installed");
        }

        //validate and assign the most recent license
        validate();
    }

    /**
     * Read a license file if it exists.
     */
    private static License loadLicense(File file) {
        License license = null;

        // Gives null when the file is absent or cannot be read.
        if (file.exists()) {
            AppContext.log.info("Loading license: " + file.getAbsolutePath());
            license = License.load(file);
        }
        return license;
    }

    //class end
}
