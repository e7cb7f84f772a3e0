/*
 * Keeps an AutoCompleteField's completion text and its modified flag in step with typing. On key
 * press the flag records whether text was highlighted. On release, except for Delete and keys that
 * carry no character, any highlighted text is removed, the field's format result replaces the
 * text, and the added part is left selected so the next keystroke overwrites it.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A KeyEvent Adapter used by the AutoCompleteField.
 */
final class AutoCompleteKeyAdapter extends KeyAdapter {

    private AutoCompleteField textField;

    AutoCompleteKeyAdapter(AutoCompleteField aTextField) {
        textField = aTextField;
    }

    @Override
    public final void keyPressed(KeyEvent evt) {
        if (textField.getSelectionStart() != textField.getSelectionEnd()) {
            textField.modified = true;
        } else {
            textField.modified = false;
        }
    }

    @Override
    public final void keyReleased(KeyEvent evt) {
        char ch = evt.getKeyChar();
        // The key character is 65535 for keys such as Shift or arrows, so those pass through
        // untouched.
        int code = evt.getKeyCode();

        // ignore delete and keys without a character
        if ((code != KeyEvent.VK_DELETE) && (ch != 65535)) {
            // Only the text before the selection start is kept, so a pending suggestion never
            // joins the typed prefix.
            if (textField.getSelectionStart() != textField.getSelectionEnd()) {
                // remove highlighted text
                textField.setText(
                    textField.getText().substring(0, textField.getSelectionStart()));
            }

            // add auto complete text or highlight appropriate text
            String enteredText = textField.getText();
            // A null result means no suggestion, which clears the flag.
            String completion = textField.format(enteredText);

            if (completion != null) {
                textField.setText(textField.format(enteredText));
                // Example: typed "ab" formatted to "abc" selects from 2 to 3, highlighting only
                // "c".
                textField.setSelectionStart(enteredText.length());
                textField.setSelectionEnd(textField.getText().length());
                textField.modified = true;
            } else {
                textField.modified = false;
            }

            if (code == KeyEvent.VK_BACK_SPACE) {
                if (textField.modified && (enteredText.length() > 0)) {
                    textField.setText(
                        enteredText.substring(0, enteredText.length()));
                }
            }
        }
    }

}
