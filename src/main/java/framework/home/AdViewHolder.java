package framework.home;

import android.content.Context;
import android.view.View;

import bookstore.india.stotra2.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The view holder for the ad slot of a list: it loads the layout's AdView.
 */
class AdViewHolder extends BaseViewHolder {

    @BindView(R.id.adView)
    AdView adView;

    public AdViewHolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void show(BaseModel item) {
        // A new request goes out each time the holder is bound, so rebinding loads a fresh ad.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
