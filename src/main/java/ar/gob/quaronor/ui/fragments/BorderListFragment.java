/*
 * Shows the list of border crossings fetched from FronteraRepository, ordered by distance when a
 * location fix exists and by name otherwise, through CompactFronteraAdapter. Two steps can narrow
 * the list: a lower-cased text query from the action-bar SearchView, and a FilterFronteras set
 * that starts as ALL and is replaced by an activity result. allFronteras holds the full sorted
 * set, shownFronteras the query result, and filteredFronteras what the adapter last received.
 * Reloads come from view creation, later resumes, pull-to-refresh, retry, the refresh callback and
 * a "fronteras_updated" broadcast heard only between onResume and onPause. Without network the
 * list gives way to an empty-state panel.
 */
package ar.gob.quaronor.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ar.gob.quaronor.R;
import ar.gob.quaronor.api.FronteraRepository;
import ar.gob.quaronor.callbacks.FronteraSelectionListener;
import ar.gob.quaronor.callbacks.ItemClickListener;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.DialogHelper;
import ar.gob.quaronor.helpers.FilterState;
import ar.gob.quaronor.helpers.FronteraFilter;
import ar.gob.quaronor.helpers.Navigator;
import ar.gob.quaronor.helpers.NetworkUtil;
import ar.gob.quaronor.helpers.RecyclerItemClickListener;
import ar.gob.quaronor.helpers.FronteraUtils;
import ar.gob.quaronor.models.common.Empty;
import ar.gob.quaronor.models.common.FilterFronteras;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.ui.adapters.CompactFronteraAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class BorderListFragment extends BaseFragment implements SearchView.OnQueryTextListener, FronteraSelectionListener {

    private CompactFronteraAdapter adapter;
    private RecyclerView recyclerView;
    private Menu optionsMenu;
    private MenuItem searchItem;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Keeps its defaults until bindViews sets every field to ALL, and onActivityResult replaces it
     * as a whole.
     */
    private FilterFronteras filters = new FilterFronteras();
    /**
     * Null until the first response arrives; the search box refuses to open while it is null or
     * empty.
     */
    private ArrayList<Frontera> allFronteras;
    private ArrayList<Frontera> shownFronteras = new ArrayList<Frontera>();
    /**
     * Always stored lower-cased and trimmed; the empty string means no text filter.
     */
    private String query = "";
    private IntentFilter refreshFilter;
    private ArrayList<Frontera> filteredFronteras = new ArrayList<>();
    /**
     * Lets onResume skip a reload on the first resume, since onViewCreated has just started one.
     */
    private boolean firstResume = true;

    /**
     * Forces a reload with the progress dialog whenever a "fronteras_updated" broadcast arrives,
     * such as the one sendUpdateBroadcast sends.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFronteras(true, true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_border, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();
        loadFronteras(false, true);
    }

    /**
     * onCreateView above inflates fragment_list_border itself, so the base inflation that reads
     * this value is bypassed.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void bindViews(View view) {
        // The base binding runs first so the empty-state views and the retry button exist before
        // setupListeners uses them.
        super.bindViews(view);
        refreshFilter = new IntentFilter();
        refreshFilter.addAction("fronteras_updated");
        recyclerView = (RecyclerView) view.findViewById(R.id.listView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }

        // Each bind resets all four filter fields to ALL, which drops any filters chosen earlier.
        filters.prov = FilterState.ALL.getState();
        filters.country = FilterState.ALL.getState();
        filters.state = FilterState.ALL.getState();
        filters.type = FilterState.ALL.getState();

        setupAdapter();
    }

    /**
     * The adapter starts with the empty shownFronteras list; later data reaches it through
     * setItems in applyFilters.
     */
    private void setupAdapter() {
        adapter = new CompactFronteraAdapter(getActivity(), shownFronteras);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_list, menu);

        // The menu is kept because setupSearch finds the search item in it.
        BorderListFragment.this.optionsMenu = menu;
        setupSearch();
    }

    private void setupSearch() {
        searchItem = optionsMenu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Returning false from the expand callback keeps the search box closed, so searching works
        // only once data has loaded and while online.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {

                return (null != BorderListFragment.this.allFronteras && BorderListFragment.this.allFronteras.size() > 0 && NetworkUtil.isOnline());
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return true;
            }
        });

        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.menu_action_search));
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing search is treated as an empty query, and the view then closes as usual.
                    onQueryTextChange("");
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits broadcast reloads to the resumed
        // state. A non-empty query is applied again to the current data, and being offline brings
        // up the no-connection panel.
        getActivity().registerReceiver(refreshReceiver, refreshFilter);

        if (!firstResume) {
            loadFronteras(false, false);
        }

        firstResume = false;

        if (!query.isEmpty()) {
            applyQuery();
        }

        if (!NetworkUtil.isOnline()) {
            super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_CONNECTION));
        }
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    @Override
    public void refresh() {
        loadFronteras(false, false);
    }

    private void setupListeners() {

        // Pull-to-refresh clears the query and collapses the search box before a forced reload, so
        // stale text does not filter the new list; offline it only stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (NetworkUtil.isOnline()) {
                    BorderListFragment.this.query = "";
                    MenuItemCompat.collapseActionView(searchItem);
                    swipeRefresh.setRefreshing(true);
                    loadFronteras(true, false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        // When online, retry hides the panel and forces a reload with the progress dialog;
        // otherwise it shows the no-connection dialog.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isOnline()) {
                    hideEmpty();
                    loadFronteras(true, true);
                } else {
                    DialogHelper.showNoConnectionDialog(getActivity());
                }
            }
        });

        // A tap opens the detail screen for that row; long presses are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openDetail(position);
            }

            @Override
            public void onItemLongPress(View view, int position, float x, float y) {

            }
        }));

    }

    /**
     * Loads and sort fronteras
     */
    private void loadFronteras(boolean forceRefresh, boolean showProgress) {

        // forceRefresh goes unchanged to FronteraRepository; showProgress only controls the
        // dialog, which the response or error callback hides again.
        if (showProgress) {
            showProgress();
        }

        // The panel reflects connectivity when the request starts, and the request is sent whether
        // or not the device is online.
        if (!NetworkUtil.isOnline()) {
            super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_CONNECTION));
        } else {
            hideEmpty();
        }

        FronteraRepository.getInstance().refreshFronteras(forceRefresh, new Response.Listener<ArrayList<Frontera>>() {
            @Override
            public void onResponse(ArrayList<Frontera> response) {

                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                // A null response gives an empty list, which applyFilters turns into the no-filter
                // panel when online.
                BorderListFragment.this.allFronteras = new ArrayList<>();

                if (null != response) {
                    // Distance ordering needs location to be enabled and a current fix; without
                    // both the list is ordered by name.
                    if (AppApplication.getInstance().getGpsTracker().isLocationEnabled() && AppApplication.getInstance().getGpsTracker().getLocation() != null) {
                        BorderListFragment.this.allFronteras = FronteraUtils.sortByDistance(response);
                    } else {
                        BorderListFragment.this.allFronteras = FronteraUtils.sortByName(response);
                    }
                }

                // Only the filters are applied here, to the whole sorted set; a text query comes
                // back into play on the next resume or text change.
                BorderListFragment.this.applyFilters(filters, allFronteras);
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the previous list stays as it was; only the spinner and the dialog
                // are cleared.
                swipeRefresh.setRefreshing(false);
                hideProgress();
            }
        }

        );
    }

    /**
     * Sends an analytics event whose action joins a type prefix and the name, so a port named X
     * gives "PasoF_LOC_X", then opens the matching detail screen. A null item, or one that is
     * neither a port nor a land pass, does nothing.
     */
    private void openDetail(final int position) {

        final Frontera frontera = adapter.getFrontera(position);

        if (frontera != null) {
            final Bundle detailBundle = new Bundle();
            detailBundle.putSerializable("frontier_params", frontera);

            if (frontera.isPuerto()) {
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle", String.format("%s_LOC_%s", "PasoF", frontera.nombre), "");
                Navigator.openPortDetail(getActivity(), detailBundle);
            } else if (frontera.isPaso()) {
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle", String.format("%s_LOC_%s", "PasoT", frontera.nombre), "");
                Navigator.openBorderDetail(getActivity(), detailBundle);
            }
        }
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // The text is normalised before filtering, so "  Paso " becomes "paso".
        this.query = newText.toLowerCase().trim();
        applyQuery();
        return true;
    }

    private void applyQuery() {
        // The query first narrows allFronteras and the active filters then narrow that result, so
        // both apply together. A null or empty result shows the no-results panel and hides the
        // list.
        this.shownFronteras = FronteraUtils.filterFronteras(this.allFronteras, this.query);

        if (this.shownFronteras != null && this.shownFronteras.size() != 0) {
            hideEmpty();
            swipeRefresh.setVisibility(View.VISIBLE);
            applyFilters(this.filters, shownFronteras);
        } else {
            super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_RESULTS));
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Returns the first visible row from the linear layout manager, or 0 when the manager is
     * missing, of another type, or throws.
     */
    private int firstVisiblePosition() {
        int firstVisiblePosition = 0;

        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (null != layoutManager && layoutManager instanceof LinearLayoutManager) {
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        } catch (Exception ex) {
            // fall back to the top position
        }

        return firstVisiblePosition;
    }

    /**
     * The parameter hides the field, so callers choose which set to filter. Offline always ends in
     * the no-connection panel and leaves the adapter alone, and null filters reuse the previous
     * filteredFronteras. For example, 10 crossings of which 3 match give the adapter those 3; when
     * none match, the no-filter panel appears and the list is hidden.
     */
    public void applyFilters(final FilterFronteras filters, final ArrayList<Frontera> allFronteras) {

        if (NetworkUtil.isOnline()) {

            if (filters != null) {
                filteredFronteras = new ArrayList<>();

                if (null != allFronteras && allFronteras.size() > 0) {
                    for (final Frontera f : allFronteras) {
                        if (FronteraFilter.matchesFilter(filters, f)) {
                            filteredFronteras.add(f);
                        }
                    }
                }
            }

            if (filteredFronteras != null && filteredFronteras.size() != 0) {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }

                if (swipeRefresh != null) {
                    swipeRefresh.setVisibility(View.VISIBLE);
                }

                // Being scrolled away from the top is passed to the adapter as the scroll flag. An
                // empty list has no visible position (-1) and counts as at the top.
                final boolean scroll = firstVisiblePosition() > 0;

                if (this.adapter != null) {
                    this.adapter.setItems(filteredFronteras, scroll);
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.shownFronteras = allFronteras;
                }
            } else {
                super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_FILTER));
                this.swipeRefresh.setVisibility(View.GONE);
            }
        } else {
            super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_CONNECTION));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 2 carry a FilterFronteras under "filter_intent"; it replaces
        // the current filters and the full list is filtered again.
        if (requestCode == 2) {
            this.filters = (FilterFronteras) data.getExtras().get("filter_intent");
            this.applyFilters(filters, allFronteras);
        }
    }

    /**
     * Broadcasts, through the home activity, the action that refreshReceiver listens for, which
     * makes a resumed instance force a reload.
     */
    public void sendUpdateBroadcast() {
        final Intent intent = new Intent("fronteras_updated").putExtra("some_msg", "I will be sent!");
        AppApplication.getInstance().getHomeActivity().sendBroadcast(intent);
    }
}
