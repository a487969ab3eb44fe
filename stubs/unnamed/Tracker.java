package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's tracker: records views and events in memory and sends
 * nothing.
 */
public class Tracker {

    /** Recorded hits, each "view name" or "event category/action/label/value". */
    public final List<String> hits = new ArrayList<String>();
    public boolean startSession;

    public synchronized void sendView(String name) {
        hits.add("view " + name);
    }

    public void setStartSession(boolean startSession) {
        this.startSession = startSession;
    }

    public synchronized void trackEvent(String category, String action, String label, Long value) {
        hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }
}
