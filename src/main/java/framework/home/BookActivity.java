/*
 * Shows one book as swipeable chapter pages. The book is read from the asset "book-<id>", and each
 * page is a fragment that renders that chapter's JSON as HTML in a WebView at the saved font size.
 * onCreate wires up the toolbar, drawer, bookmark and font buttons, calls loadChapters and starts
 * loading an interstitial ad. It then fills the navigation drawer with one item per chapter, and
 * each item jumps to its page. loadChapters runs again from onResume and after a font choice.
 * Prefs holds every setting as a string: "bookmark_<id>" is the page index and "bookmark_ts_<id>"
 * is the save time in milliseconds.
 */
package framework.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import bookstore.india.stotra2.R;
import bookstore.material.framework.Prefs;

import com.amplitude.api.Amplitude;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Parsed from the intent's "id" extra, then used to build the asset names and the Prefs
     * bookmark keys.
     */
    private int bookId;
    /**
     * Parsed book JSON. Its "chapterList" array drives the page count, the page contents and the
     * drawer items, all in the same order.
     */
    private JSONObject book;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private FloatingActionButton btnBookmark, btnFontSize;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnFontSize = findViewById(R.id.btnFontSize);
        btnBookmark = findViewById(R.id.btnBookmark);
        drawerLayout = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Stays hidden until the adapter observer registered in loadChapters sees a data change.
        btnBookmark.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The "id" extra must be a decimal string. If it is missing or not numeric, parseInt
        // throws and onCreate fails.
        bookId = Integer.parseInt(getIntent().getStringExtra("id"));

        btnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the visible page index as a string. On a first load, loadChapters parses
                // it back and opens that page.
                Prefs.put("bookmark_" + bookId, "" + mViewPager.getCurrentItem());
                // BookmarkAdapter sorts the bookmark list by this timestamp, newest first.
                Prefs.put("bookmark_ts_" + bookId, "" + System.currentTimeMillis());
                Toast.makeText(getApplicationContext(), "Bookmarked!", Toast.LENGTH_LONG).show();
            }
        });
        btnFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFontChooserDialog();
            }
        });
        // Must run before the drawer loop below, which reads the book field that loadChapters
        // sets.
        loadChapters();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        NavigationView menu = findViewById(R.id.nav_chapterIndex);
        if(menu != null){
            menu.setNavigationItemSelectedListener(this);
            Menu items = menu.getMenu();
            // Gives each drawer item a 1-based position, so chapter i gets i+1 and its click opens
            // page i. For example, the third chapter (i=2) gets position 3 and opens page 2.
            final AtomicInteger counter = new AtomicInteger(0);

            for(int i = 0; i<book.optJSONArray("chapterList").length(); i++){
                try {
                    final int position = counter.incrementAndGet();
                    // The drawer item shows only the chapter title. Its index matches the pager
                    // page, because both walk chapterList in the same order.
                    MenuItem navItem = items.add(((JSONObject) book.optJSONArray("chapterList").get(i)).optString("title"));
                    final int chapterID = ((JSONObject) book.optJSONArray("chapterList").get(i)).optInt("id");
                    navItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                                 mViewPager.setCurrentItem(position - 1);
                            drawerLayout.closeDrawer(GravityCompat.START);
                            return true;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Redraws the drawer after all chapter items are added.
            menu.invalidate();
        }
    }

    /**
     * Also runs from onResume and after a font change, so it rebuilds the adapter each time and
     * picks up the new font size. A rebuild keeps the page shown; the first load opens the bookmark.
     */
    private void loadChapters() {
        int page = mViewPager == null ? -1 : mViewPager.getCurrentItem();
        try {
            // Reads the asset "book-<id>". If reading or parsing fails, the error is printed and
            // book keeps its previous value, which is null on the first call.
            JSONObject js = new JSONObject(Prefs.loadAssetTextAsString(this, "book-" + bookId));
            getSupportActionBar().setTitle(js.optString("title"));
            book = js;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new adapter on every call, so pages built after a font change read the new size from
        // Prefs.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mSectionsPagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Because of this observer, the notifyDataSetChanged call just below shows the
                // bookmark button on every load.
                btnBookmark.setVisibility(View.VISIBLE);
            }
        });
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mSectionsPagerAdapter.notifyDataSetChanged();
        if (page >= 0) {
            mViewPager.setCurrentItem(page);
        } else if (Prefs.get("bookmark_" + bookId) != null) {
            // The stored string is the page index that the bookmark button wrote, parsed back to
            // an int.
            mViewPager.setCurrentItem(Integer.parseInt(Prefs.get("bookmark_" + bookId)));
            mSectionsPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadChapters();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_book, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance to handle the up/home item.
        if (toggle.onOptionsItemSelected(item))
            return true;
        if (item.getItemId() == android.R.id.home) {
            // The interstitial shows only if it has finished loading. Either way, finish() closes
            // the reader.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showFontChooserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.font_size_change).setItems(R.array.font_array, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Parses the chosen font_array entry as an int and stores it back as a string,
                // then rebuilds the pages. For example, picking "18" stores "18", and each
                // fragment then sets body font-size to 18px.
                Prefs.put(Constants.FONT_SIZE, "" + Integer.parseInt(getResources().getStringArray(R.array.font_array)[which]));
                loadChapters();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Logged when the dialog opens, not when a size is picked.
        Amplitude.getInstance().logEvent("FONT_CHANGED");
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Chapter items carry their own click listeners from onCreate, which move the pager and
        // close the drawer.
        return false;
    }

    /**
     * Reads the enclosing activity's book field each time it is called, so it reflects whatever
     * loadChapters last parsed.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The text that getPageTitle returns is the whole chapter asset, and it is passed to
            // the fragment as the chapter's JSON.
            return PlaceholderFragment.newInstance(getPageTitle(position).toString());
        }

        @Override
        public int getCount() {
            // One page per chapterList entry.
            return book.optJSONArray("chapterList").length();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the "id" of the entry at this position to read the asset "chapter-<id>".
            String chapterId = "" + book.optJSONArray("chapterList").optJSONObject(position).optInt("id");
            try {
                return Prefs.loadAssetTextAsString(BookActivity.this, "chapter-" + chapterId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned when the chapter asset cannot be read.
            return "Failed to Load Chapter";
        }
    }

    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_CHAPTER = "chapter";

        public PlaceholderFragment() {
        }


        /**
         * Keeps the chapter JSON string in the arguments, so the fragment can rebuild its view
         * from them.
         */
        public static PlaceholderFragment newInstance(String chapterJson) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putString(ARG_CHAPTER, chapterJson);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_book, container, false);
            WebView webview = rootView.findViewById(R.id.webview);
            AdView mAdView = rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Each page loads its own banner ad.
            mAdView.loadAd(adRequest);
            Chapter chapter = null;
            try {
                chapter = Chapter.fromJSON(new JSONObject(getArguments().getString(ARG_CHAPTER)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String text = chapter.getContent();
            String title = chapter.getTitle();
            // The template has three format slots, filled in this order: %d for the font size in
            // px, then %s for the title, then %s for the content. %% yields a literal percent for
            // the image width.
            String html = "<html><head> <base href=\"http://www.example.com/\"> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><style>" +
                    "\n" +
                    "@font-face {\n" +
                    "    font-family: MyFont;\n" +
                    "    src: url(\"file:///android_asset/aakar-medium.ttf\");\n" +
                    "}\n" +
                    "body {\n" +
                    "    font-family: MyFont;\n" +
                    "    font-size: medium;\n" +
                    "    text-align: justify;\n" +
                    "}\n" +
                    " body{ font-size:%dpx !important; color:black; padding-bottom:100px;} " +
                    "img { width:85%% !important; } </style></head><body><strong>%s</strong> <br/></br/> %s </body></html>";
            String chapterFontSize = Prefs.get(Constants.FONT_SIZE);
            // Falls back to 14 when no size has been saved, giving "font-size:14px".
            chapterFontSize = chapterFontSize == null ? "14" :chapterFontSize;
            html = String.format(html, Integer.parseInt(chapterFontSize), title, text);
            WebSettings webSettings = webview.getSettings();
            // Pages render with JavaScript turned off.
            webSettings.setJavaScriptEnabled(false);
            webSettings.setDefaultTextEncodingName("utf-8");
            // On API levels above 18 the charset goes into the MIME type as well. Older levels get
            // plain "text/html". Both pass "UTF-8" as the encoding.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webview.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
            } else {
                webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
            return rootView;
        }
    }
}
