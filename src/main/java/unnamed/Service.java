/*
 * Asks a web service for the newest release version, keeps the answer in a volatile field shared
 * with the timer thread, and notifies Observable observers when it is newer than the running
 * version. startPeriodicCheck repeats the check each minute; openDownloadPage opens that release's
 * download page in the desktop browser.
 */
package unnamed;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Timer;

import org.json.simple.JSONObject;

public final class Service extends Observable
{
    private static Service instance;

    public static Service getInstance()
    {
        if (instance == null)
            instance = new Service();
        return instance;
    }

    private volatile TextHolder latestUpdate;

    public final TextHolder checkForUpdate()
    {
        License lic = AppContext.boardRegistry.license;

        String version = AppContext.version;
        String username = lic == null ? "" : lic.getUsername();
        // Without a license the username is empty; it is URL-encoded as UTF-8 before going into
        // the query.
        JSONObject result = MathUtil.fetchJson(AppContext.urls.buildUrl(String.format("/update?version=%s&username=%s", version, URLEncoder.encode(username, StandardCharsets.UTF_8))));
        // A null response leaves the previous answer in place and returns it.
        if (result != null)
        {
            TextHolder update = new TextHolder();
            update.text = (String) result.get("version");
            this.latestUpdate = update;
            result.get("summary");
            if (this.isUpdateAvailable())
            {
                this.setChanged();
                this.notifyObservers(this.latestUpdate);
            }
        }
        return this.latestUpdate;
    }

    public final TextHolder getLatestUpdate()
    {
        return latestUpdate;
    }

    public final boolean isUpdateAvailable()
    {
        if (this.latestUpdate == null || this.latestUpdate.text == null)
            return false;

        // Splits on '.', '|' and '-', so "1.4.2-beta" gives 1, 4, 2 and beta; only the first three
        // parts are compared, and a non-numeric one throws NumberFormatException.
        String[] current = AppContext.version.split("[\\.|-]");
        String[] latest = latestUpdate.text.split("[\\.|-]");
        if (current.length < 3 || latest.length < 3)
            return false;

        // Each part weighs 1000 times the next: 1.4.2 becomes 1004002.
        int version = Integer.parseInt(current[0]) * 1000000 + Integer.parseInt(current[1]) * 1000 + Integer.parseInt(current[2]);
        int latestVersion = Integer.parseInt(latest[0]) * 1000000 + Integer.parseInt(latest[1]) * 1000 + Integer.parseInt(latest[2]);
        if (latestVersion > version)
            return true;
        return false;
    }

    public final void openDownloadPage()
    {
        String url = AppContext.urls.buildUrl("/downloads#" + this.latestUpdate.text);
        try
        {
            Desktop.getDesktop().browse(new URI(url));
        }
        catch (Exception e)
        {
            AppContext.logError(e, "Unable to open url in browser: " + url);
        }
    }

    public final void startPeriodicCheck()
    {
        // The first check runs at once, then every 60000 ms; each call starts a new Timer.
        new Timer().schedule(new UpdateCheckTask2(this), 0, 1000 * 60);
    }
}
