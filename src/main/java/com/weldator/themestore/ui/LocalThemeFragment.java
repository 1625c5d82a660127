/*
 * Shows the installed themes in a pull-to-refresh grid and either applies or opens one on tap. A
 * LoadTask reads the list through ThemeLoader.getLocalThemes off the UI thread and posts it to a
 * LocalThemeHandler. That handler swaps the list into the fragment and adapter and toggles between
 * the grid and the empty view. A PackageRemovedReceiver, registered from onResume until onDestroy,
 * updates the list when packages are installed or removed. Tapping this app's own default theme
 * broadcasts a theme change and starts the launcher home; any other theme opens
 * LocalPreviewActivity.
 */
package com.weldator.themestore.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.weldator.themestore.R;
import com.weldator.themestore.activity.LocalPreviewActivity;
import com.weldator.themestore.adapters.ThemeAsyncGridAdapter;
import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.bean.ThemeLoader;
import com.weldator.themestore.c.ThemeHelper;
import com.weldator.themestore.refresh.PullToRefreshBase;
import com.weldator.themestore.refresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public final class LocalThemeFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener, View.OnClickListener {
    private PullToRefreshGridView refreshGridView;
    GridView gridView;
    ThemeAsyncGridAdapter adapter;
    LinearLayout emptyView;
    private LoadTask loadTask;
    /**
     * Built with the fragment on the creating thread's looper, so LoadTask and
     * PackageRemovedReceiver can post results back to the UI.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new LocalThemeHandler(this);
    /**
     * Each load replaces this list, while PackageRemovedReceiver removes entries from it in place.
     */
    public List<Theme> themes = new ArrayList<Theme>();
    private Context context;
    private LinearLayout loadingView;
    private ViewStub loadingViewStub;
    /**
     * Registered in onResume() and unregistered in onDestroy(); those two calls must stay paired, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BroadcastReceiver packageReceiver = new PackageRemovedReceiver(this);
    /**
     * Stops onResume, which runs on every return to the screen, from registering the receiver a
     * second time.
     */
    private boolean receiverRegistered;

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.local_fragment_item,
                container, false);
        this.context = getActivity();
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        this.refreshGridView = (PullToRefreshGridView) layout
                .findViewById(R.id.local_gridview);
        this.gridView = ((GridView) this.refreshGridView.getRefreshableView());
        //初始化loading及emptyView
        this.loadingViewStub = (ViewStub) layout
                .findViewById(R.id.loading_view_stub);
        this.emptyView = (LinearLayout) layout.findViewById(R.id.empty_view);

        // 设置适配器
        this.adapter = new ThemeAsyncGridAdapter(this.context.getApplicationContext(), this.themes);
        // The display width and height are handed to the adapter through its lastIndex and
        // selectedIndex fields.
        this.adapter.lastIndex = w;
        this.adapter.selectedIndex = h;
        // The column count comes from resources, so it can differ per configuration.
        this.gridView.setNumColumns(getResources().getInteger(R.integer.gridview_columns));
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this);
        
        // 查询主题
        if (loadTask != null && !loadTask.isCancelled()) {
            // An earlier task is cancelled, interrupting its thread, before a fresh load starts.
            loadTask.cancel(true);
        }
        loadTask = new LoadTask();
        this.loadTask.execute();
        // Pull-to-refresh and a tap on the empty view each start a new load.
        this.refreshGridView.setOnRefreshListener(this);
        this.emptyView.setOnClickListener(this);
        return layout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // The registration is skipped when already done, so it pairs with the single unregister in
        // onDestroy.
        if (!receiverRegistered) {
            context.registerReceiver(packageReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (packageReceiver != null && receiverRegistered) {
            context.unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Theme theme = (Theme) adapter.getItem(position);
        // Only the default entry uses this app's package name, so this branch applies the built-in
        // theme directly.
        if (theme.getThemePkgName().equals(context.getPackageName())) {
            Intent intent1 = new Intent(
                    "com_weldator_action_themecenter_themechange_launcher");
            // Restricting the broadcast to this app's package keeps other apps from receiving it.
            intent1.setPackage(getActivity().getPackageName());
            intent1.putExtra("key_change_theme_pkg_name",
                    theme.getThemePkgName());
            context.sendBroadcast(intent1);
            // Records which theme is being applied, under the "applying_now" key.
            ThemeHelper.savePreference(context, "applying_now",
                    theme.getThemePkgName());
            ComponentName name = new ComponentName(getActivity()
                    .getPackageName(), "com.weldator.iosapp.kulauncher.Home");
            final Intent intent = new Intent();
            intent.setComponent(name);
            startActivity(intent);
        } else {
            final Intent intent = new Intent(context,
                    LocalPreviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The Theme is passed whole as a Serializable extra under "theme".
            intent.putExtra("theme", theme);
            startActivity(intent);
        }
    }

    @Override
    public final void onRefresh() {
        // A refresh skips the loading view and waits 1 s before posting.
        new LoadTask((byte) 0).execute();
    }

    @Override
    public final void onClick(View v) {
        // A tap on the empty view reloads with the loading view shown.
        new LoadTask().execute();
    }

    public final class LoadTask extends AsyncTask {
        /**
         * True shows the loading view; the byte constructor clears it for pull-to-refresh.
         */
        private boolean showLoading = true;

        public LoadTask() {
        }

        // 刷新时使用，不显示loading
        public LoadTask(byte flag) {
            this.showLoading = false;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return loadThemes();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // loadThemes always returns true, so this cast never sees another value.
            super.onPostExecute((Boolean) result);
            // 显示刷新后的视图
            if (showLoading && loadingView != null
                    && loadingView.getVisibility() != View.GONE) {
                // The loading view is hidden only when this run showed it.
                loadingView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
            // Ends the pull gesture's refresh state after every load, including ones not started
            // by a pull.
            refreshGridView.onRefreshComplete();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The first run inflates the ViewStub, which shows the loading layout; later runs
            // toggle the inflated view, because a stub can be inflated only once.
            if (showLoading) {
                // 显示loading
                if (loadingView != null) {
                    if (loadingView.getVisibility() != View.VISIBLE) {
                        loadingView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                } else {
                    // 初始化loadingView
                    if (loadingViewStub != null)
                        loadingView = (LinearLayout) loadingViewStub.inflate();
                }
            }
        }

        private Boolean loadThemes() {
            // Runs on the worker thread; the handler assigns the same list again on the UI thread.
            themes = ThemeLoader.getLocalThemes(context);
            if (!showLoading) {
                try {
                    // The one-second pause applies only to the refresh path.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Message message = new Message();
            // Code 1 is sent even when the list is empty, so this path never shows the empty view.
            message.what = 1;
            message.obj = themes;
            handler.sendMessage(message);
            return true;
        }
    }

}
