/*
 * Robolectric tests for StoreActivity, which lists themes and other resources in a ViewPager of
 * grids and loads them from StubServer, started as the host for each test. page builds the
 * activity once per test, selects a tab and returns its fragment, and grid waits until that tab's
 * grid has data. The tests check the tab contents and prices, the error state when the server is
 * down, the details and purchase flow, and the download, unpack and apply path for a paid theme.
 * completeDownloads stands in for the download service: it fetches each queued file from its URL,
 * marks the request successful and broadcasts completion.
 */
package com.melsarix.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melsarix.sms.R;
import com.melsarix.sms.stubs.StubServer;
import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.fragment.ResourceDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceManager;
import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    private StoreActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.useAsHost();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private Fragment page(int position) {
        // The activity is built on first use only, so later calls in the same test switch tabs in
        // the same instance.
        activity = activity != null ? activity : Robolectric.buildActivity(StoreActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        shadowOf(activity.getMainLooper()).idle();
        // Selecting the page and idling first makes sure the fragment has been created with its
        // view before the adapter is asked for it.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private GridView grid(int position) throws Exception {
        final GridView grid = page(position).getView().findViewById(R.id.grid);
        // Items arrive from the server after the view exists, so the grid is polled until it holds
        // at least one item.
        Host.until(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    private String rows(GridView grid) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            // Each entry is "name price", and List.toString joins them, for example "[Bubble
            // $0.50, Square free]".
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.price)).getText());
        }
        return rows.toString();
    }

    /** Opens the details of the first theme (Midnight) and waits for them. */
    private ResourceDetailsFragment midnight() throws Exception {
        // Tab 2 lists Midnight, Meadow and Coral, so item 0 is Midnight.
        GridView grid = grid(2);
        grid.performItemClick(null, 0, 0);
        shadowOf(activity.getMainLooper()).idle();
        final ResourceDetailsFragment details = (ResourceDetailsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.store_content);
        // The details fragment is shown before its resource is loaded, so the test waits for the
        // resource field.
        Host.until(() -> details.resource != null);
        return details;
    }

    @Test
    public void eachTabListsItsTypeWithPrices() throws Exception {
        // Tab 0 holds all seven resources and tabs 1 to 3 each hold one kind. Items with no price
        // read "free".
        assertEquals("[Midnight $0.99, Mono $0.99, Bubble $0.50, Meadow free, Coral $1.50, Serif free, Square free]",
                rows(grid(0)));
        assertEquals("[Bubble $0.50, Square free]", rows(grid(1)));
        assertEquals("[Midnight $0.99, Meadow free, Coral $1.50]", rows(grid(2)));
        assertEquals("[Mono $0.99, Serif free]", rows(grid(3)));
    }

    @Test
    public void stoppedServerShowsTheErrorState() throws Exception {
        // The server is stopped before the first page loads, so the load fails, the error view
        // appears and the progress bar is hidden. tearDown then stops the server a second time.
        StubServer.stop();
        final View view = page(0).getView();
        Host.until(() -> view.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void detailsShowDescriptionAndSuggestionsAndPurchaseStaysUnpaid() throws Exception {
        ResourceDetailsFragment details = midnight();
        assertEquals("Dark grey bars with light text.", details.descriptionView.getText().toString());
        // Suggestions are the other items on Midnight's tab: Meadow and Coral fill two slots, and
        // the third slot is made invisible.
        assertEquals("Meadow", ((TextView) details.suggestionViews[0].findViewById(R.id.name)).getText().toString());
        assertEquals("Coral", ((TextView) details.suggestionViews[1].findViewById(R.id.name)).getText().toString());
        assertEquals(View.INVISIBLE, details.suggestionViews[2].getVisibility());

        // For an unpaid item the action button is off, and the purchase button only shows a toast:
        // nothing is marked bought and no download is queued.
        assertFalse(details.actionButton.isEnabled());
        ResourceDetailsFragment.getPurchaseButton(details).performClick();
        assertEquals("Purchases are not available.", ShadowToast.getTextOfLatestToast());
        assertFalse(ServiceManager.isPurchased(activity, "theme_midnight"));
        assertEquals(0, shadowOf(details.downloadManager).getRequestCount());
    }

    @Test
    public void paidThemeDownloadsUnpacksAndApplies() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The purchase flag is set before the details open, so the fragment starts in the paid
        // state with the purchase button off.
        ServiceManager.setPurchasedForTest(app, "theme_midnight", true);
        final ResourceDetailsFragment details = midnight();
        assertFalse(ResourceDetailsFragment.getPurchaseButton(details).isEnabled());
        assertEquals("Download", details.actionButton.getText().toString());

        // The button goes from Download to Downloading… at once and turns to Apply only after the
        // completion broadcast is handled and the theme is unpacked into the files directory.
        details.actionButton.performClick();
        assertEquals("Downloading…", details.actionButton.getText().toString());
        completeDownloads(app);
        Host.until(() -> "Apply".equals(details.actionButton.getText().toString()));
        assertTrue(new File(app.getFilesDir(), "themes/theme_midnight/app/config.ntheme").exists());

        // Applying stores the theme key and leaves the button reading Applied and turned off.
        details.actionButton.performClick();
        assertEquals("Applied", details.actionButton.getText().toString());
        assertFalse(details.actionButton.isEnabled());
        assertEquals("theme_midnight", ThemeManager.getThemeKey(app));
    }

    /** The host's part: Robolectric's DownloadManager never downloads, so fetch each file and finish it. */
    static void completeDownloads(Context context) throws Exception {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query matches every request queued so far.
        Cursor c = manager.query(new DownloadManager.Query());
        while (c.moveToNext()) {
            long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
            File file = new File(request.getDestination().getPath());
            // Each file is fetched from the request's own URL, which points at StubServer.
            // Files.copy throws if the destination already exists, so each request is expected to
            // be completed only once.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath());
            }
            // Size, progress and status are set so that a later query of this id reports a
            // finished download.
            request.setTotalSize(file.length());
            request.setBytesSoFar(file.length());
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The broadcast carries the download id so that the receiver can match it to its own
            // request.
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        c.close();
    }
}
