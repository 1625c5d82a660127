/*
 * Shows one theme preview image given by a name and a path. The values are kept both in fields and
 * in the arguments Bundle, then read back when the view is built. The image is set 100 ms later by
 * a PreviewImageLoader posted on the UI thread.
 */
package com.weldator.themestore.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldator.themestore.R;

public final class PreviewFragment extends Fragment {
    /**
     * Set by newInstance and reread from the arguments in onCreateView, so they return after the
     * system recreates the fragment.
     */
    String previewName;
    String previewPath;
    ImageView previewImage;

    /**
     * Either argument may be null. A null previewName is replaced with an empty string in onCreateView().
     */
    public static PreviewFragment newInstance(String previewName, String previewPath) {
        PreviewFragment f = new PreviewFragment();
        f.previewName = previewName;
        f.previewPath = previewPath;
        Bundle args = new Bundle();
        args.putString("previewName", previewName);
        args.putString("previewPath", previewPath);
        f.setArguments(args);
        return f;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.preview_item, container,
                false);
        this.previewImage = (ImageView) layout
                .findViewById(R.id.preview);
        // Arguments take precedence over the fields whenever they exist.
        Bundle args = getArguments();
        if (args != null) {
            previewName = args.getString("previewName");
            previewPath = args.getString("previewPath");
        }
        if (previewName == null) {
            previewName = "";
        }
        Handler h = new Handler();
        // The layout returns first, and the loader then fills previewImage, which is assigned
        // above.
        h.postDelayed(new PreviewImageLoader(this), 100);
        return layout;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
