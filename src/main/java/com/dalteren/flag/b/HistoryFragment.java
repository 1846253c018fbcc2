/*
 * Lists history entries in a vertical RecyclerView through HistoryAdapter, reading them once from
 * HistoryDatabase when the view is built. A tapped URL goes to the hosting BrowserActivity, and
 * then the fragment removes itself.
 */
package com.dalteren.flag.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalteren.flag.R;
import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.c.HistoryAdapter;
import com.dalteren.flag.c.HistoryDatabase;

/**
 * Lists the visited pages, newest first. A tapped entry opens in the current tab.
 */
public class HistoryFragment extends Fragment implements HistoryAdapter.ItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_history, container, false);
        // The list is a snapshot, so pages visited while the fragment is open show up only when
        // its view is created again.
        HistoryAdapter adapter = new HistoryAdapter(getContext(), new HistoryDatabase(getContext()).getAllItems());
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onItemSelected(String url) {
        ((BrowserActivity) getActivity()).loadUrl(url);
        // The URL goes to the host first, and the host must be a BrowserActivity for the cast to
        // succeed.
        closeFragment();
    }

    public void closeFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
