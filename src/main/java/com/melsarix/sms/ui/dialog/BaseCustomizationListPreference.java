package com.melsarix.sms.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsarix.sms.ui.StoreActivity;

/**
 * List preference with its own single choice list. Entry values are numbers (a theme, font type
 * or shape number) and each row's item id is its value; the "index" hooks return such a value.
 * Rows from getFreeItemCount() on are locked until the pack is unlocked, and choosing one opens
 * the store. The hooks come in two families for the same slots; each default hands on to the
 * other, so a subclass overrides whichever it names.
 */
public abstract class BaseCustomizationListPreference extends ListPreference
        implements DialogInterface.OnClickListener {

    protected Context context;
    protected BaseAdapter adapter;
    /** The value of the row chosen last. */
    protected int selectedIndex;

    public BaseCustomizationListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected int getFreeItemCount() {
        return 0;
    }

    protected boolean isPackUnlocked() {
        return isDefaultEnabled();
    }

    protected boolean isDefaultEnabled() {
        return true;
    }

    protected String getPackKey() {
        return getCustomPackName();
    }

    protected String getCustomPackName() {
        return null;
    }

    protected String getPreferenceKey() {
        return getTypefaceKey();
    }

    protected String getTypefaceKey() {
        return getKey();
    }

    protected int getCurrentIndex() {
        return getDefaultFontIndex();
    }

    protected int getDefaultFontIndex() {
        return 0;
    }

    protected int getEntryType() {
        return 0;
    }

    /** Saves the chosen value as a string under getPreferenceKey(). */
    protected void applyTheme(int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(getPreferenceKey(), String.valueOf(value)).commit();
    }

    protected View getItemView(int index, View convertView, ViewGroup parent) {
        return getView(index, convertView, parent);
    }

    /** A single choice row (a CheckedTextView) with the entry's text. */
    protected View getView(int index, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.select_dialog_singlechoice, parent, false));
        view.setText(getEntries()[index]);
        return view;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        adapter = new BaseAdapter() {
            public int getCount() {
                return getEntries().length;
            }

            public Object getItem(int position) {
                return getEntries()[position];
            }

            public long getItemId(int position) {
                return Integer.parseInt(getEntryValues()[position].toString());
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                return getItemView(position, convertView, parent);
            }
        };
        builder.setSingleChoiceItems(adapter, findIndexOfValue(String.valueOf(getCurrentIndex())), this);
        builder.setPositiveButton(null, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which < 0) {
            super.onClick(dialog, which);
            return;
        }
        dialog.dismiss();
        if (which >= getFreeItemCount() && !isPackUnlocked()) {
            context.startActivity(new Intent(context, StoreActivity.class));
            return;
        }
        selectedIndex = (int) adapter.getItemId(which);
        onDialogClosed(true);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult && callChangeListener(String.valueOf(selectedIndex))) {
            applyTheme(selectedIndex);
        }
    }
}
