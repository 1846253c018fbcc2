/*
 * Mutable holder for one suggestion's text, which stays null until setText runs.
 */
package com.dalteren.flag.search;

public class Suggestion {
    private String text;

    public Suggestion() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
