/*
 * Nothing here schedules the timer or counts activities: those fields change only when callers
 * write them, and the only automatic change is ActivityStartTimeoutTask clearing inForeground when
 * it runs.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the analytics service's activity tracking (one per process): holds the session
 * state PreferencesActivity drives and one in-memory Tracker. Sends nothing.
 */
public class AnalyticsManager {

    public interface Clock {
        long currentTimeMillis();
    }

    public interface NameResolver {
        String resolve(String canonicalName);
    }

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public final Clock clock = new Clock() {
        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };
    /** No activity is renamed: a null answer keeps the canonical name. */
    public final NameResolver nameResolver = new NameResolver() {
        @Override
        public String resolve(String canonicalName) {
            return null;
        }
    };
    public final Map<String, String> activityNameCache = new HashMap<String, String>();
    public final Tracker tracker = new Tracker();
    public Context context;
    public Timer timer;
    public TimerTask timerTask;
    public boolean enabled = true;
    public boolean autoActivityTracking = true;
    public boolean inForeground;
    public int activeActivities;
    public long lastStopTime;
    public long sessionTimeout = 30000L;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public static Tracker getTracker() {
        return INSTANCE.tracker;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
