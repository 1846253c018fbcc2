/*
 * Holds one home shortcut: an editable title and url around a fixed row id, which HomeDatabase
 * uses to find the row on update or delete.
 */
package com.dalteren.flag.home;

/**
 * A shortcut on the home grid.
 */
public class HomeItem {
    private int id;
    private String title;
    private String url;

    public HomeItem(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
