/*
 * Binds Frontera objects into rows of layout_default_item showing status, names, distance and
 * crossing times, and hides the row's date view. The adapter keeps its own copy of the list.
 * setItems swaps the contents of that copy and updates the optional emptyView, and
 * onBindViewHolder passes each row to bindItem. While location is available, bindItem computes
 * each crossing's distance and writes it onto the Frontera before deciding whether to show it.
 */
package ar.gob.quaronor.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.quaronor.R;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.DistanceUtils;
import ar.gob.quaronor.helpers.StringUtils;
import ar.gob.quaronor.models.common.Frontera;

import java.util.ArrayList;
import java.util.List;

public class FronteraAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The adapter's own list, set only by the constructor and setItems.
     */
    private List<Frontera> items;
    private Context context;
    /**
     * Optional view that setItems shows when the new list is empty or null and hides otherwise.
     */
    public View emptyView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FronteraHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFronteraHolder(parent, viewType);
    }

    /**
     * The list is copied, so a null list throws here and later outside changes are not seen.
     */
    public FronteraAdapter(Context context, List<Frontera> items) {
        this.items = new ArrayList<>(items);
        this.context = context;
    }

    /**
     * Returns null for any position outside the list: past the end through the size check, and
     * negative through the caught exception.
     */
    public Frontera getFrontera(int position) {
        try {
            if(items != null && position < items.size()) {
                return items.get(position);
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * The empty view follows the list passed in, so with formatted true it changes before the rows
     * appear, 1 ms later.
     */
    public void setItems(final List<Frontera> items, boolean formatted) {
        this.items.clear();
        if(formatted) {
            // Show the emptied list first, then add the new items back after 1 ms
            notifyDataSetChanged();
            // Uses the calling thread's Looper, so setItems with formatted true must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FronteraAdapter.this.items.addAll(items);
                    notifyDataSetChanged();
                }
            }, 1);
        } else {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        if(emptyView != null) {
            if (items != null && items.size() != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public FronteraHolder createFronteraHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_default_item, null);
        return new FronteraHolder(layoutView);
    }

    public void bindItem(FronteraHolder holder, int position) {
        // Any exception, such as a null provincia, pais or estado, silently stops binding at that
        // step.
        try {
            Frontera frontera = items.get(position);
            holder.statusIcon.setBackgroundResource(frontera.getStatusIcon());
            holder.status.setText(frontera.getStatus());
            holder.status.setTextColor(ContextCompat.getColor(context, frontera.getStatusColor()));
            holder.title.setText(frontera.nombre.trim());
            // The date view in the shared row layout is always hidden in this adapter.
            holder.date.setVisibility(View.GONE);
            holder.bordering.setText(context.getResources().getString(R.string.lb_province_country,frontera.provincia.nombre, frontera.pais.nombre));
            // If location is enabled but there is no fix yet, the distance is neither computed nor
            // shown.
            if (AppApplication.getInstance().getGpsTracker().isLocationEnabled() && AppApplication.getInstance().getGpsTracker().getLocation() != null) {
                // The distance is stored on the Frontera itself, and DateFronteraAdapter reads it
                // from there without computing it. A rounded distance of 0 hides the distance
                // view.
                frontera.distance = DistanceUtils.distanceKmRounded(frontera.latitud, frontera.longitud);
                if(frontera.distance != 0) {
                    holder.distance.setVisibility(View.VISIBLE);
                    holder.distance.setText(StringUtils.colorFirstLetter(context.getString(R.string.lb_distance, String.valueOf(frontera.distance))));
                } else {
                    holder.distance.setVisibility(View.GONE);
                }
            } else {
                holder.distance.setVisibility(View.GONE);
            }
            // An open crossing shows the times only when both entry and exit are non-empty, and it
            // always hides the delay view.
            if(frontera.isStatusOpen()) {
                if (StringUtils.isNotEmpty(frontera.estado.tiempo_entrada) && StringUtils.isNotEmpty(frontera.estado.tiempo_salida)) {
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.enterTime.setText(context.getResources().getString(R.string.lb_enter_time, frontera.estado.tiempo_entrada));
                    holder.exitTime.setText(context.getResources().getString(R.string.lb_exit_time, frontera.estado.tiempo_salida));
                } else {
                    holder.timeLayout.setVisibility(View.GONE);
                }
                holder.delay.setVisibility(View.GONE);
            } else {
                holder.timeLayout.setVisibility(View.GONE);
                holder.delay.setVisibility(View.VISIBLE);
                // The closing reason is shown lowercased, limited to two lines with a trailing
                // ellipsis.
                holder.delay.setText(frontera.estado.motivo_cierre.toLowerCase());
                holder.delay.setMaxLines(2);
                holder.delay.setEllipsize(TextUtils.TruncateAt.END);
            }
        } catch (Exception e) {}
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {}

    /**
     * Caches the row's views once per holder, including tv_date so bindItem can hide it.
     */
    public class FronteraHolder extends RecyclerView.ViewHolder {
        TextView title, status, bordering, delay, enterTime, exitTime, date, distance;
        ImageView statusIcon;
        LinearLayout timeLayout;
        public FronteraHolder(View itemView) {
            super(itemView);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            bordering = (TextView) itemView.findViewById(R.id.tv_bordering);
            distance = (TextView) itemView.findViewById(R.id.tv_distance);
            delay = (TextView) itemView.findViewById(R.id.tv_delay);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.ll_time);
            enterTime = (TextView) itemView.findViewById(R.id.tv_enter);
            exitTime = (TextView) itemView.findViewById(R.id.tv_exit);
            date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
