package unnamed;

import java.util.TimerTask;

/**
 * Stand-in for the analytics service's "no activity started in time" task: when it runs, the app
 * counts as having left the foreground.
 */
public class ActivityStartTimeoutTask extends TimerTask {

    private final AnalyticsManager analytics;

    public ActivityStartTimeoutTask(AnalyticsManager analytics) {
        this.analytics = analytics;
    }

    @Override
    public void run() {
        analytics.inForeground = false;
    }
}
