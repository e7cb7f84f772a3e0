/*
 * File chooser that starts in the given directory and accepts only directories, so plain files are
 * not listed.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

final class DirectoryChooser extends JFileChooser
{
    DirectoryChooser(String dir)
    {
        super(dir);
    }

    @Override
    public final boolean accept(File file)
    {
        return file.isDirectory();
    }
}
