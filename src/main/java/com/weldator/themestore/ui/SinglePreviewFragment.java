/*
 * Shows one preview image named by a string, handing the ImageView and that name to ThemeHelper's
 * image loader each time the view is created.
 */
package com.weldator.themestore.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldator.themestore.R;
import com.weldator.themestore.c.ThemeHelper;

public final class SinglePreviewFragment extends Fragment {
    private String previewName;

    /**
     * The name is stored both in the field and in the arguments Bundle; only the Bundle copy
     * survives recreation of the fragment.
     */
    public static SinglePreviewFragment newInstance(String previewName) {
        SinglePreviewFragment f = new SinglePreviewFragment();
        f.previewName = previewName;
        Bundle args = new Bundle();
        args.putString("previewName", previewName);
        f.setArguments(args);
        return f;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.preview_item, container,
                false);
        ImageView imageView = (ImageView) layout.findViewById(R.id.preview);
        // Without arguments, the value set by newInstance is used.
        if (getArguments() != null) {
            previewName = getArguments().getString("previewName");
        }
        // initImageLoader runs before displayImage on every view creation.
        ThemeHelper.initImageLoader();
        ThemeHelper.displayImage(imageView, previewName);
        return layout;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
