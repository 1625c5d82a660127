/*
 * Hosts a search field, a clear button, an index bar and a sectioned app list. onAttach takes the
 * host activity as the app provider; onCreateView wires the views to small listener objects and
 * hands the provider to the adapter. It then runs an empty filter to fill the list. Each listener
 * keeps a reference to this fragment and reads its package-private fields directly, so those
 * fields must be assigned before any callback fires. Text edits refilter the list, a finished
 * filter scrolls it to the top, scrolling updates the index bar, and app taps go to
 * itemClickListener. onDetach clears all of this state.
 */
package com.weldator.iosapp.kulauncher.allapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;

import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.allapps.adapter.AllAppsAdapter;
import com.weldator.iosapp.kulauncher.allapps.model.AppEntry;
import com.weldator.iosapp.kulauncher.allapps.view.AllAppsSectionListView;
import com.weldator.iosapp.kulauncher.allapps.view.AppsListItemView;
import com.weldator.iosapp.kulauncher.allapps.view.IndexBarView;

import java.util.List;

public final class AllAppsFragment extends Fragment {

    /**
     * Set in onAttach, given to the adapter in onCreateView and cleared in onDetach, so onAttach
     * must run before the view is created.
     */
    private AppsProvider appsProvider;
    InputMethodManager inputMethodManager;

    AllAppsAdapter adapter;
    AllAppsSectionListView listView;
    EditText searchView;
    View clearButton;
    IndexBarView indexBar;
    /**
     * Assigned by the host activity from outside; AppClickListener checks it for null before
     * calling it.
     */
    ItemClickListener itemClickListener;


    /**
     * Created at construction, so each listener holds this fragment and reaches the views only
     * through the fields that onCreateView assigns.
     */
    IndexBarView.OnIndexSelectedListener indexBarListener = new IndexSelectListener(this);
    TextWatcher searchWatcher = new SearchTextWatcher(this);
    View.OnClickListener clearClickListener = new ClearClickListener(this);
    AppsListItemView.OnAppClickListener appClickListener = new AppClickListener(this);

    /**
     * A single static instance: every getInstance call returns the same object.
     */
    private static AllAppsFragment instance = new AllAppsFragment();
    public static AllAppsFragment getInstance(){
        return instance;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE; listeners use this manager
        // to hide the keyboard.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
        // A host that does not implement AppsProvider fails attachment with a ClassCastException
        // that carries this message.
        try {
            appsProvider = (AppsProvider) activity;
            return;
        } catch (Exception e) {
            throw new ClassCastException("Activity must implement DataCallbacks.");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the provider, the click listener and the views, and releases the cached icons. The
        // adapter is read without a null check, so it must already exist here.
        appsProvider = null;
        itemClickListener = null;
        AllAppsAdapter appsAdapter = adapter;
        if (appsAdapter.iconCache != null){
            if (appsAdapter.iconCache.size() > 0){
                appsAdapter.iconCache.trimToSize(-1);
            }
            appsAdapter.iconCache = null;
        }
        adapter = null;
        listView = null;
        searchView = null;
        clearButton = null;
        indexBar = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.all_apps_fragment_main_layout, container, false);
        searchView = (EditText) root.findViewById(R.id.all_apps_search_view);
        searchView.addTextChangedListener(searchWatcher);
        searchView.setOnFocusChangeListener(new SearchFocusListener(this));
        clearButton = root.findViewById(R.id.all_apps_search_clear_btn);
        clearButton.setOnClickListener(clearClickListener);
        indexBar = (IndexBarView) root.findViewById(R.id.all_apps_index_bar_view);
        indexBar.setOnIndexSelectedListener(indexBarListener);
        listView = (AllAppsSectionListView) root.findViewById(android.R.id.list);
        listView.setOnTouchListener(new SearchTouchListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));
        // The adapter gets the provider before it is attached and filtered, so the first filter
        // pass can read the app list.
        adapter = new AllAppsAdapter(getActivity(), appClickListener);
        adapter.appRepository = appsProvider;
        listView.setAdapter(adapter);
        indexBar.setAdapter(adapter);
        // An empty query loads the full list; filterListener then moves the selection to the first
        // row.
        adapter.getFilter().filter("", filterListener);
        return root;
    }

    /**
     * Although it is declared below onCreateView, this field is initialised at construction like
     * the others, so it is ready when onCreateView uses it.
     */
    final Filter.FilterListener filterListener = new FilterCompleteListener(this);

    public interface AppsProvider {
        List<AppEntry> getApps();
    }

    public interface ItemClickListener {
        void onItemClick(Intent intent);
    }

}
