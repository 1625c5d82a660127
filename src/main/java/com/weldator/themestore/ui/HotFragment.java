/*
 * Shows hot themes in a pull-to-refresh grid. A HotLoadTask reads ThemeLoader.getHotThemes in the
 * background and sends a Message to the fragment's HotHandler, which shows the grid, the empty
 * view or the service_null text by the message code: 0 for a null list, 1 for themes, -1 for an
 * empty list. The first load is posted 10 ms after the view is built. Pull-to-refresh runs a quiet
 * load, and tapping the empty view runs a visible one. A package-added receiver, live from
 * onResume to onDestroy, updates the same list through the handler.
 */
package com.weldator.themestore.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.themestore.R;
import com.weldator.themestore.activity.HotPreviewActivity;
import com.weldator.themestore.adapters.ThemeSimpleGridAdapter;
import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.bean.ThemeLoader;
import com.weldator.themestore.refresh.PullToRefreshBase;
import com.weldator.themestore.refresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class HotFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
	PullToRefreshBase.OnRefreshListener {
    private Context context;
    private PullToRefreshGridView refreshGridView;
    /**
     * Package-private so HotHandler can switch its visibility; it is the inner grid of
     * refreshGridView.
     */
    GridView gridView;
    private ViewStub loadingStub;
    private LinearLayout loadingView;
    LinearLayout emptyView;
    TextView netStateText;
    ThemeSimpleGridAdapter adapter;
    /**
     * Shared list: replaced by the load task off the main thread, reassigned by HotHandler from
     * msg.obj, and read by the package receiver.
     */
    List<Theme> themes = new ArrayList<Theme>();
    @SuppressLint("HandlerLeak")
    Handler handler = new HotHandler(this);
    /**
     * Only HotLoadStarter stores a task here; tasks from refresh or retry are not kept and are
     * never cancelled by the starter.
     */
    HotLoadTask loadTask;
    private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
    /**
     * Keeps registration and unregistration paired across repeated onResume calls.
     */
    private boolean receiverRegistered;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.service_fragment_item, container, false);
        // The activity context is kept for receiver registration and for the preview Intent.
        context = getActivity();
        refreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.service_gridview);
        gridView = (GridView) refreshGridView.getRefreshableView();
        loadingStub = (ViewStub) rootView.findViewById(R.id.loading_view_stub);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        netStateText = (TextView) rootView.findViewById(R.id.net_state);
        // The adapter starts with the initial list. Later results reach it through
        // ThemeStoreConfig.copyThemes in HotHandler.
        adapter = new ThemeSimpleGridAdapter(context, themes);
        // The column count comes from an integer resource, so it can differ by configuration.
        gridView.setNumColumns(getResources().getInteger(R.integer.gridview_columns));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The initial load is deferred 10 ms through the handler; the starter cancels any task
        // left in loadTask first.
        handler.postDelayed(new HotLoadStarter(this), 10);
        refreshGridView.setOnRefreshListener(this);
        emptyView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only package-added broadcasts with the "package" scheme arrive. The unregister in onDestroy()
        // must stay paired with this registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        if (!receiverRegistered) {
            context.registerReceiver(packageReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public final void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        if (adapter != null) {
            // Redraws the grid once the host activity exists; skipped when onCreateView has not
            // built the adapter.
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	public final void onDestroy() {
	    super.onDestroy();
		// The receiver stays registered while the fragment is only paused, and is removed when the
		// fragment is destroyed.
		if (packageReceiver != null && receiverRegistered) {
			context.unregisterReceiver(packageReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
	    // The position indexes the adapter's own list, which is filled by HotHandler's copy, not
	    // by themes directly.
	    Theme theme = (Theme) adapter.getItem(i);
		Intent intent = new Intent(context, HotPreviewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("theme", theme);
		startActivity(intent);
	}

    @Override
    public final void onRefresh() {
        // Quiet task: no loading view, and a one-second delay before the result is posted. The
        // byte value is never read.
        new HotLoadTask((byte) 0).execute();
    }

    @Override
    public final void onClick(View v) {
        // Retry from the empty view; this task shows the loading view while it runs.
        new HotLoadTask().execute();
    }

    /**
     * Results reach the UI only through the handler Message sent from loadThemes. onPostExecute
     * just hides the loading view and ends the refresh gesture.
     */
    public final class HotLoadTask extends AsyncTask<Object, Object, Object> {

        private boolean showProgress = true;

        public HotLoadTask() {
        }

        // quiet reload for pull-to-refresh: no loading view, delayed result
        public HotLoadTask(byte quiet) {
            this.showProgress = false;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The first visible load inflates the ViewStub into loadingView and leaves the grid
            // visible. Later loads show loadingView and hide the grid.
            if (showProgress) {
                if (loadingView != null) {
                    if (loadingView.getVisibility() != View.VISIBLE) {
                        loadingView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                } else if (loadingStub != null) {
                    loadingView = (LinearLayout) loadingStub.inflate();
                }
            }
        }

        @Override
        protected final Object doInBackground(Object... params) {
            return loadThemes();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The result is always Boolean.TRUE, because loadThemes has no other return path.
            super.onPostExecute((Boolean) result);
            // Only tasks that showed the loading view restore the grid.
            if (showProgress && loadingView != null && loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
            // Called for every task, whether or not a pull started it.
            refreshGridView.onRefreshComplete();
        }

        private Boolean loadThemes() {
            try {
                // On a JSON error, themes keeps the previous list, and that list is reported
                // again.
                themes = ThemeLoader.getHotThemes(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The quiet task waits one second after loading, so a pull-to-refresh result arrives
            // at least a second after the pull.
            if (!showProgress) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Example: five hot themes give what=1 with the list in obj; an empty list gives -1
            // and the service_null text; a null list gives 0.
            Message msg = new Message();
            if (themes == null) {
                msg.what = 0;
            } else if (themes.size() > 0) {
                msg.what = 1;
                msg.obj = themes;
            } else {
                msg.what = -1;
            }
            // Sent from the worker thread; HotHandler applies it on its own looper thread.
            handler.sendMessage(msg);
            return true;
        }
    }

}
