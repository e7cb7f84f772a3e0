/*
 * Loads unnamed.MacAppFileHandler by name through reflection, casts it to PlatformHook and
 * installs its handlers. Any failure, such as a missing class or a failed cast, is logged as
 * severe.
 */
package unnamed;

import co.saltybits.platform.PlatformExecuter;

import java.util.logging.Level;

public final class MacPlatformExecuter
  extends PlatformExecuter
{
  public final void mac( String argument )
  {
    try
    {
      final PlatformHook platform = (PlatformHook)Class.forName("unnamed.MacAppFileHandler")
        .newInstance();
      platform.installHandlers();
    }
    catch (Exception e)
    {
      AppContext.log.log(Level.SEVERE, "Unable to load mac platform manager", e);
    }
  }
}
