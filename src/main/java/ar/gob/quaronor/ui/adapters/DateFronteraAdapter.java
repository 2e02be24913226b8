/*
 * Binds Frontera objects into rows of layout_default_item, adding a relative date and a fuller
 * delay text to each row. setItems replaces the adapter's own copy of the list and shows or hides
 * the optional emptyView. bindItem fills one DateFronteraHolder per row. This adapter does not
 * compute distances; it only reads the distance already stored on each Frontera.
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
import ar.gob.quaronor.helpers.DateUtils;
import ar.gob.quaronor.helpers.StringUtils;
import ar.gob.quaronor.models.common.Frontera;

import java.util.ArrayList;
import java.util.List;

public class DateFronteraAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The adapter's own list, copied in the constructor and refilled by setItems.
     */
    private List<Frontera> items;
    private Context context;
    /**
     * Optional view that setItems shows for an empty or null list and hides otherwise.
     */
    public View emptyView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DateFronteraHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateFronteraHolder(parent, viewType);
    }

    /**
     * Copies the given list into a new ArrayList, so a null list throws here.
     */
    public DateFronteraAdapter(Context context, List<Frontera> items) {
        this.items = new ArrayList<>(items);
        this.context = context;
    }

    /**
     * Returns null for a position at or past the end, and also for a negative one, through the
     * caught exception.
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
     * The empty-view decision uses the list passed in. With formatted true, the empty view already
     * reflects the new data while the adapter stays empty for the 1 ms delay.
     */
    public void setItems(final List<Frontera> items, boolean formatted) {
        this.items.clear();
        if(formatted) {
            // Show the emptied list first, then add the new items back after 1 ms
            notifyDataSetChanged();
            // Bound to the calling thread's Looper, so this path needs a thread with one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DateFronteraAdapter.this.items.addAll(items);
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

    public DateFronteraHolder createDateFronteraHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_default_item, null);
        return new DateFronteraHolder(layoutView);
    }

    public void bindItem(DateFronteraHolder holder, int position) {
        // Any exception, such as a null estado or provincia, silently ends binding at the failing
        // step.
        try {
            Frontera frontera = items.get(position);
            holder.statusIcon.setBackgroundResource(frontera.getStatusIcon());
            holder.status.setText(frontera.getStatus());
            holder.status.setTextColor(ContextCompat.getColor(context, frontera.getStatusColor()));
            // The date view is made visible on every bind and then given the relative text of
            // frontera.date.
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(DateUtils.formatRelative(frontera.date));
            holder.title.setText(frontera.nombre.trim());
            holder.bordering.setText(context.getResources().getString(R.string.lb_province_country,frontera.provincia.nombre, frontera.pais.nombre));
            // The stored distance is used as it is, so a Frontera whose distance field is 0 shows
            // no distance even when there is a location fix.
            if (AppApplication.getInstance().getGpsTracker().isLocationEnabled() && AppApplication.getInstance().getGpsTracker().getLocation() != null && frontera.distance != 0) {
                holder.distance.setVisibility(View.VISIBLE);
                holder.distance.setText(StringUtils.colorFirstLetter(context.getString(R.string.lb_distance, String.valueOf(frontera.distance))));
            } else {
                holder.distance.setVisibility(View.GONE);
            }
            // The two-line limit and ellipsis are set before the branch, so they apply both to the
            // delay text of an open crossing and to the closing reason.
            holder.delay.setMaxLines(2);
            holder.delay.setEllipsize(TextUtils.TruncateAt.END);
            if(frontera.isStatusOpen()) {
                // For an open crossing, a non-empty demoras replaces the time layout with the
                // delay text. Entry and exit times are shown only when demoras is empty and both
                // times are present.
                if (StringUtils.isEmpty(frontera.estado.demoras)) {
                    holder.delay.setVisibility(View.GONE);
                    if (StringUtils.isNotEmpty(frontera.estado.tiempo_entrada) && StringUtils.isNotEmpty(frontera.estado.tiempo_salida)) {
                        holder.timeLayout.setVisibility(View.VISIBLE);
                        holder.enterTime.setText(context.getResources().getString(R.string.lb_enter_time, frontera.estado.tiempo_entrada));
                        holder.exitTime.setText(context.getResources().getString(R.string.lb_exit_time, frontera.estado.tiempo_salida));
                    } else {
                        holder.timeLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.timeLayout.setVisibility(View.GONE);
                    holder.delay.setVisibility(View.VISIBLE);
                    // When observaciones is present, lb_delay formats demoras and observaciones
                    // together; otherwise demoras is shown alone.
                    if (StringUtils.isEmpty(frontera.estado.observaciones)) {
                        holder.delay.setText(frontera.estado.demoras);
                    } else {
                        holder.delay.setText(context.getResources().getString(R.string.lb_delay, frontera.estado.demoras, frontera.estado.observaciones));
                    }
                }
            } else {
                holder.timeLayout.setVisibility(View.GONE);
                holder.delay.setVisibility(View.VISIBLE);
                // A closed crossing shows motivo_cierre exactly as stored, with no change of case.
                holder.delay.setText(frontera.estado.motivo_cierre);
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
     * Caches the row's views, including tv_date, which bindItem always shows.
     */
    public class DateFronteraHolder extends RecyclerView.ViewHolder {
        TextView title, status, bordering, delay, enterTime, exitTime, date, distance;
        ImageView statusIcon;
        LinearLayout timeLayout;
        public DateFronteraHolder(View itemView) {
            super(itemView);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            bordering = (TextView) itemView.findViewById(R.id.tv_bordering);
            distance = (TextView) itemView.findViewById(R.id.tv_distance);
            delay = (TextView) itemView.findViewById(R.id.tv_delay);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.ll_time);
            enterTime = (TextView) itemView.findViewById(R.id.tv_enter);
            exitTime = (TextView) itemView.findViewById(R.id.tv_exit);
        }
    }
}
