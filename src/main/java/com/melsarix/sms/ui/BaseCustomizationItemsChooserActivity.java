package com.melsarix.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.melsarix.sms.R;
import com.melsarix.sms.customization.data.BaseCustomizationItem;

import java.util.List;

import unnamed.CustomizationItemSelectionListener;
import unnamed.CustomizationItemsAdapter;

/**
 * Lists installed customization items to choose and apply. The last row goes to the store.
 */
public abstract class BaseCustomizationItemsChooserActivity extends ThemedSherlockFragmentActivity
        implements View.OnClickListener {
    private Gallery gallery;
    private TextView titleView;
    private Button actionButton;
    private BaseCustomizationItem selectedItem;

    /** The installed items, in the order shown. */
    protected abstract List<BaseCustomizationItem> loadItems();

    protected abstract void applyItem(BaseCustomizationItem item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization_items_chooser);
        gallery = (Gallery) findViewById(R.id.gallery);
        titleView = (TextView) findViewById(R.id.title);
        actionButton = (Button) findViewById(R.id.action);
        List<BaseCustomizationItem> items = loadItems();
        gallery.setAdapter(new CustomizationItemsAdapter(this, this, items));
        gallery.setOnItemSelectedListener(new CustomizationItemSelectionListener(this, items));
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (gallery.getSelectedItemPosition() == gallery.getCount() - 1) {
            startActivity(new Intent(this, StoreActivity.class));
        } else if (selectedItem != null) {
            applyItem(selectedItem);
        }
    }

    public static BaseCustomizationItem getSelectedItem(BaseCustomizationItemsChooserActivity activity) {
        return activity.selectedItem;
    }

    public static void setSelectedItem(BaseCustomizationItemsChooserActivity activity, BaseCustomizationItem item) {
        activity.selectedItem = item;
    }

    public static TextView getTitleView(BaseCustomizationItemsChooserActivity activity) {
        return activity.titleView;
    }

    public static Button getActionButton(BaseCustomizationItemsChooserActivity activity) {
        return activity.actionButton;
    }
}
