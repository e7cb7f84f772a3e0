/*
 * Timer task that runs its Service's update check, logging a warning so a failed check does not
 * end the timer thread.
 */
package unnamed;

import java.util.TimerTask;

final class UpdateCheckTask2 extends TimerTask
{
    private Service owner;

    UpdateCheckTask2(Service service)
    {
        this.owner = service;
    }

    @Override
    public final void run()
    {
        try
        {
            this.owner.checkForUpdate();
        }
        catch (Exception e)
        {
            AppContext.log.warning("Unable to check for updates");
        }
    }
}
