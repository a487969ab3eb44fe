/*
 * Builds its children in code: a pick button, a gallery button and an image preview. It stays
 * hidden until opened or until a picture is attached. open stores the callback and shows the
 * drawer, and close hides it unless an attachment remains; setAttachment applies the same rule and
 * also shows or hides the preview. A button tap asks the callback for a picture, with 1 for the
 * pick button and 2 for the gallery, unless a request is already pending.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.ExtrasCallback;
import unnamed.ImageUtils;

/**
 * The drawer above the message editor: buttons that fetch a picture (chooser, gallery) and the
 * picture attached to the next message. It shows while open, and while a picture is attached.
 */
public class ExtrasDrawer extends LinearLayout implements View.OnClickListener {
    /** The extras pages; this drawer has a single row of buttons, so none. */
    public ViewPager pager;

    private final ImageButton pickButton;
    private final ImageButton galleryButton;
    private final ImageView preview;
    private boolean open;
    private boolean pendingAttachment;
    private Uri attachment;
    private ExtrasCallback callback;

    public ExtrasDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        pickButton = button(android.R.drawable.ic_menu_add);
        galleryButton = button(android.R.drawable.ic_menu_gallery);
        preview = new ImageView(context);
        preview.setAdjustViewBounds(true);
        // The preview is capped at 96 dp converted to pixels; at density 2 it is at most 192 px
        // high, with its width scaled to match.
        preview.setMaxHeight((int) (96 * getResources().getDisplayMetrics().density));
        addView(preview, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Hidden from the start; open or a non-null setAttachment makes the drawer visible.
        setVisibility(GONE);
    }

    private ImageButton button(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setOnClickListener(this);
        // Children are added in call order, so the row reads pick, gallery, then the preview added
        // after them.
        addView(button);
        return button;
    }

    public void open(int conversationId, boolean animate, ExtrasCallback callback) {
        this.callback = callback;
        open = true;
        setVisibility(VISIBLE);
    }

    public void close() {
        open = false;
        // A drawer that still holds an attachment stays visible after closing, so the picture
        // remains in view.
        setVisibility(attachment != null ? VISIBLE : GONE);
    }

    public boolean isOpen() {
        return open;
    }

    public Uri getAttachment() {
        return attachment;
    }

    public void setAttachment(Uri uri) {
        attachment = uri;
        // A null uri clears the preview image, and the next line hides the preview.
        preview.setImageBitmap(uri == null ? null : ImageUtils.getBitmap(getContext(), uri));
        preview.setVisibility(uri == null ? GONE : VISIBLE);
        setVisibility(open || uri != null ? VISIBLE : GONE);
    }

    /** Set while a picture request is out, so a second one is not started. */
    public void setIsPendingAttachment(boolean pending) {
        pendingAttachment = pending;
    }

    public void applyTheme(Bitmap tabBackground, Bitmap tabSelected, Drawable buttonBackground, int color) {
        setBackgroundColor(color);
        if (buttonBackground != null) {
            // Each button gets its own drawable from the constant state, because one Drawable
            // shared by two views would share its bounds and state.
            pickButton.setBackgroundDrawable(buttonBackground.getConstantState().newDrawable());
            galleryButton.setBackgroundDrawable(buttonBackground.getConstantState().newDrawable());
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null && !pendingAttachment) {
            // Taps are ignored while no callback is set or a picture request is pending.
            callback.onPickImage(v == pickButton ? 1 : 2);
        }
    }
}
