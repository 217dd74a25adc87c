/*
 * Shows one RecyclerView row per UserBean in the given list: a numbered place label, six counts,
 * six flag figures, a freeze time or "Not Freezed Yet!", and a checkbox that freezes or unfreezes
 * the row on the server. Each bind reads the row's count status. "1" means frozen: the time is
 * shown in GMT+05:30, the edit icon is grey, and the box is checked and locked. "2" means checked
 * but still editable, and any other value means unchecked. A click, which lands after the box has
 * toggled, sends the freeze or the unfreeze request with a blocking progress dialog, then sets the
 * box and the row's status from the reply. The list is held by reference, so status changes made
 * here are seen by later binds and by the list's owner.
 */
package in.india.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import in.india.anushravan.R;
import in.india.request_model.LoginRequestBean;
import in.india.response_model.UserBean;
import in.india.rest.ApiClient;
import in.india.rest.ApiInterface;
import in.india.util.UserPreference;
import in.india.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both the row data and the row count come from userBean_List.
 */
public class SDMAdapter extends RecyclerView.Adapter<SDMAdapter.MyViewHolder> {

    /**
     * Used for resources, toasts, dialogs and the network check.
     */
    Context context;
    Activity activity;
    String mobile;
    private List<UserBean> userBean_List;

    /**
     * Keeps the caller's list itself, so the caller must notify the adapter after changing it. A
     * context that is not an Activity throws ClassCastException at the cast.
     */
    public SDMAdapter(Context context, List<UserBean> userBean_List) {
        this.context = context;
        this.activity = (Activity) context;
        this.userBean_List = userBean_List;
    }

