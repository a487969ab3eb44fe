/*
 * Holds two string constants naming permissions for choosing a backup folder and a restore file.
 */
package com.ipaulpro.afilechooser;

public final class Manifest$permission
{

	public static final String CHOOSE_BACKUP_FOLDER = "com.melsarix.sms.CHOOSE_BACKUP_FOLDER";
	public static final String CHOOSE_RESTORE_FILE = "com.melsarix.sms.CHOOSE_RESTORE_FILE";
}
