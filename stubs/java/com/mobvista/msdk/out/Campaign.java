/*
 * Stand-in for the MobVista ad SDK's campaign (one ad of an outside ad service). The stand-in's
 * ads are plain placeholders made from the request: the unit id and the ad's place in the answer,
 * with pictures of the platform's own.
 */
package com.mobvista.msdk.out;

public class Campaign {
    private final String appName;
    private final String appDesc;

    public Campaign(String unitId, int index) {
        appName = "Ad " + (index + 1);
        appDesc = "Placeholder ad " + (index + 1) + " of unit " + unitId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return "drawable://" + android.R.drawable.sym_def_app_icon;
    }

    public String getImageUrl() {
        return "drawable://" + android.R.drawable.ic_menu_gallery;
    }

    public int getType() {
        return 1;
    }
}
