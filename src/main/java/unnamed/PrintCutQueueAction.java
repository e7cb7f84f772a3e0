/*
 * Prints the queue table. The header carries the current timestamp and page number, and the footer
 * carries QueueRecordColumns.legend. The table supplies a fit-width Printable, and the page setup
 * dialog starts in landscape. The job is sent only when the user accepts the print dialog; a
 * printer failure is reported through the stack trace and a logged warning.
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

final class PrintCutQueueAction implements ActionListener
{
    private QueuePanel panel = null;

    PrintCutQueueAction(QueuePanel owner)
    {
        this.panel = owner;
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
            // This legend string becomes part of the footer pattern below.
            String columns = QueueRecordColumns.legend;
            // The pattern gives the abbreviated weekday, the day, the abbreviated month, the year
            // and 24-hour hours, minutes and seconds.
            String format = "EEE, d MMM yyyy HH:mm:ss";

            formatter = new SimpleDateFormat(format);
            date = Calendar.getInstance().getTime();
            dateFmt = formatter.format(date);

            // prepare header and footer string parameters.
            header = new MessageFormat("Cut queue as of " + dateFmt + ". Page {0}");
            // The legend is concatenated into the pattern as well and is subject to the same
            // quoting rules.
            footer = new MessageFormat("KEY: " + columns);

            // get the printable object
            Printable printable = panel.table.getPrintable(printMode,
                                                           header,
                                                           footer);

            // get job's defaults and update the page to landscape.
            PrinterJob job = PrinterJob.getPrinterJob();
            PageFormat defaults = job.defaultPage();
            // Landscape is the starting orientation offered in the page dialog.
            defaults.setOrientation(PageFormat.LANDSCAPE);

            // use defaults as the basis for showing the UI
            PageFormat userSelectedPF =
                job.pageDialog(defaults);

            // update the printable for the given page
            job.setPrintable(printable,
                             userSelectedPF);
            job.setJobName("Cut queue");

            // print if the user didn't cancel
            if (job.printDialog()) {
                // print() sends every page produced by the table's printable and blocks while
                // doing so.
                job.print();
            }
        }
        catch (PrinterException pe) {
            pe.printStackTrace();
            AppContext.log.warning("Unable to print table contents");
        }
    }
}
