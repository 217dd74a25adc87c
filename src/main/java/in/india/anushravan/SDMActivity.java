/*
 * Shows the logged-in user's per-ward list of house and flag counts from the server, and lets the
 * user edit a ward's counts, freeze the counts, open an export report in the browser, or log out.
 * onCreate reads the user id and getNagar_palika_id value from UserPreference and calls
 * get_ward_count_added_list, which replaces userBean_List and rebuilds the RecyclerView adapter
 * from the response. Tapping a row's edit icon opens edit_flag_dailog, whose submit goes through
 * edit_ward_flag_count; a status of "0" there closes the dialog held in the dialog field and
 * reloads the list. The freeze button posts through ward_np_save_frezz_flag_count, which also
 * reloads on status "0". Each network method shows a non-cancelable progress dialog and closes it
 * in both Retrofit callbacks.
 */
package in.india.anushravan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.india.Adapter.EOAdapter;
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

public class SDMActivity extends AppCompatActivity {
    ImageView logout,print;
    TextView name;
    /**
     * Stays null until the first list response with a body arrives; rows only appear once that
     * response has set the adapter, so the tap handler never reads it before then.
     */
    List<UserBean> userBean_List;
    EOAdapter eoAdapter;
    RecyclerView recycler_view;
    LinearLayout freez;
    /**
     * The current edit dialog, kept in a field so the success branch of edit_ward_flag_count can
     * dismiss it after the request returns. Each edit_flag_dailog call overwrites it.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdmactivity);

        recycler_view = findViewById(R.id.recycler_view);
        logout = findViewById(R.id.logout);
        freez = findViewById(R.id.freez);
        print = findViewById(R.id.print);
        name = findViewById(R.id.name);
        name.setText("Welcome "+UserPreference.getPreference(this).getName());

        // The initial load sends only the user id and the np id taken from the stored preference.
        LoginRequestBean requestBean = new LoginRequestBean();
        requestBean.setUser_id(UserPreference.getPreference(this).getId());
        requestBean.setNp_id(UserPreference.getPreference(this).getNagar_palika_id());
        get_ward_count_added_list(requestBean);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out overwrites the saved user with a UserBean whose id is null.
                UserBean userBean = new UserBean();
                userBean.setId(null);
                UserPreference.setPreference(SDMActivity.this, userBean);
                Intent intent = new Intent(SDMActivity.this, TypeSelectActivity.class);
                // These flags start TypeSelectActivity in a fresh task and clear the old one.
                // Together with finishAffinity, which closes this task's activities, they keep
                // Back from returning to this screen after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finishAffinity();
            }
        });

        freez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The freeze request names no ward, only the user id and the stored np id.
                LoginRequestBean requestBean = new LoginRequestBean();
                requestBean.setUser_id(UserPreference.getPreference(SDMActivity.this).getId());
                requestBean.setNp_id(UserPreference.getPreference(SDMActivity.this).getNagar_palika_id());
                ward_np_save_frezz_flag_count(requestBean);
            }
        });

        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler_view, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Each row tap attaches a new listener to that row's edit_flag view, capturing the
                // tapped position. setOnClickListener replaces any listener attached earlier, so
                // the icon acts on the position from the latest tap.
                ImageView edit_flag = view.findViewById(R.id.edit_flag);
                edit_flag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String ward_name, nagar_palika_name;
                        String id;
                        ward_name = userBean_List.get(position).getNp_ward_name();
                        nagar_palika_name = userBean_List.get(position).getNagar_palika_name();
                        id = userBean_List.get(position).getCounting_flag_id();

                        // Only rows whose count_status is "0" or "2" can be edited. For example,
                        // "1" shows the already-freezed toast instead of the dialog.
                        if (userBean_List.get(position).getCount_status().equals("0") ||
                                userBean_List.get(position).getCount_status().equals("2")){
                            edit_flag_dailog(nagar_palika_name,ward_name,id,userBean_List.get(position));
                        }else {
                            Toast.makeText(SDMActivity.this, "Already freezed, cannot edit", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

            // A long press does nothing on this screen.
            @Override
            public void onLongClick(View view, final int position) {

            }
        }));

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the export report in the device browser. No state from this screen is
                // passed to it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://reports.example/apk/exporter/index.php/Excel_export/nagar_palika_data"));
                startActivity(browserIntent);
            }
        });

    }

    /**
     * Builds a full-width dialog prefilled from the row. The two text fields show the names,
     * number1 to number5 show the five counts, and flags1 to flags5 show the matching flag counts.
     * The id is the row's counting_flag_id and travels with the edit request.
     */
    public void edit_flag_dailog(String nagar_palika_name, String ward_name, String id, UserBean userBean) {

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_flag);
        if (dialog != null) {
            // MATCH_PARENT width makes the dialog span the screen, while the height wraps the
            // form.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        // The field labels are set in code here, not in the layout.
        first_txt.setText("नगर पंचायत");
        second_txt.setText("वार्ड का नाम");

        edit_first.setText(nagar_palika_name);
        edit_second.setText(ward_name);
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

        // Cancel only dismisses the dialog; nothing is sent.
        cancel.setOnClickListener(v -> dialog.dismiss());

        submit.setOnClickListener(v -> {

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

            // Only the first count and the first flag count are required. The other eight fields
            // are sent as typed, empty strings included. Whitespace-only input counts as empty
            // because of the trim above.
            if (str_number1.isEmpty() || str_number1.length() == 0 || str_number1.equals("") || str_number1 == null) {
                Toast.makeText(SDMActivity.this, "Please enter number of houses.", Toast.LENGTH_SHORT).show();
                number1.requestFocus();
                return;
            }else if (str_flags1.isEmpty() || str_flags1.length() == 0 || str_flags1.equals("") || str_flags1 == null) {
                Toast.makeText(SDMActivity.this, "Please enter number of flags.", Toast.LENGTH_SHORT).show();
                flags1.requestFocus();
                return;
            }else{
                LoginRequestBean requestBean = new LoginRequestBean();
                // Inside a lambda, this is the enclosing SDMActivity, so the preference is read
                // from the activity, just as in the anonymous classes that use SDMActivity.this.
                requestBean.setUser_id(UserPreference.getPreference(this).getId());
                // No np id is set here. The counting_flag_id taken from the row is what the edit
                // request carries to name the record.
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
                // The dialog stays open while the request runs and is closed only on a status "0"
                // response, so a rejected edit leaves the typed values in place.
                edit_ward_flag_count(requestBean);
            }
        });

        dialog.show();
    }

