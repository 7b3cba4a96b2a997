/*
 * A feed item parsed from a JSON object: its title, text, image URL, action URI and rank.
 */
package framework.home;

import org.json.JSONObject;

/**
 * A feed item. Its action is a URI that NavUtils.navigate reads (?action=home|book|weblinks|...).
 */
public class ActionItem extends BaseModel {
    private String title, text, image, action;
    private int rank;

    public static ActionItem from(JSONObject json) {
        // optString gives an empty string and optInt gives zero for a missing key. A partial JSON
        // object therefore still yields an item with no null fields.
        ActionItem item = new ActionItem();
        item.title = json.optString("title");
        item.text = json.optString("text");
        item.image = json.optString("image");
        item.action = json.optString("action");
        item.rank = json.optInt("rank");
        return item;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getAction() {
        return action;
    }

    public int getRank() {
        return rank;
    }
}
