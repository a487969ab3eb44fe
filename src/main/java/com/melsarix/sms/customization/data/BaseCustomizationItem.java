/*
 * Pairs a display name with an optional preview image for one entry of a customization chooser.
 */
package com.melsarix.sms.customization.data;

/**
 * An installed customization item as the chooser lists it.
 */
public class BaseCustomizationItem {
    /**
     * For app themes, this is the theme's folder key.
     */
    public String name;
    /** Preview image file; empty for none. */
    public String screenshotPath;

    public BaseCustomizationItem(String name, String screenshotPath) {
        this.name = name;
        this.screenshotPath = screenshotPath;
    }
}
