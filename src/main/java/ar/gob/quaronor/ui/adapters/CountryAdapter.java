/*
 * Shows a list of Pais objects in a RecyclerView. Each row is the country name with a flag
 * drawable at its start. The adapter copies the given list, bindCountry fills one CountryHolder
 * per row, and getCountry maps a position back to its Pais.
 */
package ar.gob.quaronor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.quaronor.R;
import ar.gob.quaronor.models.common.Pais;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<Pais> countries;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountry((CountryHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryHolder(parent, viewType);
    }

    /**
     * Copies the list, so later changes to the caller's list do not show; a null list throws here.
     */
    public CountryAdapter(Context context, List<Pais> countries) {
        this.countries = new ArrayList<>(countries);
        this.context = context;
    }

    /**
     * A position at or past the end yields null. A negative position throws inside get, and the
     * catch also turns that into null.
     */
    public Pais getCountry(int position) {
        try {
            if(countries != null && position < countries.size()) {
                return countries.get(position);
            }
        } catch (Exception e) {}
        return null;
    }

    public CountryHolder createCountryHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country, null);
        return new CountryHolder(layoutView);
    }

    public void bindCountry(CountryHolder holder, int position) {
        // Any exception during binding is swallowed, and the row keeps whatever was set before the
        // failing step.
        try {
            Pais pais = countries.get(position);
            holder.title.setText(pais.nombre);
            // The flag drawable is looked up by the name stored in the country
            int identifier = context.getResources().getIdentifier(pais.img, "drawable", context.getPackageName());
            holder.title.setCompoundDrawablesWithIntrinsicBounds(identifier, 0, 0, 0);
        } catch (Exception e) {}
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onClick(View v) {
    }

    public class CountryHolder extends RecyclerView.ViewHolder {
        TextView title;
        public CountryHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_country_title);
        }
    }
}
