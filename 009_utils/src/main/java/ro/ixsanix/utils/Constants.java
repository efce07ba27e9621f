/*
 * Shared string keys, so a report and the panel that fills its criteria table look up the same
 * entries.
 */
package ro.ixsanix.utils;

/**
 * Keys of the criteria tables that reports and their panels pass around.
 */
public class Constants {
	public static final String START_KEY = "start";
	public static final String STOP_KEY = "stop";
	public static final String LOCATIE_KEY = "locatie";
	public static final String CLIENT_KEY = "client";
	public static final String WAITER_KEY = "waiter";
}
