/*
 * Shows a list of launcher items picked by the mode extra and lets the user rename them, give them
 * a custom icon from an image picker, reset the icon, or add a returned app to the folder being
 * edited. onCreate waits for Home's pages to finish drawing, borrows its fonts, database, icon
 * loader and layout, builds the item vector and hands it to an AppListAdapter wired to separate
 * click and scroll listener classes. pickIcon stores editItem before launching the picker, so
 * onActivityResult knows which item the returned image belongs to. Each change is written to
 * LauncherDatabase, then pushed to the list adapter and to Home so both show it.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.common.BitmapUtils;

import java.util.Collections;
import java.util.Vector;

/**
 * The intent extra "mode" selects the list. 0 and 2 show workspace items with the second
 * getAllApps flag true or false, 1 shows applications from the store, and 3 shows the editing
 * folder's contents under two header rows.
 */
public class ActivityAppManagement extends Activity {
    ListView listView;
    /**
     * Value of the "mode" extra. A negative value ends the activity in onCreate, and onDestroy
     * also branches on it.
     */
    int mode;

    private FontProvider fonts;
    LauncherDatabase db;
    IconLoader iconFactory;
    ScreenLayout density;
    /**
     * Set only in mode 3, from the application's eventHandler. Request 2 in onActivityResult adds
     * items to it.
     */
    Folder folder;
    Home home;

    AppListAdapter<AppInfo> appsAdapter;
    /**
     * Created lazily by getLabelAdapter and then reused for the activity's lifetime.
     */
    ArrayAdapter<String> labelAdapter;
    /**
     * Item whose icon is being replaced. pickIcon sets it, and request 1 in onActivityResult reads
     * it and then clears it.
     */
    AppInfo editItem;

    private AdapterView.OnItemClickListener itemClickListener = new AppManagementItemClickListener(this);
    private AbsListView.OnScrollListener scrollListener = new AppManagementScrollListener(this);

    /**
     * The target item is stored first because the chosen image arrives later through
     * onActivityResult with request code 1, which reads editItem to know what to update.
     */
    static void pickIcon(ActivityAppManagement management, AppInfo info) {
        management.editItem = info;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        management.startActivityForResult(intent, 1);
    }

