/*
 * Drives MainActivity under Robolectric against a stub list server from TestSupport, checking the
 * three tabs, how the remote template and "new" lists are fetched, stored in LocalStorage and
 * shown, the search filter, the one-day cache rule and the launch version record. setUp points
 * RemoteFetcher at a fresh server before each test, and tearDown calls TestSupport.closeAll and
 * then closes that server. Steps that wait on background fetches poll with waitFor, while UI steps
 * flush the main looper with ShadowLooper.idleMainLooper. Values written to LocalStorage by one
 * launch are read by the next launch in the same test, which is how the cache and version tests
 * work.
 */
package com.quarolin.android;

import static com.quarolin.android.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.widget.SearchView;
import com.quarolin.android.app.model.Meme;
import com.quarolin.android.app.ui.MainActivity;
import com.quarolin.android.app.ui.fragment.MemePickerListViewFragment;
import com.quarolin.android.app.ui.fragment.RemoteMemePickerListViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalStorage;
import unnamed.RemoteFetcher;

/** The launcher: its tabs, the remote lists behind them, search and the launch check. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * LocalStorage key that holds the exact JSON body of the last templates answer, as checked
     * against the served body in several tests.
     */
    private static final String TEMPLATES = "KEY_TEMPLATE_LIST_VIEW";
    /**
     * LocalStorage key for the templates list's last update time in epoch milliseconds, compared
     * with System.currentTimeMillis() to decide whether the cache is stale.
     */
    private static final String TEMPLATES_UPDATE = "KEY_TEMPLATE_LIST_LAST_UPDATE";
    private final Context app = RuntimeEnvironment.getApplication();
    private TestSupport.Server server;

    @Before
    public void setUp() throws Exception {
        server = new TestSupport.Server();
        // A launch alone produces a list request (see connectivityBroadcastFetchesStaleList), so
        // the base URL has to be set here before any test calls launch().
        RemoteFetcher.setBaseUrl(server.url("/lists/"));
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        server.close();
    }

    /**
     * The tab's tag carries its list fragment; index 0 is the templates tab, 1 is "New" and 2 is
     * "Recent".
     */
    static MemePickerListViewFragment tab(MainActivity main, int index) {
        return (MemePickerListViewFragment) main.getSupportActionBar().getTabAt(index).getTag();
    }

    /**
     * Reads names from the adapter rather than the source data, so the result reflects any search
     * filter, in the order the list shows them.
     */
    static List<String> names(MemePickerListViewFragment list) {
        ListView view = MemePickerListViewFragment.getListView(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((Meme) view.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private MainActivity launch() {
        return TestSupport.start(MainActivity.class, null);
    }

    /**
     * Idling the main looper after selectTab lets the tab switch and any fragment work it posts
     * run before the caller asserts.
     */
    private void select(MainActivity main, int index) {
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(index));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensOnThreeTabsWithBundledTemplates() {
        MainActivity main = launch();

        ActionBar bar = main.getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals(asList("Templates", "New", "Recent"),
                asList(bar.getTabAt(0).getText(), bar.getTabAt(1).getText(), bar.getTabAt(2).getText()));
        assertEquals(0, bar.getSelectedNavigationIndex());
        // No list is served here, so the templates tab shows the three bundled templates.
        assertEquals(asList("Good News", "Bad News", "Plot Twist"), names(tab(main, 0)));
    }

    @Test
    public void remoteListsAreFetchedStoredListedAndPreloaded() throws Exception {
        String all = server.serveList("all", "one", "two");
        String fresh = server.serveList("new", "three");
        // Breaking off the image download for "one" makes item 0 stay not ready while item 1,
        // "two", finishes preloading.
        server.cut.add("/img/one.png");
        MainActivity main = launch();

        waitFor(() -> names(tab(main, 0)).equals(asList("one", "two")));
        assertEquals(all, LocalStorage.getString(app, TEMPLATES));
        ListView list = MemePickerListViewFragment.getListView(tab(main, 0));
        // Building row 1 and waiting for its progress view to go GONE is how the test detects that
        // the image preload for "two" has finished.
        waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.memeProgress).getVisibility() == View.GONE);
        assertTrue(((Meme) list.getAdapter().getItem(1)).readyToBeUsed());
        assertFalse("a download broken off is not kept", ((Meme) list.getAdapter().getItem(0)).readyToBeUsed());

        // Selecting tab 1 triggers the fetch of the "new" list, which is stored under its own key,
        // separate from the templates key.
        select(main, 1);
        waitFor(() -> names(tab(main, 1)).equals(asList("three")));
        assertEquals(fresh, LocalStorage.getString(app, "KEY_NEW_LIST_VIEW"));
    }

    @Test
    public void connectivityBroadcastFetchesStaleList() throws Exception {
        MainActivity main = launch();
        // The first request, made at launch, is answered before anything is served; the sleep lets
        // it finish so the list served next can only reach the app through a later fetch.
        waitFor(() -> server.listRequests.get() == 1);
        Thread.sleep(200);
        server.serveList("all", "one");

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline, so the broadcast below must
        // not cause a request and the count stays at 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        assertEquals(1, server.listRequests.get());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Restoring the network and broadcasting again leads to a new fetch that finally shows
        // "one".
        waitFor(() -> names(tab(main, 0)).equals(asList("one")));
    }

    @Test
    public void searchNarrowsTheShownList() {
        MainActivity main = launch();

        // A MenuBuilder lets onCreateOptionsMenu build the search action view without a real menu
        // host.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.abSearchBtn).getActionView();
        // "SAD" does not appear in any of the three bundled names, yet "Bad News" stays, so the
        // filter also looks at more than the name.
        search.setQuery("SAD", false);
        ShadowLooper.idleMainLooper();

        assertEquals(asList("Bad News"), names(tab(main, 0)));
    }

    @Test
    public void leavingRemoteTemplatesStoresChangedVersionCode() throws Exception {
        select(launch(), 1);
        // With only the bundled templates shown, leaving the templates tab leaves the stored
        // version code at its default 0.
        assertEquals("not while the bundled list is shown", 0, LocalStorage.getInt(app, "KEY_LAUNCH_VERSION"));

        server.serveList("all", "one");
        MainActivity main = launch();
        waitFor(() -> names(tab(main, 0)).equals(asList("one")));
        select(main, 1);
        // Once the remote list has replaced the bundled one, leaving the templates tab stores
        // version code 1.
        assertEquals(1, LocalStorage.getInt(app, "KEY_LAUNCH_VERSION"));
    }

    @Test
    public void freshCacheIsShownWithoutFetchUntilADayOld() throws Exception {
        LocalStorage.putString(app, TEMPLATES, server.serveList("all", "cached"));
        // 23 hours is 82,800,000 ms, under one day (86,400,000 ms), so the cached list is shown
        // and no request is made; 25 hours (90,000,000 ms) on the second launch is over a day and
        // causes a fetch.
        LocalStorage.putLong(app, TEMPLATES_UPDATE, System.currentTimeMillis() - 23 * 3600 * 1000L);
        MainActivity main = launch();
        assertEquals(asList("cached"), names(tab(main, 0)));
        Thread.sleep(200);
        assertEquals(0, server.listRequests.get());

        LocalStorage.putLong(app, TEMPLATES_UPDATE, System.currentTimeMillis() - 25 * 3600 * 1000L);
        launch();
        waitFor(() -> server.listRequests.get() > 0);
    }

    @Test
    public void unreadableCacheFallsBackToBundledOrEmptyList() {
        // Unparseable JSON in both caches makes the templates tab fall back to the bundled list
        // and the "New" tab show an empty list.
        LocalStorage.putString(app, TEMPLATES, "{broken");
        LocalStorage.putString(app, "KEY_NEW_LIST_VIEW", "{broken");
        MainActivity main = launch();
        select(main, 1);

        assertEquals(asList("Good News", "Bad News", "Plot Twist"), names(tab(main, 0)));
        assertEquals(asList(), names(tab(main, 1)));
    }

    @Test
    public void answerIsStoredAndShownOnlyWhenChanged() throws Exception {
        String json = server.serveList("all", "one");
        MainActivity main = launch();
        waitFor(() -> names(tab(main, 0)).equals(asList("one")));
        RemoteMemePickerListViewFragment templates = (RemoteMemePickerListViewFragment) tab(main, 0);
        // Keeps the current array reference so the test can tell, through assertSame, whether a
        // later answer replaced the list.
        Meme[] shown = RemoteMemePickerListViewFragment.getMemes(templates);
        // Resetting the update time to 0 means any later write of a current time shows up as a
        // value above 0.
        LocalStorage.putLong(app, TEMPLATES_UPDATE, 0);

        // Passing the same JSON straight to the callback keeps the shown array but still refreshes
        // the update time.
        templates.onRemoteResult(json);
        assertSame(shown, RemoteMemePickerListViewFragment.getMemes(templates));
        assertTrue("the same answer still counts as an update", LocalStorage.getLong(app, TEMPLATES_UPDATE) > 0);

        String changed = server.serveList("all", "one", "two");
        // A changed body replaces the array, overwrites the stored JSON and, after the looper is
        // idled, changes what the list shows.
        templates.onRemoteResult(changed);
        ShadowLooper.idleMainLooper();
        assertNotSame(shown, RemoteMemePickerListViewFragment.getMemes(templates));
        assertEquals(changed, LocalStorage.getString(app, TEMPLATES));
        assertEquals(asList("one", "two"), names(tab(main, 0)));
    }
}
