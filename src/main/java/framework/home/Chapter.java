/*
 * A chapter parsed from JSON with its title and content text.
 */
package framework.home;

import org.json.JSONObject;

/**
 * One chapter, read from the asset "chapter-<id>".
 */
public class Chapter {
    private String title, content;

    public static Chapter fromJSON(JSONObject json) {
        // A missing key becomes an empty string through optString, never null.
        Chapter chapter = new Chapter();
        chapter.title = json.optString("title");
        chapter.content = json.optString("content");
        return chapter;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
