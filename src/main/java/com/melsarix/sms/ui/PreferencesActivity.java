/*
 * Settings screen built from the preferences XML. onCreate inflates the hierarchy, sends clicks on
 * the theme, default-app, enter-is-send, backup, restore and APN entries to onPreferenceClick, and
 * can open a nested screen named by an intent extra. onPreferenceClick starts activities,
 * services, a store dialog or an APN read and logs each press; the restore path returns through
 * onActivityResult with request code 1. onStart and onStop keep the shared AnalyticsManager's
 * foreground count, session start and leave-foreground timer in step, and onStop also logs every
 * setting's current value. Preference changes are listened to only between onResume and onPause.
 */
package com.melsarix.sms.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.melsarix.sms.ConversationWindow;
import com.melsarix.sms.R;
import com.melsarix.sms.service.SmsBackupService;
import com.melsarix.sms.service.SmsRestoreService;
import com.melsarix.sms.ui.dialog.BackupRestorePreference;

import java.util.Timer;

import unnamed.ActivityResultDispatcher;
import unnamed.ActivityStartTimeoutTask;
import unnamed.AnalyticsManager;
import unnamed.AppSettings;
import unnamed.EmoticonSettings;
import unnamed.EncryptionSettings;
import unnamed.HomeClickListener;
import unnamed.ReadApnTask;
import unnamed.StoreDialog;
import unnamed.StoreDialogListener;
import unnamed.Tracker;

