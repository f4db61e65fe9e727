/*
 * Shows installed apps in a RecyclerView as two checkable groups, recommended and other, each
 * under a title row, and reports each tap that toggles a row's selection. Both lists are held by
 * reference and flattened into one position range: a header at 0, then the recommended apps, then
 * a second header and the other apps only when that list is non-empty. getItemViewType,
 * getItemCount, onBindViewHolder and the click handlers all use this index arithmetic, so a change
 * to it must be made in every one of them. Icons come from loadIconBitmap, which keeps converted
 * bitmaps in the IconCache singleton keyed by package name.
 */
package daltedex.matrix.flashlight.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.bean.AppInfo;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.utils.BitmapUtils;
import daltedex.matrix.flashlight.utils.IconCache;

import java.util.List;

public class AppInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private LayoutInflater inflater;

    /**
     * Apps under the first header, at adapter positions 1 to size(); held by reference, so
     * toggling a row writes its selection straight into the caller's AppInfo objects.
     */
    private List<AppInfo> recommendedApps;

    /**
     * Apps under the second header; when empty, neither that header nor any row for it is counted.
     */
    private List<AppInfo> otherApps;

    /**
     * Read at bind time, so it must be set before rows are bound; rows bound while it is null get
     * no click handler.
     */
    private OnAppCheckedListener itemClickListener;

    private Context context;

    /**
     * Being private, it leaves outside code only the four-argument constructor.
     */
    private AppInfoAdapter()
    {
    }

    public AppInfoAdapter(Context context, List<AppInfo> recommendedApps, List<AppInfo> otherApps, PackageManager packageManager)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.recommendedApps = recommendedApps;
        this.otherApps = otherApps;
        this.packageManager = packageManager;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is a header, type 1 an app row. With 3 recommended and 2 other apps, positions 0
        // and 4 are headers; with no other apps, position size()+1 is not a header, but
        // getItemCount then stops before it.
        return position == 0 || position == recommendedApps.size() + 1 && otherApps.size() > 0 ? 0 : 1;
    }

    @Override
    public int getItemCount()
    {
        // One slot per app plus one per header shown: 3 recommended and 2 other give 3+2+2 = 7; 3
        // recommended and none other give 3+1 = 4, since the second header is dropped.
        return otherApps.size() > 0 ? otherApps.size() + recommendedApps.size() + 2 : recommendedApps.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return viewType == 0 ? new HeaderViewHolder(inflater.inflate(R.layout.item_type_header,
                parent, false)) : new AppViewHolder(inflater
                .inflate(R.layout.item_appinfo_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof AppViewHolder) {

            // Positions 1 to recommendedApps.size() belong to the first group, at list index
            // position - 1.
            if (position < recommendedApps.size() + 1) {

                // The icon is cleared first, so a row whose icon does not load shows none rather
                // than the one a recycled holder had.
                ApplicationInfo applicationInfo = recommendedApps.get(position - 1).getAppInfo();
                ((AppViewHolder) holder).icon.setImageBitmap(null);
                if (applicationInfo != null) {
                    Bitmap icon = loadIconBitmap(applicationInfo);
                    if (icon != null) {
                        ((AppViewHolder) holder).icon.setImageBitmap(icon);
                    }
                }
                ((AppViewHolder) holder).name.setText(recommendedApps.get(position - 1).getAppName());
                ((AppViewHolder) holder).checkBox.setChecked(recommendedApps.get(position - 1).isSelected());

                // The handler re-reads the position on click instead of using the bound one, since
                // the holder may have moved after binding.
                if (itemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            int pos = holder.getAdapterPosition();
                            // The new state comes from the bean, not the checkbox, and the
                            // listener runs before the bean is updated, so inside onAppChecked
                            // appInfo.isSelected() still returns the previous value.
                            boolean isChecked = !recommendedApps.get(pos - 1).isSelected();
                            ((AppViewHolder) holder).checkBox.setChecked(isChecked);
                            itemClickListener.onAppChecked(holder.itemView, recommendedApps.get(pos - 1),
                                    isChecked);
                            recommendedApps.get(pos - 1).setSelected(isChecked);
                        }
                    });
                }
            } else {

                // Other apps start after the first header, the recommended rows and the second
                // header: with 3 recommended apps, position 5 gives index 5 - 3 - 2 = 0.
                ApplicationInfo applicationInfo = otherApps.get(position - recommendedApps.size() - 2).getAppInfo();
                ((AppViewHolder) holder).icon.setImageBitmap(null);
                if (applicationInfo != null) {
                    Bitmap icon = loadIconBitmap(applicationInfo);
                    if (icon != null) {
                        ((AppViewHolder) holder).icon.setImageBitmap(icon);
                    }
                }
                ((AppViewHolder) holder).name.setText(otherApps.get(position - recommendedApps.size() - 2).getAppName());
                ((AppViewHolder) holder).checkBox.setChecked(otherApps.get(position - recommendedApps.size() - 2).isSelected());

                if (itemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            int pos = holder.getAdapterPosition();
                            boolean isChecked = !otherApps.get(pos - recommendedApps.size() - 2).isSelected();
                            ((AppViewHolder) holder).checkBox.setChecked(isChecked);
                            itemClickListener.onAppChecked(holder.itemView, otherApps.get(pos - recommendedApps.size() - 2),
                                    isChecked);
                            otherApps.get(pos - recommendedApps.size() - 2).setSelected(isChecked);
                        }
                    });
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            // Only the two header positions get a title; a header at recommendedApps.size() + 1
            // exists only when other apps exist.
            if (position == 0) {
                ((HeaderViewHolder) holder).title.setText(context.getString(R.string.recommend_app));
            } else if (position == recommendedApps.size() + 1) {
                ((HeaderViewHolder) holder).title.setText(context.getString(R.string.other_app));
            }
        }
    }

    public void setOnItemClickListener(OnAppCheckedListener listener)
    {
        this.itemClickListener = listener;
    }

    /**
     * Row for one app: icon, name and a checkbox mirroring the bean's selection; the whole row is
     * the click target.
     */
    class AppViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView icon;
        private TextView name;
        private CheckBox checkBox;

        public AppViewHolder(View view)
        {
            super(view);
            icon = (ImageView) view.findViewById(R.id.imgv_appicon);
            name = (TextView) view.findViewById(R.id.tv_appname);
            checkBox = (CheckBox) view.findViewById(R.id.cb_select_app);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder
    {

        private TextView title;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_app_type);
        }
    }

    /**
     * Called after the checkbox has been toggled, with the new checked state and the AppInfo of
     * the tapped row.
     */
    public interface OnAppCheckedListener
    {
        public void onAppChecked(View view, AppInfo appInfo, boolean isChecked);
    }

    /**
     * Used only by loadIconBitmap, to load icons and to get the default activity icon for
     * comparison.
     */
    private PackageManager packageManager;
    /**
     * 获取应用程序图标
     */
    public Bitmap loadIconBitmap(ApplicationInfo applicationInfo)
    {
        // Returns the cached bitmap when present; otherwise loads, converts and caches it. A null
        // result is never cached, so a package with no icon, or with the default icon, is looked
        // up again on each bind.
        Bitmap icon = IconCache.getInstance().getCache().get(applicationInfo.packageName);
        if (icon == null) {//图片的缓存
            Drawable drawable = applicationInfo.loadIcon(packageManager);
            if (drawable == null) {
                icon = null;
            } else {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable)drawable;

                    // 与系统默认图标相同时不返回图标
                    Drawable defaultIcon = packageManager.getDefaultActivityIcon();
                    if (defaultIcon instanceof BitmapDrawable) {
                        // Compares bitmap references, not pixels, so only an icon backed by the
                        // very same Bitmap object as the default counts as the default.
                        if (((BitmapDrawable)defaultIcon).getBitmap() == bd.getBitmap()) {
                            bbase.loge("vz-AppInfoAdapter", "loadIconBitmap5 " + packageManager);
                            icon = null;
                            return icon;
                        }
                    }
                }
                // The cache keeps this converted bitmap, so later calls for the same package
                // return it without touching PackageManager.
                icon = BitmapUtils.drawableToBitmap(drawable, 60, 60);
                IconCache.getInstance().getCache().put(applicationInfo.packageName, icon);
            }
        }
        return icon;
    }

}
