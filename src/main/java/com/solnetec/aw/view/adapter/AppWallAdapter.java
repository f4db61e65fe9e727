/*
 * RecyclerView adapter that shows a copied list of AppItem. Each row is inflated from the layout
 * of the shared ItemLayouts.viewFinder, which also finds the title, description and banner views
 * at bind time. Banners load through Glide with 5 dp rounded corners, and row taps forward the
 * bound item to the ItemClickListener.
 */
package com.solnetec.aw.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnetec.appwall.ItemLayouts;
import com.solnetec.appwall.model.AppItem;
import com.solnetec.aw.holder.ViewFinder;
import com.solnetec.aw.transform.RoundedCornerTransformation;
import com.solnetec.aw.view.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AppWallAdapter extends RecyclerView.Adapter {

    private List<AppItem> apps;
    private ItemClickListener<AppItem> itemClickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The int passed here is the adapter position, which bindItem uses to index apps.
        bindItem((AppWallViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }


    public void setApps(List<AppItem> apps) {
        // Copying keeps later changes to the caller's list out of the adapter; a null list throws
        // from the ArrayList constructor.
        this.apps = new ArrayList<>(apps);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener<AppItem> listener) {
        this.itemClickListener = listener;
    }


    public AppWallViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewFinder finder = ItemLayouts.viewFinder;
        View itemView =
                LayoutInflater.from(parent.getContext())
                .inflate(finder.getLayoutId(), parent, false);
        return new AppWallViewHolder(itemView);
    }

    public void bindItem(AppWallViewHolder holder, int position) {
        ViewFinder finder = ItemLayouts.viewFinder;
        // Reached only while getItemCount is positive, so apps is set and position is in range.
        final AppItem item = apps.get(position);
        setTextSafely(finder.findTitle(holder.itemView), item.getTitle());
        setTextSafely(finder.findDescription(holder.itemView), item.getDescription());
        ImageView bannerView = finder.findBanner(holder.itemView);
        // A missing banner view or a null image leaves the view showing whatever the recycled row
        // last held.
        if (bannerView != null && item.getImage() != null) {
            Glide
                    .with(bannerView.getContext())
                    .load(item.getImage())
                    .transform(new RoundedCornerTransformation(holder.itemView.getContext(), 5))
                    .into(bannerView);
        }
        // A new listener on each bind captures this row's item, so a recycled view never reports
        // an earlier item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    private static void setTextSafely(TextView view, String text) {
        if (view == null) return;
        view.setText(text);
    }

    class AppWallViewHolder extends RecyclerView.ViewHolder {

        AppWallViewHolder(View itemView) {
            super(itemView);
        }
    }
}
