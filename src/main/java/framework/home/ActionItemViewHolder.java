/*
 * Binds an ActionItem to a feed row. ButterKnife fills the title, text and image views from the
 * row layout. show writes the item into those views and sets a click listener that passes the
 * item's action URI to NavUtils.navigate.
 */
package framework.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import bookstore.india.stotra2.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The view holder for a feed item: a tap follows the item's action through NavUtils.
 */
class ActionItemViewHolder extends BaseViewHolder {

    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtText)
    TextView txtText;
    @BindView(R.id.ivImage)
    SimpleDraweeView ivImage;
    Context context;

    public ActionItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // The @BindView fields stay null until this call, so show must not run before construction
        // finishes.
        ButterKnife.bind(this, itemView);
    }

    public void show(final ActionItem item) {
        txtTitle.setText(item.getTitle());
        txtText.setText(item.getText());
        ivImage.setImageURI(item.getImage());
        // The listener is replaced on every show, so a recycled holder always follows the item it
        // now displays.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavUtils.navigate(context, item.getAction());
            }
        });
    }
}
