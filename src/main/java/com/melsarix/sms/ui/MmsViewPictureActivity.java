package com.melsarix.sms.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a saved MMS picture.
 */
public class MmsViewPictureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageURI(getIntent().getData());
        setContentView(image);
    }
}
