/*
 * Serializable holder for a theme's id, display name and five color strings, which
 * ThemeChooserActivity parses with Color.parseColor.
 */
package com.melsarix.sms.ui;

import java.io.Serializable;

public class WindowTheme implements Serializable {

	private static final long serialVersionUID = 8540948210802182030L;

    public String id;
	public String name;
	
	public String accent;
	public String icons;
	public String recv;
	public String send;
	public String background;

    public WindowTheme() {
    }

	/**
	 * Takes the send color before the receive color, unlike the field order.
	 */
	public WindowTheme(String themeId, String themeName, String accentColor, String iconsColor, String sendColor,
			String recvColor, String backgroundColor) {
        id = themeId;
		name = themeName;
		accent = accentColor;
		icons = iconsColor;
		send = sendColor;
		recv = recvColor;
		background = backgroundColor;
	}
}
