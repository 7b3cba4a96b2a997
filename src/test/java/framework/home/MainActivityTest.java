/*
 * Checks MainActivity's home list, its taps and its daily reminder, then the share screen that the
 * first launch opens. Rows and titles come from the bundled "index" asset. Started intents are
 * read from a queue in order, so each check takes the next intent the activity started.
 */
package framework.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bookstore.india.stotra2.R;
import bookstore.material.framework.AlarmReceiverService;
import bookstore.material.framework.Prefs;
import bookstore.material.framework.ShareActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeListsRatingCardBooksAndAdAndReadOpensTheBook() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.listBooks);
        JSONArray index = new JSONArray(Prefs.loadAssetTextAsString(activity, "index"));

        // Every index entry gives a book row, plus the rating card at row 0 and one ad at row 2
        // between the first two books. An index of 10 books gives 12 rows.
        assertEquals(index.length() + 2, list.getAdapter().getItemCount());
        AppAdViewHolder rating = (AppAdViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(activity.getString(R.string.ratingTitle), rating.txtTitle.getText().toString());
        BookViewHolder first = (BookViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(index.getJSONObject(0).getString("title"), first.txtBookTitle.getText().toString());
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof AdViewHolder);
        BookViewHolder second = (BookViewHolder) list.findViewHolderForAdapterPosition(3);
        assertEquals(index.getJSONObject(1).getString("title"), second.txtBookTitle.getText().toString());
        // On the home list a book row removes the delete-bookmark button entirely (GONE), unlike a
        // bookmarked row.
        assertEquals(View.GONE, first.btnDeleteBookmark.getVisibility());

        shadowOf(activity).getNextStartedActivity(); // the first launch's share screen
        first.btnRead.performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1", read.getStringExtra("id"));

        rating.itemView.performClick();
        // The rating card opens the Play Store page for the app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=bookstore.india.stotra2",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Builds tomorrow at 09:00:00 from the current time. getInstance keeps the current
        // milliseconds, so both times are cut to whole seconds before comparing.
        Calendar tomorrowAtNine = Calendar.getInstance();
        tomorrowAtNine.add(Calendar.DAY_OF_YEAR, 1);
        tomorrowAtNine.set(Calendar.HOUR_OF_DAY, 9);
        tomorrowAtNine.set(Calendar.MINUTE, 0);
        tomorrowAtNine.set(Calendar.SECOND, 0);
        assertEquals(tomorrowAtNine.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        // The alarm repeats daily, and its pending intent targets AlarmReceiverService.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiverService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void firstLaunchOpensTheShareScreenWhoseButtonSharesTheStoreLink() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent shareScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shareScreen.getComponent().getClassName());

        // The share screen is built from the very intent MainActivity started, so it gets the same
        // extras.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, shareScreen).setup().get();
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser whose EXTRA_INTENT holds an ACTION_SEND. Its text is
        // the sharing text, a space and the store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.sharingText) + " https://play.google.com/store/apps/details?id=bookstore.india.stotra2",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.sharingSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
