/*
 * Lets the user choose a type, status, country and province filter and returns it as a
 * FilterFronteras to the calling activity. The four String fields hold the current choice and
 * start at FilterState.ALL; tab click handlers and spinner listeners update them, and highlightTab
 * keeps one tab per group selected. If the starting intent carries a "filter_intent" extra,
 * restoreFilter replays it into the tabs and spinners; otherwise a new filter is used.
 * submitFilter copies the four fields into the filter, and returnResult sends it back under the
 * same key with RESULT_OK and closes the screen.
 */
package ar.gob.quaronor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ar.gob.quaronor.R;
import ar.gob.quaronor.helpers.FilterState;
import ar.gob.quaronor.helpers.PortType;
import ar.gob.quaronor.models.common.FilterFronteras;

import java.util.Arrays;

public class FilterActivity extends BaseActivity {

    private Toolbar toolbar;

    private Spinner countrySpinner;
    private Spinner provinceSpinner;

    /**
     * Comes from the starting intent or is created fresh; submitFilter writes the chosen values
     * into it before it is returned.
     */
    private FilterFronteras filter;

    /**
     * Current choices, each starting at FilterState.ALL; these fields, not the view states, are
     * what submitFilter copies into the filter.
     */
    private String typeFilter = FilterState.ALL.getState();
    private String statusFilter = FilterState.ALL.getState();
    private String countryFilter = FilterState.ALL.getState();
    private String provinceFilter = FilterState.ALL.getState();

