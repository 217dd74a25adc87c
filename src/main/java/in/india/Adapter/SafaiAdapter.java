/*
 * Shows one read-only RecyclerView row per UserBean in the given list, using the detail_list
 * layout. Each row has a numbered label of district, nagar palika and ward, six counts, six flag
 * figures, and a freeze time or "Not Freezed Yet!". Only count status "1" shows the time, in
 * GMT+05:30, with green text and a grey edit icon; any other status resets the text colour and
 * tints the icon blue. There is no click handling and there are no network calls, so rows change
 * only when the list's owner changes the list and notifies the adapter.
 */
package in.india.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.india.anushravan.R;
import in.india.response_model.UserBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SafaiAdapter extends RecyclerView.Adapter<SafaiAdapter.MyViewHolder> {

    Context context;
    Activity activity;
    String mobile;
    private List<UserBean> userBean_List;

    /**
     * Keeps the caller's list itself, not a copy. A context that is not an Activity throws
     * ClassCastException at the cast.
     */
    public SafaiAdapter(Context context, List<UserBean> userBean_List) {
        this.context = context;
        this.activity = (Activity) context;
        this.userBean_List = userBean_List;
    }

    /**
     * Holds the views of one inflated row. Because it is reused for other positions, each bind
     * sets every view it uses again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView district, date, number1, number2, number3, number4, number5, number6,
                name1, name2, name3, name4, name5, name6, flags1, flags2, flags3, flags4, flags5, flags6;
        ImageView edit_flag;

        public MyViewHolder(View view) {
            super(view);
            district = view.findViewById(R.id.district);
            edit_flag = view.findViewById(R.id.edit_flag);
            date = view.findViewById(R.id.date);
            flags1 = view.findViewById(R.id.flags1);
            flags2 = view.findViewById(R.id.flags2);
            flags3 = view.findViewById(R.id.flags3);
            flags4 = view.findViewById(R.id.flags4);
            flags5 = view.findViewById(R.id.flags5);
            flags6 = view.findViewById(R.id.flags6);
            number1 = view.findViewById(R.id.number1);
            number2 = view.findViewById(R.id.number2);
            number3 = view.findViewById(R.id.number3);
            number4 = view.findViewById(R.id.number4);
            number5 = view.findViewById(R.id.number5);
            number6 = view.findViewById(R.id.number6);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Read outside the try, so an index past the end of the list throws instead of being
        // printed.
        final UserBean userBean = userBean_List.get(position);
        try {
            // Position 0 shows "1. " followed by the district, nagar palika and ward names joined
            // by commas.
            holder.district.setText(position + 1 + ". " + userBean.getDistrict_name() + ", " + userBean.getNagar_palika_name() + ", " + userBean.getNp_ward_name());

            holder.number1.setText(userBean.getKul_aawas_shankhya());
            holder.number2.setText(userBean.getSharkari_karyalay_shankhaya());
            holder.number3.setText(userBean.getSharkari_gair_sharkari_shankhya());
            holder.number4.setText(userBean.getVadijak_audhogic_shankhya());
            holder.number5.setText(userBean.getAnya_prathithan_shankya());
            holder.number6.setText(userBean.getTotal_house());

            holder.flags1.setText(userBean.getKul_aswash_flag_host());
            holder.flags2.setText(userBean.getSharkari_karyalay_flag_host());
            holder.flags3.setText(userBean.getSharkari_gair_sharkari_flag_host());
            holder.flags4.setText(userBean.getVadijak_audhogic_flag_host());
            holder.flags5.setText(userBean.getAnya_prathithan_flag_host());
            holder.flags6.setText(userBean.getNo_of_flags());

            // Only "1" counts as frozen. A null status counts as not frozen.
            if ("1".equals(userBean_List.get(position).getCount_status())) {
                try {
                    // added time is given in unix seconds; any other value is shown as sent
                    long unix_seconds = Long.parseLong(userBean.getAdded_time());
                    // convert seconds to milliseconds
                    Date date = new Date(unix_seconds * 1000L);
                    // format of the date
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM, yyyy HH:mm");
                    // A fixed offset makes the time independent of the device's zone. For example,
                    // "60" seconds is 60000 ms, which is 00:01 UTC and is shown as 05:31.
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                    String formattedDate = sdf.format(date);
                    holder.date.setText(formattedDate);
                } catch (NumberFormatException e) {
                    // A null time also throws NumberFormatException in parseLong, so it is handled
                    // here as well.
                    holder.date.setText(userBean.getAdded_time());
                }
                // Both branches set the text colour and the icon tint, so a recycled holder never
                // keeps the frozen colours.
                holder.date.setTextColor(context.getResources().getColor(R.color.green_800));

                holder.edit_flag.setColorFilter(context.getResources().getColor(R.color.grey_400));
            } else {
                holder.date.setText("Not Freezed Yet!");
                // the layout's own colour, as the row's name has it
                holder.date.setTextColor(holder.district.getTextColors());
                holder.edit_flag.setColorFilter(context.getResources().getColor(R.color.blue_500));
            }
        } catch (Exception e) {
            // A failure while binding is printed, and any views not yet set keep the recycled
            // holder's earlier content.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the held list, so a null list throws here.
        return userBean_List.size();
    }
}
