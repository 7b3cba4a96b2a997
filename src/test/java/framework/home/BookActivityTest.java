/*
 * Opens BookActivity for book "1" under Robolectric and compares it with the "book-1" and chapter
 * assets. The first test checks the title, the pager and drawer against the chapter list, the
 * first page's HTML, a font size change made through the dialog, and a drawer jump. The second
 * test checks that a bookmark saves the current page and that a new activity opens on it. It also
 * checks that a restart keeps the page and that an out-of-range stored page still opens a valid
 * page.
 */
package framework.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import bookstore.india.stotra2.R;
import bookstore.material.framework.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

    /**
     * Runs the activity's full start-up, then idles the main looper so posted work such as page
     * loads finishes before the assertions.
     */
    private static BookActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("id", id);
        BookActivity activity = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String html(BookActivity activity, int page) {
        // A page's fragment is found by the android:switcher:<container id>:<position> tag that
        // FragmentPagerAdapter gives its fragments.
        View view = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page).getView();
        // Returns the HTML last loaded into that page's WebView.
        return shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pagesAndDrawerFollowTheChaptersAndTheChosenFontSize() throws Exception {
        BookActivity activity = open("1");
        JSONObject book = new JSONObject(Prefs.loadAssetTextAsString(activity, "book-1"));
        JSONArray chapters = book.getJSONArray("chapterList");
        assertEquals(book.getString("title"), activity.getSupportActionBar().getTitle());
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(chapters.length(), pager.getAdapter().getCount());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_chapterIndex)).getMenu();
        assertEquals(chapters.length(), drawer.size());
        for (int i = 0; i < chapters.length(); i++) {
            assertEquals(chapters.getJSONObject(i).getString("title"), drawer.getItem(i).getTitle().toString());
        }
        JSONObject firstChapter = new JSONObject(Prefs.loadAssetTextAsString(activity, "chapter-" + chapters.getJSONObject(0).getInt("id")));
        assertTrue(html(activity, 0).contains(firstChapter.getString("content")));
        // With no stored font size, the page uses 14px.
        assertTrue(html(activity, 0).contains("font-size:14px"));

        activity.findViewById(R.id.btnFontSize).performClick();
        // Item 3 of the font size dialog must store 18 and restyle the page that is already open.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18", Prefs.get(Constants.FONT_SIZE));
        assertTrue(html(activity, 0).contains("font-size:18px"));

        ((MenuItemImpl) drawer.getItem(2)).invoke();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void bookmarkRestoresItsPageAndOnePastTheEndOpensTheLastPage() {
        BookActivity activity = open("1");
        View btnBookmark = activity.findViewById(R.id.btnBookmark);
        assertEquals(View.VISIBLE, btnBookmark.getVisibility());
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        btnBookmark.performClick();
        // The bookmark for book 1 stores page 1 under bookmark_1 and a value under bookmark_ts_1.
        assertEquals("1", Prefs.get("bookmark_1"));
        assertNotNull(Prefs.get("bookmark_ts_1"));
        // A fresh activity built with the same intent must open on the bookmarked page.
        ActivityController<BookActivity> reader = Robolectric.buildActivity(BookActivity.class, activity.getIntent()).setup();
        ViewPager pager = reader.get().findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Going through stop and restart must keep page 2 rather than jump back to the bookmark.
        reader.pause().stop().restart().start().resume();
        assertEquals(2, pager.getCurrentItem());

        // A stored page of 9 lies beyond book 1's chapters, yet the pager must open on page 2.
        Prefs.put("bookmark_1", "9");
        assertEquals(2, ((ViewPager) open("1").findViewById(R.id.container)).getCurrentItem());
    }
}
