/*
 * Keeps one process-wide static list of TabListener objects. Add, insert, remove and clear are
 * synchronized, but count, index lookups and getTab are not. Before leaving the list, a tab that
 * is a WebCacheCleaner has its timers paused and views removed.
 */
package com.dalteren.flag.registry;

import com.dalteren.flag.tab.TabListener;
import com.dalteren.flag.web.WebCacheCleaner;

import java.util.LinkedList;
import java.util.List;

public class ComponentRegistry {

    private static List<TabListener> tabs;

    static {
        tabs = new LinkedList<>();
    }

    public static int getTabCount() {
        return tabs.size();
    }

    public static TabListener getTab(int index) {
        // Out-of-range indexes throw IndexOutOfBoundsException under the List contract.
        return tabs.get(index);
    }

    public static synchronized void addTab(TabListener tab) {
        tabs.add(tab);
    }

    public static synchronized void insertTab(TabListener tab, int index) {
        tabs.add(index, tab);
    }

    public static synchronized void clearTabs() {
        for (TabListener tab : tabs) {
            if (tab instanceof WebCacheCleaner) {
                ((WebCacheCleaner) tab).pauseTimers();
                ((WebCacheCleaner) tab).removeAllViews();
            }
        }
        tabs.clear();
    }

    public static synchronized void removeTab(TabListener tab) {
        // The cleanup calls run even if the tab is not in the list; remove then leaves the list
        // unchanged.
        if (tab instanceof WebCacheCleaner) {
            ((WebCacheCleaner) tab).pauseTimers();
            ((WebCacheCleaner) tab).removeAllViews();
        }
        tabs.remove(tab);
    }

    public static int indexOfTab(TabListener tab) {
        // Returns -1 when the tab is absent.
        return tabs.indexOf(tab);
    }
}
