/*
 * Exercises ScrollingActivity against a local feed server started by FeedServer. The first test
 * checks the list layout and the first-launch share prompt. It also checks a row tap, the daily
 * alarm, and that feed data saved to Prefs changes the next launch's header. The second test
 * checks a book deep link.
 */
package bookstore.material.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bookshelf.FeedServer;
import framework.home.BookActivity;

import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScrollingActivityTest {

    @Test
    public void titlesWithTheirCardsAndATapOpensTheBook() throws Exception {
        HttpServer server = FeedServer.start();
        try {
            ScrollingActivity activity = Robolectric.setupActivity(ScrollingActivity.class);
            LinearLayout list = activity.findViewById(R.id.listIndex);
            JSONArray index = new JSONArray(Prefs.loadAssetTextAsString(activity, "index"));
            // The list holds a header, one row per book, a card after the fifth book and an ad
            // after the twelfth, which makes the index length plus 3.
            assertEquals(index.length() + 3, list.getChildCount());
            assertNotNull(list.getChildAt(0).findViewById(R.id.txtAppName));
            for (int i = 0; i < index.length(); i++) {
                // Rows shift by one from book index 5 and by one more from index 12. For example,
                // book 5 sits at child 1+5+1 = 7 and book 12 at child 1+12+1+1 = 15.
                View row = list.getChildAt(1 + i + (i >= 5 ? 1 : 0) + (i >= 12 ? 1 : 0));
                assertEquals(index.getJSONObject(i).getString("title"), ((TextView) row).getText().toString());
            }
            // Books 0 to 4 fill children 1 to 5, so child 6 is the card. Books 5 to 11 fill
            // children 7 to 13, so child 14 is the ad.
            assertNotNull(list.getChildAt(6).findViewById(R.id.btnYes));
            assertNotNull(list.getChildAt(14).findViewById(R.id.adView));
            assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
            assertEquals(activity.getResources().getColor(R.color.background), activity.getWindow().getStatusBarColor());

            // The share prompt of a first launch is the first started activity. It must be taken
            // off before the row tap's intent can be read.
            assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            list.getChildAt(1).performClick();
            Intent book = shadowOf(activity).getNextStartedActivity();
            assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
            // Child 1 is the first book of the index, and its id is expected to be "1".
            assertEquals("1", book.getStringExtra("id"));

            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // The reminder alarm must fire at hour 13 local time and repeat every INTERVAL_DAY
            // milliseconds.
            assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

            // Waits up to 200 × 50 ms, about ten seconds, for the feed request to store its "ads"
            // entry. The main looper is idled on each pass so Volley's main-thread delivery runs.
            for (int i = 0; i < 200 && Prefs.get("ads") == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A second launch reads the stored feed data, so its header shows the app name the
            // feed served.
            LinearLayout next = Robolectric.setupActivity(ScrollingActivity.class).findViewById(R.id.listIndex);
            assertEquals("कविता Poems", ((TextView) next.getChildAt(0).findViewById(R.id.txtAppName)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deepLinkOpensTheBook() {
        // The data URI alone, with no extras, must route to BookActivity with "4" as its string id
        // extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("idc://app?action=book&id=4"));
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class, link).setup().get();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("4", book.getStringExtra("id"));
    }
}
