/*
 * Filters and writes diagnostic messages for one driver module. The constructor splits a combined
 * flags word into a level, output options and enabled modules, and log decides from those cached
 * values whether to print and where. Output goes to the DriverManager log writer when one is set,
 * otherwise to standard output, or to standard error for PANIC and ALERT.
 */
package com.jalleria.reality.realsql;

public class RealDebug implements RealConstants {

	private Object owner = null;
	private int logLevel = RealConstants.NOTICE;
	private int logOptions = RealConstants.NONE;
	private int logModules = RealConstants.ALLMODS;
	private int thisModule = RealConstants.NONE;
	private int traceFlags = RealConstants.ALLMODS + RealConstants.NOTICE;
	private boolean traceThisModule = false;

	public RealDebug(int module, int flags, Object o) {

		/* cache as much as we can */
		logLevel = flags & RealConstants.LOGLEVELMASK;
		logOptions = flags & RealConstants.LOGOPTIONSMASK;
		logModules = flags & RealConstants.LOGMODULESMASK;
		thisModule = module;
		traceFlags = flags;
		owner = o;

		// cache tracing setting for this module
		if (((logModules & RealConstants.ALLMODS) == RealConstants.ALLMODS)
				|| ((logModules & thisModule) == thisModule)) {
			traceThisModule = true;
		}
	}

	/**
	 * Only flushes the shared DriverManager writer; it is not closed.
	 */
	public void close() {
		// close up output
		java.io.PrintWriter out = java.sql.DriverManager.getLogWriter();
		if (out != null) {
			out.flush();
		}
	}

	public int getLevel() {
		return logLevel;
	}

	private String getLogLevelName(int logLevel) {
		String logMessage = "";

		switch (logLevel) {
		case RealConstants.NONE:
			break;
		case RealConstants.PANIC:
			logMessage = "PANIC";
			break;
		case RealConstants.ALERT:
			logMessage = "ALERT";
			break;
		case RealConstants.WARNING:
			logMessage = "WARNING";
			break;
		case RealConstants.NOTICE:
			logMessage = "NOTICE";
			break;
		case RealConstants.INFO:
			logMessage = "INFO";
			break;
		case RealConstants.DEBUG:
			logMessage = "DEBUG";
			break;
		default:
			logMessage = "UNK";
			break;
		}
		return logMessage;
	}

	/**
	 * Builds the text between level name and message: " Class.method" when METHODS is set, "
	 * (threadName)" when THREADS is set, and an empty string when neither is set.
	 */
	private String getLogOptions(String method) {

		StringBuffer options = new StringBuffer("");

		if ((logOptions & RealConstants.METHODS) != RealConstants.NONE) {
			options.append(new StringBuffer(" ").append(
					owner.getClass().getName()).append(".").append(method)
					.toString());
		}
		if ((logOptions & RealConstants.THREADS) != RealConstants.NONE) {
			options.append(new StringBuffer(" (").append(
					Thread.currentThread().getName()).append(")").toString());
		}

		return options.toString();

	}

	public int getTraceFlags() {
		return traceFlags;
	}

	public void log(String method, int logOption, String message) {

		StringBuffer logMessage = new StringBuffer("");

		if (traceThisModule) {
			// A message passes when its level value is at or below the configured level, so a
			// higher logLevel lets more levels through.
			if (logOption <= logLevel) {
				logMessage.append(getLogLevelName(logOption));
				logMessage.append(getLogOptions(method));
				logMessage
						.append(new StringBuffer(": ").append(message)
								.toString());
				java.io.PrintWriter out = java.sql.DriverManager
						.getLogWriter();
				if (out == null) {
					// write to stdout - or stderr if it's 'bad'
					if ((logOption == RealConstants.PANIC)
							|| (logOption == RealConstants.ALERT)) {
						System.err.println(logMessage.toString());
					} else {
						System.out.println(logMessage.toString());
					}
				} else {
					// write output to stated log writer
					out.println(logMessage.toString());
					out.flush();
				}
			}
		}
	}

	/**
	 * Tests the DDA bit in the configured module mask, whatever module this object was created
	 * for.
	 */
	public boolean traceDDA() {
		if ((logModules & RealConstants.DDA) == RealConstants.DDA) {
			return true;
		}
		return false;
	}

}
