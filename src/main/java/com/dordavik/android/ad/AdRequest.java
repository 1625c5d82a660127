package com.dordavik.android.ad;

/**
 * One ad request: the publisher it is made for. An unset pub is empty, and the manifest's
 * "pubInfo" meta-data stands in for it.
 */
public class AdRequest {
    private String pub = "";

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }
}
