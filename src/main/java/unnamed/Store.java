/*
 * Starts the store activity from the context it was created with.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.melsarix.sms.ui.StoreActivity;

/** The store as the list's menu opens it. */
public final class Store {
    private final Context context;

    public Store(Context context) {
        this.context = context;
    }

    public void open() {
        context.startActivity(new Intent(context, StoreActivity.class));
    }
}
