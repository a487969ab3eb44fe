/*
 * Gson maps only the version field and ignores any other keys.
 */
package com.melsarix.sms.customization.data;

/**
 * An app theme's theme.meta, read with Gson.
 */
public class Theme {
    public float version;
}
