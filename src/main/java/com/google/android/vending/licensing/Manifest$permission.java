package com.google.android.vending.licensing;

/**
 * Holds two permission name strings under the com.melsarix.sms prefix.
 */
public final class Manifest$permission
{

	public static final String CHOOSE_BACKUP_FOLDER = "com.melsarix.sms.CHOOSE_BACKUP_FOLDER";
	public static final String CHOOSE_RESTORE_FILE = "com.melsarix.sms.CHOOSE_RESTORE_FILE";
}
