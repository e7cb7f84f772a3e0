/*
 * A JFileChooser that starts at the given path and accepts only directories through its accept
 * override.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

final class DirectoryChooser2 extends JFileChooser
{
    DirectoryChooser2(final String path)
    {
        super(path);
    }

    public final boolean accept(final File file)
    {
        return file.isDirectory();
    }

}
