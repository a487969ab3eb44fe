package com.github.espiandev.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ShowcaseConfig;

/**
 * Stand-in for the ShowcaseView library (not supplied): a dimmed overlay over the activity with a
 * title, a message and an OK button, outlining the anchor view. Keeps the obfuscated member names
 * (a, b, c, d, e) the app calls. Tapping the button or the overlay marks the guide shot and hides it.
 */
public class ShowcaseView extends LinearLayout implements View.OnClickListener {
    /** True when the guide was already shot, so nothing is shown. */
    public boolean a;
    /** Set by a caller that handles the clicks of d and e itself. */
    public boolean b;
    public ShowcaseConfig c;
    /** The OK button. */
    public View d;
    /** The overlay itself. */
    public View e;

    private final View anchor;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ShowcaseView(Activity activity, View anchor, ShowcaseConfig config, int title,
            int message, Typeface titleFace, Typeface messageFace) {
        super(activity);
        this.anchor = anchor;
        this.c = config;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        setWillNotDraw(false);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ring.setColor(Color.WHITE);
        addText(title, 20, titleFace);
        addText(message, 16, messageFace);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        addView(ok);
        d = ok;
        e = this;
        d.setOnClickListener(this);
        e.setOnClickListener(this);
    }

    private void addText(int resId, int sp, Typeface face) {
        TextView text = new TextView(getContext());
        text.setText(resId);
        text.setTextSize(sp);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        if (face != null) {
            text.setTypeface(face);
        }
        addView(text);
    }

    /** Shows a guide on the anchor view, unless a one-shot guide was already shot. */
    public static ShowcaseView a(View anchor, Activity activity, int title, int message,
            ShowcaseConfig config, Typeface titleFace, Typeface messageFace) {
        ShowcaseView view = new ShowcaseView(activity, anchor, config, title, message, titleFace,
                messageFace);
        // A one-shot guide (shotType 1) already recorded under hasShot plus its id comes back
        // unshown with a set; other shot types are always shown.
        if (config.shotType == 1 && prefs(activity).getBoolean("hasShot" + config.showcaseId, false)) {
            view.a = true;
            return view;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Shows a guide on the view with the given id (type 2: an action bar item), if it is found. */
    public static ShowcaseView a(int type, int itemId, Activity activity, int title, int message,
            ShowcaseConfig config) {
        // type is ignored; if no view has that id the anchor is null, so the overlay shows with no
        // outline.
        return a(activity.findViewById(itemId), activity, title, message, config, null, null);
    }

    /** Hides the guide. */
    public void a() {
        a = true;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public ShowcaseConfig b() {
        return c;
    }

    /** Remembers that this guide was shot. */
    public void setHasShot() {
        prefs(getContext()).edit().putBoolean("hasShot" + c.showcaseId, true).commit();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        setHasShot();
        a();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        int[] at = new int[2];
        int[] own = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(own);
        // Draws a rounded-rectangle outline, not the library's circle: at density 2 the stroke is
        // 8 px, so the box reaches 16 px past the anchor on each side.
        float pad = ring.getStrokeWidth() * 2;
        float left = at[0] - own[0] - pad;
        float top = at[1] - own[1] - pad;
        canvas.drawRoundRect(new RectF(left, top, left + anchor.getWidth() + 2 * pad,
                top + anchor.getHeight() + 2 * pad), pad * 2, pad * 2, ring);
    }
}
