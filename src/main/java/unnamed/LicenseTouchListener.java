package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Update README file modified date.
 */
final class LicenseTouchListener implements ActionListener {
    private LicenseManager manager;

    LicenseTouchListener(LicenseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (this.manager.readmeFile.exists()) {

            //get modified date
            final long modifiedDate = this.manager.readmeFile.lastModified();
            final long currentDate;

            //update file timestamp if current date is more recent
            if ((currentDate = new Date().getTime()) > modifiedDate) {
                this.manager.readmeFile.setLastModified(currentDate);
            }
        }
    }
    
}
