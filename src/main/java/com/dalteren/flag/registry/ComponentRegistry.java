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

    public static int size() {
        return tabs.size();
    }

    public static TabListener get(int index) {
        return tabs.get(index);
    }

    public static synchronized void add(TabListener tab) {
        tabs.add(tab);
    }

    public static synchronized void add(TabListener tab, int index) {
        tabs.add(index, tab);
    }

    public static synchronized void clearAll() {
        for (TabListener tab : tabs) {
            if (tab instanceof WebCacheCleaner) {
                ((WebCacheCleaner) tab).pauseTimers();
                ((WebCacheCleaner) tab).removeAllViews();
            }
        }
        tabs.clear();
    }

    public static synchronized void remove(TabListener tab) {
        if (tab instanceof WebCacheCleaner) {
            ((WebCacheCleaner) tab).pauseTimers();
            ((WebCacheCleaner) tab).removeAllViews();
        }
        tabs.remove(tab);
    }

    public static int indexOf(TabListener tab) {
        return tabs.indexOf(tab);
    }
}
