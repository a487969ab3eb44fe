/*
 * The three store item kinds, matched by name against Resource.type.
 */
package com.melsarix.sms.http.model;

/**
 * The kinds of store items; the store's tabs and requests use their names.
 */
public enum ResourceType {
    CHATHEAD, THEME, FONT
}
