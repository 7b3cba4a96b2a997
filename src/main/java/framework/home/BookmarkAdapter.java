/*
 * Backs the bookmark list. It collects all Prefs keys and keeps the books from the asset "index"
 * that have a "bookmark_<id>" key. It orders them by the "bookmark_ts_<id>" timestamp, newest
 * first, shows a header row when none remain, and always appends a Google ad row at the end. Each
 * book row is bound through the bookmark variant of BookViewHolder.show, with a Runnable that
 * reloads this list when its bookmark is deleted.
 */
package framework.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bookstore.india.stotra2.R;
import bookstore.material.framework.Prefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class BookmarkAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    Context context;

    public BookmarkAdapter(Context context) {
        this.context = context;
        loadBookmarks();
    }

    /**
     * Rebuilds the list from scratch and notifies the view, so it can also run after a deletion.
     */
    public void loadBookmarks() {
        Set<String> allEntries = Prefs.getAll();
        try {
            JSONArray js = new JSONArray(Prefs.loadAssetTextAsString(context, "index"));
            books = new ArrayList<>();
            for (int i = 0; i < js.length(); i++) {
                Book item = Book.fromJSON(js.optJSONObject(i));
                // A book is kept only if its bookmark key exists among all Prefs keys.
                if (allEntries.contains("bookmark_" + item.getId())) {
                    books.add(item);
                }
            }
            Collections.sort(books, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel first, BaseModel second) {
                    // Every kept book needs a numeric "bookmark_ts_" entry; parseLong throws
                    // otherwise. The reader's bookmark button writes one alongside the page.
                    Long secondTime = Long.parseLong(Prefs.get("bookmark_ts_" + ((Book) second).getId()));
                    Long firstTime = Long.parseLong(Prefs.get("bookmark_ts_" + ((Book) first).getId()));
                    // Compares second to first, which sorts newest first. For example, timestamps
                    // 2000 and 1000 put the 2000 book at the top.
                    return secondTime.compareTo(firstTime);
                }
            });
            // With no bookmarks the list becomes just HEADER and then GOOGLE_AD. Otherwise it is
            // the sorted books followed by GOOGLE_AD.
            if (books.size() == 0) {
                books.add(HEADER);
            }
            books.add(GOOGLE_AD);
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * These numbers apply only within this adapter. Here the ad is type 4, while BookAdapter uses
     * 5 for its ad.
     */
    static int PLACEHOLDER_TYPE = 2, HEADER_TYPE = 3, GOOGLE_AD_TYPE = 4;
    static Book PLACEHOLDER = new Book();
    static Book HEADER = new Book();
    static BaseModel GOOGLE_AD = new BaseModel();

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == GOOGLE_AD_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_layout, parent, false);
            return new AdViewHolder(context, itemView);
        } else if (viewType == PLACEHOLDER_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_placeholder, parent, false);
            return new BaseViewHolder(itemView);
        } else if (viewType == HEADER_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_placeholder, parent, false);
            return new BaseViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_book, parent, false);
            return new BookViewHolder(context, itemView);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        BaseModel item = books.get(position);
        // The cast depends on getItemViewType mapping GOOGLE_AD to GOOGLE_AD_TYPE, which creates
        // an AdViewHolder.
        if (item.equals(GOOGLE_AD)) {
            ((AdViewHolder) holder).show(item);
        }
        if (holder instanceof BookViewHolder) {
            BookViewHolder bookHolder = (BookViewHolder) holder;
            // Always passes true, so every bookmark row shows the continue-reading label.
            bookHolder.show((Book) books.get(position), true);
            // Registered again on every bind, so deleting any row's bookmark reloads the whole
            // list.
            bookHolder.register(new Runnable() {
                @Override
                public void run() {
                    loadBookmarks();
                }
            });
        }
    }

    List<BaseModel> books;

    @Override
    public int getItemCount() {

        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order: header, placeholder, Google ad. Anything else is a book
        // card of type 1.
        if (books.get(position).equals(HEADER)) {
            return HEADER_TYPE;
        }
        if (books.get(position).equals(PLACEHOLDER)) {
            return PLACEHOLDER_TYPE;
        }
        if (books.get(position).equals(GOOGLE_AD)) {
            return GOOGLE_AD_TYPE;
        }
        return 1;
    }

}
