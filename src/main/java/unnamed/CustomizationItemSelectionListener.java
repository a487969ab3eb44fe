/*
 * Reacts to selection in the customization chooser. The last adapter position is treated as a
 * store entry and switches the title and action button to store text and background. Any other
 * position becomes the activity's selected item, whose name is then shown with the choose action.
 * Positions below the last one index the items list directly.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.melsarix.sms.R;
import com.melsarix.sms.customization.data.BaseCustomizationItem;
import com.melsarix.sms.ui.BaseCustomizationItemsChooserActivity;

import java.util.List;

public final class CustomizationItemSelectionListener implements AdapterView.OnItemSelectedListener {
    private BaseCustomizationItemsChooserActivity activity;
    private List items;

    public CustomizationItemSelectionListener(BaseCustomizationItemsChooserActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // With three items plus the trailing store entry, the count is 4: index 3 takes this
        // branch and indexes 0 to 2 read items.
        if (index == adapterView.getCount() - 1) {
            BaseCustomizationItemsChooserActivity.getTitleView(activity).setText(R.string.customization_items_chooser_go_to_store_title);
            BaseCustomizationItemsChooserActivity.getActionButton(activity).setText(R.string.customization_items_chooser_go_to_store_action);
            BaseCustomizationItemsChooserActivity.getActionButton(activity).setBackgroundResource(R.drawable.btn_borderless_go_to_store);
            // The previously selected item stays set while the store entry is shown.
            return;
        }
        BaseCustomizationItemsChooserActivity.setSelectedItem(activity, (BaseCustomizationItem) items.get(index));
        BaseCustomizationItemsChooserActivity.getTitleView(activity).setText(BaseCustomizationItemsChooserActivity.getSelectedItem(activity).name);
        BaseCustomizationItemsChooserActivity.getActionButton(activity).setText(R.string.customization_items_chooser_choose);
        BaseCustomizationItemsChooserActivity.getActionButton(activity).setBackgroundResource(R.drawable.btn_borderless_choose);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