public class PreferencesActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private static String TAG = PreferencesActivity.class.getSimpleName();
	
	/**
	 * Kept so the ringtone entry can share this activity's click listener; set once in onCreate.
	 */
	private RingtonePreference soundPreference;
	/**
	 * Set when the enter-is-send entry is clicked, which makes onPause reload ConversationWindow
	 * settings; nothing clears it, so each later pause of this instance reloads too.
	 */
	private boolean enterIsSendChanged;
	
	/**
	 * Writes the three MMS APN values into their text preferences and shows each one as its
	 * summary. Each key must already be in the loaded hierarchy as an EditTextPreference, so this
	 * can only run after onCreate's addPreferencesFromResource; a missing key makes findPreference
	 * return null and the call fails.
	 */
	public static void setApnSettings(PreferencesActivity prefActivity, String mmsc, String mmsProxy, String mmsPort) {
		EditTextPreference pref = (EditTextPreference) prefActivity.findPreference(prefActivity.getString(R.string.preference_apn_mmsc_key));
		pref.setText(mmsc);
		pref.setSummary(mmsc);
		
		pref = (EditTextPreference) prefActivity.findPreference(prefActivity.getString(R.string.preference_apn_mms_proxy_key));
		pref.setText(mmsProxy);
		pref.setSummary(mmsProxy);
		
		pref = (EditTextPreference) prefActivity.findPreference(prefActivity.getString(R.string.preference_apn_mms_port_key));
		pref.setText(mmsPort);
		pref.setSummary(mmsPort);
	}
	
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Before Honeycomb the theme is set ahead of super.onCreate, because a theme must be in
		// place before any view is built, and the Sherlock action bar is hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			setTheme(R.style.Theme_Ninja_Preferences);
			getSupportActionBar().hide();
		}
		
        super.onCreate(savedInstanceState);
        
        // From Honeycomb on, the title goes into a custom action bar view aligned right and
        // centered vertically, and the up arrow is shown; onOptionsItemSelected finishes the
        // activity when it is tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        
			View customView = getLayoutInflater().inflate(R.layout.action_bar_view, null, false);
			TextView title = (TextView) customView.findViewById(R.id.title);
	        title.setText(R.string.prefs_title);
	
	        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
	                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        getSupportActionBar().setCustomView(customView, params);
	        getSupportActionBar().setDisplayShowCustomEnabled(true);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        }
        
        // Each findPreference below assumes its key exists in this XML; a missing key returns null
        // and the listener call throws.
        addPreferencesFromResource(R.xml.preferences);
        
        soundPreference = ((RingtonePreference) findPreference(getString(R.string.preference_sound_key)));
        soundPreference.setOnPreferenceClickListener(this);
        
        Preference theme = findPreference(getString(R.string.preference_choose_theme_key));
        theme.setOnPreferenceClickListener(this);
        
        Preference defaultAppPref = findPreference(getString(R.string.preference_set_default_app_key));
        defaultAppPref.setOnPreferenceClickListener(this);
        // When AppSettings reports both KitKat and that this app is the default SMS app, the entry
        // is disabled.
        if (AppSettings.isKitKat() && AppSettings.isDefaultSmsApp(this)) {
        	defaultAppPref.setEnabled(false);
        }
        
        findPreference(getString(R.string.preference_enter_is_send_key)).setOnPreferenceClickListener(this);
        
        findPreference(getString(R.string.preference_sms_backup_key)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.preference_sms_restore_key)).setOnPreferenceClickListener(this);
		
		findPreference(getString(R.string.preference_read_apn_key)).setOnPreferenceClickListener(this);

        // An optional preferenceScreenKey extra opens the matching entry at launch. The extra is
        // removed first so that a recreated activity, which gets the same intent back, does not
        // open it again.
        String key = getIntent().getStringExtra("preferenceScreenKey");
        if (key != null) {
        	getIntent().removeExtra("preferenceScreenKey");
        	
        	selectPreferenceByKey(key, getPreferenceScreen());
        }
    }
    
    /**
     * Depth-first search of the group for the key, which stops the loop and returns true once the
     * key is found here or in any nested group. A match is clicked only when its direct parent is
     * a PreferenceScreen, using the child index i as the list position, so a match inside a
     * category returns true without a click. For example, a key in a sub-screen two levels down is
     * reached by recursion and clicked by that sub-screen.
     */
    private boolean selectPreferenceByKey(String key, PreferenceGroup prefGroup) {
    	boolean retVal = false;
    	for (int i=0; i < prefGroup.getPreferenceCount(); i++) {
    		Preference pref = prefGroup.getPreference(i);
    		if (key.equals(pref.getKey())) {
    			if (prefGroup instanceof PreferenceScreen) {
    				((PreferenceScreen) prefGroup).onItemClick(null,null,i,0);
    			}
    			retVal = true;
    			break;
    		}

    		if (pref instanceof PreferenceGroup && selectPreferenceByKey(key, (PreferenceGroup) pref)) {
    			retVal = true;
    			break;
    		}
    	}
        
        return retVal;
    }
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// The result of super is ignored, and the false returned below reports the click as not
		// handled here.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		
		// From Honeycomb on, a nested PreferenceScreen shows in its own dialog; this gives that
		// dialog's action bar an up arrow and hooks a HomeClickListener built from this activity
		// and the dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && preference instanceof PreferenceScreen) {
	        // Any failure, such as a dialog without an action bar, is caught below and leaves the
	        // home button unchanged.
	        try {
	        	final Dialog dialog = ((PreferenceScreen) preference).getDialog();
	        	// A screen with no dialog leaves getDialog null, and nothing is changed.
	        	if (dialog != null) {
	        		dialog.getActionBar().setDisplayHomeAsUpEnabled(true);
	        		View homeBtn = dialog.findViewById(android.R.id.home);
	        		if (homeBtn != null) {
	        			View.OnClickListener dismissDialogClickListener = new HomeClickListener(this, dialog);
	
	        			// Prepare yourself for some hacky programming
	        			ViewParent homeBtnContainer = homeBtn.getParent();
	        			
	        			// The home button may sit inside a FrameLayout
	        			if (homeBtnContainer instanceof FrameLayout) {
	        				// The listener goes on the widest view found: the LinearLayout around
	        				// the FrameLayout that holds the home button, else that FrameLayout,
	        				// else the button itself, so taps on the surrounding area also count.
	        				ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();
	        				
	        				if (containerParent instanceof LinearLayout) {
	        					// Set the whole surrounding view as clickable
	        					containerParent.setOnClickListener(dismissDialogClickListener);
	        				} else {
	        					// Just set it on the home button container
	        					((FrameLayout) homeBtnContainer).setOnClickListener(dismissDialogClickListener);
	        				}
	        			} else {
	        				// The 'If all else fails' default case
	        				homeBtn.setOnClickListener(dismissDialogClickListener);
	        			}
	        		}
	        	}
	        } catch (Exception ex) {
	        	// Leave the home button as it is
	        }
		}
		
		return false;
	}

	@Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // Home finishes the activity, and every item, home included, is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
	
    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so change callbacks arrive only while the
        // activity is resumed.
        super.onResume();

        // Listen for preference changes
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        if (enterIsSendChanged) {
            ConversationWindow.reloadSettings(getApplicationContext());
        }

        // Stop listening for preference changes
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shares AnalyticsManager singleton state with onStop: activeActivities counts started
        // activities, lastStopTime marks the last stop, and cancelTimer stops the task that onStop
        // schedules when another activity starts within its delay.
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.setContext(this);
        if (analytics.enabled) {
            analytics.cancelTimer();
            // A new session starts when the app was in the background longer than the session timeout
            if (!analytics.inForeground && analytics.activeActivities == 0
                    && (analytics.sessionTimeout == 0L
                            || (analytics.sessionTimeout > 0L
                                    && analytics.clock.currentTimeMillis() > analytics.lastStopTime + analytics.sessionTimeout))) {
                // For example, with sessionTimeout 30000 and lastStopTime 10000, a start at clock
                // time 45000 is past 40000 and begins a new session, while one at 35000 does not.
                // A timeout of 0 begins a session on every such start, and a negative one never
                // does.
                analytics.tracker.setStartSession(true);
            }
            analytics.inForeground = true;
            analytics.activeActivities++;
            if (analytics.autoActivityTracking) {
                Tracker tracker = analytics.tracker;
                String canonicalName = getClass().getCanonicalName();
                String activityName;
                // Names are cached per canonical class name, and a null from the resolver falls
                // back to the canonical name, which is cached as well, so the resolver runs once
                // per class.
                if (analytics.activityNameCache.containsKey(canonicalName)) {
                    activityName = analytics.activityNameCache.get(canonicalName);
                } else {
                    activityName = analytics.nameResolver.resolve(canonicalName);
                    if (activityName == null) {
                        activityName = canonicalName;
                    }
                    analytics.activityNameCache.put(canonicalName, activityName);
                }
                tracker.sendView(activityName);
            }
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();

        /**
         * Track the values for all the settings once the activity exits
         */

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "enable_sms_delivery_reports_preference",
                AppSettings.isSmsDeliveryReports(this) ? 1L : 0L);

		AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "enable_sms_privacy_mode_preference",
                AppSettings.isSmsPrivacyMode(this) ? 1L : 0L);

        Tracker tracker = AnalyticsManager.getTracker();
        EncryptionSettings.reset();
        tracker.trackEvent(
                "preferences_action", "preference_checked", "enable_encrypt_all_messages_preference",
                0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "enable_display_emoticons_preference",
                EmoticonSettings.isDisplayEmoticons(this) ? 1L : 0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "enable_mms_delivery_reports_preference",
                AppSettings.isMmsDeliveryReports(this) ? 1L : 0L);

        // These two read the raw boolean from default shared preferences, using false when the key
        // is unset.
        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "enable_mms_auto_retrieve_preference",
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getResources().getString(R.string.preference_mms_auto_retrieve_key), false) ? 1L : 0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "enable_mms_auto_retrieve_roaming_preference",
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getResources().getString(R.string.preference_mms_auto_retrieve_roaming_key), false) ? 1L : 0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "enable_notifications_preference",
                AppSettings.isNotificationsEnabled(this) ? 1L : 0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "vibrate_preference",
                AppSettings.isVibrate(this) ? 1L : 0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "wake_screen_preference",
                AppSettings.isWakeScreen(this) ? 1L : 0L);

		AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_press", "show_non_contacts_popups_preference",
                AppSettings.isShowNonContactsPopups(this) ? 1L : 0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "start_collapsed_preference",
                AppSettings.isStartCollapsed(this) ? 1L : 0L);

		AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "enter_is_send_preference",
                AppSettings.isEnterIsSend(this) ? 1L : 0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "collapse_on_send_preference",
                AppSettings.isCollapseOnSend(this) ? 1L : 0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "close_on_send_preference",
                AppSettings.isCloseOnSend(this) ? 1L : 0L);

        AnalyticsManager.getTracker().trackEvent(
                "preferences_action", "preference_checked", "dismiss_keyboard_on_send_preference",
                !AppSettings.isDismissKeyboardOnSend(this) ? 0L : 1L);
        
        // Mirrors onStart: the count is decremented and clamped at 0 so an unmatched stop cannot
        // drive it negative, and the stop time feeds the next session check.
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.setContext(this);
        if (analytics.enabled) {
            analytics.activeActivities--;
            analytics.activeActivities = Math.max(0, analytics.activeActivities);
            analytics.lastStopTime = analytics.clock.currentTimeMillis();
            if (analytics.activeActivities == 0) {
                // Wait a moment for another activity to start before leaving the foreground
                analytics.cancelTimer();
                // A new Timer named waitForActivityStart runs the task once after 1000 ms, unless
                // cancelTimer in onStart stops it first.
                analytics.timerTask = new ActivityStartTimeoutTask(analytics);
                analytics.timer = new Timer("waitForActivityStart");
                analytics.timer.schedule(analytics.timerTask, 1000L);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
    	// Keys are compared with the string resources in order. True consumes the click. False is
    	// reached by the enter-is-send and APN entries and by both store-dialog branches, and lets
    	// normal preference handling go on.
    	String key = preference.getKey();
        if (getString(R.string.preference_choose_theme_key).equals(key)) {
    	    startActivity(new Intent(getApplicationContext(), ThemeChooserActivity.class));
            AnalyticsManager.getTracker().trackEvent(
                    "preferences_action", "preference_press", "theme_preference", 0L);
            return true;
    	} else if (getString(R.string.preference_set_default_app_key).equals(key)) {
            // KitKat and later open the system default SMS settings through AppSettings; older
            // versions call NinjaSmsActivity.promptDefaultApp instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppSettings.openDefaultSmsSettings(this);
            } else {
                NinjaSmsActivity.promptDefaultApp(this, true, false);
            }
            AnalyticsManager.getTracker().trackEvent(
                    "preferences_action", "preference_press", "default_app_preference", 0L);
            return true;
        } else if (getString(R.string.preference_enter_is_send_key).equals(key)) {
            // Only records the click so that onPause reloads ConversationWindow settings; storing
            // the value is left to the preference.
            this.enterIsSendChanged = true;
        } else if (getString(R.string.preference_sms_backup_key).equals(key)) {
    		BackupRestorePreference pref = (BackupRestorePreference) preference;
    		
    		// An available entry starts SmsBackupService directly; otherwise the store dialog
    		// opens for the entry's store item.
    		if (pref.isAvailable()) {
    			startService(new Intent(this, SmsBackupService.class));
	            AnalyticsManager.getTracker().trackEvent(
	                    "preferences_action", "preference_press", "backup_preference", 0L);
    			return true;
    		} else {
    			showStoreDialog(pref.getStoreItem());
	            AnalyticsManager.getTracker().trackEvent(
	                    "preferences_action", "preference_press", "show_store_dialog", 0L);
    		}
    	} else if (getString(R.string.preference_sms_restore_key).equals(key)) {
    		BackupRestorePreference pref = (BackupRestorePreference) preference;
    		
    		if (pref.isAvailable()) {
    			// Display a file browser for the user to choose a restore file
    			Intent getContentIntent = FileUtils.createGetContentIntent();
    	        // The chooser wraps the get-content intent from FileUtils under a localized title,
    	        // and request code 1 routes the picked file to the restore case in
    	        // onActivityResult.
    	        Intent intent = Intent.createChooser(getContentIntent, getString(R.string.sms_restore_select_file));
    	        try {
    	             // Request code 1: restore file selected
    	             startActivityForResult(intent, 1);
    	        } catch (ActivityNotFoundException ex) {
    	             // No file browser available
    	        }
    			// The press is logged and true returned even when no file browser was found and
    			// the chooser never opened.
    			AnalyticsManager.getTracker().trackEvent(
	                    "preferences_action", "preference_press", "restore_preference", 0L);
    			return true;
    		} else {
    			showStoreDialog(pref.getStoreItem());
	            AnalyticsManager.getTracker().trackEvent(
	                    "preferences_action", "preference_press", "show_store_dialog", 0L);
    		}
    	} else if (getString(R.string.preference_read_apn_key).equals(key)) {
    		new ReadApnTask(this, getApplicationContext()).execute();
            AnalyticsManager.getTracker().trackEvent(
                    "preferences_action", "preference_press",
                    "read_device_apn_preference", 0L);
    	}
        
        return false;
    }

    /**
     * Opens a StoreDialog for the given item with a StoreDialogListener bound to this activity.
     */
    private void showStoreDialog(String storeItem) {
		new StoreDialog(this, storeItem, new StoreDialogListener(this)).show();
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the restore chooser from onPreferenceClick and code 2 a chosen backup folder;
		// any other code goes to the static ActivityResultDispatcher listener when one is set.
		// Super is called in every case.
		switch (requestCode) {
			case 1:
				// Restore file selected
				if (resultCode == RESULT_OK && data != null) {
					final Uri uri = data.getData();
					try {
						Intent i = new Intent(this, SmsRestoreService.class);
						// The URI must resolve to a local file path. If it does not, no restore
						// starts and a toast says so.
						i.putExtra("restoreFile", FileUtils.getFile(uri).getAbsolutePath());
						startService(i);
					} catch (Exception ex) {
						// Could not resolve the selected file
						Toast.makeText(this, R.string.sms_restore_failed, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2:
				// Backup folder selected
				if (resultCode == RESULT_OK && data != null) {
					final Uri uri = data.getData();
					try {
						// Only shows, in a short toast, the path FileUtils.getPathWithoutFilename
						// returns for the resolved file; a resolution error is ignored.
						Toast.makeText(this,
								FileUtils.getPathWithoutFilename(FileUtils.getFile(uri)).getAbsolutePath(),
								Toast.LENGTH_SHORT).show();
					} catch (Exception ex) {
						// Could not resolve the selected folder
					}
				}
				break;
			default:
				// The listener is a shared static field, so whatever set it last receives every
				// result with another code.
				if (ActivityResultDispatcher.listener != null) {
					ActivityResultDispatcher.listener.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
