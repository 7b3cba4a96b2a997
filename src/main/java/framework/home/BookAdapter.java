/*
 * Backs the home list of books read from the asset "index", a JSON array of book objects. The list
 * always starts with a rating card. The books follow, and a Google ad card is inserted at index 2
 * when at least one book is present. getItemViewType picks a view type by comparing each entry
 * with equals against static sentinel instances, and every other entry is a book. onBindViewHolder
 * binds an entry only when both the holder class and the model class match.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BookAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Passed to the view holders and used for asset reading and string resources.
     */
    Context context;

    public BookAdapter(Context context) {
        this.context = context;
        try {
            JSONArray js = new JSONArray(Prefs.loadAssetTextAsString(context, "index"));
            books = new ArrayList<>();
            // RATING_APP is a shared static, so its fields are set again each time an adapter is
            // built.
            RATING_APP.setTitle(context.getString(R.string.ratingTitle));
            RATING_APP.setLinkUrl("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            RATING_APP.setLang("Rating");
            books.add(RATING_APP);
            for (int i = 0; i < js.length(); i++) {
                Book item = Book.fromJSON(js.optJSONObject(i));
                books.add(item);
            }
            if (books.size() > 1) {
                // Only happens when the list holds the rating card plus at least one book. For
                // example, with 3 books the list is rating, book1, ad, book2, book3, for 5 rows.
                books.add(2, GOOGLE_AD);
            }
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sentinel entries. getItemViewType compares list entries with these through equals.
     */
    static BaseModel GOOGLE_AD = new BaseModel();
    /**
     * Type 1, the default in getItemViewType, stands for a regular book card.
     */
    static int PLACEHOLDER_TYPE = 2, HEADER_TYPE = 3, APP_AD_TYPE = 4, GOOGLE_AD_TYPE = 5;
    static Book PLACEHOLDER = new Book();
    static Book HEADER = new Book();
    static AppAd RATING_APP = new AppAd();

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PLACEHOLDER_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_placeholder, parent, false);
            return new BaseViewHolder(itemView);
        } else if (viewType == HEADER_TYPE) {
            // Header rows reuse the placeholder card layout.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_placeholder, parent, false);
            return new BaseViewHolder(itemView);
        } else if (viewType == GOOGLE_AD_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_layout, parent, false);
            return new AdViewHolder(context, itemView);
        } else if (viewType == APP_AD_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_ad_layout, parent, false);
            return new AppAdViewHolder(context, itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_book, parent, false);
            return new BookViewHolder(context, itemView);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        BaseModel item = books.get(position);
        // Each branch checks both the holder and the item, so a mismatched pair binds nothing.
        if (holder instanceof BookViewHolder && item instanceof Book) {
            ((BookViewHolder) holder).show((Book) item);
        }
        if (holder instanceof ActionItemViewHolder && item instanceof ActionItem) {
            ((ActionItemViewHolder) holder).show((ActionItem) item);
        }
        if (holder instanceof AdViewHolder && item instanceof BaseModel) {
            ((AdViewHolder) holder).show(item);
        }
        if (holder instanceof AppAdViewHolder && item instanceof AppAd) {
            ((AppAdViewHolder) holder).show((AppAd) item);
        }
    }

    /**
     * Display order for the list, built in the constructor.
     */
    List<BaseModel> books;

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order: header, placeholder, Google ad, rating. Anything that
        // matches none of them is treated as a book.
        if (books.get(position).equals(HEADER)) {
            return HEADER_TYPE;
        }
        if (books.get(position).equals(PLACEHOLDER)) {
            return PLACEHOLDER_TYPE;
        }
        if (books.get(position).equals(GOOGLE_AD)) {
            return GOOGLE_AD_TYPE;
        }
        if (books.get(position).equals(RATING_APP)) {
            return APP_AD_TYPE;
        }
        return 1;
    }
}
