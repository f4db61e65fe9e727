/*
 * Adapts a list of incoming-call styles for a grid and shows one preview per style. The selected
 * position comes from the current style in the call-show settings, matched by title. Unselected cells
 * load a static preview through Glide. The selected cell plays a live version: a downloaded GIF
 * from external storage, the preview when not downloaded, or a native animated view for non-GIF
 * styles. Whenever a cell's unlock layout is visible, its lock views go to the listener. Nothing
 * is bound while the parent IncomingGridView reports isBindingPaused.
 */
package cn.daltedex.colibrow.incomingcall.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.Logger;
import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.download.GifDownloader;
import cn.daltedex.colibrow.incomingcall.download.UrlProvider;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.CallTimeUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallUtils;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;
import cn.daltedex.colibrow.incomingcall.view.DiyLayout;
import cn.daltedex.colibrow.incomingcall.view.IncomingGridView;
import cn.daltedex.colibrow.incomingcall.view.LedContainerView;
import cn.daltedex.colibrow.incomingcall.view.SpurtAnimLayout;
import cn.daltedex.colibrow.incomingcall.view.TechnologicalAnimationView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CallStyleAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Context context;
    /**
     * At most 0 means the default layout gridview_img_layout is inflated.
     */
    private int layoutId;
    private List<CallViewStyleEnum> styles;
    /**
     * -1 means no style is selected, and no position matches it in getView.
     */
    private int selectedPosition;
    private OnStyleSelectedListener listener;
    /**
     * One field shared by the whole adapter, so at most one spurt animation is live. It is
     * replaced whenever the selected non-GIF style of another kind is bound.
     */
    private SpurtAnimLayout spurtLayout;
    /**
     * Read once at construction and used to size every cell container at half the screen in each
     * direction, e.g. 540x960 on a 1080x1920 display.
     */
    private int screenWidth;
    private int screenHeight;

    public CallStyleAdapter(final Context context, final List<CallViewStyleEnum> styles) {
        super();
        this.layoutId = 0;
        this.selectedPosition = -1;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.styles = styles;
        this.updateSelectedPosition();
        final DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
    }

    public void setStyleListener(final OnStyleSelectedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return this.styles.size();
    }

    /**
     * Returns the position itself, not the style at that position.
     */
    public Object getItem(final int position) {
        return position;
    }

    public long getItemId(final int position) {
        return position;
    }

    private ViewHolder createViewHolder(final ViewGroup viewGroup) {
        final ViewHolder viewHolder = new ViewHolder();
        final int layout = this.layoutId <= 0 ? R.layout.gridview_img_layout : this.layoutId;
        viewHolder.itemView = this.inflater.inflate(layout, viewGroup, false);
        // The tag stores the holder, so both the click handler and recycled getView calls can get
        // it back from the view.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (CallStyleAdapter.this.listener != null) {
                    // Refreshes the grid and reports the tapped position, but does not change
                    // selectedPosition itself. Clicks are ignored entirely when no listener is
                    // set.
                    CallStyleAdapter.this.notifyDataSetChanged();
                    // The holder's position is read at click time, and getView updates it on every
                    // bind. A recycled view therefore reports the position it currently shows.
                    final ViewHolder viewHolder = (ViewHolder)view.getTag();
                    CallStyleAdapter.this.listener.onStyleSelected(viewHolder.position);
                    Logger.log("vz-CallStyleGridviewAdapter", "position " + viewHolder.position);
                }
            }
        });
        viewHolder.gifView = (GifImageView)viewHolder.itemView.findViewById(R.id.gifContainer);
        viewHolder.container = (RelativeLayout)viewHolder.itemView.findViewById(R.id.container);
        // Replaces any layout params on the container from the XML with a fixed half-screen size.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth / 2, this.screenHeight / 2);
        viewHolder.container.setLayoutParams(layoutParams);
        viewHolder.nativeContainer = (DiyLayout)viewHolder.itemView.findViewById(R.id.nativeContainer);
        viewHolder.picHolder = (ImageView)viewHolder.itemView.findViewById(R.id.pic_holder);
        viewHolder.avatar = (ImageView)viewHolder.itemView.findViewById(R.id.avastar);
        viewHolder.avatar.setImageResource(R.drawable.acb_phone_default_caller_avatar);
        viewHolder.unlockLayout = (RelativeLayout)viewHolder.itemView.findViewById(R.id.unlock_layout);
        viewHolder.lockCircle = (ImageView)viewHolder.itemView.findViewById(R.id.lock_circle);
        viewHolder.lockIcon = (ImageView)viewHolder.itemView.findViewById(R.id.lock_icon);
        final TextView textView = (TextView)viewHolder.itemView.findViewById(R.id.phoneNumber);
        ((TextView)viewHolder.itemView.findViewById(R.id.contractName)).setText(this.context.getString(R.string.call_name));
        textView.setText(this.context.getString(R.string.call_phone));
        return viewHolder;
    }

    public View getView(final int position, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = this.createViewHolder(viewGroup);
            view = viewHolder.itemView;
        }
        else {
            viewHolder = (ViewHolder)view.getTag();
        }
        // Updated even when binding is paused, so clicks on a recycled view report the right
        // position although its content may still show an earlier style.
        viewHolder.setPosition(position);
        // The parent must be an IncomingGridView; any other parent fails this cast with a
        // ClassCastException.
        if (!((IncomingGridView)viewGroup).isBindingPaused) {
            final boolean selected = this.selectedPosition == position;
            final CallViewStyleEnum callViewStyleEnum = this.styles.get(position);
            final boolean locked = CallTimeUtils.isTimeLocked(callViewStyleEnum);
            viewHolder.container.setSelected(selected);
            if (!selected) {
                // Unselected items only show a static preview image.
                if (locked) {
                    viewHolder.unlockLayout.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.unlockLayout.setVisibility(View.GONE);
                    Logger.log("vz-CallStyleGridviewAdapter", "getView free " + callViewStyleEnum);
                }
                // The Technology style hides the default avatar both here and in its live view
                // below.
                if (callViewStyleEnum.getTitle().equals("Technology")) {
                    viewHolder.avatar.setVisibility(View.INVISIBLE);
                }
                else {
                    viewHolder.avatar.setVisibility(View.VISIBLE);
                }
                viewHolder.gifView.setVisibility(View.GONE);
                viewHolder.nativeContainer.setVisibility(View.GONE);
                viewHolder.picHolder.setVisibility(View.VISIBLE);
                Glide.with(this.context).load(UrlProvider.buildBackgroundUrl(this.context, callViewStyleEnum.getSourceName())).centerCrop().into(viewHolder.picHolder);
            }
            else {
                // The selected cell always shows the unlock layout, locked or not. Only the icon
                // chosen below tells the two apart.
                viewHolder.unlockLayout.setVisibility(View.VISIBLE);
                viewHolder.avatar.setVisibility(View.VISIBLE);
                if (callViewStyleEnum.isGif()) {
                    if (GifDownloader.hasCachedGif(callViewStyleEnum.getTitle())) {
                        GifDrawable gifDrawable;
                        try {
                            // The GIF is read from .incoming/<title>.gif under external storage.
                            // The title must match the name the file was stored under.
                            gifDrawable = new GifDrawable(new File(Environment.getExternalStorageDirectory(), ".incoming" + File.separator + callViewStyleEnum.getTitle() + ".gif"));
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                            // On a read failure or running out of memory, the background is set to
                            // null. The GIF view is still made visible, so the cell shows empty
                            // instead of the preview.
                            gifDrawable = null;
                        }
                        catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                            gifDrawable = null;
                        }
                        viewHolder.gifView.setBackgroundDrawable(gifDrawable);
                        viewHolder.gifView.setVisibility(View.VISIBLE);
                        viewHolder.picHolder.setVisibility(View.GONE);
                        viewHolder.nativeContainer.setVisibility(View.GONE);
                    }
                    else {
                        viewHolder.gifView.setVisibility(View.GONE);
                        viewHolder.nativeContainer.setVisibility(View.GONE);
                        viewHolder.picHolder.setVisibility(View.VISIBLE);
                        Glide.with(this.context).load(UrlProvider.buildBackgroundUrl(this.context, callViewStyleEnum.getSourceName())).centerCrop().into(viewHolder.picHolder);
                    }
                }
                else {
                    viewHolder.gifView.setVisibility(View.GONE);
                    viewHolder.picHolder.setVisibility(View.GONE);
                    viewHolder.nativeContainer.setVisibility(View.VISIBLE);
                    if (callViewStyleEnum.getTitle().equals("Move")) {
                        // Clears whatever a recycled cell held before adding the new native view,
                        // so views from different styles don't stack.
                        viewHolder.nativeContainer.removeAllViews();
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        viewHolder.nativeContainer.addView(new LedContainerView(this.context).getView(), layoutParams);
                    }
                    else if (callViewStyleEnum.getTitle().equals("Technology")) {
                        viewHolder.nativeContainer.removeAllViews();
                        final View technologyView = View.inflate(this.context, R.layout.technology, viewHolder.nativeContainer);
                        viewHolder.avatar.setVisibility(View.INVISIBLE);
                        ((TechnologicalAnimationView)technologyView.findViewById(R.id.animation_view)).startAnim();
                    }
                    else {
                        // Looks up a drawable named icon_ plus the style's source name. The second
                        // argument gives the class to search, and the lookup result is passed
                        // straight to SpurtAnimLayout.
                        final int iconId = CallUtils.getResourceId("icon_" + callViewStyleEnum.getSourceName(), R.drawable.class);
                        // Only one spurt animation runs at a time; stop the previous one.
                        if (this.spurtLayout != null) {
                            this.spurtLayout.stopAnim();
                            this.spurtLayout.removeAllViews();
                            this.spurtLayout = null;
                        }
                        this.spurtLayout = new SpurtAnimLayout(this.context, iconId);
                        this.spurtLayout.setBackgroundColor(this.context.getResources().getColor(R.color.background_black));
                        viewHolder.nativeContainer.removeAllViews();
                        viewHolder.nativeContainer.addView(this.spurtLayout);
                        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        this.spurtLayout.setLayoutParams(layoutParams2);
                        this.spurtLayout.startAnim();
                    }
                }
            }
            // Runs for every cell whose unlock layout is visible: every selected cell, and every
            // locked unselected one. The listener may therefore receive several lock views in one
            // layout pass.
            if (this.listener != null && viewHolder.unlockLayout.getVisibility() == View.VISIBLE) {
                this.listener.onLockViewsReady(viewHolder.lockCircle, viewHolder.lockIcon);
                // Locked styles get the lock drawable, and the selected free style gets lock_icon.
                if (locked) {
                    viewHolder.lockIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.lock));
                }
                else {
                    viewHolder.lockIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.lock_icon));
                }
            }
        }
        return view;
    }

    public void updateSelectedPosition() {
        // Compares by title, so the first style whose title equals the current one wins. With no
        // current style or no match, the result is -1.
        final String currentStyle = CallViewManager.getInstance(this.context).getCallSettings().getCallStyle();
        int position = -1;
        if (currentStyle != null) {
            for (int i = 0; i < this.styles.size(); ++i) {
                if (this.styles.get(i).getTitle().equals(currentStyle)) {
                    position = i;
                    break;
                }
            }
        }
        Logger.log("vz-CallStyleGridviewAdapter", "initClicks " + position);
        // Does not refresh the grid. The new value shows only after the next getView calls, such
        // as after notifyDataSetChanged.
        this.selectedPosition = position;
    }

    public interface OnStyleSelectedListener
    {
        void onStyleSelected(int position);

        void onLockViewsReady(ImageView lockCircle, ImageView lockIcon);
    }

    static class ViewHolder
    {
        View itemView;
        GifImageView gifView;
        int position;
        RelativeLayout container;
        DiyLayout nativeContainer;
        ImageView picHolder;
        ImageView avatar;
        RelativeLayout unlockLayout;
        ImageView lockCircle;
        ImageView lockIcon;

        void setPosition(final int position) {
            this.position = position;
        }
    }
}
