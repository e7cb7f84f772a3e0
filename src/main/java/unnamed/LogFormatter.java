package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * A log formatter that prints the time, level and message of a record, followed by the stack trace if there is one.
 */
public final class LogFormatter extends Formatter {

	/**
	 * The format for the timestamp and message portion of the log line.
	 */
	private static final MessageFormat lineFormat = new MessageFormat("{0,date,h:mm:ss} {1}: {2}\n");

	/** {@inheritDoc}. */
	@Override
	public final String format(final LogRecord record) {
		final StringBuilder sb = new StringBuilder();
		// The message is used raw. Parameters in the record are not substituted.
		sb.append(LogFormatter.lineFormat.format(new Object[] {
			new Date(record.getMillis()),
			record.getLevel(),
			record.getMessage(),
		}));
		final Throwable e = record.getThrown();
		final String stackTrace;
		// The full stack trace is appended after the line only when the record carries a
		// throwable.
		if (e != null) {
			final StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			stackTrace = writer.toString();
		} else {
			stackTrace = "";
		}
		sb.append(stackTrace);
		return sb.toString();
	}

}
