/*
 * Checked exception carrying a message, for a theme used before being prepared.
 */
package com.melsarix.sms.ui.theme.exception;

public class ThemeNotPreparedException extends Exception {

	private static final long serialVersionUID = -673470272318307641L;

	public ThemeNotPreparedException(final String message) {
		super(message);
	}

}
