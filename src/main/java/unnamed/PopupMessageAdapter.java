/*
 * Supplies the popup's message rows by extending MessageCursorAdapter. It picks a sent or received
 * row layout, colors text from resources or from an applied popup theme, and builds pressable
 * bubble backgrounds from PopupStyles bitmaps. The constructor turns timestamps on and registers a
 * CursorChangeObserver on the cursor, so the cursor must not be null. Row views carry chained tags
 * so click handlers can get from a container view to its message view and holder. A click maps the
 * row position back to a cursor row in reverse order, loads the SMS or MMS content and reports it
 * to the row listener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;

public final class PopupMessageAdapter extends MessageCursorAdapter
{
  /**
   * Each bubble field caches a StateListDrawable built on first use and stays null until its
   * getter succeeds; a null result from createBubbleDrawable is not kept, so the next call tries
   * again.
   */
  private StateListDrawable deliveredBubbleDrawable;
  private StateListDrawable deliveredEncryptedBubbleDrawable;
  private StateListDrawable errorBubbleDrawable;
  private StateListDrawable errorEncryptedBubbleDrawable;
  private StateListDrawable pendingBubbleDrawable;
  private StateListDrawable pendingEncryptedBubbleDrawable;
  private StateListDrawable receivedBubbleDrawable;
  private StateListDrawable receivedEncryptedBubbleDrawable;

  @Override
  protected final void initResources()
  {
    // Sets the default colors straight from app resources; reloadColors may later replace them
    // with theme values.
    Resources resources = this.context.getResources();
    this.outgoingTextColor = resources.getColor(R.color.popup_send_text);
    this.outgoingDateColor = resources.getColor(R.color.popup_send_time);
    this.dateGroupColor = resources.getColor(R.color.popup_recv_name);
    this.incomingTextColor = resources.getColor(R.color.popup_recv_text);
    this.incomingDateColor = resources.getColor(R.color.popup_recv_time);
    this.errorColor = resources.getColor(R.color.popup_recv_error);
  }

  public final void reloadColors()
  {
    // Without an applied theme nothing changes and no redraw is requested. With one, each color
    // takes the theme value stored under the matching key name, and falls back to the resource
    // color when the theme lacks that key.
    if (PopupStyles.isThemeApplied())
    {
      Resources resources = this.context.getResources();
      this.outgoingTextColor = PopupStyles.getThemeColor("popup_send_text", resources.getColor(R.color.popup_send_text));
      this.outgoingDateColor = PopupStyles.getThemeColor("popup_send_time", resources.getColor(R.color.popup_send_time));
      this.dateGroupColor = PopupStyles.getThemeColor("popup_recv_name", resources.getColor(R.color.popup_recv_name));
      this.incomingTextColor = PopupStyles.getThemeColor("popup_recv_text", resources.getColor(R.color.popup_recv_text));
      this.incomingDateColor = PopupStyles.getThemeColor("popup_recv_time", resources.getColor(R.color.popup_recv_time));
      this.errorColor = PopupStyles.getThemeColor("popup_recv_error", resources.getColor(R.color.popup_recv_error));
      // Rebinds the visible rows so the new colors appear.
      notifyDataSetChanged();
    }
  }

  /**
   * Empty, so content-change notifications take no action in this adapter.
   */
  @Override
  protected final void onContentChanged()
  {
  }

  @Override
  protected final int getLayoutForType(int type)
  {
    // Type 1 gets the received layout; every other type, including any unexpected value, gets the
    // sent layout.
    if (type == 1)
      return R.layout.list_item_popup_message_recv;
    return R.layout.list_item_popup_message_send;
  }

  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    View view = super.newView(context, cursor, parent);
    // Relies on the base newView having set a PopupViewHolder as the view's tag; any other tag
    // type throws ClassCastException here.
    PopupViewHolder holder = (PopupViewHolder)view.getTag();
    // The container's tag points at the message view and the message view's tag points back at the
    // holder, which gives code starting from the container a two-step path to the holder.
    holder.messageContainer.setTag(holder.message);
    holder.messageContainer.setOnLongClickListener(new PopupLongClickListener(this));
    holder.message.setTag(holder);
    return view;
  }

  @Override
  public final void onClick(View view)
  {
    // The row position is read from the clicked view's tag stored under the R.id.message key.
    int position = ((Integer)view.getTag(R.id.message)).intValue();
    // Positions count from the far end of the cursor: with 10 rows, position 0 reads item 9 and
    // position 9 reads item 0.
    Cursor cursor = (Cursor)getItem(-1 + (getCount() - position));
    // The _id column is read as a string and parsed, so a non-numeric value throws
    // NumberFormatException.
    int messageId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
    long date = cursor.getLong(cursor.getColumnIndex("normalized_date"));
    String transportType = cursor.getString(cursor.getColumnIndex("transport_type"));
    String text = null;
    Uri uri = null;
    // SMS text comes from the body column, formatted with the message date. MMS text and an
    // optional media URI are loaded by message id. Any other transport type reports null text and
    // a null URI.
    if ("sms".equals(transportType))
      text = MessageHelper.formatBody(cursor.getString(cursor.getColumnIndex("body")), String.valueOf(date));
    else if ("mms".equals(transportType))
    {
      MmsMessage mmsMessage = MessageHelper.getMmsMessage(this.context, messageId);
      text = mmsMessage.getBody();
      if (mmsMessage.mediaUri != null)
        uri = Uri.parse(mmsMessage.mediaUri);
    }
    this.listener.onMessageClicked(messageId, text, uri);
  }

  @Override
  public final Drawable getDeliveredBubble()
  {
    // After the first build, each call gets a new drawable from the shared constant state, so
    // views share the bitmaps but keep separate pressed states; the very first caller receives the
    // cached instance itself.
    if (this.deliveredBubbleDrawable != null)
      return this.deliveredBubbleDrawable.getConstantState().newDrawable();
    this.deliveredBubbleDrawable = createBubbleDrawable(PopupStyles.deliveredBubble, PopupStyles.deliveredBubblePressed);
    return this.deliveredBubbleDrawable;
  }

  @Override
  public final Drawable getDeliveredEncryptedBubble()
  {
    if (this.deliveredEncryptedBubbleDrawable != null)
      return this.deliveredEncryptedBubbleDrawable.getConstantState().newDrawable();
    this.deliveredEncryptedBubbleDrawable = createBubbleDrawable(PopupStyles.deliveredEncryptedBubble, PopupStyles.deliveredEncryptedBubblePressed);
    return this.deliveredEncryptedBubbleDrawable;
  }

  @Override
  public final Drawable getErrorBubble()
  {
    if (this.errorBubbleDrawable != null)
      return this.errorBubbleDrawable.getConstantState().newDrawable();
    this.errorBubbleDrawable = createBubbleDrawable(PopupStyles.errorBubble, PopupStyles.errorBubblePressed);
    return this.errorBubbleDrawable;
  }

  @Override
  public final Drawable getErrorEncryptedBubble()
  {
    if (this.errorEncryptedBubbleDrawable != null)
      return this.errorEncryptedBubbleDrawable.getConstantState().newDrawable();
    this.errorEncryptedBubbleDrawable = createBubbleDrawable(PopupStyles.errorEncryptedBubble, PopupStyles.errorEncryptedBubblePressed);
    return this.errorEncryptedBubbleDrawable;
  }

  @Override
  public final Drawable getPendingBubble()
  {
    if (this.pendingBubbleDrawable != null)
      return this.pendingBubbleDrawable.getConstantState().newDrawable();
    this.pendingBubbleDrawable = createBubbleDrawable(PopupStyles.pendingBubble, PopupStyles.pendingBubblePressed);
    return this.pendingBubbleDrawable;
  }

  @Override
  public final Drawable getPendingEncryptedBubble()
  {
    if (this.pendingEncryptedBubbleDrawable != null)
      return this.pendingEncryptedBubbleDrawable.getConstantState().newDrawable();
    this.pendingEncryptedBubbleDrawable = createBubbleDrawable(PopupStyles.pendingEncryptedBubble, PopupStyles.pendingEncryptedBubblePressed);
    return this.pendingEncryptedBubbleDrawable;
  }

  @Override
  public final Drawable getReceivedBubble()
  {
    if (this.receivedBubbleDrawable != null)
      return this.receivedBubbleDrawable.getConstantState().newDrawable();
    this.receivedBubbleDrawable = createBubbleDrawable(PopupStyles.receivedBubble, PopupStyles.receivedBubblePressed);
    return this.receivedBubbleDrawable;
  }

  @Override
  public final Drawable getReceivedEncryptedBubble()
  {
    if (this.receivedEncryptedBubbleDrawable != null)
      return this.receivedEncryptedBubbleDrawable.getConstantState().newDrawable();
    this.receivedEncryptedBubbleDrawable = createBubbleDrawable(PopupStyles.receivedEncryptedBubble, PopupStyles.receivedEncryptedBubblePressed);
    return this.receivedEncryptedBubbleDrawable;
  }

  @Override
  public final Bitmap getResendIcon()
  {
    return PopupStyles.resendIcon;
  }

  private static StateListDrawable createBubbleDrawable(Bitmap normalBitmap, Bitmap pressedBitmap)
  {
    // Both bitmaps must be present; if either is null this returns null, and so does the bubble
    // getter that called it.
    if ((normalBitmap != null) && (pressedBitmap != null))
    {
      byte[] normalChunk = normalBitmap.getNinePatchChunk();
      // Padding comes from the nine-patch chunk, parsed using the app density.
      NinePatchDrawable normalDrawable = new NinePatchDrawable(normalBitmap, normalChunk, NinePatchUtils.parseChunk(normalChunk, NinjaApplication.density).padding, null);
      byte[] pressedChunk = pressedBitmap.getNinePatchChunk();
      NinePatchDrawable pressedDrawable = new NinePatchDrawable(pressedBitmap, pressedChunk, NinePatchUtils.parseChunk(pressedChunk, NinjaApplication.density).padding, null);
      StateListDrawable drawable = new StateListDrawable();
      // A StateListDrawable uses the first entry whose states match. The pressed bitmap is
      // therefore listed for the pressed, activated, focused and checked states before the empty
      // state set, which matches anything and must stay last as the default.
      drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
      // The activated state is added only from API 11, the level that introduced it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        drawable.addState(new int[] { android.R.attr.state_activated }, pressedDrawable);
      drawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
      drawable.addState(new int[] { android.R.attr.state_checked }, pressedDrawable);
      drawable.addState(new int[0], normalDrawable);
      return drawable;
    }
    return null;
  }

  public PopupMessageAdapter(Context context, Cursor cursor, int flags, int threadId, boolean showPhotos, MessageRowListener rowListener)
  {
    // The flags argument is not passed on; the base constructor always receives 0.
    super(context, cursor, 0, threadId, showPhotos, rowListener);
    showTimestampsAndObserve(cursor);
  }

  private void showTimestampsAndObserve(Cursor cursor)
  {
    this.showTimestamps = true;
    // The observer holds this adapter, so the cursor keeps a reference to it for as long as the
    // observer stays registered.
    cursor.registerContentObserver(new CursorChangeObserver(this));
  }
}
