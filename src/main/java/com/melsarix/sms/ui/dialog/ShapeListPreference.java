/*
 * Lists the shapes a user can choose. The first three items are free, and the rest need the
 * "custom_pack_0001" store pack. getItemView takes each row from the inherited view, puts the
 * matching shape icon on its left, and marks a row locked when its index is past the free count
 * and the pack is not purchased. A locked row shows a dollar icon and no checkmark. Subclasses
 * change the gating just by overriding getFreeItemCount.
 */
package com.melsarix.sms.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.melsarix.sms.R;

import unnamed.AppUtils;
import unnamed.StoreHelper;

/**
 * Allows user to change shape from a list of active and locked shapes.
 */
public class ShapeListPreference extends BaseCustomizationListPreference {

    public ShapeListPreference(Context context) {
        super(context, null);
    }

    public ShapeListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getFreeItemCount() {
        // Indexes 0 to 2 (rectangle, rounded rectangle, circle) are free; index 3 and above need
        // the pack.
        return 3;
    }

    @Override
    protected int getCurrentIndex() {
        return AppUtils.getShape(context, 3);
    }

    @Override
    protected final boolean isPackUnlocked() {
        return StoreHelper.isPackPurchased(context, getPackKey());
    }

    @Override
    protected final String getPackKey() {
        return "custom_pack_0001";
    }

    @Override
    protected final String getPreferenceKey() {
        // Stores under the key declared for this preference in XML, so each instance can use its
        // own key.
        return getKey();
    }

    @Override
    protected final View getItemView(final int index, final View convertView,
            final ViewGroup parent) {
        // get view from super
        View view = super.getItemView(index, convertView, parent);
        // set left predefine shape
        Drawable leftIcon = context.getResources().getDrawable(R.drawable.ic_store_shape_rectangle);
        switch (index) {
            case 0:
                leftIcon = context.getResources().getDrawable(R.drawable.ic_store_shape_rectangle);
                break;
            case 1:
                leftIcon = context.getResources().getDrawable(R.drawable.ic_store_shape_rounded_rectangle);
                break;
            case 2:
                leftIcon = context.getResources().getDrawable(R.drawable.ic_store_shape_circle);
                break;
            case 3:
                leftIcon = context.getResources().getDrawable(R.drawable.ic_store_shape_heart);
                break;
            case 4:
                leftIcon = context.getResources().getDrawable(R.drawable.ic_store_shape_star);
                break;
            case 5:
                leftIcon = context.getResources().getDrawable(R.drawable.ic_store_shape_flower);
                break;
            case 6:
                leftIcon = context.getResources().getDrawable(R.drawable.ic_store_shape_bubble);
                break;
        }
        // update the textview with the compound drawables
        CheckedTextView textView = (CheckedTextView) view;
        // For example, index 4 with no purchase gives 4 >= 3 and locked, so it shows a star with a
        // dollar and no checkmark. Index 1 shows a rounded rectangle with a radio checkmark.
        if (index >= getFreeItemCount() && !isPackUnlocked()) {
            // right shape
            Drawable rightIcon = context.getResources()
                    .getDrawable(R.drawable.ic_store_dollar);
            textView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, rightIcon, null);
            // hide checkmark
            textView.setCheckMarkDrawable(null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
            // show checkmark
            textView.setCheckMarkDrawable(context.getResources().getDrawable(
                    R.drawable.btn_radio_blue_holo_dark));
        }
        return view;
    }

}
