/*
 * Checked exception carrying a message, for a theme that cannot be found.
 */
package com.melsarix.sms.ui.theme.exception;

public class ThemeNotFoundException extends Exception {

	private static final long serialVersionUID = -5723766621221283498L;

	public ThemeNotFoundException(final String message) {
		super(message);
	}

}
