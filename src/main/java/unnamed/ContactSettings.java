/*
 * Decides and records, per contact, whether the app handles that contact's messages. Every call
 * reads the select-all preference to pick which of two id sets applies. The two sets are stored
 * apart, so switching mode brings back the other mode's set as it was last left, without
 * converting it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Which contacts the app takes messages for: the contacts the user enabled, or in select-all mode
 * every contact but the ones the user excluded. Ids are kept as string sets in the default
 * preferences.
 */
public class ContactSettings {

    public static final String SELECT_ALL_KEY = "select_all_contacts";
    public static final String ENABLED_KEY = "enabled_contacts";
    public static final String EXCLUDED_KEY = "excluded_contacts";

    private final Context context;

    public ContactSettings(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private String listKey() {
        // Read again on each call, so a mode change takes effect at once.
        return Analytics.isSelectAllEnabled(context) ? EXCLUDED_KEY : ENABLED_KEY;
    }

    /** Whether messages from this contact come to the app; 0 (no contact) never does. */
    public boolean isEnabledFor(long contactId) {
        if (contactId <= 0) {
            return false;
        }
        boolean listed = prefs().getStringSet(listKey(), new HashSet<String>()).contains(String.valueOf(contactId));
        // Example: with select-all on and id 5 in the excluded set, true != true gives false; with
        // select-all off and id 5 in the enabled set, false != true gives true.
        return Analytics.isSelectAllEnabled(context) != listed;
    }

    public void setEnabled(long contactId, boolean enabled) {
        // Copies the stored set, because the set that getStringSet returns must not be changed in
        // place.
        Set<String> ids = new HashSet<String>(prefs().getStringSet(listKey(), new HashSet<String>()));
        // A contact is listed when its wanted state differs from the mode's default: enabling in
        // normal mode adds it to the enabled set, and disabling in select-all mode adds it to the
        // excluded set.
        if (enabled != Analytics.isSelectAllEnabled(context)) {
            ids.add(String.valueOf(contactId));
        } else {
            ids.remove(String.valueOf(contactId));
        }
        prefs().edit().putStringSet(listKey(), ids).commit();
    }

    /** The ids listed under key (ENABLED_KEY or EXCLUDED_KEY), read afresh on each use. */
    public Set<Integer> listed(final String key) {
        // A live view: iteration and size read the preference each time, so later changes show. An
        // id that is not a number throws NumberFormatException during iteration.
        return new AbstractSet<Integer>() {
            @Override
            public Iterator<Integer> iterator() {
                List<Integer> ids = new ArrayList<Integer>();
                for (String id : prefs().getStringSet(key, new HashSet<String>())) {
                    ids.add(Integer.valueOf(id));
                }
                return ids.iterator();
            }

            @Override
            public int size() {
                return prefs().getStringSet(key, new HashSet<String>()).size();
            }
        };
    }
}
