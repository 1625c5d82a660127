package com.weldator.iosapp.kulauncher.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.weldator.common.click.BaseActivity;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.WallpaperPreviewDialog;

/**
 * The still wallpapers the launcher brings, in a grid; a tap previews one, and the preview sets it.
 */
public class LocalWallpaperActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private int[] wallpapers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_wallpaper);
        titleBar.setTitleText(R.string.still_wallpapers);
        TypedArray presets = getResources().obtainTypedArray(R.array.preset_wallpapers);
        wallpapers = new int[presets.length()];
        for (int i = 0; i < wallpapers.length; i++) {
            wallpapers[i] = presets.getResourceId(i, 0);
        }
        presets.recycle();
        GridView grid = (GridView) findViewById(R.id.wallpaper_grid);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return wallpapers.length;
            }

            public Object getItem(int position) {
                return wallpapers[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(LocalWallpaperActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.preview_list_height)));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(wallpapers[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WallpaperPreviewDialog dialog = new WallpaperPreviewDialog(this);
        // a still is set as it is: the preview shows it without zoom
        dialog.previewMode = 0;
        dialog.showPreview("drawable://" + wallpapers[position], false);
        dialog.show();
    }
}
