/*
 * Builds the main scrolling screen: it reads a book index asset as a JSON array, turns each entry
 * into a row through BookTitlesAdapter and stacks the rows in a LinearLayout. A promotion banner
 * goes on top, and a rate-us card and a native ad block are mixed in among the rows. onCreate also
 * opens a share screen on first launch, follows a deep-link query to a book, logs analytics events
 * and schedules a daily reminder alarm. It then calls updateApps, which refreshes the cached
 * promotion list that getAds reads the next time the screen is built.
 */
package bookstore.material.framework;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import framework.home.BookActivity;

import com.amplitude.api.Amplitude;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollingActivity extends AppCompatActivity {


    /**
     * Container for every row built in onCreate; it is cleared before filling, so the order is
     * banner, titles and the inserted cards.
     */
    LinearLayout listIndex;

    /**
     * Spinner made visible while the index is read and hidden after the rows are added, whether or
     * not parsing failed.
     */
    ProgressBar progressBar;

    /**
     * Holds the latest rate-us card from getRatingDialog; each call replaces it.
     */
    private View ratingView;

    /**
     * Promotion banner built by getAds; the error listener in updateApps hides it, which works
     * because getAds runs first in onCreate.
     */
    View adView;
    /**
     * Lifecycle entry point; the steps below run in this order each time the activity is created,
     * so the share check, alarm setup and network refresh all repeat.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        listIndex = findViewById(R.id.listIndex);

        try {
            // An IOException while reading the index, or malformed JSON, jumps to the catches
            // before the list is cleared, so no rows are added.
            BookTitlesAdapter adapter = new BookTitlesAdapter(this,new JSONArray(Prefs.loadAssetTextAsString(this, "index")));
            listIndex.removeAllViews();
            listIndex.addView(getAds());
            for(int i=0; i < adapter.getCount(); i++){
                // Extra cards go in before the title at that index. With 20 titles the rate-us
                // card sits between the 5th and 6th title and the native ad between the 12th and
                // 13th. With 5 or fewer titles neither card appears.
                if(i == 5 ){
                    listIndex.addView(getRatingDialog());
                }
                if(i == 12 ){
                    listIndex.addView(getNativeContent());
                }
                // Null convertView and parent make the adapter build a fresh row on each call,
                // because rows are added straight to the layout and never recycled.
                View view = adapter.getView(i, null, null);
                listIndex.addView(view);
            }


        } catch (final IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.GONE);

        SharedPreferences pref = this.getPreferences(MODE_PRIVATE);

        // The flag is absent on first launch, so the share screen opens once; commit writes the
        // flag before that screen starts.
        if (!pref.contains("shared")) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("shared",true);
            editor.commit();
            Intent intent = new Intent(this,ShareActivity.class );
            startActivity(intent);
        }
        // Occasionally forget the flag so the share screen is offered again
        double random = Math.random();
        // About 1 creation in 20 clears the flag, so the next launch shows the share screen again.
        // Clearing happens after the check, so the screen never opens twice in one creation.
        if( random < 0.05 ) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("shared");
            editor.commit();
        }
        try {
            Intent intent = getIntent();
            Uri data = intent.getData();
            // A launch without a data URI leaves data null and this call throws. The Throwable
            // catch below swallows that, and also a missing or non-numeric id, so an ordinary
            // launch skips the deep link.
            String action = data.getQueryParameter("action");
            if ("book".equals(action)) {
                int id = Integer.parseInt(data.getQueryParameter("id"));
                Intent newIntent = new Intent(this,BookActivity.class);
                // The id is parsed before being passed on as a string, so only a numeric value
                // reaches BookActivity; with action=book and id=42 the extra is "42".
                newIntent.putExtra("id","" + id);
                Amplitude.getInstance().logEvent("Push Click");
                startActivity(newIntent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        JSONObject params = new JSONObject();
        try {
            // The empty catch only handles the checked exception from put; the Main event below is
            // logged with whatever params holds.
            params.put("package", getApplication().getPackageName());
        }catch (Throwable e){

        }
            Amplitude.getInstance().logEvent("Main",params);
        setAlarm();
        try {
            Window window = getWindow();
            // Drawing the system bar background and clearing translucency let the status bar color
            // apply; setStatusBarColor exists only from Lollipop, hence the version check.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                window.setStatusBarColor(getResources().getColor(R.color.background));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs last, so the banner built above still uses the previously cached list; a fresh
        // response shows up only when the screen is built again.
        updateApps();
    }

    private void setAlarm() {
        // Daily at 13:00, starting tomorrow
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 13);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);


        // A day is added even when 13:00 today is still ahead; called at 09:00 on a Monday, the
        // first alarm is Tuesday at 13:00.
        updateTime.add( Calendar.DAY_OF_YEAR, 1);

        Intent reminder = new Intent(this, AlarmReceiverService.class);
        // The same request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time,
        // so calling this on every creation replaces the alarm instead of adding another.
        PendingIntent recurringReminder = PendingIntent.getService(this,0, reminder, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, recurringReminder);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    /**
     * No item is handled here; every selection goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the promotion list asynchronously through the shared queue; the listeners run later,
     * after onCreate has returned.
     */
    public void updateApps(){
        RequestQueue queue = BookstoreApplication.requestQueue(this);
        String url = "https://web.bookshelf.example/api/get_ads";

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray json = new JSONArray(response);
                            // Parsing first means only a valid JSON array is cached; any other
                            // body throws and the old cache stays.
                            Prefs.put("ads", json.toString());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides only the banner held in the field, which getAds set during onCreate.
                if(adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Builds the banner from one promotion entry; on any failure the inflated layout is still
     * returned, just without content or a click handler.
     */
    public View getAds(){

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adView = inflater.inflate(R.layout.native_ad_layout, null);
        try {
            String ads = Prefs.get("ads");
            // With no cached list, as on a first launch before updateApps has succeeded, the
            // built-in list is used.
            if( ads == null ){
                ads = getDefaultApps();
            }
            JSONArray json = new JSONArray(ads);
            // Picks a random entry; with four entries nextInt(4) gives 0 to 3. An empty array
            // makes nextInt(0) throw, and the outer catch absorbs it.
            final JSONObject ad = json.getJSONObject(new Random().nextInt(json.length()));
            // Memory cache of 5 * 1024 * 1024 = 5,242,880 bytes, images held in memory at up to
            // 480 by 800, five loader threads, newest requests served first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    this)
                    .memoryCacheExtraOptions(480, 800)
                    .diskCacheExtraOptions(480, 800, null)
                    .threadPoolSize(5)
                    .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                    .memoryCacheSize(5 * 1024 * 1024)
                    .memoryCacheSizePercentage(20)

                    .imageDownloader(new BaseImageDownloader(this))
                    .imageDecoder(new BaseImageDecoder(true))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)

                    .writeDebugLogs().build();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
            ImageView image = adView.findViewById(R.id.ivAdImage);
            imageLoader.displayImage(ad.optString("image"),image);
            TextView title = adView.findViewById(R.id.txtAppName);
            title.setText(ad.optString("title"));
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optString returns an empty string for a missing field, so an entry without a
                    // link gives an empty URI; a link no app can open only logs the exception.
                    String url = ad.optString("link");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (final Throwable e) {
            e.printStackTrace();
        }


        return adView;
    }

    public View getRatingDialog(){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ratingView = inflater.inflate(R.layout.rate_us_layout, null);
        Button btnYes = ratingView.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market scheme first and falls back to the web page when no
                // app handles it.
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        return ratingView;
    }

    public View getNativeContent(){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This local adView is separate from the field, so the error listener in updateApps never
        // hides this block.
        View nativeAd = inflater.inflate(R.layout.native_ad, null);
        NativeExpressAdView adView = nativeAd.findViewById(R.id.adView);
        // The ad loads only if the layout contains the view; otherwise the block is returned
        // empty.
        if( adView != null ) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("02909AB82BA2D23EE1051BA3334FA7E2")
                    .build();
            adView.loadAd(adRequest);
        }
        return nativeAd;
    }

    /**
     * Built-in fallback: a JSON array of four entries, each with id, title, link, image and lang;
     * getAds reads only title, image and link.
     */
    public String getDefaultApps(){
        return "[{\"id\":3,\"title\":\"छावणी Marathi Novel\",\"link\":\"https://play.google.com/store/apps/details?id=bookstore.chavaniMaratiNovel\",\"image\":\"http://s3.amazonaws.com/static.media.example/images/LweEXY8.png\",\"lang\":\"https://play.google.com/store/apps/details?id=bookstore.chavaniMaratiNovel\"},{\"id\":4,\"title\":\"अद्भुत आणि गूढ Marathi Novel\",\"link\":\"https://play.google.com/store/apps/details?id=bookstore.gudnovel\",\"image\":\"http://s3.amazonaws.com/static.media.example/images/E26acBt.png\",\"lang\":\"https://play.google.com/store/apps/details?id=bookstore.gudnovel\"},{\"id\":8,\"title\":\"भारतीय संस्कृतीचा संपूर्ण इतिहास\",\"link\":\"https://play.google.com/store/apps/details?id=bookstore.indiahistory\",\"image\":\"http://s3.amazonaws.com/static.media.example/images/tpro-LYRHVORcF8rijoTBryOXPIyILOe3WoSU8A3f2B5XAlsn8AQzk9B6omV2o54Sw4=h80-rw\",\"lang\":\"https://play.google.com/store/apps/details?id=bookstore.indiahistory\"},{\"id\":9,\"title\":\"\\t\\nजलजीवा : Marathi Sci-Fi Story\",\"link\":\"https://play.google.com/store/apps/details?id=bookstore.marathi.jaljiva\",\"image\":\"http://s3.amazonaws.com/static.media.example/images/ViU-kma1gS75443Qn_GbYJw2rfXlNolYEt91iOaR71JFib6rxm_xctaJK0CoM2eD1Zk=h80-rw\",\"lang\":\"https://play.google.com/store/apps/details?id=bookstore.marathi.jaljiva\"}]";
    }
}