    /**
     * Holds the views of one inflated row. RecyclerView reuses it for other positions, which is
     * why every bind sets each view it touches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView district, date, number1, number2, number3, number4, number5, number6,
                name1, name2, name3, name4, name5, name6, flags1, flags2, flags3, flags4, flags5, flags6;
        CheckBox checkbox;
        ImageView edit_flag;

        public MyViewHolder(View view) {
            super(view);
            district = view.findViewById(R.id.district);
            // Found by the appcompat library's checkbox id, so block_list must give its CheckBox
            // that id. Otherwise checkbox is null and the bind throws at its first checkbox call.
            checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Read outside the try, so a position past the end of the list throws instead of being
        // printed.
        final UserBean userBean = userBean_List.get(position);
        try {
            // Numbering starts at one: position 0 shows "1. " followed by the district, nagar
            // palika and ward names joined by commas.
            holder.district.setText(position + 1 + ". " + userBean.getDistrict_name() + ", " + userBean.getNagar_palika_name() + ", " + userBean.getNp_ward_name());

            // The six count fields fill number1 to number6, and the six flag fields below fill
            // flags1 to flags6 in the same order.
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

            // Only status "1" counts as frozen. A null status counts as not frozen.
            if ("1".equals(userBean_List.get(position).getCount_status())) {
                try {
                    // added time is given in unix seconds; any other value is shown as sent
                    long unix_seconds = Long.parseLong(userBean.getAdded_time());
                    // convert seconds to milliseconds
                    Date date = new Date(unix_seconds * 1000L);
                    // format of the date
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM, yyyy HH:mm");
                    // A fixed offset makes the shown time independent of the device's zone. For
                    // example, "60" becomes 60000 ms, which is 00:01 UTC and is shown as 05:31.
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                    String formattedDate = sdf.format(date);
                    holder.date.setText(formattedDate);
                } catch (NumberFormatException e) {
                    // Long.parseLong also throws NumberFormatException on null, so a missing time
                    // lands here too.
                    holder.date.setText(userBean.getAdded_time());
                }
                // Green text and a grey icon mark a frozen row. The else branch sets both back, so
                // a recycled holder never keeps them.
                holder.date.setTextColor(context.getResources().getColor(R.color.green_800));

                holder.edit_flag.setColorFilter(context.getResources().getColor(R.color.grey_400));
            } else {
                holder.date.setText("Not Freezed Yet!");
                // the layout's own colour, as the row's name has it
                holder.date.setTextColor(holder.district.getTextColors());
                holder.edit_flag.setColorFilter(context.getResources().getColor(R.color.blue_500));
            }

            // checked when count status is 1 or 2
            holder.checkbox.setChecked("1".equals(userBean.getCount_status()) || "2".equals(userBean.getCount_status()));
            // entries with count status 1 can no longer be changed
            holder.checkbox.setEnabled(!"1".equals(userBean.getCount_status()));
            // Each bind replaces the previous listener, so the listener acts on this holder with
            // this bind's position.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection nothing is sent: the box goes back to the state it had,
                    // and the user is asked to try again.
                    if (Utils.isNetworkConnected(context)) {
                        // Get the checkbox state
                        if (holder.checkbox.isChecked()) {
                            // After the click the box is checked, which means the user asked to
                            // freeze, so this branch sends frezz_flag_count.
                            try {
                                // The dialog can't be cancelled and is dismissed only in the
                                // callbacks, so the user can't click again until the server
                                // answers or the call fails.
                                final ProgressDialog progress = new ProgressDialog(context);
                                try {
                                    // show throws BadTokenException when the activity's window is
                                    // gone; the request is still sent after that.
                                    progress.show();
                                } catch (WindowManager.BadTokenException e) {
                                    // ignored when the window is no longer valid
                                }
                                progress.setCancelable(false);
                                if (progress.getWindow() != null) {
                                    // A transparent window background leaves only the
                                    // progress_dialog layout visible.
                                    progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                                progress.setContentView(R.layout.progress_dialog);
                                // The row is read again at click time. Its counting flag id and
                                // the stored user id are the two fields the request sets.
                                final UserBean row = userBean_List.get(position);
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(context).getId());
                                requestBean.setCounting_flag_id(row.getCounting_flag_id());
                                ApiInterface apiService =
                                        ApiClient.getClient().create(ApiInterface.class);
                                Call<UserBean> call = apiService.frezz_flag_count(requestBean);
                                // enqueue sends the call in the background. Retrofit on Android
                                // runs this callback on the main thread, so the views can be
                                // changed here.
                                call.enqueue(new Callback<UserBean>() {
                                    @Override
                                    public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                                        UserBean userBean = response.body();
                                        if (userBean != null) {
                                            try {
                                                // Only status "0" keeps the box checked, and the
                                                // row approved for the next bind. A refusal or a
                                                // null body unchecks it and tells the user.
                                                if ("0".equals(userBean.getStatus())) {
                                                    holder.checkbox.setChecked(true);
                                                    // With status "2", the next bind shows the box
                                                    // checked but still enabled, and the date as "Not
                                                    // Freezed Yet!"; only "1" locks the row.
                                                    row.setCount_status("2");
                                                } else {
                                                    holder.checkbox.setChecked(false);
                                                    // The "" + prefix turns a null message into the text
                                                    // "null" instead of throwing.
                                                    Toast.makeText(context, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (NullPointerException n) {
                                                // A NullPointerException from the body's getters is
                                                // printed, and the box stays as the click left it.
                                                n.printStackTrace();
                                            }
                                        } else {
                                            holder.checkbox.setChecked(false);
                                            Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                        // Both reply paths and the failure path dismiss the
                                        // dialog, which is what releases the dialog the user can't
                                        // cancel.
                                        if (progress != null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<UserBean> call, Throwable t) {
                                        // Nothing was frozen after a network or parse failure: the
                                        // box is unchecked and the user is asked to try again.
                                        holder.checkbox.setChecked(false);
                                        Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                                        if (progress != null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Anything thrown while the dialog or request is built is printed.
                                // If it happens before enqueue, nothing is sent and the box stays
                                // toggled.
                                e.printStackTrace();
                            }
                        } else {
                            // After the click the box is unchecked, which means the user asked to
                            // unfreeze. The same steps follow with un_frezz_flag_count.
                            try {
                                final ProgressDialog progress = new ProgressDialog(context);
                                try {
                                    progress.show();
                                } catch (WindowManager.BadTokenException e) {
                                    // ignored when the window is no longer valid
                                }
                                progress.setCancelable(false);
                                if (progress.getWindow() != null) {
                                    progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                                progress.setContentView(R.layout.progress_dialog);
                                final UserBean row = userBean_List.get(position);
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(context).getId());
                                requestBean.setCounting_flag_id(row.getCounting_flag_id());
                                ApiInterface apiService =
                                        ApiClient.getClient().create(ApiInterface.class);
                                // This is the same flow as the freeze request but calls the
                                // unfreeze endpoint; only status "0" leaves the box unchecked.
                                Call<UserBean> call = apiService.un_frezz_flag_count(requestBean);
                                call.enqueue(new Callback<UserBean>() {
                                    @Override
                                    public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                                        UserBean userBean = response.body();
                                        if (userBean != null) {
                                            try {
                                                if ("0".equals(userBean.getStatus())) {
                                                    holder.checkbox.setChecked(false);
                                                    // Status "0" is neither "1" nor "2", so the next
                                                    // bind shows this row unchecked and editable.
                                                    row.setCount_status("0");
                                                } else {
                                                    // A refused unfreeze puts the check back, and the
                                                    // row's stored status is not changed.
                                                    holder.checkbox.setChecked(true);
                                                    Toast.makeText(context, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (NullPointerException n) {
                                                n.printStackTrace();
                                            }
                                        } else {
                                            holder.checkbox.setChecked(true);
                                            Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                        if (progress != null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<UserBean> call, Throwable t) {
                                        // On failure the row stays approved: the box is checked
                                        // again and the same toast is shown.
                                        holder.checkbox.setChecked(true);
                                        Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                                        if (progress != null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With no network the click's toggle is undone: a box the click checked
                        // becomes unchecked, and the reverse.
                        holder.checkbox.setChecked(!holder.checkbox.isChecked());
                        Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while binding is printed, and any views not yet set keep what the recycled
            // holder showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts rows straight from the held list, so a null list throws here.
        return userBean_List.size();
    }
}
