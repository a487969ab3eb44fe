/*
 * Adapts the shared message list adapter to the conversation screen: theme colors and theme bubble
 * images replace its defaults, row taps go to one click listener, and selected rows are
 * highlighted. Rows are addressed by list position, which row() turns into a cursor index because
 * the cursor runs newest first. When a theme is applied, the constructor starts loadTask, which
 * decodes the eight bubble files in the background and then redraws the list. Until then, and for
 * any file that fails, the bubble getters return null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.View;

import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The messages of the full-screen conversation, with the rows the user selected (by list
 * position) and the app theme's bubbles, which loadTask reads when a theme is applied.
 */
public class ConversationAdapter extends MessageCursorAdapter {
    /**
     * Order matters: a name's index here is the one its getter passes to bubble(), from 0 for
     * delivered up to 7 for pending, and the file read is the name plus ".9.png".
     */
    private static final String[] BUBBLES = {"bubble_delivered", "bubble_delivered_encrypted",
            "bubble_pending_encrypted", "bubble_error", "bubble_error_encrypted", "bubble_received",
            "bubble_received_encrypted", "bubble_pending"};

    /**
     * Keyed by the int tag that bindView reads from each row; a missing key reads as not selected.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Null when no theme is applied.
     */
    public AsyncTask loadTask;
    private final View.OnClickListener clickListener;
    /**
     * Filled by loadTask on a background thread; each slot stays null until its file has been
     * decoded.
     */
    private final Bitmap[] bubbles = new Bitmap[BUBBLES.length];

    public ConversationAdapter(Context context, int conversationId, boolean isGroup,
                               View.OnClickListener clickListener, MessageRowListener rowListener) {
        super(context, conversationId, isGroup, rowListener);
        this.clickListener = clickListener;
        if (ThemeManager.isThemeApplied()) {
            loadTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        File dir = ThemeManager.getThemeDrawablesDirByName(
                                ConversationAdapter.this.context, ThemeManager.getThemeKey(ConversationAdapter.this.context));
                        for (int i = 0; i < BUBBLES.length; i++) {
                            // decodeFile gives null for a missing or unreadable file. An exception
                            // stops the loop and leaves the remaining slots null.
                            bubbles[i] = BitmapFactory.decodeFile(new File(dir, BUBBLES[i] + ".9.png").getPath());
                        }
                    } catch (Exception e) {
                        // the default bubbles stay
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the UI thread after decoding, so the rows rebind and pick up the new
                    // bubbles.
                    notifyDataSetChanged();
                }
            }.execute();
        }
    }

    @Override
    protected void initResources() {
        // Each theme key comes with its fallback color.
        outgoingTextColor = ThemeManager.getThemeColor("conversation_send_text", Color.BLACK);
        outgoingDateColor = ThemeManager.getThemeColor("conversation_send_time", Color.DKGRAY);
        incomingTextColor = ThemeManager.getThemeColor("conversation_recv_text", Color.BLACK);
        incomingDateColor = ThemeManager.getThemeColor("conversation_recv_time", Color.DKGRAY);
        dateGroupColor = ThemeManager.getThemeColor("conversation_date_group", Color.GRAY);
        errorColor = ThemeManager.getThemeColor("conversation_error", Color.RED);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Set on every bind because row views are recycled.
        view.setOnClickListener(clickListener);
        boolean selected = selectedItems.get((Integer) view.getTag(R.id.message));
        // Unselected rows are reset to transparent so that a recycled view does not keep another
        // row's highlight.
        view.setBackgroundColor(selected ? 0x6633B5E5 : Color.TRANSPARENT);
    }

    /** The row at a list position (the cursor is newest first). */
    private Cursor row(int position) {
        // Example: with 10 rows, position 0 reads cursor row 9 and position 9 reads cursor row 0.
        return (Cursor) getItem(getCount() - position - 1);
    }

    private static boolean isMms(Cursor c) {
        // Any transport_type other than "mms" counts as SMS.
        return "mms".equals(c.getString(c.getColumnIndex("transport_type")));
    }

    private static int id(Cursor c) {
        return c.getInt(c.getColumnIndex("_id"));
    }

    public String getMessageText(int position) {
        Cursor c = row(position);
        if (isMms(c)) {
            // An MMS body is loaded from the message store by id rather than read from this row.
            return MessageHelper.getMmsMessage(context, id(c)).getBody();
        }
        // SMS text goes through formatBody, with the row's normalized_date as a decimal string.
        return MessageHelper.formatBody(c.getString(c.getColumnIndex("body")),
                String.valueOf(c.getLong(c.getColumnIndex("normalized_date"))));
    }

    public void deleteMessage(int position) {
        Cursor c = row(position);
        context.getContentResolver().delete(
                Uri.parse("content://" + (isMms(c) ? "mms/" : "sms/") + id(c)), null, null);
    }

    /**
     * The text of the message, or with image set the uri of an MMS picture (isImage then true;
     * empty when the MMS has none).
     */
    public String getForwardContent(int position, boolean image, AtomicBoolean isImage) {
        Cursor c = row(position);
        // isImage is set only on this path; otherwise it keeps whatever the caller put in, so
        // callers should start it at false.
        if (image && isMms(c)) {
            isImage.set(true);
            String uri = MessageHelper.getMmsMessage(context, id(c)).mediaUri;
            return uri == null ? "" : uri;
        }
        return getMessageText(position);
    }

    @Override
    protected int getLayoutForType(int type) {
        // Type 0 is a sent message; every other type uses the received layout.
        return type == 0 ? R.layout.list_item_message_send : R.layout.list_item_message_recv;
    }

    @Override
    protected Bitmap getResendIcon() {
        return null;
    }

    private Drawable bubble(int i) {
        Bitmap b = bubbles[i];
        // A decoded PNG without nine-patch data has no chunk to stretch as a bubble, so it counts
        // as missing.
        if (b == null || b.getNinePatchChunk() == null) {
            return null;
        }
        byte[] chunk = b.getNinePatchChunk();
        // Padding is parsed from the same chunk, using the app's density.
        return new NinePatchDrawable(context.getResources(), b, chunk,
                NinePatchUtils.parseChunk(chunk, NinjaApplication.density).padding, null);
    }

    @Override
    protected Drawable getDeliveredBubble() {
        return bubble(0);
    }

    @Override
    protected Drawable getDeliveredEncryptedBubble() {
        return bubble(1);
    }

    @Override
    protected Drawable getPendingEncryptedBubble() {
        return bubble(2);
    }

    @Override
    protected Drawable getErrorBubble() {
        return bubble(3);
    }

    @Override
    protected Drawable getErrorEncryptedBubble() {
        return bubble(4);
    }

    @Override
    protected Drawable getReceivedBubble() {
        return bubble(5);
    }

    @Override
    protected Drawable getReceivedEncryptedBubble() {
        return bubble(6);
    }

    @Override
    protected Drawable getPendingBubble() {
        return bubble(7);
    }
}