    /**
     * Posts the edited counts. On status "0" it closes the edit dialog and reloads the list, which
     * shows its own progress dialog. Otherwise it shows the server's message.
     */
    public void edit_ward_flag_count(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // If show() throws a BadTokenException, because the activity's window token is no
            // longer valid, the exception is ignored and the request is still sent.
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e1) {
            }
            // Because the dialog is non-cancelable, it closes only through the dismiss calls in
            // onResponse and onFailure.
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);

            // enqueue runs the call off the main thread. Retrofit on Android delivers the
            // callbacks on the main thread, which lets them touch views directly.
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<UserBean> call = apiService.edit_ward_flag_count(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {

                    // Retrofit gives a null body for non-2xx responses. The progress dialog is
                    // then closed with the failure message.
                    UserBean userBean = response.body();
                    if (userBean != null) {
                        try {

                            // "0" is treated as success. The constant sits on the left, so a null
                            // status goes to the else branch instead of throwing.
                            if ("0".equals(userBean.getStatus())) {
                                dialog.dismiss();
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(SDMActivity.this).getId());
                                requestBean.setNp_id(UserPreference.getPreference(SDMActivity.this).getNagar_palika_id());
                                get_ward_count_added_list(requestBean);
                            } else {
                                // Prefixing "" turns a null message into the text "null" rather
                                // than throwing.
                                Toast.makeText(SDMActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(SDMActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // This runs after either branch, so the spinner closes on success, on a server
                    // error and on a null body alike.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    Toast.makeText(SDMActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
     * Fetches every ward row for the user id and np id and rebuilds the list view from them. On a
     * null body or a failure, the previous rows stay on screen.
     */
    public void get_ward_count_added_list(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e1) {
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
                public void onResponse(Call<List<UserBean>> call, Response<List<UserBean>> response) {

                    // Replaced on every response with a body. The row tap handler reads this list
                    // by adapter position, so both must come from the same response.
                    List<UserBean> rows = response.body();

                    try {

                        if (rows != null) {
                            userBean_List = rows;
                            // Each reload creates a new adapter and layout manager instead of
                            // updating the old adapter. This way the adapter always holds the same
                            // list object that the tap handler reads.
                            eoAdapter = new EOAdapter(SDMActivity.this, userBean_List);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SDMActivity.this.getApplicationContext());
                            recycler_view.setLayoutManager(mLayoutManager);
                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setAdapter(eoAdapter);
                            eoAdapter.notifyDataSetChanged();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<List<UserBean>> call, Throwable t) {
                    Toast.makeText(SDMActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
     * Asks the server to freeze the counts. On status "0" it reloads the list, so the rows show
     * whatever count_status the server now holds, and that status decides whether editing is
     * allowed.
     */
    public void ward_np_save_frezz_flag_count(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e1) {
            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<UserBean> call = apiService.ward_np_save_frezz_flag_count(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {

                    UserBean userBean = response.body();
                    // Unlike edit_ward_flag_count, a null body shows no message here; only the
                    // progress dialog closes.
                    if (userBean != null) {
                        try {

                            // A null status throws here and is caught below. The list is then not
                            // reloaded, but the progress dialog still closes.
                            if (userBean.getStatus().equals("0")) {
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(SDMActivity.this).getId());
                                requestBean.setNp_id(UserPreference.getPreference(SDMActivity.this).getNagar_palika_id());
                                get_ward_count_added_list(requestBean);
                            } else {
                                Toast.makeText(SDMActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    // A network failure or a response that cannot be converted ends here, with the
                    // same generic message used by the other calls.
                    Toast.makeText(SDMActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
