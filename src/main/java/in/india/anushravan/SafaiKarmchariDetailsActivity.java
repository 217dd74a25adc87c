/*
 * Loads the current user's ward rows from the server, using the user id and nagar palika id stored
 * in UserPreference, and lists them in a RecyclerView. Tapping a row binds its edit icon, which
 * opens a dialog filled from that row's UserBean. Submitting the dialog sends the edited counts
 * and flag values to the server. A reply with status "0" closes the dialog and reloads the list.
 * The userBean_List field is shared: each load replaces it and the click handlers read rows from
 * it by position, and each network call shows its own spinner that closes on reply or failure.
 */
package in.india.anushravan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.india.Adapter.SafaiAdapter;
import in.india.request_model.LoginRequestBean;
import in.india.response_model.UserBean;
import in.india.rest.ApiClient;
import in.india.rest.ApiInterface;
import in.india.rest.RecyclerTouchListener;
import in.india.util.UserPreference;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the list, its adapter and the open edit dialog across the asynchronous list load and edit
 * calls.
 */
public class SafaiKarmchariDetailsActivity extends AppCompatActivity {
    RecyclerView recycler_view;
    /**
     * Stays null until the first load returns a body; the edit icon handler reads the tapped row
     * from it by adapter position.
     */
    List<UserBean> userBean_List;
    ImageView logout;
    LinearLayout freez;
    SafaiAdapter safaiAdapter;
    /**
     * Holds the most recently built edit dialog; each call to edit_flag_dailog replaces it, and a
     * successful edit closes whichever dialog is stored here.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safai_karmchari_details);

        recycler_view = findViewById(R.id.recycler_view);
        logout = findViewById(R.id.logout);
        freez = findViewById(R.id.freez);

        // The list loads once when the screen is created; after that it reloads only after a
        // successful edit.
        LoginRequestBean requestBean = new LoginRequestBean();
        requestBean.setUser_id(UserPreference.getPreference(this).getId());
        requestBean.setNp_id(UserPreference.getPreference(this).getNagar_palika_id());
        get_ward_count_added_list(requestBean);

        // The tap itself opens nothing; it installs a click handler on that row view's edit_flag
        // icon, bound to the tapped position, so the icon gets this handler only after this
        // callback has run for the row. A later tap replaces the handler with one bound to the new
        // position.
        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler_view, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                ImageView edit_flag = view.findViewById(R.id.edit_flag);
                edit_flag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All three values come from the shared list at the position captured when
                        // the row was tapped.
                        String ward_name = userBean_List.get(position).getNp_ward_name();
                        String nagar_palika_name = userBean_List.get(position).getNagar_palika_name();
                        String id = userBean_List.get(position).getCounting_flag_id();
                        // Only rows with status "0" or "2" may still be edited
                        if (userBean_List.get(position).getCount_status().equals("0") || userBean_List.get(position).getCount_status().equals("2")) {
                            edit_flag_dailog(nagar_palika_name, ward_name, id, userBean_List.get(position));
                        } else {
                            Toast.makeText(SafaiKarmchariDetailsActivity.this, "Already freezed, cannot edit", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Builds a fresh edit dialog for one row, shows the two names and the ten stored values, and
     * sends the trimmed edits through edit_ward_flag_count on submit. The row's counting flag id
     * travels only through the id argument.
     */
    public void edit_flag_dailog(String nagar_palika_name, String ward_name, String id, UserBean userBean) {
        dialog = new Dialog(SafaiKarmchariDetailsActivity.this);
        dialog.setContentView(R.layout.edit_flag);
        // The dialog was just created, so the window is always sized: full screen width, with
        // height following the content.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
        ImageView cancel = dialog.findViewById(R.id.cancel);
        LinearLayout submit = dialog.findViewById(R.id.submit);
        TextView first_txt = dialog.findViewById(R.id.first_txt);
        TextView second_txt = dialog.findViewById(R.id.second_txt);
        EditText edit_first = dialog.findViewById(R.id.edit_first);
        EditText edit_second = dialog.findViewById(R.id.edit_second);
        EditText number1 = dialog.findViewById(R.id.number1);
        EditText number2 = dialog.findViewById(R.id.number2);
        EditText number3 = dialog.findViewById(R.id.number3);
        EditText number4 = dialog.findViewById(R.id.number4);
        EditText number5 = dialog.findViewById(R.id.number5);
        EditText flags1 = dialog.findViewById(R.id.flags1);
        EditText flags2 = dialog.findViewById(R.id.flags2);
        EditText flags3 = dialog.findViewById(R.id.flags3);
        EditText flags4 = dialog.findViewById(R.id.flags4);
        EditText flags5 = dialog.findViewById(R.id.flags5);
        // The two caption fields get fixed labels and the row's names; these names are shown only
        // and are not copied into the request.
        first_txt.setText("नगर पंचायत");
        second_txt.setText("वार्ड का नाम");
        edit_first.setText(nagar_palika_name);
        edit_second.setText(ward_name);
        // Each count field numberN is paired with flags field flagsN for the same category, and
        // the setters below keep the same pairing.
        number1.setText(userBean.getKul_aawas_shankhya());
        number2.setText(userBean.getSharkari_karyalay_shankhaya());
        number3.setText(userBean.getSharkari_gair_sharkari_shankhya());
        number4.setText(userBean.getVadijak_audhogic_shankhya());
        number5.setText(userBean.getAnya_prathithan_shankya());
        flags1.setText(userBean.getKul_aswash_flag_host());
        flags2.setText(userBean.getSharkari_karyalay_flag_host());
        flags3.setText(userBean.getSharkari_gair_sharkari_flag_host());
        flags4.setText(userBean.getVadijak_audhogic_flag_host());
        flags5.setText(userBean.getAnya_prathithan_flag_host());
        // Cancel only closes the dialog; no request is sent and the list is not reloaded.
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        submit.setOnClickListener(v -> {
            // Trimming means input of only spaces counts as empty in the checks below.
            String str_number1 = number1.getText().toString().trim();
            String str_number2 = number2.getText().toString().trim();
            String str_number3 = number3.getText().toString().trim();
            String str_number4 = number4.getText().toString().trim();
            String str_number5 = number5.getText().toString().trim();
            String str_flags1 = flags1.getText().toString().trim();
            String str_flags2 = flags2.getText().toString().trim();
            String str_flags3 = flags3.getText().toString().trim();
            String str_flags4 = flags4.getText().toString().trim();
            String str_flags5 = flags5.getText().toString().trim();


            // Only the first count and the first flags value are required. For example, number1
            // "12" with flags1 "" shows the flags message, moves focus to flags1 and sends
            // nothing. The other eight fields may go to the server as empty strings.
            if (str_number1.isEmpty() || str_number1.length() == 0 || str_number1.equals("") || str_number1 == null) {
                Toast.makeText(SafaiKarmchariDetailsActivity.this, "Please enter number of houses.", Toast.LENGTH_SHORT).show();
                number1.requestFocus();
            } else if (str_flags1.isEmpty() || str_flags1.length() == 0 || str_flags1.equals("") || str_flags1 == null) {
                Toast.makeText(SafaiKarmchariDetailsActivity.this, "Please enter number of flags.", Toast.LENGTH_SHORT).show();
                flags1.requestFocus();
            } else {
                // The dialog stays open here; it is closed only when the server answers with
                // status "0".
                LoginRequestBean requestBean = new LoginRequestBean();
                requestBean.setUser_id(UserPreference.getPreference(this).getId());
                requestBean.setCounting_flag_id(id);
                requestBean.setKul_aawas_shankhya(str_number1);
                requestBean.setKul_aswash_flag_host(str_flags1);
                requestBean.setSharkari_karyalay_shankhaya(str_number2);
                requestBean.setSharkari_karyalay_flag_host(str_flags2);
                requestBean.setSharkari_gair_sharkari_shankhya(str_number3);
                requestBean.setSharkari_gair_sharkari_flag_host(str_flags3);
                requestBean.setVadijak_audhogic_shankhya(str_number4);
                requestBean.setVadijak_audhogic_flag_host(str_flags4);
                requestBean.setAnya_prathithan_shankya(str_number5);
                requestBean.setAnya_prathithan_flag_host(str_flags5);
                edit_ward_flag_count(requestBean);
            }
        });
        dialog.show();
    }

