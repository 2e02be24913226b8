/*
 * Lists the frontiers stored as favourites and opens the port or border-crossing detail screen for
 * a tapped row. onCreate builds the toolbar and a RecyclerView backed by a FronteraAdapter, then
 * loads the list from FavouriteManager. onRestart rebuilds the adapter and reloads, so changes
 * made on a detail screen appear on return. The delete menu action empties both the on-screen list
 * and the stored favourites and shows the favourites empty state.
 */
package ar.gob.quaronor.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.quaronor.R;
import ar.gob.quaronor.api.FavouriteManager;
import ar.gob.quaronor.callbacks.ItemClickListener;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.Navigator;
import ar.gob.quaronor.helpers.RecyclerItemClickListener;
import ar.gob.quaronor.models.common.Empty;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.ui.adapters.FronteraAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private FronteraAdapter adapter;
    /**
     * Replaced, not mutated, on every load or clear; the adapter receives each new list through
     * setItems.
     */
    private List<Frontera> favourites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_historical);
        // Order matters: views must be bound and the adapter attached before loadFavourites fills
        // it or shows the empty state.
        initToolbar();
        setupViews();
        attachItemClickListener();
        loadFavourites();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_state_detail);
        // Binds the base class's empty-state views, which loadFavourites and the delete action
        // show when there is nothing to list.
        super.bindEmptyViews();
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.lb_favourite_title));
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        favourites = new ArrayList<>();
        adapter = new FronteraAdapter(this, favourites);

        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }
    @Override
    protected void onRestart() {
        super.onRestart();

        // A fresh adapter drops the rows shown before; loadFavourites then refills it from
        // FavouriteManager.
        favourites = new ArrayList<>();
        adapter = new FronteraAdapter(this, favourites);
        recyclerView.setAdapter(adapter);
        loadFavourites();
    }

    private void loadFavourites(){
        favourites = FavouriteManager.getInstance().getFavourites();
        // An empty result leaves the adapter untouched, so it keeps what it held (an empty list
        // after onRestart), and the empty view is shown instead.
        if(favourites.size() > 0) adapter.setItems(favourites, false);
        else super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.FAVOURITES));
    }

    private void attachItemClickListener() {
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openItem(position);
                    }

                    @Override
                    public void onItemLongPress(View view, int position, float x, float y) {

                    }
                })
        );
    }

    private void openItem(int position) {
        Bundle bundle = new Bundle();
        // A null item is ignored, so a tap that maps to no frontier opens nothing.
        Frontera fronterItem = adapter.getFrontera(position);

        if (fronterItem != null) {
            bundle.putSerializable("frontier_params", fronterItem);

            // Ports are checked first and tagged "PasoF", crossings "PasoT"; an item that is
            // neither opens nothing and sends no event. For an item named Norte the port label is
            // "PasoF_LOC_Norte".
            if (fronterItem.isPuerto()) {
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle",String.format("%s_LOC_%s","PasoF",fronterItem.nombre),"");
                Navigator.openPortDetail(this, bundle);
            }else if(fronterItem.isPaso()){
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle",String.format("%s_LOC_%s","PasoT",fronterItem.nombre),"");
                Navigator.openBorderDetail(this, bundle);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Clears first, then shows the favourites empty state, since the list is now empty.
            clearFavourites();
            super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.FAVOURITES));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clearFavourites(){
        favourites = new ArrayList<>();
        // Empties the visible list first, then the stored favourites in FavouriteManager.
        adapter.setItems(favourites, false);
        adapter.notifyDataSetChanged();

        FavouriteManager.getInstance().clearFavourites();
    }
}
