/*
 * Shows a search box over the browser, pre-filled with the current tab's URL, with the soft
 * keyboard raised and a suggestion list below it. Each change to the trimmed text sends a GET to
 * the suggestion server. The response is parsed into the `suggestions` list that the
 * RecyclerView's adapter also holds. Submitting from the keyboard, tapping the search icon or
 * picking a suggestion passes the text to `BrowserActivity.loadUrl`, then the fragment removes
 * itself. Views are looked up in `onCreateView` and their listeners attached in `onViewCreated`,
 * so the click and text handlers only fire after both have run.
 */
package com.dalteren.flag.b;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalteren.flag.R;
import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.util.WebUtils;
import com.dalteren.flag.util2.ServerUrls;
import com.dalteren.flag.search.RequestManager;
import com.dalteren.flag.search.Suggestion;
import com.dalteren.flag.search.SuggestionAdapter;
import com.dalteren.flag.search.SuggestionParser;
import com.dalteren.flag.web.WebCacheCleaner;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements SuggestionAdapter.SuggestionListener {

    private RelativeLayout inputBox;
    private AutoCompleteTextView inputField;
    private SuggestionParser suggestionParser;
    /**
     * One list instance is handed to both the adapter and every parser, so whatever the parser
     * puts here is what the adapter displays.
     */
    private List<Suggestion> suggestions = new ArrayList<>();
    private SuggestionAdapter suggestionAdapter;
    /**
     * Last trimmed input seen by the text watcher; comparing against it skips requests when only
     * surrounding whitespace changed.
     */
    String query = "";
    ImageView searchIcon;

    private static void onSuggestionError(VolleyError error) {
    }

    /**
     * Ignores `actionId` and `event`, so any editor action loads the text; returning true marks
     * the action as handled.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        hideKeyboard(inputField);
        String input = inputField.getText().toString().trim();
        ((BrowserActivity) getActivity()).loadUrl(input);

        removeSelf();
        return true;
    }

    private void loadSuggestions() {
        // A new parser is built for each request, but always over the same adapter and list.
        suggestionParser = new SuggestionParser(suggestionAdapter, suggestions);

        // `Uri.encode` percent-escapes the query so spaces or `&` cannot break the URL, e.g. "a b"
        // is sent as "a%20b".
        String url = ServerUrls.SUGGESTION_URL + Uri.encode(query);
        // Volley delivers the response to `showSuggestions`; the request goes onto the shared
        // queue from `RequestManager`.
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> showSuggestions(response), error -> onSuggestionError(error));
        RequestManager.getInstance(getContext()).getRequestQueue().add(request);
    }

    private void fillCurrentUrl() {
        WebCacheCleaner tab = (WebCacheCleaner) BrowserActivity.currentTab;

        // If page is a home page or a blank page, leave the edit area empty
        String url = tab.getOriginalUrl();
        // A missing URL or the home page leaves the field blank; `setInputText(null)` clears it.
        if (url == null || url.equals(BrowserActivity.homeUrl)) {
            url = null;
        }
        setInputText(url);
    }

    private void showKeyboard(View v) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        // `SHOW_FORCED` raises the keyboard right after the field has taken focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    // Hide keyboard
    private void hideKeyboard(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        // The window token of the given view identifies which window's keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void onSearchIconClick(View v) {
        hideKeyboard(inputField);
        String input = inputField.getText().toString().trim();
        ((BrowserActivity) getActivity()).loadUrl(input);

        removeSelf();
    }

    /**
     * Tapping the area around the field dismisses the fragment without loading anything.
     */
    private void onInputBoxClick(View v) {
        hideKeyboard(inputField);
        removeSelf();

    }

    private void showSuggestions(String response) {
        suggestionParser.parse(response);
    }

    public void closeFragment() {
        hideKeyboard(inputField);
        removeSelf();
    }

    public void removeSelf() {
        // `commit()` schedules the removal rather than performing it at once.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.edit_text_fragment, null);

        inputBox = root.findViewById(R.id.main_inputbox);

        inputField = root.findViewById(R.id.main_inputbox_input);


        searchIcon = root.findViewById(R.id.search_icon);

        AdView mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Runs before the text watcher is attached in `onViewCreated`, so the pre-filled URL does
        // not trigger a suggestion request.
        fillCurrentUrl();


        showKeyboard(inputField);


        // The adapter must exist before any typing, since `loadSuggestions` hands it to the
        // parser.
        suggestionAdapter = new SuggestionAdapter(suggestions);

        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        suggestionAdapter.setListener(this);
        recyclerView.setAdapter(suggestionAdapter);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputBox.setOnClickListener(this::onInputBoxClick);

        inputField.setOnEditorActionListener(this::onEditorAction);

        inputField.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s) {

                // Trimming before comparing means "abc" followed by "abc " sends no second
                // request. Text that trims to empty updates `query` but fetches nothing.
                if (!query.equals(s.toString().trim())) {
                    query = s.toString().trim();
                    if (query.length() > 0) {
                        loadSuggestions();
                    }
                }

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


        });

        searchIcon.setOnClickListener(this::onSearchIconClick);

    }


    /**
     * Non-null text goes through `WebUtils.highlightScheme` and is rendered as HTML into a
     * spannable buffer; null empties the field.
     */
    public void setInputText(String text) {

        if (text != null) {
            inputField.setText(Html.fromHtml(WebUtils.highlightScheme(text)), TextView.BufferType.SPANNABLE);
        } else {
            inputField.setText(null);
        }
    }

    @Override
    public void onSuggestionSelected(String title) {
        hideKeyboard(inputField);
        ((BrowserActivity) getActivity()).loadUrl(title);
        removeSelf();
    }

    @Override
    public void onSuggestionFill(String title) {
        // The trailing space lets the user keep typing after the filled word. The `setText` call
        // fires the text watcher: filling "weather" while `query` is "wea" trims to "weather",
        // which differs, so new suggestions are requested.
        String filled = title + " ";
        inputField.setText(filled);
        int textLength = inputField.getText().length();
        // Places the cursor after the last character of the filled text.
        inputField.setSelection(textLength);
    }



}
