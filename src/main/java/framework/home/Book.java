package framework.home;

import org.json.JSONObject;

/**
 * A book of the "index" asset; its id names the assets "book-<id>" with its chapter list.
 */
public class Book extends BaseModel {
    private int id;
    private String title, description, photo;

    public static Book fromJSON(JSONObject json) {
        Book book = new Book();
        // A missing id reads as 0. For example, id 4 names the asset "book-4".
        book.id = json.optInt("id");
        book.title = json.optString("title");
        book.description = json.optString("description");
        book.photo = json.optString("photo");
        return book;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }
}
