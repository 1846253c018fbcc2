/*
 * Shows browsing-history entries as rows with a title and a link, handing a row's link to an
 * optional listener when the row is tapped. The list is the same object passed to the constructor,
 * so deletions here also change the caller's list. The delete button removes the entry from
 * `HistoryDatabase` by id, then from the list, and redraws every row.
 */
package com.dalteren.flag.c;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteren.flag.R;
import com.dalteren.flag.activity.BrowserActivity;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private List<HistoryItem> items;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemSelected(String url);
    }

    public HistoryAdapter(Context context, List<HistoryItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Listeners are attached once per holder when it is created. They read `getAdapterPosition()`
     * at click time, so a recycled holder acts on whatever item it currently shows.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView iconText;
        TextView infoText;
        ImageView deleteButton;

        HistoryViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.history_item);
            iconText = itemView.findViewById(R.id.icon_text);
            infoText = itemView.findViewById(R.id.info_text);
            deleteButton = itemView.findViewById(R.id.delete_history_item);

            // Setup onClickListener
            container.setOnClickListener(this::onItemClick);
            deleteButton.setOnClickListener(this::onDeleteClick);
        }

        private void onDeleteClick(View view) {
            // After the full refresh below, a row has no position until the list is laid out again.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // A fresh database helper is opened on the application context for each delete.
            HistoryDatabase db = new HistoryDatabase(BrowserActivity.appContext);

            // Remove the item on the database and local data
            db.deleteItem(String.valueOf(items.get(getAdapterPosition()).getId()));
            items.remove(getAdapterPosition());

            // Rebinds all rows rather than reporting one removal, which is why positions are
            // briefly unavailable afterwards.
            HistoryAdapter.this.notifyDataSetChanged();
        }

        private void onItemClick(View view) {
            // Requires both a listener and a laid-out position before reporting the link.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemSelected(items.get(getAdapterPosition()).getLink());
            }
        }
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void bindHolder(HistoryViewHolder holder, int position) {
        HistoryItem current = items.get(position);

        // Show website's title and URL to the user
        holder.iconText.setText(current.getTitle());
        holder.infoText.setText(current.getLink());
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // `attachToRoot` is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.history_item, parent, false);
        return new HistoryViewHolder(view);
    }
}
