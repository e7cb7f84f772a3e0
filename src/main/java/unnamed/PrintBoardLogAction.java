/*
 * Prints the log table. It builds a header holding the current time and a page number, and a
 * footer holding the CutColumns legend. It asks the JTable for a fit-width Printable and offers a
 * page setup dialog that starts in landscape. The job prints only if the user confirms the print
 * dialog; a PrinterException is logged as a warning.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;

final class PrintBoardLogAction implements ActionListener
{
    private CutPanel owner = null;

    PrintBoardLogAction(CutPanel owner)
    {
        this.owner = owner;
    }

    @Override public final void
    actionPerformed(java.awt.event.ActionEvent e)
    {
        try {
            JTable.PrintMode printMode = JTable.PrintMode.FIT_WIDTH;
            SimpleDateFormat formatter;
            Date date;
            String dateFmt;
            MessageFormat header;
            MessageFormat footer;
            // The pattern gives the abbreviated weekday, the day, the abbreviated month, a
            // four-digit year and 24-hour time, in the default locale.
            String format = "EEE, d MMM yyyy HH:mm:ss";

            formatter = new SimpleDateFormat(format);
            date = Calendar.getInstance().getTime();
            dateFmt = formatter.format(date);
            
            String legend = CutColumns.LEGEND;

            // prepare header and footer string parameters.
            header = new MessageFormat("Production logs as of " + dateFmt + ". Page {0}");
            // The legend also becomes pattern text, so the same MessageFormat quoting rules apply
            // to it.
            footer = new MessageFormat("KEY: " + legend);

            // get the printable object
            Printable printable = owner.table.getPrintable(printMode,
                                                           header,
                                                           footer);

            // get job's defaults and update the page to landscape.
            PrinterJob job = PrinterJob.getPrinterJob();
            PageFormat defaults = job.defaultPage();
            // Landscape is only the starting choice; the page dialog can change it.
            defaults.setOrientation(PageFormat.LANDSCAPE);

            // use defaults as the basis for showing the UI
            PageFormat userSelectedPF =
                job.pageDialog(defaults);

            // update the printable for the given page
            job.setPrintable(printable,
                             userSelectedPF);
            job.setJobName("Production logs");

            // print if the user didn't cancel
            if (job.printDialog()) {
                // print() renders the pages through the table's printable; this call blocks until
                // the pages have been spooled.
                job.print();
            }
        }
        catch (PrinterException pe) {
            // The stack trace goes to standard error, in addition to the logged warning.
            pe.printStackTrace();
            AppContext.log.warning("Unable to print table contents");
        }
    }
}
