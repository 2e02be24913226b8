/*
 * Shows the frontiers held by HistoryManager and opens the port or border-crossing detail for a
 * tapped row. onCreate builds the toolbar and a RecyclerView backed by a DateFronteraAdapter, then
 * loadHistory asks HistoryManager for the list asynchronously behind a progress dialog. Opening an
 * item records it in the history before navigating, and onRestart rebuilds the adapter and
 * reloads, so the list reflects that visit on return. The delete action empties both the list and
 * the stored history.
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
import ar.gob.quaronor.api.HistoryManager;
import ar.gob.quaronor.callbacks.ItemClickListener;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.Navigator;
import ar.gob.quaronor.helpers.RecyclerItemClickListener;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.ui.adapters.DateFronteraAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class HistoricalActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;

    /**
     * Replaced by each response or clear; the adapter receives the new list through setItems.
     */
    private List<Frontera> history;
    private DateFronteraAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_historical);
        initToolbar();
        setupViews();
        attachItemClickListener();
        loadHistory();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_state_detail);
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.lb_historical_title));
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen directly with finish.
                finish();
            }
        });

        history = new ArrayList<>();
        adapter = new DateFronteraAdapter(this, history);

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

        // A fresh adapter clears the old rows while the new request runs.
        history = new ArrayList<>();
        adapter = new DateFronteraAdapter(this, history);
        recyclerView.setAdapter(adapter);
        loadHistory();
    }

    private void loadHistory(){
        // The dialog is hidden only inside the response listener; refreshHistory is given no error
        // listener here.
        this.showProgressDialog();
        HistoryManager.getInstance().refreshHistory(new Response.Listener<ArrayList<Frontera>>() {
            @Override
            public void onResponse(ArrayList<Frontera> response) {
                // The response list replaces the field; an empty one leaves the list empty, and no
                // empty-state view is shown.
                history = response;
                adapter.setItems(history, false);
                activity.hideProgressDialog();
            }
        });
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
        Frontera fronterItem = adapter.getFrontera(position);

        if (fronterItem != null) {
            // Records the visit before navigating, so the reload in onRestart shows it when the
            // user comes back.
            HistoryManager.getInstance().addToHistory(fronterItem);
            bundle.putSerializable("frontier_params", fronterItem);

            // Ports are checked first and tagged "PasoF", crossings "PasoT"; an item that is
            // neither opens nothing and sends no event.
            if (fronterItem.isPuerto()) {
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle", String.format("%s_LOC_%s","PasoF",fronterItem.nombre),"");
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
            // Returns true so the delete action is handled here; the list is emptied and no
            // empty-state view is shown.
            clearHistory();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clearHistory(){
        history = new ArrayList<>();
        adapter.setItems(history, false);
        adapter.notifyDataSetChanged();

        // Runs after the visible list is emptied, clearing the stored history in HistoryManager.
        HistoryManager.getInstance().clearHistory();
    }
}
