/*
 * Opens the subscription page: when the action fires, it builds the URL from the path through the
 * shared Urls and passes it to AppContext.openUrl.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeListener implements ActionListener 
{
    @Override
    public final void actionPerformed(final ActionEvent event) {
        final Urls urls = AppContext.urls;
        final String url = urls.buildUrl("/subscription");
        
        AppContext.openUrl(url);
    }
}
