/*
 * Binds one book card: title, description, a cover image taken from the book's photo URI, and
 * Read, Share and Delete-bookmark buttons. Each holder starts loading its own interstitial when it
 * is constructed. Read shows that ad if it is ready and opens the book after the ad closes; if the
 * ad is not ready, it opens the book at once. Deleting a bookmark clears its Prefs key and runs
 * the Runnable passed to register, so the owning list can reload. The two-argument show is the
 * variant used by the bookmark list.
 */
package framework.home;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bookstore.india.stotra2.R;
import bookstore.material.framework.Prefs;
import bookstore.material.framework.ShareActivity;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BookViewHolder extends BaseViewHolder {
    @BindView(R.id.txtBookTitle)
    TextView txtBookTitle;
    @BindView(R.id.txtDescription)
    TextView txtDescription;
    @BindView(R.id.ivCover)
    SimpleDraweeView ivCover;
    /**
     * Not annotated like the other views, but the constructor assigns it with findViewById just
     * like the rest.
     */
    Button btnRead;
    @BindView(R.id.btnDeleteBookmark)
    Button btnDeleteBookmark;
    @BindView(R.id.btnShare)
    Button btnShare;
    InterstitialAd mInterstitialAd;

    /**
     * The Runnable runs after this card's bookmark is deleted.
     */
    public void register(Runnable runnable) {
        eventListener = runnable;
    }

    Runnable eventListener;
    Context context;

    public BookViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        txtBookTitle = view.findViewById(R.id.txtBookTitle);
        txtDescription = view.findViewById(R.id.txtDescription);
        ivCover = view.findViewById(R.id.ivCover);
        btnRead = view.findViewById(R.id.btnRead);
        btnDeleteBookmark = view.findViewById(R.id.btnDeleteBookmark);
        btnShare = view.findViewById(R.id.btnShare);
        // Every card loads its own interstitial, separate from the reader screen's ad.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void show(final Book book) {
        txtBookTitle.setText(book.getTitle());
        txtDescription.setText(book.getDescription());
        // Holders are reused across rows, so the previous cover is cleared before the new URI is
        // set.
        ivCover.setImageBitmap(null);
        try {
            Uri uri = Uri.parse(book.getPhoto());
            ivCover.setImageURI(uri);
            Log.d("debug", book.getPhoto());
            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NavUtils.navigate(context, "idc://app?action=book&id=" + book.getId());
                }
            });
            btnRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the ad is loaded, navigation waits for onAdClosed below. Otherwise the
                    // book opens right away.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        NavUtils.navigate(context, "idc://app?action=book&id=" + book.getId());
                    }
                    // A new listener is set on every click, replacing the previous one, so
                    // onAdClosed opens the book whose button was last pressed.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            NavUtils.navigate(context, "idc://app?action=book&id=" + book.getId());
                        }
                    });
                }
            });
            btnDeleteBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes null under this book's bookmark key. The matching "bookmark_ts_" key
                    // is left as it was.
                    Prefs.put("bookmark_" + book.getId(), null);
                    if (eventListener != null) {
                        eventListener.run();
                    }
                }
            });
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareActivity.share(context);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Used for bookmark rows. The Read label changes only when hasBookmark is true. Delete is
     * always shown, and Share is hidden with INVISIBLE, so it keeps its space.
     */
    public void show(final Book book, boolean hasBookmark) {
        show(book);
        if (hasBookmark) {
            btnRead.setText(R.string.continue_reading);
        }
        btnDeleteBookmark.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.INVISIBLE);
    }
}
