/*
 * One MMS APN's connection settings; each field may be null when the table row has no value for
 * it.
 */
package unnamed;

/**
 * The MMS settings of one carrier APN, as read from the telephony carriers table.
 */
public class ApnConfig {
	public String mmsc;
	public String proxy;
	public String port;
	/** Whether the values read are reported to analytics. */
	public boolean shouldReport;
}
