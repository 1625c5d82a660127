package com.weldator.iosapp.kulauncher.activity;

/**
 * One choice of a settings dialog: its text, its picture (a drawable id) and whether it is marked.
 */
public class SettingItem {
    public String text;
    public int index;
    public boolean checked;

    public SettingItem(String text, int index, boolean checked) {
        this.text = text;
        this.index = index;
        this.checked = checked;
    }
}
