/*
 * Font picker preference built on BaseCustomizationListPreference. It supplies the preference key
 * from string resources and the font type code currently stored in AppSettings as the default. It
 * fixes the pack name, default flag and entry type, and draws each list row in the font that row
 * stands for.
 */
package com.melsarix.sms.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarix.sms.R;
import com.melsarix.widget.RobotoTextView;

import unnamed.AppSettings;

public class FontListPreference extends BaseCustomizationListPreference {

    public FontListPreference(Context context) {
        super(context, null);
    }

    public FontListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final String getTypefaceKey() {
        return context.getResources().getString(R.string.preference_typeface_key);
    }

    @Override
    protected final int getDefaultFontIndex() {
        // Reads the stored font type code on each call, so the default follows the setting as it
        // is when the base class asks.
        return AppSettings.getFontType(context);
    }

    @Override
    protected final String getCustomPackName() {
        return "custom_pack_0001";
    }

    @Override
    protected final boolean isDefaultEnabled() {
        return true;
    }

    @Override
    protected final int getEntryType() {
        return 2;
    }

    @Override
    protected final View getView(int position, View view, final ViewGroup parent) {
        // The cast below needs the base view to be a TextView. The adapter's item id is taken as
        // the font type code for RobotoTextView.getTypeface, with style 3.
        view = super.getView(position, view, parent);
        // Each entry is shown in the font it stands for, regular style
        ((TextView)view).setTypeface(
                RobotoTextView.getTypeface(context, (int)adapter.getItemId(position),
                        3));
        return view;
    }
}
