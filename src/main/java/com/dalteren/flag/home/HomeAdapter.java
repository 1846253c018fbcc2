/*
 * Binds shortcut titles from the given list into home_item rows. Taps and long presses go to
 * BrowserActivity as adapter positions rather than items, so the receiver resolves each position
 * itself.
 */
package com.dalteren.flag.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteren.flag.R;
import com.dalteren.flag.activity.BrowserActivity;

import java.util.List;

/**
 * The home shortcut grid. A tap opens the shortcut, a long press offers edit and delete.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    private Context context;
    /**
     * Kept by reference, so changes made elsewhere show only after the adapter is notified.
     */
    private List<HomeItem> items;

    public HomeAdapter(Context context, List<HomeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_item, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        HomeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.home_item_title);
            // Set once per holder, and the position is read when the event fires, so a recycled
            // holder reports its current row.
            itemView.setOnClickListener(this::onItemClick);
            itemView.setOnLongClickListener(this::onItemLongClick);
        }

        /**
         * getAdapterPosition returns NO_POSITION (-1) if the row left the adapter before the event
         * arrived.
         */
        private void onItemClick(View view) {
            ((BrowserActivity) context).openShortcut(getAdapterPosition());
        }

        private boolean onItemLongClick(View view) {
            ((BrowserActivity) context).showShortcutMenu(getAdapterPosition());
            // Returning true consumes the long press, so the click listener does not also run.
            return true;
        }
    }
}
