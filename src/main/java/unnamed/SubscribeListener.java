package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/**
 * Opens the "/subscription" page built from the path, ignoring the event details.
 */
final class SubscribeListener implements ActionListener 
{
    @Override
    public final void actionPerformed(final ActionEvent event) {
        final Urls urls = AppContext.urls;
        final URL url = Urls.buildUrl("/subscription");
        
        AppContext.openUrl(url);
    }
}