    /**
     * Sends one edit request and reacts to the reply. On success it closes the edit dialog and
     * reloads the list; otherwise it shows a message and leaves the dialog open for another try.
     */
    public void edit_ward_flag_count(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(SafaiKarmchariDetailsActivity.this);
            // show() can throw BadTokenException when the activity window is no longer valid; the
            // call is still made without a visible spinner.
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
            // A non-cancelable spinner keeps the user from dismissing it while the request is in
            // flight. Its content is swapped for the custom progress layout on a transparent
            // background.
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<UserBean> call = apiService.edit_ward_flag_count(requestBean);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, so they may touch views directly.
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(@NonNull Call<UserBean> call, @NonNull Response<UserBean> response) {
                    // Retrofit also calls onResponse for non-2xx replies, with a null body. In
                    // that case the spinner closes with the failure message.
                    UserBean userBean = response.body();
                    if (userBean != null) {
                        try {
                            // Only status "0" counts as success. The reload builds a new request
                            // from UserPreference rather than reusing the edit request, so it
                            // sends user id and np id.
                            if ("0".equals(userBean.getStatus())) {
                                dialog.dismiss();
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(SafaiKarmchariDetailsActivity.this).getId());
                                requestBean.setNp_id(UserPreference.getPreference(SafaiKarmchariDetailsActivity.this).getNagar_palika_id());
                                get_ward_count_added_list(requestBean);
                            } else {
                                // Any other status shows the server's msg text, and the dialog
                                // stays open with the user's edits.
                                Toast.makeText(SafaiKarmchariDetailsActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(SafaiKarmchariDetailsActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // Reached on every branch above, so the spinner never stays up after a reply.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // Reached on network or conversion errors. The edit dialog is not closed, so the
                // entered values remain for a retry.
                @Override
                public void onFailure(@NonNull Call<UserBean> call, @NonNull Throwable t) {
                    Toast.makeText(SafaiKarmchariDetailsActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the ward rows and replaces both the shared list and the adapter on every answer
     * with a body.
     */
    public void get_ward_count_added_list(LoginRequestBean requestBean) {
        try {
            // After a successful edit this spinner opens while the edit call's spinner is still
            // up, because the reload starts before that callback dismisses its own spinner.
            final ProgressDialog progressDialog = new ProgressDialog(SafaiKarmchariDetailsActivity.this);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<List<UserBean>> call = apiService.get_ward_count_added_list(requestBean);
            call.enqueue(new Callback<List<UserBean>>() {
                @Override
                public void onResponse(@NonNull Call<List<UserBean>> call, @NonNull Response<List<UserBean>> response) {
                    // The field is replaced only with a body, so it stays the list that is shown.
                    // The click handler reads this same field.
                    List<UserBean> rows = response.body();
                    try {
                        // With a null body, as for a non-2xx reply, the old list and adapter stay
                        // in place and no message is shown, unlike the edit call.
                        if (rows != null) {
                            userBean_List = rows;
                            // Each load creates a new adapter and layout manager instead of
                            // updating the old adapter, so the adapter always wraps the same list
                            // object that the click handler reads.
                            safaiAdapter = new SafaiAdapter(SafaiKarmchariDetailsActivity.this, userBean_List);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            recycler_view.setLayoutManager(mLayoutManager);
                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setAdapter(safaiAdapter);
                            // The adapter was just attached, so this notify is extra; setAdapter
                            // already makes the view draw the new rows.
                            safaiAdapter.notifyDataSetChanged();
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // On failure the previously loaded rows stay on screen and the shared list is left
                // unchanged.
                @Override
                public void onFailure(@NonNull Call<List<UserBean>> call, @NonNull Throwable t) {
                    Toast.makeText(SafaiKarmchariDetailsActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
