package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

/*
 * A modal dialog that prompts for an OK/Cancel response to a message.
 */

final class ConfirmDialog {

    /** The result of this dialog. */
    int result = -1;

    /** The modal dialog box. */
    Dialog dialog;

    /** The parent frame. */
    private Frame frame = new Frame();

    /** The panel for the two buttons. */
    private Panel buttonPanel;

    /** The OK button. */
    private Button okButton;

    /** The cancel button. */
    private Button cancelButton;

    /** The message label. */
    private WrappedLabel messageCanvas;

 /**
 * The constructor.
  */
    public ConfirmDialog() {
    }

       /**
        * Show the dialog.
        *
        * @return 1 for OK, 0 for Cancel, -1 if the dialog was closed otherwise.
        */
        public final int showDialog(String title, String message) {
            // Reset on each call so that a result from an earlier showing does not carry over.
            result = -1;
            try {
                // The dialog is modal, so show() below blocks until a listener or the window
                // closes it.
                dialog = new Dialog(frame, title, true);
                dialog.setLayout(new BorderLayout());
                messageCanvas = new WrappedLabel (message);
                dialog.add("North", messageCanvas);
                buttonPanel = new Panel();
                buttonPanel.setLayout(new FlowLayout());
                okButton = new Button("OK");
                okButton.addActionListener(new OkListener(this));
                buttonPanel.add(okButton);
                cancelButton = new Button("Cancel");
                cancelButton.addActionListener(new CancelListener(this));
                buttonPanel.add(cancelButton);
                dialog.add("South", buttonPanel);
                Dimension d = dialog
                        .getToolkit()
                        .getScreenSize();
                // Places the top-left corner of the dialog one third of the way across and down
                // the screen.
                dialog.setLocation(d.width / 3, d.height / 3);
                dialog.pack();
                dialog.setResizable(false);
                dialog.toFront();
                // Returns only once the dialog is dismissed; by then the listeners have set
                // result.
                dialog.show();
                // Frees native resources even when the dialog was closed another way.
                dialog.dispose();
                frame.dispose();
            } catch (Exception e) {
            }
            // Any exception is swallowed above, so the caller then gets -1 or whatever result was
            // already set.
            return result;
        }

} // End class ConfirmDialog
