/*
 * Formats each java.util.logging record as its timestamp, level, logger name and message joined by
 * tab-dash-tab and ended by a newline. When a throwable is attached, its printed stack trace is
 * appended.
 */
package com.lorvezo.easyqrinvoice;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class LoggingFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {

		StringBuffer sb = new StringBuffer();

		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(record.getMillis());
		// The timestamp is the record's creation time in the JVM default time zone, with
		// milliseconds.
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(calendar.getTime()));
		sb.append(": ");
		sb.append(record.getLevel());
		sb.append("\t - \t");
		sb.append(record.getLoggerName());
		sb.append("\t - \t");
		sb.append(formatMessage(record));
		// The stack trace has line breaks of its own, so such a record spans several lines.
		if (record.getThrown() != null) {
			sb.append("\t - \t");
			sb.append(getStackTrace(record.getThrown()));
		}
		sb.append("\n");
		return sb.toString();
	}

	private String getStackTrace(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.toString();
	}

	@Override
	public String getHead(Handler h) {
		return super.getHead(h);
	}

	@Override
	public String getTail(Handler h) {
		return super.getTail(h);
	}

}
