/*
 * Builds a conversation's recipient list from its canonical address ids with a single query.
 */
package com.melsarix.sms.data;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.melsarix.sms.NinjaApplication;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.Contact;

/** The recipients of a conversation. */
public class ContactList extends ArrayList<Contact> {

    /**
     * The contacts of space separated canonical address ids (a thread's recipient_ids), in that
     * order, holding their numbers; ids with no address are left out. Nothing is looked up, so the
     * call never waits on the contacts store.
     */
    public static ContactList getByIds(String spaceSeparatedIds, boolean canBlock) {
        ContactList list = new ContactList();
        // Trims, then splits on runs of spaces; null or empty input returns an empty list without
        // any query.
        String[] ids = TextUtils.isEmpty(spaceSeparatedIds) ? new String[0] : spaceSeparatedIds.trim().split(" +");
        if (ids.length == 0) {
            return list;
        }
        // One placeholder per id keeps the ids as bound arguments, so three ids give _id IN
        // (?,?,?).
        String[] placeholders = new String[ids.length];
        Arrays.fill(placeholders, "?");
        Cursor cursor = NinjaApplication.getInstance().getContentResolver().query(
                Uri.parse("content://mms-sms/canonical-addresses"), new String[]{"_id", "address"},
                "_id IN (" + TextUtils.join(",", placeholders) + ")", ids, null);
        // Indexed like ids, so the result keeps the caller's order whatever order the rows come
        // back in; a repeated id fills only its first slot.
        String[] numbers = new String[ids.length];
        if (cursor != null) {
            while (cursor.moveToNext()) {
                numbers[Arrays.asList(ids).indexOf(cursor.getString(0))] = cursor.getString(1);
            }
            cursor.close();
        }
        // A null slot is an id with no matching row, so it is skipped.
        for (String number : numbers) {
            if (number != null) {
                list.add(new Contact(number));
            }
        }
        return list;
    }
}
