package com.dalteren.flag.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteren.flag.R;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Suggestion> suggestions;
    private SuggestionListener listener;

    public SuggestionAdapter(List<Suggestion> items) {
        suggestions = items;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // obtain inflater
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // inflate layout from xml
        View view = inflater.inflate(R.layout.search_item, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;
        // get current item from list
        Suggestion suggestion = suggestions.get(position);
        // set title
        viewHolder.title.setText(suggestion.getText());
    }

    /**
     * attach an observer to this adapter
     *
     * @param listener observer for user action
     */
    public void setListener(SuggestionListener listener) {
        this.listener = listener;
    }

    public interface SuggestionListener {
        /**
         * called when the title of a suggestion item is clicked
         *
         * @param text search text of the suggestion item
         */
        void onSuggestionSelected(String text);

        /**
         * called when the next button of a suggestion item is clicked
         *
         * @param text search text of the suggestion item
         */
        void onSuggestionFill(String text);
    }

    /**
     * inner class for adapter
     * view holder pattern to hold items inside recycler view
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView nextButton;

        /**
         * constructor for the suggestion view holder
         *
         * @param itemView view of the search item
         */
        SuggestionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            nextButton = itemView.findViewById(R.id.next);
            // set click listener for title and next button
            title.setOnClickListener(v -> onTitleClick(v));
            nextButton.setOnClickListener(v -> onNextClick(v));
        }

        /**
         * invoked when next button is clicked
         *
         * @param v next button view
         */
        private void onNextClick(View v) {
            if (listener != null) {
                // search text
                String text = suggestions.get(getAdapterPosition()).getText();
                listener.onSuggestionFill(text);
            }
        }

        /**
         * invoked when the title is clicked
         *
         * @param v title view
         */
        private void onTitleClick(View v) {
            if (listener != null) {
                // search query text
                String text = suggestions.get(getAdapterPosition()).getText();
                listener.onSuggestionSelected(text);
            }
        }
    }
}
