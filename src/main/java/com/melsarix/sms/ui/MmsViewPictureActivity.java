package com.melsarix.sms.ui;

import android.app.Activity;

/**
 * Shows a saved MMS picture.
 */
public class MmsViewPictureActivity extends Activity {
}
