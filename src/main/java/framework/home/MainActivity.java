/*
 * Hosts one RecyclerView that a bottom navigation bar switches between a book list, bookmarks and
 * the feed, each time by installing a freshly built adapter. On creation it may open the share
 * screen, sets the layout, shows the book list, schedules a daily alarm and, when launched with a
 * link whose action is book, hands that link to NavUtils.navigate. The listener and the three
 * setup methods share the listBooks field, which each setup looks up again before use.
 */
package framework.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import bookstore.india.stotra2.R;
import bookstore.material.framework.AlarmReceiverService;
import bookstore.material.framework.Prefs;
import bookstore.material.framework.ShareActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amplitude.api.Amplitude;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife in onCreate; the setup methods also reassign it with findViewById.
     */
    @BindView(R.id.listBooks)
    RecyclerView listBooks;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the tapped item as selected; an unknown id returns false and
            // leaves the list unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    setupBooksList();
                    return true;
                case R.id.navigation_dashboard:
                    setupBookmarks();
                    return true;
                case R.id.navigation_notifications:
                    setupFeed();
                    return true;
            }
            return false;
        }

    };

    private void setupFeed() {
        listBooks = findViewById(R.id.listBooks);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        listBooks.setLayoutManager(layoutManager);
        // A new FeedAdapter sends its request as soon as it is built, so each tap on this tab
        // fetches the feed again.
        FeedAdapter bookAdapter = new FeedAdapter(this);
        listBooks.setAdapter(bookAdapter);
    }

    private void setupBookmarks() {
        listBooks = findViewById(R.id.listBooks);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        listBooks.setLayoutManager(layoutManager);
        BookmarkAdapter  bookmarkAdapter = new BookmarkAdapter(this);
        listBooks.setAdapter(bookmarkAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        double random = Math.random();

        // Show the share screen on first launch and occasionally afterwards
        if(random < 0.05 || (Prefs.get("first_time") == null)) {

            // Writing the flag before starting the screen means later launches show it only on the
            // random chance, about one launch in twenty (random below 0.05).
            Prefs.put("first_time", "true");
            Intent myIntent = new Intent(MainActivity.this, ShareActivity.class);
            MainActivity.this.startActivity(myIntent);
        }

        setContentView(R.layout.activity_main);
        // Binding must follow setContentView so the views exist to bind.
        ButterKnife.bind(this);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The book list is the content shown before any navigation tap.
        setupBooksList();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.app_name));

        setAlarm();

        // A launch without a data URI makes getData() return null; the resulting exception is
        // caught and printed, so an ordinary launch just skips the link handling.
        try {
            Intent intent = getIntent();
            String action = intent.getData().getQueryParameter("action");
            if ("book".equals(action)) {
                NavUtils.navigate(this, intent.getData().toString());
                Amplitude.getInstance().logEvent("Push Click");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Schedules the alarm service for 9:00:00 on the following day and every day after; the day is
     * always advanced, so a launch at 08:00 still waits until 9:00 the next day.
     */
    private void setAlarm() {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,9);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        cal.add(Calendar.DAY_OF_YEAR, 1);


        Intent alarmIntent = new Intent(this, AlarmReceiverService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each launch, so
        // setRepeating replaces the earlier alarm rather than adding another.
        PendingIntent pintent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pintent);

    }

    private void setupBooksList() {
        listBooks = findViewById(R.id.listBooks);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        listBooks.setLayoutManager(layoutManager);
        BookAdapter  bookAdapter = new BookAdapter(this);
        listBooks.setAdapter(bookAdapter);
    }

}
