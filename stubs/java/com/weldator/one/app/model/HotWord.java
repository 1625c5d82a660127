/*
 * Stand-in for the one.app search module's hot word, a search term that many people look for now.
 * Only what the launcher calls.
 */
package com.weldator.one.app.model;

public class HotWord {
    private final String title;

    public HotWord(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
