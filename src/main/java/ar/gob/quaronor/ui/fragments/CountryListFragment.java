/*
 * Shows the countries from RequiredInfoStore as a vertical list with dividers, and tapping a row
 * opens that country's required-documents screen through FragmentNavigator. The views are bound
 * and the tap listener is attached once the view exists.
 */
package ar.gob.quaronor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.quaronor.R;
import ar.gob.quaronor.api.RequiredInfoStore;
import ar.gob.quaronor.callbacks.ItemClickListener;
import ar.gob.quaronor.helpers.RecyclerItemClickListener;
import ar.gob.quaronor.helpers.TransitionDirection;
import ar.gob.quaronor.ui.adapters.CountryAdapter;
import ar.gob.quaronor.ui.navigation.FragmentNavigator;
import androidx.recyclerview.widget.DividerItemDecoration;

public class CountryListFragment extends BaseFragment {

    private CountryAdapter adapter;
    private RecyclerView listView;

    /**
     * Takes no arguments; the data comes from RequiredInfoStore when the view is bound.
     */
    public static CountryListFragment newInstance() {
        return new CountryListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_country, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupTouchListener();
    }

    /**
     * onCreateView inflates fragment_list_country directly, so the base inflation that reads this
     * value is bypassed.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void bindViews(View view) {

        // The country list is read from RequiredInfoStore on each bind. Unlike the base, this
        // skips super.bindViews, so the empty-state views stay unbound and no options menu is
        // requested; hideEmpty tolerates that, but showEmpty must not be called here.
        adapter = new CountryAdapter(getActivity(), RequiredInfoStore.getInstance().getCountries());

        listView = (RecyclerView) view.findViewById(R.id.recycleView);

        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    /**
     * Must run after bindViews, because it attaches to listView; long presses are ignored.
     */
    public void setupTouchListener() {

        listView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), listView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onCountryClicked(position);
            }

            @Override
            public void onItemLongPress(View view, int position, float x, float y) {

            }
        }));
    }

    private void onCountryClicked(int position) {
        // The adapter position is mapped to a country. Its nombre becomes the pais argument, and the
        // left-to-right transition is passed as historyAction.
        FragmentNavigator.showRequiredDocs(getBaseActivity(), adapter.getCountry(position).nombre, TransitionDirection.FROM_LEFT_TO_RIGHT.getId());
    }

}
