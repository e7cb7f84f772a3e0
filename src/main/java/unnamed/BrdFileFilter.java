/*
 * Accepts names ending in ".brd", case-sensitively; the directory is ignored.
 */
package unnamed;

import java.io.FilenameFilter;

final class BrdFileFilter implements FilenameFilter
{
    @Override public final boolean accept(java.io.File dir, String name)
    {
        return name.endsWith(".brd");
    }
}
