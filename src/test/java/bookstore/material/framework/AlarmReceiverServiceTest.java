/*
 * Runs AlarmReceiverService once under Robolectric and checks the whole reminder path. The posted
 * notification's text is looked up in the "index" asset to find the book's id. The notification's
 * saved tap intent must target MainActivity with that book's URI. Launching MainActivity with that
 * intent must start BookActivity with the same id, while the book list gets a BookAdapter.
 */
package bookstore.material.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import framework.home.BookActivity;
import framework.home.BookAdapter;
import framework.home.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverServiceTest {

    @Test
    public void reminderNamesABookAndItsTapOpensThatBook() throws Exception {
        // startCommand(0, 1) runs onStartCommand with flags 0 and startId 1, so the notification
        // is posted before the call returns.
        AlarmReceiverService service = Robolectric.buildService(AlarmReceiverService.class).create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String title = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        JSONArray index = new JSONArray(Prefs.loadAssetTextAsString(service, "index"));
        String id = null;
        // If two books share the title, the last match wins. If none matches, id stays null and
        // the URI assertion fails.
        for (int i = 0; i < index.length(); i++) {
            JSONObject book = index.getJSONObject(i);
            if (book.getString("title").equals(title)) {
                id = book.getString("id");
            }
        }

        // getSavedIntent returns the Intent the PendingIntent was built from, so its component and
        // data can be compared directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("idc://app?action=book&id=" + id, tap.getDataString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(id, book.getStringExtra("id"));
        assertTrue(((RecyclerView) main.findViewById(R.id.listBooks)).getAdapter() instanceof BookAdapter);
    }
}
