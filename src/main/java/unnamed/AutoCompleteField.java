/*
 * Text field, 30 columns wide, that attaches a key adapter when built and offers format, which
 * passes input through the given prefix index.
 */
package unnamed;

import javax.swing.JTextField;

public final class AutoCompleteField extends JTextField {

	private PrefixIndex formatter;
	boolean modified= false;

	public AutoCompleteField(String text, PrefixIndex index) {
		super(text, 30);
		addKeyListener(new AutoCompleteKeyAdapter(this));
		this.formatter= index;
	}

	/**
	 * Returns null when no index was given.
	 */
	protected final String format(String inputString) {
		if (formatter != null) {
			return formatter.transform(inputString);
		}
		return null;
	}
}
