/*
 * Provider column names that a backup reads from each SMS row.
 */
package unnamed;

/**
 * Columns of content://sms/ that a backup keeps.
 */
public final class SmsProjection {
	public static final String[] BACKUP_PROJECTION = {"address", "date", "body", "status", "type"};
}
