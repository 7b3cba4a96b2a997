/*
 * Holds the no-connection row that FeedAdapter shows when its feed request fails or the response
 * does not parse.
 */
package framework.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import bookstore.india.stotra2.R;

import butterknife.BindView;
import butterknife.ButterKnife;

class NoInternetViewHolder extends BaseViewHolder {

    @BindView(R.id.txtNoInternet)
    TextView  txtNoInternet;
    Context context;

    public NoInternetViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);

        txtNoInternet = itemView.findViewById(R.id.txtNoInternet);
    }

    /**
     * Binding changes nothing: the item is not read and the view keeps its inflated content.
     */
    public void show(BaseModel feedItem) {
    }
}