    /**
     * The EditText is prefilled with the current title. On OK, RenameClickListener receives the
     * field and the item, and Cancel only closes the dialog.
     */
    static void showRenameDialog(ActivityAppManagement management, AppInfo info) {
        EditText text = new EditText(management);
        text.setText(info.getTitle());
        AlertDialog.Builder builder = new AlertDialog.Builder(management);
        builder.setView(text);
        builder.setPositiveButton(android.R.string.ok, new RenameClickListener(management, text, info));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Writes a null custom icon to the database, frees the current bitmap, and reloads the icon so
     * the list and Home show the stock one. If Home is gone, the activity closes instead.
     */
    static void resetIcon(ActivityAppManagement management, AppInfo info) {
        Home home = ((LauncherApplication) management.getApplication()).homeRef.get();
        if (home == null) {
            management.finish();
        } else {
            management.db.updateAppIcon(info.getPackageName(), info.getClassName(), null);
            if (info.iconBitmap != null) {
                // The default bitmap is shared by many items, so only a per-item bitmap is
                // recycled.
                if (info.iconBitmap != IconLoader.getDefaultBitmap()) {
                    info.iconBitmap.recycle();
                }
                // Nulled so no reference to a recycled bitmap stays on the item.
                info.iconBitmap = null;
            }
            management.iconFactory.loadIcon(info, false);
            management.appsAdapter.notifyDataSetChanged();
            home.updateItem(info);
        }
    }

    /**
     * Returns the same adapter on every call, building it with the select_dialog_item layout on
     * first use.
     */
    static ArrayAdapter<String> getLabelAdapter(ActivityAppManagement management) {
        if (management.labelAdapter == null) {
            management.labelAdapter = new ArrayAdapter<>(management, android.R.layout.select_dialog_item);
        }
        return management.labelAdapter;
    }

    // loads the missing icons of the rows currently on screen
    static void loadVisibleIcons(ActivityAppManagement management) {
        // List positions count header views, so each adapter index is the position minus the
        // header count. With mode 3's two headers, position 2 is adapter item 0.
        int headerViewsCount = management.listView.getHeaderViewsCount();
        int firstVisiblePosition = management.listView.getFirstVisiblePosition();
        int lastVisiblePosition = management.listView.getLastVisiblePosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (i >= headerViewsCount) {
                // Every visible item is flagged as loading before any load starts, and all are
                // unflagged afterwards, so the whole range stays marked while the synchronous
                // loads run.
                management.appsAdapter.getItem(i - headerViewsCount).setLoading(true);
            }
        }
        boolean loaded = false;
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (i >= headerViewsCount) {
                AppInfo item = management.appsAdapter.getItem(i - headerViewsCount);
                if (item.iconBitmap == null) {
                    // Loads on the calling thread. loaded records whether anything changed, so the
                    // list redraws at most once.
                    IconLoader.loadSync(item);
                    loaded = true;
                }
            }
        }
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (i >= headerViewsCount) {
                management.appsAdapter.getItem(i - headerViewsCount).setLoading(false);
            }
        }
        if (loaded) {
            management.appsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra yields -1, which finishes the activity before any layout is set.
        this.mode = getIntent().getIntExtra("mode", -1);
        if (this.mode < 0) {
            finish();
            return;
        }

        setContentView(R.layout.list);
        this.listView = (ListView) findViewById(R.id.list);
        this.home = ((LauncherApplication) getApplication()).getHome();
        // Without a live Home there are no fonts, database or icons to borrow, so the activity
        // closes.
        if (this.home == null || this.home.isFinishing()) {
            finish();
        } else {
            // Pages are numbered from 1 through getPageCount inclusive. Each finishes its
            // pending async drawing before items are read.
            this.home.prepareWorkspace();
            for (int i = 1; i <= this.home.getPageCount(); i++) {
                this.home.getPage(i).waitForAllAsyncDraw();
            }
            this.fonts = this.home.fontProvider;
            this.db = this.home.database;
            this.iconFactory = this.home.iconLoader;
            this.density = this.home.screenLayout;

            // Result 0 is the default. Request 2 changes it to 1 once an item has been moved into
            // the folder.
            setResult(0);

            Vector<AppInfo> apps = null;
            Home launcher = this.home;

            // Headers are added before setAdapter and take list positions 0 and 1, shifting every
            // item down by two.
            if (this.mode == 3) {
                this.folder = ((LauncherApplication) getApplication()).eventHandler;
                TextView textView = createHeaderView();
                textView.setText(R.string.add_icon_to_folder);
                TextView textView2 = createHeaderView();
                textView2.setText(R.string.change_folder_name);
                this.listView.addHeaderView(textView);
                this.listView.addHeaderView(textView2);
            }

            switch (this.mode) {
                case 0:
                case 2:
                    if (this.mode == 0) {
                        apps = launcher.getAllApps(true, true);
                    } else {
                        apps = launcher.getAllApps(true, false);
                    }
                    // Compacts the vector in place: j is the next write slot, and null entries,
                    // entries with unreadCount 6 and folders are skipped. setSize then cuts off
                    // the tail, so [A, null, B] becomes [A, B] with size 2.
                    int j = 0;
                    for (int i2 = 0; i2 < apps.size(); i2++) {
                        AppInfo info = apps.get(i2);
                        if (!(info == null || info.unreadCount == 6 || (info instanceof Folder))) {
                            apps.set(j, info);
                            j++;
                        }
                    }
                    apps.setSize(j);
                    break;
                case 1:
                    apps = this.db.getUnplacedItems(launcher, true);
                    break;
                case 3:
                    apps = this.folder.items;
                    break;
            }

            // Only mode 3 keeps the folder's own order. The other modes are sorted by
            // TitleComparator and get fast scrolling.
            if (this.mode != 3) {
                Collections.sort(apps, new TitleComparator(this));
                this.listView.setFastScrollEnabled(true);
            }
            this.appsAdapter = new AppListAdapter<>(this, this.fonts, apps);
            this.appsAdapter.iconWidth = Home.iconWidth;
            this.appsAdapter.iconHeight = Home.iconHeight;

            this.listView.setAdapter(this.appsAdapter);
            this.listView.setOnItemClickListener(this.itemClickListener);
            this.listView.setOnScrollListener(this.scrollListener);
        }
    }

    private TextView createHeaderView() {
        // Padding is 8dp at the sides and 16dp above and below. The text is 25sp, white, in the
        // launcher font.
        int applyDimension = this.density.dpToPx(8);
        TextView textView = new TextView(this);
        textView.setTypeface(this.fonts.getTypeface());
        textView.setTextSize(2, 25.0f);
        textView.setPadding(applyDimension, applyDimension * 2, applyDimension, applyDimension * 2);
        textView.setTextColor(-1);
        return textView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Home may have been destroyed while the other activity was open. Without it nothing can
        // be updated, so the activity closes.
        Home home = ((LauncherApplication) getApplication()).homeRef.get();
        if (home == null) {
            finish();
        } else {
            String pkg;
            long id;
            AppInfo info;
            switch (requestCode) {
                case 1:
                    if (!(intent == null || intent.getData() == null)) {
                        // Asks the content provider for the _data column, whose string is passed
                        // to BitmapUtils.decodeFile as the file to decode.
                        Cursor query = getContentResolver().query(intent.getData(), new String[]{"_data"}, null, null, null);
                        if (query != null) {
                            if (query.moveToNext()) {
                                System.gc();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                Bitmap bitmap = BitmapUtils.decodeFile(query.getString(0), options);
                                if (bitmap != null) {
                                    info = this.editItem;
                                    String cls;
                                    // A LauncherItem's icon is saved by itemId, so pkg and cls
                                    // matter only for apps, where package and class name key the
                                    // stored icon.
                                    if (info instanceof LauncherItem) {
                                        pkg = info.getTitle();
                                        cls = "";
                                    } else {
                                        pkg = info.getPackageName();
                                        cls = info.getClassName();
                                    }
                                    Bitmap icon;
                                    // A 118x120 image is drawn 1px from the left on a 120x120
                                    // canvas, then scaled only if the configured icon size
                                    // differs. Any other size goes through normalizeIcon.
                                    if (bitmap.getWidth() == 118 && bitmap.getHeight() == 120) {
                                        IconLoader appInfoHelper = this.iconFactory;
                                        icon = BitmapUtils.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(icon);
                                        canvas.drawBitmap(bitmap, 1.0f, 0.0f, null);
                                        if (!(icon.getWidth() == appInfoHelper.layoutConfig.iconWidth && icon.getHeight() == appInfoHelper.layoutConfig.iconHeight)) {
                                            icon = BitmapUtils.scaleBitmap(icon, appInfoHelper.layoutConfig.iconWidth, appInfoHelper.layoutConfig.iconHeight);
                                        }
                                    } else {
                                        icon = this.iconFactory.normalizeIcon(bitmap);
                                    }
                                    bitmap.recycle();
                                    if (info instanceof LauncherItem) {
                                        info.iconBitmap = icon;
                                        // A shortcut keeps the plain icon, and its database row is
                                        // found by itemId.
                                        this.db.setShortcutIcon(((LauncherItem) info).itemId, icon);
                                    } else {
                                        // an app's icon is drawn with its title into a cell, as the loader draws it
                                        info.iconBitmap = this.iconFactory.drawWithBuffer(this.iconFactory.iconBuffer, info, icon);
                                        // The database stores the plain icon, while the item holds
                                        // the version drawn into the cell buffer.
                                        this.db.updateAppIcon(pkg, cls, icon);
                                    }
                                    this.appsAdapter.notifyDataSetChanged();
                                    home.updateItem(info);
                                    query.close();
                                    // editItem is cleared only once a cursor row was read. A null
                                    // intent, null cursor or empty cursor leaves it set.
                                    this.editItem = null;
                                } else {
                                    Toast.makeText(this, R.string.message_wrong_file, Toast.LENGTH_SHORT).show();
                                    query.close();
                                    this.editItem = null;
                                }
                            } else {
                                query.close();
                            }
                        }
                    }
                    break;
                case 2:
                    if (intent != null) {
                        // A non-negative shortcutId selects lookup by id. Otherwise the package
                        // and activity extras identify the app.
                        id = intent.getLongExtra("shortcutId", -1);
                        if (id >= 0) {
                            info = home.findApp(new Object[]{Long.valueOf(id)});
                        } else {
                            info = home.findApp(new Object[]{intent.getStringExtra("package"), intent.getStringExtra("activity")});
                        }
                        if (info != null) {
                            this.folder.addItem(info);
                            home.removeItem(info);
                            // After addItem the new item is last, so its folder position is
                            // getItemCount() - 1. For a folder that held 3 items, it is stored at
                            // position 3.
                            this.db.setItemLocation(info, this.folder.id, this.folder.getItemCount() - 1);
                            // ActivityFolderManagement treats result 1 for its request 2 as an
                            // edited folder and redraws that folder's preview.
                            setResult(1);
                            this.appsAdapter.notifyDataSetChanged();
                        }
                    }
                    this.editItem = null;
                    break;
                default:
                    this.editItem = null;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (this.appsAdapter != null) {
            if (this.mode == 1) {
                for (int i = 0; i < this.appsAdapter.getCount(); i++) {
                    this.appsAdapter.getItem(i).iconBitmap = null;
                }
            }
            this.appsAdapter.recycleIcons();
            // In mode 3 the list was built from the editing folder's items vector, so it is not
            // cleared.
            if (this.mode != 3) {
                this.appsAdapter.clear();
            }
        }
        this.home = null;
        super.onDestroy();
    }
}
