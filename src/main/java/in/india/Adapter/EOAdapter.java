/*
 * Binds a list of UserBean rows into a RecyclerView using the block_list layout, one row per item.
 * Each row shows a numbered line built from the district, getNagar_palika_name and
 * getNp_ward_name, plus six counts, six flag counts and a freeze state. MyViewHolder finds the
 * views once per inflated row, and onBindViewHolder fills them and attaches a checkbox click
 * listener for that position. A click sends the saved user id and the row's counting_flag_id to
 * the freeze or unfreeze endpoint through Retrofit behind a non-cancelable progress dialog. The
 * reply sets the checkbox and may write a new count_status into the shared list, which the next
 * bind reads.
 */
package in.india.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

public class EOAdapter extends RecyclerView.Adapter<EOAdapter.MyViewHolder> {

    /**
     * Serves resources, toasts, the network check and the saved user preference, and owns the
     * progress dialog's window, so it must be a running Activity.
     */
    Context context;
    Activity activity;
    String mobile;
    /**
     * The same list object the caller passed in: callbacks change count_status on its rows, and
     * its order drives the numbering and the item count.
     */
    private List<UserBean> userBean_List;

    /**
     * Keeps one row's views, found once per inflated layout, so that binding a recycled row reuses
     * them without further lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView district, number1, number2, number3, number4, number5, number6, flags1, flags2, flags3, flags4, flags5, flags6, name1, name2, name3, name4, name5, name6, date;
        CheckBox checkbox;
        ImageView edit_flag;

        public MyViewHolder(View view) {
            super(view);
            district = view.findViewById(R.id.district);

            checkbox = view.findViewById(R.id.checkbox);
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

    /**
     * The cast to Activity throws ClassCastException if the given Context is not an Activity,
     * before any row is shown.
     */
    public EOAdapter(Context context, List<UserBean> userBeanList) {
        this.context = context;
        activity = (Activity) context;
        this.userBean_List = userBeanList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies the layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.block_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Fetched outside the try, so a position past the end of the list throws out of the bind
        // instead of being printed.
        final UserBean userBean = userBean_List.get(position);
        // An exception while filling the row is printed and the bind stops; views not reached keep
        // their previous contents.
        try {
            // Rows count from 1: position 2 with district A, getNagar_palika_name B and
            // getNp_ward_name C reads "3. A, B, C"; a null part prints as null.
            holder.district.setText((position + 1) + ". " + userBean.getDistrict_name() + ", " + userBean.getNagar_palika_name()  + ", " + userBean.getNp_ward_name());

            // number1 to number5 hold the five category counts in the order used by flags1 to
            // flags5, and number6 holds getTotal_house.
            holder.number1.setText(userBean.getKul_aawas_shankhya());
            holder.number2.setText(userBean.getSharkari_karyalay_shankhaya());
            holder.number3.setText(userBean.getSharkari_gair_sharkari_shankhya());
            holder.number4.setText(userBean.getVadijak_audhogic_shankhya());
            holder.number5.setText(userBean.getAnya_prathithan_shankya());
            holder.number6.setText(userBean.getTotal_house());

            // Each flag count sits beside the count for the same category; flags6 holds
            // getNo_of_flags next to the total.
            holder.flags1.setText(userBean.getKul_aswash_flag_host());
            holder.flags2.setText(userBean.getSharkari_karyalay_flag_host());
            holder.flags3.setText(userBean.getSharkari_gair_sharkari_flag_host());
            holder.flags4.setText(userBean.getVadijak_audhogic_flag_host());
            holder.flags5.setText(userBean.getAnya_prathithan_flag_host());
            holder.flags6.setText(userBean.getNo_of_flags());

            // Status "1" means frozen: the freeze time is shown and the edit icon is greyed. A
            // null status counts as not frozen.
            if ("1".equals(userBean_List.get(position).getCount_status())) {

                try {
                    // added_time should hold whole seconds as decimal digits; any other value is
                    // shown as the server sent it.
                    long unixSeconds = Long.parseLong(userBean.getAdded_time());
                    // it needs to be in milliseconds, so multiply by 1000
                    Date date = new Date(unixSeconds * 1000L);

                    // The names for "EEE" and "MMM" come from the device's default locale because
                    // none is passed; the zone set below fixes the clock time at +05:30 on every
                    // device.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM, yyyy HH:mm");

                    // give a timezone reference for formatting
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                    // For example, 7200 seconds is two hours after the epoch instant, 02:00 in
                    // UTC, so it prints as 07:30 under the +05:30 offset.
                    String formattedDate = sdf.format(date);

                    holder.date.setText(formattedDate);
                } catch (NumberFormatException e) {
                    // A null added_time also reaches here, since Long.parseLong throws
                    // NumberFormatException for null, and the raw value is shown as it is.
                    holder.date.setText(userBean.getAdded_time());
                }
                // Green text and a grey icon mark a frozen row; both are set in each branch
                // because a holder can show any row.
                holder.date.setTextColor(context.getResources().getColor(R.color.green_800));
                holder.edit_flag.setColorFilter(context.getResources().getColor(R.color.grey_400));
            } else {
                // Every status other than "1", including "2", shows this text, in the layout's
                // own colour as the row's name has it, and the blue icon.
                holder.date.setText("Not Freezed Yet!");
                // Reuses the district line's colours, so text left green by an earlier frozen row
                // in this holder returns to the layout colour.
                holder.date.setTextColor(holder.district.getTextColors());
                holder.edit_flag.setColorFilter(context.getResources().getColor(R.color.blue_500));
            }

            // Ticked for count_status "1" or "2" and cleared for any other value or null;
            // setChecked does not trigger the click listener, so no request starts here.
            holder.checkbox.setChecked("1".equals(userBean.getCount_status()) || "2".equals(userBean.getCount_status()));

            // stopping user to interact if received 1= approved
            holder.checkbox.setEnabled(!"1".equals(userBean.getCount_status()));
            // A new listener each bind replaces the one a recycled holder had for another
            // position.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network nothing is sent: the box goes back to the state it had, and
                    // the user is asked to try again.
                    if (Utils.isNetworkConnected(context)) {
                        // The box has already toggled when onClick runs: ticked now means freeze
                        // this row, unticked means unfreeze it.
                        if (holder.checkbox.isChecked()) {
                            try {
                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                try {
                                    progressDialog.show();
                                } catch (WindowManager.BadTokenException e) {
                                    // activity is no longer running; continue without showing
                                }
                                // Not cancelable, so only the two callbacks close it and the user
                                // cannot dismiss it mid-request.
                                progressDialog.setCancelable(false);
                                // The transparent window background leaves only the custom
                                // progress layout visible.
                                if (progressDialog.getWindow() != null) {
                                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                }
                                // Set after show() because the dialog creates its own layout when
                                // first shown, which would replace an earlier content view.
                                progressDialog.setContentView(R.layout.progress_dialog);
                                // The row at click time for the bind's position; both callbacks
                                // record the result on this object.
                                final UserBean row = userBean_List.get(position);
                                LoginRequestBean requestBean = new LoginRequestBean();
                                // The request holds only the saved user's id and the row's
                                // counting_flag_id.
                                requestBean.setUser_id(UserPreference.getPreference(context).getId());
                                requestBean.setCounting_flag_id(row.getCounting_flag_id());
                                ApiInterface apiService =
                                        ApiClient.getClient().create(ApiInterface.class);
                                Call<UserBean> call = apiService.frezz_flag_count(requestBean);

                                // The call runs off the main thread, and on Android Retrofit
                                // returns to the main thread for these callbacks, so they update
                                // the views directly.
                                call.enqueue(new Callback<UserBean>() {
                                    @Override
                                    public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                                        // Progress dialog gets canceled when a response has received
                                        UserBean userBean = response.body();
                                        // Only status "0" keeps the box checked, and the row
                                        // keeps its approval for the next bind. A refusal or a
                                        // null body unchecks it and tells the user.
                                        if (userBean != null) {
                                            try {
                                                if ("0".equals(userBean.getStatus())) {
                                                    holder.checkbox.setChecked(true);
                                                    // With status "2" the next bind leaves the box
                                                    // ticked and enabled, and the date line still shows
                                                    // its not-frozen text, since only "1" shows a time.
                                                    row.setCount_status("2");
                                                } else {
                                                    holder.checkbox.setChecked(false);
                                                    // A null msg appears as the word null through the
                                                    // string concatenation.
                                                    Toast.makeText(context, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (NullPointerException ne) {
                                                ne.printStackTrace();
                                            }
                                        } else {
                                            // Retrofit gives a null body for a reply outside the
                                            // 2xx range, and it is treated as a refusal here.
                                            holder.checkbox.setChecked(false);
                                            Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                                        }

                                        // Closed only after the checkbox is settled; isShowing
                                        // guards the case where show() threw BadTokenException.
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();

                                    }

                                    @Override
                                    public void onFailure(Call<UserBean> call, Throwable t) {
                                        // Nothing was frozen after a transport failure: the box is
                                        // unchecked and the user is asked to try again.
                                        holder.checkbox.setChecked(false);
                                        Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });

                            } catch (Exception ne) {
                                // An exception while building or sending the request is only
                                // printed, and the checkbox stays as the click left it.
                                ne.printStackTrace();
                            }
                        } else {
                            try {
                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                try {
                                    progressDialog.show();
                                } catch (WindowManager.BadTokenException e) {
                                    // activity is no longer running; continue without showing
                                }
                                progressDialog.setCancelable(false);
                                if (progressDialog.getWindow() != null) {
                                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                }
                                progressDialog.setContentView(R.layout.progress_dialog);
                                final UserBean row = userBean_List.get(position);
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(context).getId());
                                requestBean.setCounting_flag_id(row.getCounting_flag_id());
                                ApiInterface apiService =
                                        ApiClient.getClient().create(ApiInterface.class);
                                // The unfreeze endpoint gets the same request body as the freeze
                                // one.
                                Call<UserBean> call = apiService.un_frezz_flag_count(requestBean);

                                call.enqueue(new Callback<UserBean>() {
                                    @Override
                                    public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                                        // Progress dialog gets canceled when a response has received
                                        UserBean userBean = response.body();
                                        if (userBean != null) {
                                            try {
                                                if ("0".equals(userBean.getStatus())) {
                                                    // Only status "0" leaves the box unchecked,
                                                    // and the row unapproved for the next bind.
                                                    holder.checkbox.setChecked(false);
                                                    row.setCount_status("0");
                                                } else {
                                                    // A refusal re-ticks the box and leaves count_status
                                                    // as it was, so the row still shows ticked when
                                                    // bound again.
                                                    holder.checkbox.setChecked(true);
                                                    Toast.makeText(context, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (NullPointerException ne) {
                                                ne.printStackTrace();
                                            }
                                        } else {
                                            // A null body from a non-2xx reply also re-ticks the
                                            // box.
                                            holder.checkbox.setChecked(true);
                                            Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                                        }

                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();

                                    }

                                    @Override
                                    public void onFailure(Call<UserBean> call, Throwable t) {
                                        // The row stays approved after a transport failure: the
                                        // box is checked again and the user is asked to try again.
                                        holder.checkbox.setChecked(true);
                                        Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });

                            } catch (Exception ne) {
                                ne.printStackTrace();
                            }
                        }
                    } else {
                        // Reverses the toggle the click made; for example, an unticked box is
                        // ticked again, so the box still matches count_status.
                        holder.checkbox.setChecked(!holder.checkbox.isChecked());
                        Toast.makeText(context, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size each time; the caller must notify the adapter after
        // changing the list for the view to match.
        return userBean_List.size();
    }

}
