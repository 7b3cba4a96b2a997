package bookstore.material.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import framework.home.NavUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row per book of the "index" asset; a tap opens that book.
 */
public class BookTitlesAdapter {
    private Context context;
    private JSONArray books;

    public BookTitlesAdapter(Context context, JSONArray books) {
        this.context = context;
        this.books = books;
    }

    public int getCount() {
        return books.length();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so the root of the book_title_row layout must be a
        // TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.book_title_row, parent, false));
        final JSONObject book = books.optJSONObject(position);
        row.setText(book.optString("title"));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavUtils.navigate(context, "idc://app?action=book&id=" + book.optInt("id"));
            }
        });
        return row;
    }
}
