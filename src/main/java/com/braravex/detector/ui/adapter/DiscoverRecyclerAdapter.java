/*
 * Shows a list of DiscoverModel items in item_discover rows, giving each row a main image from its
 * image URL, a corner badge picked by its tag code, and a click action from its link.
 * onCreateViewHolder inflates the row, and the ViewHolder fills its two SimpleDraweeView fields
 * through ButterKnife. onBindViewHolder then sets the padding, images and listener for each
 * position. The model list is kept as passed and read on every bind, so getItemCount follows its
 * current size.
 */
package com.braravex.detector.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braravex.detector.R;
import com.braravex.detector.util.AppUtils;
import com.braravex.detector.model.DiscoverModel;
import com.braravex.detector.ui.activity.WebViewActivity;

import java.util.List;

public class DiscoverRecyclerAdapter extends RecyclerView.Adapter<DiscoverRecyclerAdapter.ViewHolder> {
    List<DiscoverModel> models;
    Context context;

    public DiscoverRecyclerAdapter(List<DiscoverModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the first row gets top padding and the others get just bottom padding, so each gap
        // between rows is one dimen13px and the first row has the same space above it.
        if (position == 0) {
            holder.itemView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dimen10px),
                    context.getResources().getDimensionPixelOffset(R.dimen.dimen13px),
                    context.getResources().getDimensionPixelOffset(R.dimen.dimen10px),
                    context.getResources().getDimensionPixelOffset(R.dimen.dimen13px));
        } else {
            holder.itemView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dimen10px),
                    0,
                    context.getResources().getDimensionPixelOffset(R.dimen.dimen10px),
                    context.getResources().getDimensionPixelOffset(R.dimen.dimen13px));
        }
        String image_url = models.get(position).getImage_url();
        final String link=models.get(position).getImage_link();
        // With a null or empty URL the image is cleared, so a recycled holder shows no image of
        // another row.
        if (!TextUtils.isEmpty(image_url)) {
            Uri uri = Uri.parse(image_url);
            holder.drDiscoverImage.setImageURI(uri);
        } else {
            holder.drDiscoverImage.setImageURI((Uri) null);
        }
        Uri uri=null;
        String tagImageHost="http://statics.vendor.example";
        // Tag codes "1" to "4" pick a badge image from the tag host; "0" and any other code leave
        // uri null, which clears the badge on a recycled holder.
        switch (models.get(position).getImage_tags()){
            case "0":
                break;
            case "1":
                uri= Uri.parse(tagImageHost+"/image/new.png");
                break;
            case "2":
                uri= Uri.parse(tagImageHost+"/image/hot.png");
                break;
            case "3":
                uri= Uri.parse(tagImageHost+"/image/recommend.png");
                break;
            case "4":
                uri= Uri.parse(tagImageHost+"/image/reward.png");
                break;
        }
        holder.drCorner.setImageURI(uri);

        // A listener is set only for links that AppUtils.isUrl accepts or that start with
        // "market:"; the null check keeps startsWith from being called on null.
        if(AppUtils.isUrl(link) || (link != null && link.startsWith("market:"))){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // link is final and captured per bind, so each listener opens the link of the
                    // row it was bound with.
                    if(link.startsWith("market:")){
                        //打开应用市场
                        AppUtils.jumpToMarket(context,link);
                    }else{
                        //打开webView
                        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("webViewUrl",  link));
                    }
                }
            });
        } else {
            // A recycled holder drops the listener of the row it showed before
            holder.itemView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Fields are package-private so that ButterKnife can assign them; the class named
     * DiscoverRecyclerAdapter$ViewHolder$$ViewBinder does the lookups.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.dr_discover_image)
        SimpleDraweeView drDiscoverImage;
        @Bind(R.id.dr_discover_corner)
        SimpleDraweeView drCorner;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
