/*
 * Lists every folder on the home workspace under a create-folder header, builds a new folder
 * around a picked app, and applies edits or deletions returned from a folder's editing screen.
 * onCreate waits for Home's pages to finish drawing, takes its fonts, database, layout and icon
 * caches, and filters getAllApps down to Folder entries for FolderAdapter. onActivityResult
 * handles request 1 (new folder) and request 2 (edited folder), keeping the database, Home and the
 * adapter in step. The folder being edited is shared through the application's eventHandler field.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class ActivityFolderManagement extends Activity {
    ListView listView;
    FolderAdapter adapter;

    private IconLoader iconFactory;
    private WidgetResourceCache iconStyle;

    private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(this);
    private AbsListView.OnScrollListener scrollListener = new FolderScrollListener(this);

    FontProvider fonts;
    private LauncherDatabase db;
    private ScreenLayout density;

    /**
     * Stored on each row view as its tag, so getView can reuse the row's icon and title views
     * without looking them up again.
     */
    private static final class ViewHolder {
        public TextView title;

        private ViewHolder() {
        }

        /**
         * The byte argument is ignored and only forwards to the private constructor.
         */
        ViewHolder(byte b) {
            this();
        }

        public ImageView icon;
    }

    final class FolderAdapter extends ArrayAdapter<AppInfo> {
        /**
         * Weak references to every icon view this adapter inflates, so onDestroy can reach them
         * without keeping dead rows alive.
         */
        Vector<WeakReference<ImageView>> iconRefs = new Vector();

        public FolderAdapter(Context context, List<AppInfo> list) {
            super(context, 0, list);
        }

        @Override
        public final View getView(int i, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled view whose tag is not a ViewHolder is discarded, and a fresh row is
            // inflated below.
            if (view != null) {
                Object tag = view.getTag();
                if (tag instanceof ViewHolder) {
                    viewHolder = (ViewHolder) tag;
                } else {
                    view = null;
                }
            }
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_app_management, null);

                // create viewHolder
                ActivityFolderManagement management = ActivityFolderManagement.this;

                viewHolder = new ViewHolder((byte) 0);
                viewHolder.icon = (ImageView) view.findViewById(R.id.imageAppIcon);
                viewHolder.title = (TextView) view.findViewById(R.id.textAppTitle);
                viewHolder.title.setTypeface(management.fonts.getTypeface());
                view.setTag(viewHolder);

                // Added once per inflated row, not per bind, so the vector grows with the number
                // of row views only.
                iconRefs.add(new WeakReference<>(viewHolder.icon));
            }
            AppInfo info = ActivityFolderManagement.this.adapter.getItem(i);
            // A new ItemDrawable is built on every bind, so onDestroy must detach each one.
            viewHolder.icon.setImageDrawable(new ItemDrawable(ActivityFolderManagement.this.density, ActivityFolderManagement.this.iconStyle, info));
            viewHolder.title.setText(info.getTitle());
            return view;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.list);
        this.listView = (ListView) findViewById(R.id.list);
        Home launcher = ((LauncherApplication) getApplication()).getHome();
        if (launcher == null || launcher.isFinishing()) {
            finish();
            return;
        }
        launcher.prepareWorkspace();
        // Pages run from 1 through getPageCount inclusive, and each finishes its async drawing
        // before getAllApps is read.
        int i = 1;
        while (i <= launcher.getPageCount()) {
            int i2 = i + 1;
            launcher.getPage(i).waitForAllAsyncDraw();
            i = i2;
        }
        this.fonts = launcher.fontProvider;
        this.db = launcher.database;
        this.density = launcher.screenLayout;
        this.iconStyle = launcher.resourceCache;
        this.iconFactory = launcher.iconLoader;
        Vector items = launcher.getAllApps(false, false);
        int j = 0;
        // Compacts in place, keeping only Folder entries, then truncates.
        for (int i3 = 0; i3 < items.size(); i3++) {
            AppInfo info = (AppInfo) items.get(i3);
            if (info instanceof Folder) {
                items.set(j, info);
                j++;
            }
        }
        // For [appA, folderX, appB, folderY], the folders land in slots 0 and 1 and the size
        // becomes 2.
        items.setSize(j);
        // The header uses 8dp side padding, 16dp top and bottom, and 25sp white text. It is marked
        // selectable, so a click on it reaches the item listener at position 0.
        int padding = this.density.dpToPx(8);
        TextView textView = new TextView(this);
        textView.setTypeface(this.fonts.getTypeface());
        textView.setTextSize(2, 25.0f);
        textView.setPadding(padding, padding * 2, padding, padding * 2);
        textView.setTextColor(-1);
        textView.setText(R.string.create_folder);
        this.listView.addHeaderView(textView, null, true);
        this.adapter = new FolderAdapter(this, items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnScrollListener(this.scrollListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Home is held through a weak reference and may be gone. In that case the activity closes.
        Home launcher = ((LauncherApplication) getApplication()).homeRef.get();
        if (launcher == null) {
            finish();
        } else {
            if (requestCode == 1 && data != null) {
                // Request 1 returns the chosen app as package and activity extras.
                AppInfo item = launcher.findApp(new Object[]{data.getStringExtra("package"), data.getStringExtra("activity")});
                if (item != null) {
                    // The item is added before renderPreview so the new icon shows it. It is stored
                    // at folder position 0.
                    Folder folder = this.db.addFolder("Folder");
                    folder.addItem(item);
                    folder.renderPreview(this.density);
                    launcher.removeItem(item);
                    this.db.setItemLocation(item, folder.id, 0);
                    launcher.addApp(folder);
                    this.adapter.add(folder);
                }
            }

            if (requestCode == 2) {
                // Result 1 means the folder's contents changed, as ActivityAppManagement reports
                // after moving an item in, so its preview is redrawn and Home is updated.
                if (resultCode == 1) {
                    Folder editedFolder = ((LauncherApplication) getApplication()).eventHandler;
                    editedFolder.renderPreview(this.density);
                    launcher.updateItem(editedFolder);
                    this.adapter.notifyDataSetChanged();
                } else if (resultCode == 2) {
                    Folder deletedFolder = ((LauncherApplication) getApplication()).eventHandler;
                    launcher.removeItem(deletedFolder);
                    this.adapter.remove(deletedFolder);
                    this.db.removeFolder(deletedFolder);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        ((LauncherApplication) getApplication()).eventHandler = null;
        // The editing folder (eventHandler) was already cleared above, so results that arrive
        // later cannot touch a stale folder.
        if (this.adapter != null) {
            this.adapter.clear();
            FolderAdapter folderAdapter = this.adapter;
            // For each icon view still alive, the drawable's callback is set to null and the
            // drawable detached, so no ItemDrawable keeps invalidating or referencing the view.
            for (int i = 0; i < folderAdapter.iconRefs.size(); i++) {
                WeakReference weakReference = folderAdapter.iconRefs.get(i);
                ImageView imageview = (ImageView) weakReference.get();
                if (imageview != null) {
                    imageview.getDrawable().setCallback(null);
                    imageview.setImageDrawable(null);
                }
            }

        }
        super.onDestroy();
    }
}
