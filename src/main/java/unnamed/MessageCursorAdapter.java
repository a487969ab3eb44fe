/*
 * Renders one conversation's messages as chat bubbles from a cursor that mixes SMS and MMS rows,
 * told apart by the "transport_type" column. The cursor is read back to front, so newView,
 * bindView, getItemViewType and resendMessage each map a list position p to row count - p - 1
 * before reading columns. newView and bindView then move the cursor back to where they found it.
 * Each row is tagged as outgoing (0) or incoming (1); this picks the layout, the colours, which
 * bubble is drawn for each status, and whether the row has a resend or download button. Subclasses
 * supply the layouts, colours and bubble drawables; a null drawable falls back to a built-in
 * resource.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.mms.pdu.PduHeaders;
import com.melsarix.sms.R;
import com.melsarix.sms.ui.view.FontedTextView;
import com.melsarix.widget.ClickableTextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public abstract class MessageCursorAdapter extends CursorAdapter implements View.OnClickListener {

  protected Context context;
  protected int conversationId;
  private final LayoutInflater inflater;
  protected boolean showTimestamps = false;

  /**
   * None of these colour fields is assigned in this class, so each stays 0 unless a subclass sets
   * it before rows are bound.
   */
  protected int outgoingTextColor;
  protected int outgoingDateColor;
  protected int dateGroupColor;
  protected int incomingTextColor;
  protected int incomingDateColor;
  protected int errorColor;

  private boolean showContactPhotos;
  HashMap<String, String> senderNameCache;

  protected ResendListener listener;

  public MessageCursorAdapter(Context context, Cursor c, int flags, int threadId,
    boolean showPhotos, ResendListener listener) {
    super(context, c, flags);
    setup(context, threadId, showPhotos, listener);
    inflater = LayoutInflater.from(context);
  }

  private MessageCursorAdapter(Context context, boolean autoRequery, int threadId,
    boolean showPhotos, ResendListener listener) {
    // The adapter starts with no cursor, so one has to be supplied later (for example with
    // swapCursor) before any row can be bound.
    super(context, null, true);
    setup(context, threadId, showPhotos, listener);
    inflater = LayoutInflater.from(context);
  }

  public MessageCursorAdapter(Context context, int threadId,
    boolean showPhotos, ResendListener listener) {
    this(context, true, threadId, showPhotos, listener);
  }

  private void setup(Context context, int threadId,
    boolean showPhotos, ResendListener listener) {
    this.context = context;
    this.conversationId = threadId;
    this.showContactPhotos = showPhotos;

    // The sender name cache is created only when photos are shown and stays null otherwise.
    if (this.showContactPhotos) {
      this.senderNameCache = new HashMap<String, String>();
    }

    EmojiRegistry.init(context);
    this.listener = listener;

    // This runs inside the superclass constructor, so a subclass's own field initializers have not
    // run yet and inflater is still unassigned when initResources is called.
    initResources();
  }

  @Override
  protected void onContentChanged() {
        // content change notifications are intentionally ignored
  }

  /**
   * Returns 0 for outgoing messages, 1 for incoming.
   */
  private static int getMessageDirection(Cursor cursor) {
    // Any transport other than "sms" or "mms" keeps the default of 1 and is drawn as incoming.
    String transportType = cursor
      .getString(cursor.getColumnIndex("transport_type"));

    int direction = 1;

    if ("sms".equals(transportType)) {
      int type = cursor.getInt(cursor.getColumnIndex("type"));
      // For SMS, only the sent type counts as outgoing. For MMS the test is reversed: only the
      // inbox counts as incoming, so outbox, sent and draft boxes all give 0.
      direction = type == Telephony.Sms.MESSAGE_TYPE_SENT ? 0 : 1;
    } else if ("mms".equals(transportType)) {
      int box = cursor.getInt(cursor.getColumnIndex("msg_box"));
      direction = box == Telephony.Mms.MESSAGE_BOX_INBOX ? 1 : 0;
    }

    return direction;
  }

  @Override
  public int getItemViewType(int position) {
    // reverse position since list view is reversed
    Cursor cursor = (Cursor) getItem(getCount() - position - 1);
    return getMessageDirection(cursor);
  }

  @Override
  public int getViewTypeCount() {
    return 2; // outgoing vs. incoming
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    // The cursor arrives at the list position. Reading columns at the reversed row and then
    // restoring the position keeps the base CursorAdapter's cursor state the same.
    int count = cursor.getCount();
    int position = cursor.getPosition();

    // reverse position because cursor is reverse-sorted
    cursor.moveToPosition(count - position - 1);

    int msgDirection = getMessageDirection(cursor);
    int layout = getLayoutForType(msgDirection);
    View messageView = inflater.inflate(layout, parent, false);
    PopupViewHolder holder = new PopupViewHolder();

    holder.contactName = (FontedTextView) messageView.findViewById(R.id.contactName);

    // Only outgoing layouts are expected to hold a resend button, and every one shares this
    // adapter as its click listener. onClick tells them apart by the position tag set in bindView.
    if (msgDirection == 0) {
      holder.resendButton = (ImageButton) messageView.findViewById(R.id.resendBtn);
      if (getResendIcon() != null) {
        holder.resendButton
          .setImageBitmap(getResendIcon());
      }
      holder.resendButton.setOnClickListener(this);
    }

    holder.messageContainer = messageView.findViewById(R.id.messageContainer);
    holder.message = (ClickableTextView) messageView.findViewById(R.id.message);
    holder.dateGroup = (FontedTextView) messageView.findViewById(R.id.dateGroup);
    holder.date = (FontedTextView) messageView.findViewById(R.id.date);
    holder.error = (FontedTextView) messageView.findViewById(R.id.error);
    holder.progress = (ProgressBar) messageView.findViewById(R.id.progress);
    holder.image = (ImageView) messageView.findViewById(R.id.image);
    holder.image.setLongClickable(true);
    holder.type = msgDirection;

    // This is a starting bubble per direction only; bindView replaces it for every row it binds.
    if (holder.type == 0) {
      holder.messageContainer.setBackgroundResource(R.drawable.bubble_pending);
    } else if (holder.type == 1) {
      holder.messageContainer.setBackgroundResource(R.drawable.bubble_received);
      // The download button is looked up only for incoming rows. On outgoing rows holder.download
      // stays null, which is why the SMS branch null-checks it and only the inbound MMS branch
      // uses it directly.
      holder.download = (Button) messageView.findViewById(R.id.download);

    }

    // This position is set again in bindView, because a recycled view keeps whatever position it
    // was created with.
    messageView.setTag(R.id.message, position);
    messageView.setTag(holder);

    // move the cursor back so that the cursor state is the same when
    // entering this method
    cursor.moveToPosition(position);

    return messageView;
  }

  @SuppressLint("NewApi")
  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    int count = cursor.getCount();
    int position = cursor.getPosition();

    // the cursor is reverse-sorted, so reverse the position here
    int reversedPosition = count - position - 1;
    cursor.moveToPosition(reversedPosition);

    PopupViewHolder holder = (PopupViewHolder) view.getTag();
    // The id is read as a string and parsed to an int. It is parsed again for the MMS lookup and
    // also passed as a string to the image and download listeners.
    String messageId = cursor.getString(cursor.getColumnIndex("_id"));

    int type = holder.type;
    holder.messageId = Integer.parseInt(messageId);

    Long date = cursor.getLong(cursor.getColumnIndex("normalized_date"));
    String transportType = cursor.getString(cursor.getColumnIndex("transport_type"));

    // Rows with a date-group header show only the clock time here, since the header carries the
    // day. Rows without one show a relative span such as "5 minutes ago".
    if (holder.dateGroup != null) {
      holder.date.setText(DateUtils.formatDateTime(this.context, date, DateUtils.FORMAT_SHOW_TIME));
    } else {
      holder.date.setText(DateUtils.getRelativeTimeSpanString(this.context, date, false));
    }

    String body = null;

    if ("sms".equals(transportType)) {
      holder.progress.setVisibility(View.GONE);

      if (holder.download != null) {
        holder.download.setVisibility(View.GONE);
      }

      holder.image.setVisibility(View.GONE);
      body = MessageHelper.formatBody(
        cursor.getString(cursor.getColumnIndex("body")),
        String.valueOf(date));
      boolean is_encrypted = false;

      // A body that is null or shorter than four characters makes subSequence throw. The throw is
      // caught, so such a body is treated as not encrypted.
      try {
        if (body.subSequence(0, 4).equals("?NJP")) {
          is_encrypted = true;
        }
      } catch (Exception e) {
                // Do nothing
      }
      if (holder.error != null) {
        if (is_encrypted) {
          holder.error.setTextColor(this.errorColor);
          holder.error.setVisibility(View.VISIBLE);
        } else {
          holder.error.setVisibility(View.GONE);
        }
      }

      // The outgoing status checks below use >=, so their order matters. For example, status 40
      // fails the >= 65 and >= 64 checks and stops at >= 33, giving the encrypted pending bubble.
      // The resulting mapping: -1 is pending; 65 and above is encrypted error; exactly 64 is error
      // plus the resend button; 33 to 63 is encrypted pending; 32 is pending; 1 to 31 is encrypted
      // delivered; 0 and other negatives are delivered. MessageSendTask stores 33 or -1 when it
      // sends.
      long status = cursor.getLong(cursor.getColumnIndex("status"));
      if (type == 0) {
        holder.message.setTextColor(outgoingTextColor);
        holder.date.setTextColor(outgoingDateColor);
        // The resend button is hidden first and shown again only in the status-64 branch, so a
        // recycled row cannot keep a stale button.
        holder.resendButton.setVisibility(View.GONE);

        if (status == -1) {// pending
          if (getPendingBubble() != null) {
            holder.messageContainer
              .setBackgroundDrawable(getPendingBubble());
          } else {
            holder.messageContainer
              .setBackgroundResource(R.drawable.bubble_pending);
          }
        } else if (status >= 65) {
          if (getErrorEncryptedBubble() != null) {
            holder.messageContainer
              .setBackgroundDrawable(getErrorEncryptedBubble());
          } else {
            holder.messageContainer
              .setBackgroundResource(R.drawable.bubble_error_encrypted);
          }
        } else if (status >= 64) {
          if (getErrorBubble() != null) { // show
                          // resend button
            holder.messageContainer
              .setBackgroundDrawable(getErrorBubble());
          } else {
            holder.messageContainer
              .setBackgroundResource(R.drawable.bubble_error);
          }
          holder.resendButton.setVisibility(View.VISIBLE);
        } else if (status >= 33) {
          if (getPendingEncryptedBubble() != null) {
            holder.messageContainer
              .setBackgroundDrawable(getPendingEncryptedBubble());
          } else {
            holder.messageContainer
              .setBackgroundResource(R.drawable.bubble_pending_encrypted);
          }
        } else if (status >= 32) {
          if (getPendingBubble() != null) {
            holder.messageContainer
              .setBackgroundDrawable(getPendingBubble());
          } else {
            holder.messageContainer
              .setBackgroundResource(R.drawable.bubble_pending);
          }
        } else if (status >= 1) {
          if (getDeliveredEncryptedBubble() != null) {
            holder.messageContainer
              .setBackgroundDrawable(getDeliveredEncryptedBubble());
          } else {
            holder.messageContainer
              .setBackgroundResource(R.drawable.bubble_delivered_encrypted);
          }
        } else { // delivered
          if (getDeliveredBubble() != null) {
            holder.messageContainer
              .setBackgroundDrawable(getDeliveredBubble());
          } else {
            holder.messageContainer
              .setBackgroundResource(R.drawable.bubble_delivered);
          }
        }
      } else {
        holder.message.setTextColor(incomingTextColor);
        holder.date.setTextColor(incomingDateColor);

        // For incoming SMS only status 2 gets the encrypted received bubble; every other value is
        // drawn as a plain received bubble.
        if (status == 2) {
          if (getReceivedEncryptedBubble() != null) {
            holder.messageContainer
              .setBackgroundDrawable(getReceivedEncryptedBubble());
          } else {
            holder.messageContainer
              .setBackgroundResource(R.drawable.bubble_received_encrypted);
          }
        } else { // received
          if (getReceivedBubble() != null) {
            holder.messageContainer
              .setBackgroundDrawable(getReceivedBubble());
          } else {
            holder.messageContainer
              .setBackgroundResource(R.drawable.bubble_received);
          }
        }
      }
    } else if ("mms".equals(transportType)) {
      // The sender label is blanked before the asynchronous SenderNameLoader starts, so a recycled
      // row does not show the previous message's sender while the name loads.
      if (this.showContactPhotos && type == 1) {
        holder.message.setTextColor(incomingTextColor);
        holder.date.setTextColor(incomingDateColor);
        holder.contactName.setText("");
        holder.contactName.setTextColor(this.dateGroupColor);
        holder.contactName.setVisibility(View.VISIBLE);

        holder.contactName.setTag(holder.messageId);
        new SenderNameLoader(this, this.context, holder.messageId, holder.contactName).execute();
      }

            // set color here just in case it didn't get set above
      if (type == 1) {
        holder.message.setTextColor(incomingTextColor);
        holder.date.setTextColor(incomingDateColor);
      } else {
        holder.message.setTextColor(outgoingTextColor);
        holder.date.setTextColor(outgoingDateColor);
      }

      int box = cursor.getInt(cursor.getColumnIndex("msg_box"));
      int mms_type = cursor.getInt(cursor.getColumnIndex("m_type"));
      int mms_status = cursor.getInt(cursor.getColumnIndex("st"));
      int error_type = cursor.getInt(cursor.getColumnIndex("err_type"));

      // The image, error label and bubble are reset to a baseline first. The branches below
      // replace them, so a recycled row never keeps another message's picture or state.
      holder.image.setImageBitmap(null);
      if (holder.error != null) {
        holder.error.setVisibility(View.GONE);
      }

      if (getPendingBubble() != null) {
        holder.messageContainer
          .setBackgroundDrawable(getPendingBubble());
      } else {
        holder.messageContainer
          .setBackgroundResource(R.drawable.bubble_pending);
      }

      // Each MMS row fetches its body and media URI synchronously through MessageHelper during
      // binding. SMS rows, by contrast, read the body straight from the cursor.
      MmsMessage mms = MessageHelper.getMmsMessage(context, Integer.parseInt(messageId));

      body = mms.getBody();
      holder.mediaUri = mms.mediaUri;

      if (holder.mediaUri != null) {
        holder.image.setVisibility(View.VISIBLE);
        // The picture is decoded from the media URI on every bind. The click listener saves the
        // bitmap that is currently displayed, keyed by this message id.
        holder.image.setImageBitmap(ImageUtils.getBitmap(this.context, Uri.parse(holder.mediaUri)));

        holder.image.setOnClickListener(new SaveImageClickListener(this, messageId, context));
      } else {
        holder.image.setImageBitmap(null);
        holder.image.setOnClickListener(null);
        holder.image.setVisibility(View.GONE);
      }

      if (type == 0) { // outbound message
        // Hiding resend up front means only the outbox error branch below turns it back on.
        holder.resendButton.setVisibility(View.GONE);

        if (box == Telephony.Mms.MESSAGE_BOX_OUTBOX) {
          // In the outbox, an error_type of 10 or more counts as failed: no spinner, a resend
          // button and the error bubble. Lower values show the spinner with a pending bubble.
          if (error_type >= 10) {
            holder.progress.setVisibility(View.GONE);
            holder.resendButton.setVisibility(View.VISIBLE);

            if (getErrorBubble() != null) {
              holder.messageContainer
                .setBackgroundDrawable(getErrorBubble());
            } else {
              holder.messageContainer
                .setBackgroundResource(R.drawable.bubble_error);
            }
          } else { // resend pending

            holder.progress.setVisibility(View.VISIBLE);

            if (getPendingBubble() != null) {
              holder.messageContainer
                .setBackgroundDrawable(getPendingBubble());
            } else {
              holder.messageContainer
                .setBackgroundResource(R.drawable.bubble_pending);
            }
          }
        } else {
          holder.progress.setVisibility(View.GONE);
          // Outside the outbox, a separate delivery lookup chooses between the delivered and
          // pending bubbles; the cursor's status columns are not used for this.
          if (MessageHelper.isMmsDelivered(this.context, messageId)) {
            if (getDeliveredBubble() != null) {
              holder.messageContainer
                .setBackgroundDrawable(getDeliveredBubble());
            } else {
              holder.messageContainer
                .setBackgroundResource(R.drawable.bubble_delivered);
            }
          } else {
            if (getPendingBubble() != null) {
              holder.messageContainer
                .setBackgroundDrawable(getPendingBubble());
            } else {
              holder.messageContainer
                .setBackgroundResource(R.drawable.bubble_pending);
            }
          }
        }
      } else { // inbound message
        if (getReceivedBubble() != null) {
          holder.messageContainer
            .setBackgroundDrawable(getReceivedBubble());
        } else {
          holder.messageContainer
            .setBackgroundResource(R.drawable.bubble_received);
        }

                // handle auto and manual download
        holder.download.setTag(holder);
        DownloadClickListener clickListener = new DownloadClickListener(
          this, messageId);

        // mms_status is tested first and its values win over the message type. 132 shows the
        // download button, and 140, 129 or 133 show only the spinner. Only when none of these
        // match does a notification-indication type also show the download button; anything else
        // hides both.
        if (mms_status == 132) {
                    // manual download
          holder.progress.setVisibility(View.GONE);
          holder.download.setVisibility(View.VISIBLE);
          holder.download.setOnClickListener(clickListener);
        } else if (mms_status == 140 || mms_status == 129
          || mms_status == 133) {
          holder.progress.setVisibility(View.VISIBLE);
          holder.download.setVisibility(View.GONE);

        } else if (mms_type == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
          holder.progress.setVisibility(View.GONE);
          holder.download.setVisibility(View.VISIBLE);
          holder.download.setOnClickListener(clickListener);
        } else {
          holder.progress.setVisibility(View.GONE);
          holder.download.setVisibility(View.GONE);
        }
      }
    }

    // Empty bodies hide the text view, so a picture-only MMS shows no empty text line.
    if (body != null && !body.isEmpty()) {
      holder.message.setVisibility(View.VISIBLE);

      // The font size comes from shared preferences in sp and defaults to 15 when the key is
      // unset.
      int size = PreferenceManager
        .getDefaultSharedPreferences(context).getInt(
          context.getResources().getString(
            R.string.preference_font_size_key), 15);

      holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP,
        size);
      SpannableStringBuilder builder = new SpannableStringBuilder(
        body == null ? "" : body);

      // Spans are built with the pixel size read back after setTextSize, so inline content is
      // scaled to the size just applied.
      SpanUtils.applySpans(this.context, builder,
        (int) (holder.message.getTextSize()), true);
      holder.message.setText(builder);
    } else {
      holder.message.setVisibility(View.GONE);
      holder.message.setText("");
    }

    TextSizeUtils.setSize(holder.message, 15);

    holder.message.setMovementMethod(MovementMethods.get());

    // in case a new view is recycled you need to reset this
    view.setTag(R.id.message, position);

    if (holder.resendButton != null) {
      holder.resendButton.setTag(R.id.message, position);
    }

    if (holder.dateGroup != null) {
      // Because the cursor is reverse-sorted, the row after reversedPosition holds the
      // neighbouring message that the day is compared against.
      cursor.moveToPosition(reversedPosition + 1);

      Long prev = new Long(0);

      // For the last cursor row no next row exists, so prev stays 0. Its day then differs from any
      // message not dated on that same day, and the header is shown.
      if (reversedPosition < count - 1) {
        prev = cursor.getLong(cursor.getColumnIndex("normalized_date"));
      }

      SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");

      // The header appears only when the two timestamps fall on different calendar days. For
      // example, two messages on the same day format to equal strings, and the header is hidden.
      if (!sdf.format(date).equals(sdf.format(prev))) {
        holder.dateGroup.setText(DateUtils.formatDateTime(this.context, date, DateUtils.FORMAT_SHOW_DATE));
        holder.dateGroup.setTextColor(this.dateGroupColor);
        holder.dateGroup.setVisibility(View.VISIBLE);
      } else {
        holder.dateGroup.setVisibility(View.GONE);
      }
    }

    // move the cursor back to the position it was in before we got here so
    // this method
    // doesn't have any side-effects
    cursor.moveToPosition(position);
  }

  protected void resendMessage(int position) {
    // Position is mapped the same way as in getItemViewType. The message is not sent here: the
    // body (and, for MMS, the media URI) is rebuilt and handed to the ResendListener.
    Cursor cursor = (Cursor) getItem(getCount() - position - 1);
    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
    Long date = cursor.getLong(cursor.getColumnIndex("normalized_date"));
    String transportType = cursor.getString(cursor.getColumnIndex("transport_type"));
    String body = null;
    Uri imageUri = null;

    if ("sms".equals(transportType)) {
      String text = cursor.getString(cursor.getColumnIndex("body"));
      // SMS bodies go through the same formatBody call as in bindView, so the resent text matches
      // what the row displays.
      body = MessageHelper.formatBody(text, String.valueOf(date));
    } else if ("mms".equals(transportType)) {

      MmsMessage mms = MessageHelper.getMmsMessage(context, id);
      body = mms.getBody();

      if (mms.mediaUri != null) {
        imageUri = Uri.parse(mms.mediaUri);
      }
    }

    listener.onResend(id, body, imageUri);
  }

  /**
   * Called once during setup so subclasses can prepare their resources.
   */
  protected abstract void initResources();

  /**
   * Children must return an id representing the layout resource for the given
   * message type: 0 = outgoing, 1 = incoming
   */
  protected abstract int getLayoutForType(int type);

  /**
   * Returns the icon for the resend button, or null to keep the layout's one.
   */
  protected abstract Bitmap getResendIcon();

  /**
   * Returns the delivered bubble, or null to use the default resource.
   */
  protected abstract Drawable getDeliveredBubble();

  /**
   * Returns the encrypted delivered bubble, or null to use the default resource.
   */
  protected abstract Drawable getDeliveredEncryptedBubble();

  /**
   * Returns the encrypted pending bubble, or null to use the default resource.
   */
  protected abstract Drawable getPendingEncryptedBubble();

  /**
   * Returns the error bubble, or null to use the default resource.
   */
  protected abstract Drawable getErrorBubble();

  /**
   * Returns the encrypted error bubble, or null to use the default resource.
   */
  protected abstract Drawable getErrorEncryptedBubble();

  /**
   * Returns the received bubble, or null to use the default resource.
   */
  protected abstract Drawable getReceivedBubble();

  /**
   * Returns the encrypted received bubble, or null to use the default resource.
   */
  protected abstract Drawable getReceivedEncryptedBubble();

  /**
   * Returns the pending bubble, or null to use the default resource.
   */
  protected abstract Drawable getPendingBubble();

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.resendBtn:
        // The tag is the position that bindView stored under R.id.message on the resend button.
        int position = ((Integer) v.getTag(R.id.message)).intValue();
        resendMessage(position);
        break;
    }
  }
}
