package framework.home;

import org.json.JSONObject;

/**
 * A card that promotes an app: its title, image and the store link that a tap opens.
 */
public class AppAd extends BaseModel {
    private String title, linkUrl, image, lang;

    public static AppAd from(JSONObject json) {
        AppAd ad = new AppAd();
        ad.setTitle(json.optString("title"));
        // The JSON key is "link", not "linkUrl".
        ad.setLinkUrl(json.optString("link"));
        // optString gives a default, never null, for a missing key.
        ad.image = json.optString("image");
        ad.setLang(json.optString("lang"));
        return ad;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImage() {
        return image;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
