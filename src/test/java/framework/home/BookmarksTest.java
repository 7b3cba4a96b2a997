/*
 * Checks the list shown after the dashboard navigation item is selected. Bookmarks stored in Prefs
 * as bookmark_<id> and bookmark_ts_<id> entries become book rows ordered newest first, followed by
 * an ad row. With no bookmarks, the list shows a header row and then the ad. Expected titles come
 * from the bundled "index" asset, so the tests follow its contents rather than fixed strings.
 */
package framework.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bookstore.india.stotra2.R;
import bookstore.material.framework.Prefs;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private static RecyclerView openBookmarksTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        // Idling the main looper runs the work posted by the tab switch, so the adapter and its
        // rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.listBooks);
        assertTrue(list.getAdapter() instanceof BookmarkAdapter);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return ((BookViewHolder) list.findViewHolderForAdapterPosition(position)).txtBookTitle.getText().toString();
    }

    @Test
    public void bookmarkedBooksComeNewestFirstAndDeleteReloads() throws Exception {
        // The larger timestamp is the newer one, so id 5 (2000) is expected above id 2 (1000).
        Prefs.put("bookmark_2", "0");
        Prefs.put("bookmark_ts_2", "1000");
        Prefs.put("bookmark_5", "1");
        Prefs.put("bookmark_ts_5", "2000");
        RecyclerView list = openBookmarksTab();
        JSONArray index = new JSONArray(Prefs.loadAssetTextAsString(list.getContext(), "index"));

        assertEquals(3, list.getAdapter().getItemCount());
        // Ids sit one above their index entries: id 5 is entry 4 and id 2 is entry 1. The ad
        // follows as row 2, for three rows in all.
        assertEquals(index.getJSONObject(4).getString("title"), title(list, 0));
        assertEquals(index.getJSONObject(1).getString("title"), title(list, 1));
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof AdViewHolder);
        BookViewHolder newest = (BookViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(list.getContext().getString(R.string.continue_reading), newest.btnRead.getText().toString());
        assertEquals(View.VISIBLE, newest.btnDeleteBookmark.getVisibility());
        assertEquals(View.INVISIBLE, newest.btnShare.getVisibility());

        newest.btnDeleteBookmark.performClick();
        // The delete runs through posted work, so the looper is idled again before checking. After
        // it only id 2 and the ad remain, and id 2 moves up to row 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Prefs.get("bookmark_5"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(index.getJSONObject(1).getString("title"), title(list, 0));
    }

    @Test
    public void noBookmarksShowsThePlaceholderThenTheAd() {
        RecyclerView list = openBookmarksTab();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(BookmarkAdapter.HEADER_TYPE, list.getAdapter().getItemViewType(0));
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof AdViewHolder);
    }
}
