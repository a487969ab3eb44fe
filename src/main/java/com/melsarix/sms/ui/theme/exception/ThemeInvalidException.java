/*
 * Checked exception carrying a message, for a theme judged invalid.
 */
package com.melsarix.sms.ui.theme.exception;

public class ThemeInvalidException extends Exception {

	private static final long serialVersionUID = -7852673463455418300L;

	public ThemeInvalidException(final String message) {
		super(message);
	}

}
