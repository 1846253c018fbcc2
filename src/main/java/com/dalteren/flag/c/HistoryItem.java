package com.dalteren.flag.c;

/**
 * A visited page: its row id, title and link.
 */
public class HistoryItem {
    private int id;
    private String title;
    private String link;

    public HistoryItem(int id, String title, String link) {
        this.id = id;
        this.title = title;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
