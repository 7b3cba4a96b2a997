package framework.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;

import bookshelf.FeedServer;
import bookstore.india.stotra2.R;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static RecyclerView openFeedTab(int rows) throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        RecyclerView list = activity.findViewById(R.id.listBooks);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // This is checked before any idle, so the loader row must be in place as soon as the tab
        // opens, before any response can arrive.
        assertEquals(FeedAdapter.LOADER, adapter.feedList.get(0));
        // Polls at most 200 times with 50 ms sleeps, about 10 seconds. Each idle lets responses
        // delivered to the main thread reach the adapter. On timeout it returns anyway and the
        // caller's assertions fail; the loader check compares references.
        for (int i = 0; i < 200 && !(adapter.getItemCount() == rows && adapter.feedList.get(0) != FeedAdapter.LOADER); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static long requestThreads() {
        // Counts live Volley network dispatcher threads. Starting another request queue would add
        // more of them, so an equal count before and after switching tabs away and back shows the
        // tab reused the existing ones.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private static String title(RecyclerView list, int position) {
        return ((ActionItemViewHolder) list.findViewHolderForAdapterPosition(position)).txtTitle.getText().toString();
    }

    @Test
    public void feedShowsRankedItemsTheAdAndTheAppAdsReversed() throws Exception {
        HttpServer server = FeedServer.start();
        try {
            RecyclerView list = openFeedTab(8);
            FeedAdapter adapter = (FeedAdapter) list.getAdapter();
            assertEquals(8, adapter.getItemCount());
            assertEquals(FeedAdapter.GOOGLE_AD, adapter.feedList.get(3));
            // Rows 0 to 5, except the ad at 3, must carry ranks 1 to 5 in order: i=0,1,2 give
            // 1,2,3; i=3 is skipped; i=4,5 give 4,5.
            for (int i = 0, rank = 1; i < 6; i++) {
                if (i != 3) {
                    assertEquals(rank++, ((ActionItem) adapter.feedList.get(i)).getRank());
                }
            }
            assertEquals("Poems App", ((AppAd) adapter.feedList.get(6)).getTitle());
            assertEquals("गोष्टींचे अॅप", ((AppAd) adapter.feedList.get(7)).getTitle());
            assertEquals("नवीन पुस्तक: सकाळची प्रार्थना", title(list, 0));

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent book = shadowOf((Activity) list.getContext()).getNextStartedActivity();
            assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
            assertEquals("1", book.getStringExtra("id"));

            BottomNavigationView navigation = ((Activity) list.getContext()).findViewById(R.id.navigation);
            long requestThreads = requestThreads();
            navigation.setSelectedItemId(R.id.navigation_home);
            navigation.setSelectedItemId(R.id.navigation_notifications);
            assertEquals(requestThreads, requestThreads());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void requestErrorLeavesTheNoInternetRow() throws Exception {
        HttpServer server = FeedServer.start();
        // Stopping the server at once leaves the proxy listening but nothing on the server port.
        // Each tunnel then fails to connect and closes the client, so the request errors out and
        // leaves a single row.
        server.stop(0);
        RecyclerView list = openFeedTab(1);
        assertEquals(FeedAdapter.NO_INTERNET, ((FeedAdapter) list.getAdapter()).feedList.get(0));
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof NoInternetViewHolder);
    }

    @Test
    public void navigateFollowsEachAction() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).getNextStartedActivity(); // the first launch's share screen
        NavUtils.navigate(activity, "idc://app?action=book&id=7");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("id"));

        NavUtils.navigate(activity, "idc://app?action=home");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // assertEquals on the whole flag set means home adds exactly these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());

        NavUtils.navigate(activity, "idc://app?action=weblinks&link=http://web.bookshelf.example/links");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("weblinks", intent.getStringExtra("open"));
        assertEquals("http://web.bookshelf.example/links", intent.getStringExtra("link"));

        // The url value keeps its own "?id=" part, so everything after url= is expected as the
        // data. Without a url, nothing is started.
        NavUtils.navigate(activity, "idc://app?action=market&url=market://details?id=bookstore.poems");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=bookstore.poems", intent.getDataString());
        NavUtils.navigate(activity, "idc://app?action=market");
        assertNull(shadowOf(activity).getNextStartedActivity());

        NavUtils.navigate(activity, "idc://app?action=profile");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getPackage());
    }
}