    private TextView typeAllView, typeBorderView, typePortView;
    private TextView statusAllView, statusOpenView, statusCloseView;
    private TextView clearView;
    private Button findButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        bindViews();
        setupListeners();
    }

    /**
     * Must run after setContentView; setupListeners uses every view bound here.
     */
    public void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_state_detail);
        provinceSpinner = (Spinner) findViewById(R.id.sp_filter_province);
        countrySpinner = (Spinner) findViewById(R.id.sp_filter_country);

        typeAllView = (TextView) findViewById(R.id.btn_filter_type_all);
        typeBorderView = (TextView) findViewById(R.id.btn_filter_type_border);
        typePortView = (TextView) findViewById(R.id.btn_filter_type_port);

        statusAllView = (TextView) findViewById(R.id.btn_filter_status_all);
        statusOpenView = (TextView) findViewById(R.id.btn_filter_status_open);
        statusCloseView = (TextView) findViewById(R.id.btn_filter_status_close);

        findButton = (Button) findViewById(R.id.btn_find);
        clearView = (TextView) findViewById(R.id.tv_clear);
    }

    /**
     * Also configures the toolbar. Listeners are attached before the passed-in filter is restored,
     * so the spinner selections that restoreFilter sets reach countryFilter and provinceFilter
     * through those listeners.
     */
    public void setupListeners() {

        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.lb_filter_title));
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //setup country spinner
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter
                .createFromResource(this, R.array.country_arrays, R.layout.spinner_item);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        countrySpinner.setAdapter(arrayAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of country_arrays is the "all" entry and is stored as
                // FilterState.ALL; any other position stores the entry's text, which restoreFilter
                // later matches back to a position.
                countryFilter = (position == 0)
                        ? FilterState.ALL.getState() : parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        //setup province spinner
        ArrayAdapter<CharSequence> provArrayAdapter = ArrayAdapter
                .createFromResource(this, R.array.prov_arrays, R.layout.spinner_item);
        provArrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        provinceSpinner.setAdapter(provArrayAdapter);

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the country spinner, applied to prov_arrays.
                provinceFilter = (position == 0)
                        ? FilterState.ALL.getState() : parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        //setting all listeners
        statusAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In highlightTab, tabs 0 to 2 form the status group and 3 to 5 the type group;
                // each handler selects its tab and sets the matching filter value.
                highlightTab(0);
                statusFilter = FilterState.ALL.getState();
            }
        });

        statusOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTab(1);
                statusFilter = FilterState.OPEN.getState();
            }
        });

        statusCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTab(2);
                statusFilter = FilterState.CLOSE.getState();
            }
        });

        typeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTab(3);
                typeFilter = FilterState.ALL.getState();
            }
        });

        typeBorderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTab(4);
                // The border and port tabs store PortType names, not FilterState values, in
                // typeFilter.
                typeFilter = PortType.PASO.getName();
            }
        });

        typePortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTab(5);
                typeFilter = PortType.PUERTO.getName();
            }
        });

        // A null extra means no earlier filter was passed in, so the default tabs are selected;
        // the four fields already hold ALL.
        filter = (FilterFronteras) getIntent().getSerializableExtra("filter_intent");
        if(filter != null){
            //restore the filter options
            restoreFilter();
        }else{
            this.filter = new FilterFronteras();
            // select default options
            statusAllView.setSelected(true);
            typeAllView.setSelected(true);
        }

        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFilter();
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets both tab groups and both spinners to their "all" choices, resets the four
                // fields and submits at once, so clearing also closes the screen with an all-ALL
                // filter.
                highlightTab(0);
                highlightTab(3);
                provinceSpinner.setSelection(0);
                countrySpinner.setSelection(0);

                //reset filter values
                provinceFilter = FilterState.ALL.getState();
                countryFilter = FilterState.ALL.getState();
                statusFilter = FilterState.ALL.getState();
                typeFilter = FilterState.ALL.getState();
                submitFilter();
            }
        });
    }

    /**
     * restore user filter options
     */
    public void restoreFilter(){
        //country
        if (filter.country != null){
            final String[] countryArray = getBaseContext().getResources()
                    .getStringArray(R.array.country_arrays);
            // The saved country is found by exact text match against country_arrays. The resource
            // must keep the same strings that the spinner stored; "all" is position 0, as stored.
            int position = filter.country.equals(FilterState.ALL.getState())
                    ? 0 : Arrays.asList(countryArray).indexOf(filter.country);
            // setSelection only moves the spinner; countryFilter is set by the spinner's selection
            // listener, not here.
            countrySpinner.setSelection(position);
        }
        //state
        if(filter.state != null){
            // Reached only for a non-null state; with a null state no status tab is selected,
            // because the defaults are set only when no filter was passed. The three checks are
            // independent, so a state matching none of them selects no tab and leaves statusFilter
            // at ALL.
            if(filter.state.equals(FilterState.ALL.getState())){
                highlightTab(0);
                statusFilter = FilterState.ALL.getState();
            }
            if(filter.state.equals(FilterState.OPEN.getState())){
                highlightTab(1);
                statusFilter = FilterState.OPEN.getState();
            }
            if(filter.state.equals(FilterState.CLOSE.getState())){
                highlightTab(2);
                statusFilter = FilterState.CLOSE.getState();
            }
        }
        //province
        if (filter.prov != null){
            final String[] provinceArray = getBaseContext().getResources()
                    .getStringArray(R.array.prov_arrays);
            // Same lookup as for country, against prov_arrays, with "all" mapped to position 0.
            int position = filter.prov.equals(FilterState.ALL.getState())
                    ? 0 : Arrays.asList(provinceArray).indexOf(filter.prov);
            provinceSpinner.setSelection(position);
        }
        //type
        if(filter.type != null){
            // As with state, a type matching none of ALL, PASO or PUERTO selects no type tab and
            // leaves typeFilter at ALL.
            if(filter.type.equals(FilterState.ALL.getState())){
                highlightTab(3);
                typeFilter = FilterState.ALL.getState();
            }
            if(filter.type.equals(PortType.PASO.getName())){
                highlightTab(4);
                typeFilter = PortType.PASO.getName();
            }
            if(filter.type.equals(PortType.PUERTO.getName())){
                highlightTab(5);
                typeFilter = PortType.PUERTO.getName();
            }
        }
    }

    /**
     * Selects one tab within its group and clears the other two, leaving the other group
     * untouched, which is why the clear handler calls it once per group (0 and 3); a value outside
     * 0 to 5 changes nothing.
     */
    private void highlightTab(int tab){
        switch (tab){
            case 0:{
                statusAllView.setSelected(true);
                statusOpenView.setSelected(false);
                statusCloseView.setSelected(false);
                break;
            }
            case 1:{
                statusAllView.setSelected(false);
                statusOpenView.setSelected(true);
                statusCloseView.setSelected(false);
                break;
            }
            case 2: {
                statusAllView.setSelected(false);
                statusOpenView.setSelected(false);
                statusCloseView.setSelected(true);
                break;
            }
            case 3: {
                typeAllView.setSelected(true);
                typeBorderView.setSelected(false);
                typePortView.setSelected(false);
                break;
            }
            case 4:{
                typeAllView.setSelected(false);
                typeBorderView.setSelected(true);
                typePortView.setSelected(false);
                break;
            }
            case 5:{
                typeAllView.setSelected(false);
                typeBorderView.setSelected(false);
                typePortView.setSelected(true);
                break;
            }
        }
    }

    private void submitFilter(){
        // Argument order is type, status, province, country.
        filter.setValues(typeFilter, statusFilter, provinceFilter, countryFilter);
        returnResult();
    }

    private void returnResult() {
        Intent intent = new Intent();
        // Uses the same "filter_intent" key the filter was read from, so the caller can pass it
        // back in and restoreFilter can rebuild the screen.
        intent.putExtra("filter_intent", filter);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Called after finish so the closing screen slides out toward the bottom.
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }
}
