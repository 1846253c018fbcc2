/*
 * Turns an XML suggestion response into Suggestion objects, appending them to a list shared with
 * the adapter and notifying the adapter after each change. parse walks the pull-parser events. The
 * start of the document empties the list, and each CompleteSuggestion element opens a new item
 * held in current. A nested suggestion element sets that item's text from its data attribute, and
 * the closing tag appends the item. Parse and read errors are only logged, so any items added
 * before the error stay in the list.
 */
package com.dalteren.flag.search;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SuggestionParser {
    private final String tag = SuggestionParser.class.getSimpleName();
    private SuggestionAdapter listener;
    private List<Suggestion> suggestions;
    private Suggestion current = null;

    public SuggestionParser(SuggestionAdapter adapter, List<Suggestion> items) {
        listener = adapter;
        suggestions = items;
    }

    public void parse(String xml) {
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            // get XML pull parser
            XmlPullParser parser = pullParserFactory.newPullParser();
            // set input for the parser
            StringReader reader = new StringReader(xml);
            parser.setInput(reader);
            // get current event
            int eventType = parser.getEventType();
            // loop til the end of document
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // check event type
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Clearing only when the list is non-empty avoids an adapter refresh when
                        // there is nothing to remove.
                        if (suggestions.size() > 0) {
                            suggestions.clear();
                            listener.notifyDataSetChanged();
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("CompleteSuggestion")) {
                            // create new item
                            current = new Suggestion();
                        } else if (current != null) {
                            // This is reached only inside an open CompleteSuggestion; if several
                            // suggestion tags appear, the last data value wins, and a missing
                            // attribute sets the text to null.
                            if (parser.getName().equalsIgnoreCase("suggestion")) {
                                String text = parser.getAttributeValue(null, "data");
                                current.setText(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A CompleteSuggestion with no nested suggestion tag still adds an item,
                        // and that item's text stays null.
                        if ("CompleteSuggestion".equalsIgnoreCase(parser.getName())) {
                            suggestions.add(current);
                            listener.notifyDataSetChanged();
                            current = null;
                        }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(tag, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(tag, e.getMessage());
        }
    }
}
