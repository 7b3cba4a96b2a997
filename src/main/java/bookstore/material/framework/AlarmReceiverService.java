package bookstore.material.framework;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import framework.home.MainActivity;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started daily by the alarm that MainActivity and ScrollingActivity set: posts a reminder that
 * names a book of the "index" asset. Its tap opens MainActivity, which opens that book.
 */
public class AlarmReceiverService extends Service {
    static final String CHANNEL_ID = "reminder";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            JSONArray books = new JSONArray(Prefs.loadAssetTextAsString(this, "index"));
            // With an empty index, nextInt(0) throws; the catch below absorbs it and no
            // notification is posted.
            JSONObject book = books.getJSONObject(new Random().nextInt(books.length()));
            Intent open = new Intent(this, MainActivity.class);
            open.setData(Uri.parse("idc://app?action=book&id=" + book.optInt("id")));
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across reminders
            // and replaces its data with the newest book's URI.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26. Creating an existing channel again
            // changes nothing, so this is repeated on each start.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_book)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(book.optString("title"))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
            // The fixed id 1 makes each reminder replace the previous one instead of stacking.
            manager.notify(1, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // stopSelf with this startId stops the service only if no newer start has arrived.
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
