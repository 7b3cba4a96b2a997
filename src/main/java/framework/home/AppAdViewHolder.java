/*
 * Binds an AppAd to a card row, showing its title and image. A tap opens the ad's link URL through
 * an ACTION_VIEW intent.
 */
package framework.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import bookstore.india.stotra2.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The view holder for an app card (an app ad, or the rating card): a tap opens its link.
 */
class AppAdViewHolder extends BaseViewHolder {

    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.ivImage)
    SimpleDraweeView ivImage;
    Context context;

    public AppAdViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // ButterKnife fills txtTitle and ivImage from the row view; both are null before this
        // call.
        ButterKnife.bind(this, itemView);
    }

    public void show(final AppAd appAd) {
        txtTitle.setText(appAd.getTitle());
        ivImage.setImageURI(appAd.getImage());
        // Replacing the listener on each show keeps a recycled card tied to the ad it currently
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no installed app can view the link, ActivityNotFoundException is printed and
                // the tap does nothing.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appAd.getLinkUrl())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
