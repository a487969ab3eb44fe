/*
 * Builds and pushes the contact widget's remote views for one widget id. The address is resolved
 * to a contact, and the views get the name, a solid square in the popup accent colour, a tap
 * action that starts the message service, and the photo if there is one. When no contact is found,
 * the bare layout is pushed.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.melsarix.sms.R;
import com.melsarix.sms.service.MessageIntentService;

public final class ContactWidgetUpdater implements Runnable {
    private AppWidgetManager appWidgetManager;
    private String address;
    private Context context;
    private int widgetId;

    public ContactWidgetUpdater(Context context, String address, int widgetId, AppWidgetManager appWidgetManager) {
        this.context = context;
        this.address = address;
        this.widgetId = widgetId;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public final void run() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_contact);
        Contact contact = ContactResolver.lookupContact(context, address, false);
        if (contact != null) {
            views.setTextViewText(R.id.nameLabel, contact.name);
            // The resource colour is passed as the fallback for the stored style value.
            int color = PopupStyles.getColor("popup_accent_color", context.getResources().getColor(R.color.popup_accent_color));
            int size = (int)context.getResources().getDimension(R.dimen.widget_message_icon_width_height);
            // A size-by-size bitmap filled with one colour serves as the accent image.
            Bitmap accentColoredBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            accentColoredBitmap.eraseColor(color);
            views.setImageViewBitmap(R.id.messageImage, accentColoredBitmap);
            Intent intent = new Intent(context, MessageIntentService.class);
            intent.putExtra("requestCode", 3);
            intent.putExtra("sender", contact.name);
            intent.putExtra("contactId", contact.id);
            intent.putExtra("address", address);
            // The widget id is the request code, so each widget keeps its own PendingIntent;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with these.
            views.setOnClickPendingIntent(R.id.contactImage, PendingIntent.getService(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            // Without a photo, the contact image keeps whatever the layout supplies.
            if (contact.photo != null) {
                views.setImageViewBitmap(R.id.contactImage, contact.photo);
            }
        }
        this.appWidgetManager.updateAppWidget(widgetId, views);
    }
}
