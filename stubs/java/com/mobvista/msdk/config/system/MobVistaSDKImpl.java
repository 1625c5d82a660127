/*
 * Stand-in for the MobVista ad SDK's implementation (an outside ad service), as the SDK's shell
 * activity MVActivity uses it: init, and the plug-in system that hands out the wall's fragment.
 * The wall shows plain placeholder ads made from its request (the unit id).
 */
package com.mobvista.msdk.config.system;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;

import java.util.List;
import java.util.Map;

public class MobVistaSDKImpl implements MobVistaSDK {
    /** Ads a wall shows. */
    static final int WALL_SIZE = 3;

    private final ApfSystem apfSystem = new ApfSystem();

    /** Nothing to fetch ahead: the stand-in makes its ads when they are asked for. */
    @Override
    public void preload(Map<String, Object> properties) {
    }

    /** The stand-in has no plug-ins to load. */
    public void init(Application application, List<String> pluginCollections) {
    }

    public ApfSystem getApfSystem() {
        return apfSystem;
    }

    public static class ApfSystem {
        public Fragment findFragment(Map<String, Object> request) {
            WallFragment fragment = new WallFragment();
            fragment.unitId = String.valueOf(request.get("unit_id"));
            return fragment;
        }
    }

    /** The wall: one line an ad. */
    public static class WallFragment extends Fragment {
        String unitId;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout list = new LinearLayout(inflater.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < WALL_SIZE; i++) {
                Campaign campaign = new Campaign(unitId, i);
                TextView line = new TextView(inflater.getContext());
                line.setText(campaign.getAppName() + "\n" + campaign.getAppDesc());
                line.setPadding(16, 16, 16, 16);
                list.addView(line);
            }
            return list;
        }
    }
}
