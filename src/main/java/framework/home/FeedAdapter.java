/*
 * Feeds a RecyclerView list that starts with a single loading row, replaces it with items fetched
 * as a JSON array from the feed URL, and then appends app ads fetched from a second URL. The list
 * mixes parsed ActionItem and AppAd objects with three shared sentinel BaseModel instances for the
 * loader, a Google ad slot and a no-connection placeholder. getItemViewType maps each entry to a
 * type constant, onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts
 * the holder back by testing the item the same way. The ads request starts only after the feed
 * request has succeeded and parsed.
 */
package framework.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bookstore.india.stotra2.R;
import bookstore.material.framework.BookstoreApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Rows in display order; each response replaces or extends it wholesale, so positions hold
     * only until the next notifyDataSetChanged.
     */
    List<BaseModel> feedList;
    Context context;
    /**
     * Sentinel rows are static and shared by every adapter instance, and are told apart from real
     * items with equals rather than by class, since they are plain BaseModel objects.
     */
    static BaseModel LOADER = new BaseModel();
    static BaseModel GOOGLE_AD = new BaseModel();
    static BaseModel NO_INTERNET = new BaseModel();

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; each must
     * stay distinct for the right layout to be inflated.
     */
    static int LOADER_TYPE = 1;
    static int ACTION_ITEM_TYPE = 2;
    static int APP_AD_TYPE = 3;
    static int GOOGLE_AD_TYPE = 4;
    static int NO_INTERNET_TYPE = 5;

    public FeedAdapter(Context context) {
        this.context = context;
        feedList = new ArrayList<>();
        // Until the feed response arrives, the list holds only this loader row.
        feedList.add(LOADER);
        notifyDataSetChanged();
        // The request is sent from the constructor, so every new adapter fetches the feed again.
        loadFeed();
    }

    private void loadFeed() {

        RequestQueue queue = BookstoreApplication.requestQueue(context);
        String url = context.getString(R.string.feedURL);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            response = Utils.fixEncodingUnicode(response);
                            JSONArray feedJSON = new JSONArray(response);
                            // Existing rows, the loader included, are dropped only once the body
                            // has parsed as a JSON array; a body that does not parse goes to the
                            // catch below with the list untouched.
                            feedList.clear();
                            for (int i = 0; i < feedJSON.length(); i++) {
                                feedList.add(ActionItem.from(feedJSON.optJSONObject(i)));
                            }

                            // Sorts ascending by rank, so ranks 5, 1, 3 end up as 1, 3, 5. The
                            // casts hold because at this point the list holds only results of
                            // ActionItem.from.
                            Collections.sort(feedList, new Comparator<BaseModel>() {
                                @Override
                                public int compare(BaseModel t1, BaseModel t2) {
                                    ActionItem a1 = (ActionItem) t1;
                                    ActionItem a2 = (ActionItem) t2;
                                    return (a1.getRank() - a2.getRank());
                                }
                            });


                            // The ad slot is added only with more than three items, at index 3,
                            // making it the fourth row: five items give six rows with the ad after
                            // the third item, while exactly three items get no ad.
                            if(feedList.size() > 3) {
                                feedList.add(3, GOOGLE_AD);
                            }

                            notifyDataSetChanged();
                            // App ads are fetched only after a feed that parsed, so they land
                            // after the feed rows.
                            loadAppAds();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // A body that does not parse ends as a request error does.
                            feedList.clear();
                            feedList.add(NO_INTERNET);
                            notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure replaces whatever is listed, loader included, with the
                // single no-connection row.
                feedList.clear();
                feedList.add(NO_INTERNET);
                notifyDataSetChanged();
            }
        });

        queue.add(stringRequest);
    }


    private void loadAppAds() {
        RequestQueue queue = BookstoreApplication.requestQueue(context);
        String url = context.getString(R.string.appAdsURL);

        // Ads are collected here and appended in one step, so if parsing fails partway, no ads
        // reach the list.
        final List<BaseModel> adsList = new ArrayList<>();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            response = Utils.fixEncodingUnicode(response);
                            JSONArray appAdsJson = new JSONArray(response);
                            adsList.clear();
                            for (int i = 0; i < appAdsJson.length(); i++) {
                                adsList.add(AppAd.from(appAdsJson.optJSONObject(i)));
                            }

                            // Ads show in the reverse of their order in the response: an array a,
                            // b, c appears as c, b, a.
                            Collections.reverse(adsList);

                            // Appended at the end, after the feed rows and the Google ad slot.
                            feedList.addAll(adsList);

                            notifyDataSetChanged();
                        } catch (Throwable e) {
                            // A body that fails to parse leaves the feed as it was, with no ads
                            // added.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // A failed ads request is ignored and the feed stays as loaded.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.add(stringRequest);
    }


    @Override
    public int getItemViewType(int position) {
        // The sentinels are tested before the instanceof checks; the no-connection sentinel is
        // reached only after them, which works because a plain BaseModel matches neither subclass
        // test.
        if (feedList.get(position).equals(LOADER)) {
            return LOADER_TYPE;
        }

        if (feedList.get(position).equals(GOOGLE_AD)) {
            return GOOGLE_AD_TYPE;
        }

        if (feedList.get(position) instanceof ActionItem) {
            return ACTION_ITEM_TYPE;
        }

        if (feedList.get(position) instanceof AppAd) {
            return APP_AD_TYPE;
        }

        if (feedList.get(position).equals(NO_INTERNET)) {
            return NO_INTERNET_TYPE;
        }

        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADER_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loader_layout, parent, false);
            return new BaseViewHolder(itemView);
        }
        if (viewType == ACTION_ITEM_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.action_item_layout, parent, false);

            return new ActionItemViewHolder(context, itemView);
        }
        if (viewType == APP_AD_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_ad_layout, parent, false);

            return new AppAdViewHolder(context, itemView);
        }

        if (viewType == GOOGLE_AD_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_layout, parent, false);

            return new AdViewHolder(context, itemView);
        }

        if (viewType == NO_INTERNET_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.no_internet_placeholder, parent, false);

            return new NoInternetViewHolder(context, itemView);
        }

        return null;

    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each branch casts the holder to the class onCreateViewHolder built for the same test in
        // getItemViewType, so the three methods must stay in step.
        BaseModel item = feedList.get(position);


        // The loader row needs no binding and is shown as inflated.
        if (item.equals(LOADER)) { }
        if (item.equals(GOOGLE_AD)) { ((AdViewHolder) holder).show(item); }
        if (item.equals(NO_INTERNET)) { ((NoInternetViewHolder) holder).show(item);  }
        if (item instanceof ActionItem) { ((ActionItemViewHolder) holder).show((ActionItem) item); }
        if (item instanceof AppAd) { ((AppAdViewHolder) holder).show((AppAd) item);  }

    }

    @Override
    public int getItemCount() {
        // Sentinel rows count too, so this is 1 while loading or after a failure.
        return feedList.size();
    }
}
