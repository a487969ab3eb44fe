package com.melsarix.sms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.view.MenuItem;
import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.PromoFragment;
import com.melsarix.sms.ui.view.PageIndicator;

import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.TutorialNextClickListener;
import unnamed.TutorialPageListener;
import unnamed.TutorialPagerAdapter;

/**
 * The launcher: the tutorial on first start, then the conversation list with its drawer.
 */
public class NinjaSmsActivity extends ThemedSherlockFragmentActivity {
    public ViewPager tutorialPager;
    public PageIndicator pageIndicator;
    public Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Analytics.shouldShowTutorial(this)) {
            getSupportActionBar().hide();
            setContentView(R.layout.activity_tutorial);
            tutorialPager = (ViewPager) findViewById(R.id.tutorialPager);
            tutorialPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
            pageIndicator = (PageIndicator) findViewById(R.id.pageIndicator);
            pageIndicator.setViewPager(tutorialPager, new TutorialPageListener(this));
            nextButton = (Button) findViewById(R.id.nextButton);
            nextButton.setOnClickListener(new TutorialNextClickListener(this));
            return;
        }
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.drawer).setVisibility(View.GONE);
        if (savedInstanceState == null && getIntent().getBooleanExtra("fromTutorial", false)) {
            promptDefaultApp(this, true, true);
        }
        if (savedInstanceState == null) {
            PromoFragment.showIfNeeded(this);
        }
    }

    /** The home button opens and closes the drawer. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            View drawer = findViewById(R.id.drawer);
            drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks to become the default SMS app, unless it is already; yes opens the system's screen.
     * track logs the answer.
     */
    public static void promptDefaultApp(final Activity activity, boolean ask, final boolean track) {
        if (AppSettings.isDefaultSmsApp(activity)) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AppSettings.openDefaultSmsSettings(activity);
                }
                if (track) {
                    Analytics.logEvent(activity, "ui_action", "default_app_prompt",
                            which == DialogInterface.BUTTON_POSITIVE ? "yes" : "no", 0L);
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage(R.string.set_default_app_message)
                .setPositiveButton(R.string.yes, answer)
                .setNegativeButton(R.string.no, answer)
                .show();
    }

    /** A tutorial page: one picture. */
    public static class TutorialFragment extends Fragment {

        public static TutorialFragment newInstance(int drawable) {
            TutorialFragment fragment = new TutorialFragment();
            Bundle args = new Bundle();
            args.putInt("drawable", drawable);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(getArguments().getInt("drawable"));
            return image;
        }
    }
}
