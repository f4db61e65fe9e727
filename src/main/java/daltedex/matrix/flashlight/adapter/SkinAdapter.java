/*
 * Lists skin icons in a RecyclerView, highlights one row as selected and moves that highlight when
 * a row is tapped. selectedPosition is the only selection state: onBindViewHolder sets each row's
 * selected flag from it, and the click handler reports the chosen SkinBean to the listener, then
 * rebinds the old and the new row.
 */
package daltedex.matrix.flashlight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.bean.SkinBean;

import java.util.List;

public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinViewHolder>
{
    private List<SkinBean> skins;
    /**
     * Index of the highlighted row; the constructor always replaces this initial value with the
     * caller's.
     */
    private int selectedPosition = -5;
    private Context context;

    private OnSkinSelectListener listener;

    public SkinAdapter(Context context, List<SkinBean> skins, int selectedPosition)
    {
        this.context = context;
        this.skins = skins;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.popup_skin_select_item,
                parent, false);
        lastViewHolder = new SkinViewHolder(itemView);
        return lastViewHolder;
    }

    private SkinViewHolder lastViewHolder;

    @Override
    public void onBindViewHolder(final SkinViewHolder holder, int position)
    {
        holder.icon.setImageResource(skins.get(position).iconResId);
        // Set on every bind, so a recycled holder loses a highlight left from another position.
        holder.itemView.setSelected(selectedPosition == position);
        // Attached only if a listener was set before binding; rows bound earlier stay unclickable
        // until rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Re-read at click time so the reported bean matches the row's current place.
                    int position = holder.getAdapterPosition();
                    listener.onSkinSelected(holder.itemView, skins.get(position));
                    // Rebinding the previous index clears its highlight and rebinding the new one
                    // sets it; selectedPosition must change between the two calls for that to
                    // work.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return skins.size();
    }

    public void setOnSkinSelectListener(OnSkinSelectListener listener)
    {
        this.listener = listener;
    }

    class SkinViewHolder extends RecyclerView.ViewHolder
    {

        private ImageView icon;
        private ProgressBar progressBar;

        public SkinViewHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(R.id.skin_item_iv);
            progressBar = itemView.findViewById(R.id.item_skin_progress_bar);
        }
    }

    public interface OnSkinSelectListener
    {
        public void onSkinSelected(View view, SkinBean bean);
    }
}
