/*
 * Shows the signed-in user's gram panchayat count rows for their block and lets them edit a row,
 * freeze the block's counts, log out or open an export page in the browser. onCreate reads the
 * user id and block code from UserPreference and loads the list through get_gp_count_added_list.
 * Tapping a row's edit icon opens edit_flag_dailog, whose submit goes to edit_gram_count.
 * edit_gram_count and gp_block_save_frezz_flag_count both reload the list when the server answers
 * status "0". The loaded userBean_List and the open dialog are shared between the click handlers
 * and the network callbacks.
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

import in.india.Adapter.DistrictAdapter;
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
 * Each server call shows its own non-cancellable progress dialog and dismisses it in both
 * onResponse and onFailure, so the screen is not left blocked after a reply or an error.
 */
public class DistrictActivity extends AppCompatActivity {
    RecyclerView recycler_view;
    /**
     * Set only by a list reload that returns a body; row taps read from it by position, so it
     * stays null until the first load succeeds.
     */
    List<UserBean> userBean_List;
    ImageView logout;
    DistrictAdapter districtAdapter;
    LinearLayout freez;
    TextView name;
    ImageView print;
    /**
     * Kept as a field so edit_gram_count's success callback can close the edit dialog that opened
     * the request.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);

        recycler_view = findViewById(R.id.recycler_view);
        logout = findViewById(R.id.logout);
        freez = findViewById(R.id.freez);
        print = findViewById(R.id.print);
        name = findViewById(R.id.name);
        // The stored user's name fills the greeting; the same preference object supplies the id
        // and block code for every request below.
        name.setText("Welcome " + UserPreference.getPreference(DistrictActivity.this).getName());
        // The first load uses the user id and block code, the same pair the reload after an edit
        // or freeze sends.
        LoginRequestBean requestBean = new LoginRequestBean();
        requestBean.setUser_id(UserPreference.getPreference(DistrictActivity.this).getId());
        requestBean.setBlock_code(UserPreference.getPreference(DistrictActivity.this).getBlock_code());
        get_gp_count_added_list(requestBean);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out saves a user whose id is null over the stored one, replacing the
                // previous login in preferences.
                UserBean userBean = new UserBean();
                userBean.setId(null);
                UserPreference.setPreference(DistrictActivity.this, userBean);
                Intent i1 = new Intent(DistrictActivity.this, TypeSelectActivity.class);
                // Clearing the task and adding NO_HISTORY means Back from the type selection
                // screen cannot return here; finishAffinity then closes this activity and others
                // below it in the same task.
                i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i1);
                finishAffinity();
            }
        });
        // Freeze sends only the user id and block code, so it acts on the whole block rather than
        // on a single row.
        freez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRequestBean requestBean = new LoginRequestBean();
                requestBean.setUser_id(UserPreference.getPreference(DistrictActivity.this).getId());
                requestBean.setBlock_code(UserPreference.getPreference(DistrictActivity.this).getBlock_code());
                gp_block_save_frezz_flag_count(requestBean);
            }
        });

        // A tap on a row only attaches a listener to that row's edit icon, and the icon's own
        // click then opens the dialog.
        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler_view, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position is captured when the row is tapped and used later when the icon is
                // clicked, against whatever list userBean_List holds at that time.
                ImageView edit_flag = view.findViewById(R.id.edit_flag);
                edit_flag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String block, gram, id;
                        block = userBean_List.get(position).getBlock_name();
                        gram = userBean_List.get(position).getGram_name();
                        // The counting flag id identifies the row on the server and is passed
                        // through the dialog into the edit request.
                        id = userBean_List.get(position).getCounting_flag_id();
                        // Only rows whose count status is "0" or "2" can be edited; any other
                        // status shows the already freezed message and opens nothing.
                        if(userBean_List.get(position).getCount_status().equals("0") || userBean_List.get(position).getCount_status().equals("2"))
                            edit_flag_dailog(block, gram, id, userBean_List.get(position));
                        else
                            Toast.makeText(DistrictActivity.this, "Already freezed, cannot edit", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The export page opens in whatever app handles ACTION_VIEW for a web address, not inside
        // this activity.
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-server.example/apk/exporter/index.php/Excel_export/block_data"));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Builds the edit dialog for one row: block and gram panchayat names in the two top fields,
     * then five count and five flag fields filled from the row's bean. On submit it validates the
     * input and passes a request to edit_gram_count. The dialog stays open until that call
     * succeeds or the user cancels.
     */
    public void edit_flag_dailog(final String block, final String gram, final String id, final UserBean userBean) {
        // Storing the new dialog in the field replaces any earlier one, so a later success
        // dismisses only the most recent dialog.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_flag);
        if (dialog != null) {
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The window is set to full width and content height after setContentView, because the
            // layout is applied to the window that setContentView prepares.
            dialog.getWindow().setLayout(width, height);
        }
        final ImageView cancel = dialog.findViewById(R.id.cancel);
        final LinearLayout submit = dialog.findViewById(R.id.submit);
        final TextView first_txt = dialog.findViewById(R.id.first_txt);
        final TextView second_txt = dialog.findViewById(R.id.second_txt);
        final EditText edit_first = dialog.findViewById(R.id.edit_first);
        final EditText edit_second = dialog.findViewById(R.id.edit_second);
        final EditText number1 = dialog.findViewById(R.id.number1);
        final EditText number2 = dialog.findViewById(R.id.number2);
        final EditText number3 = dialog.findViewById(R.id.number3);
        final EditText number4 = dialog.findViewById(R.id.number4);
        final EditText number5 = dialog.findViewById(R.id.number5);
        final EditText flags1 = dialog.findViewById(R.id.flags1);
        final EditText flags2 = dialog.findViewById(R.id.flags2);
        final EditText flags3 = dialog.findViewById(R.id.flags3);
        final EditText flags4 = dialog.findViewById(R.id.flags4);
        final EditText flags5 = dialog.findViewById(R.id.flags5);

        first_txt.setText("Block");
        second_txt.setText("Gram Panchayat");

        edit_first.setText(block);
        edit_first.setText(block);

        edit_second.setText(gram);
        // Each count field is paired with the flag field that follows, in the same order as the
        // request setters in the submit handler below.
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

        // Cancel closes the dialog without any server call; the list on screen is unchanged.
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        submit.setOnClickListener(v -> {
            String str_number1, str_number2, str_number3, str_number4, str_number5;
            String str_flags1, str_flags2, str_flags3, str_flags4, str_flags5;
            // Values are trimmed, so input made only of spaces counts as empty in the checks
            // below.
            str_number1 = number1.getText().toString().trim();
            str_number2 = number2.getText().toString().trim();
            str_number3 = number3.getText().toString().trim();
            str_number4 = number4.getText().toString().trim();
            str_number5 = number5.getText().toString().trim();
            str_flags1 = flags1.getText().toString().trim();
            str_flags2 = flags2.getText().toString().trim();
            str_flags3 = flags3.getText().toString().trim();
            str_flags4 = flags4.getText().toString().trim();
            str_flags5 = flags5.getText().toString().trim();
            // Only the first count and first flag fields are required; the other eight may be
            // submitted empty.
            if (str_number1.isEmpty() || str_number1.length() == 0 || str_number1.equals("") || str_number1 == null) {
                Toast.makeText(DistrictActivity.this, "Please enter number of houses.", Toast.LENGTH_SHORT).show();
                number1.requestFocus();
            } else if (str_flags1.isEmpty() || str_flags1.length() == 0 || str_flags1.equals("") || str_flags1 == null) {
                Toast.makeText(DistrictActivity.this, "Please enter number of flags.", Toast.LENGTH_SHORT).show();
                flags1.requestFocus();
            } else {
                // The request carries the user id and the row's counting flag id, but no block
                // code, unlike the list and freeze requests.
                LoginRequestBean requestBean = new LoginRequestBean();
                requestBean.setUser_id(UserPreference.getPreference(DistrictActivity.this).getId());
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
                // The dialog is not dismissed here; edit_gram_count closes it only when the server
                // answers status "0".
                edit_gram_count(requestBean);
            }
        });
        dialog.show();
    }

    /**
     * Sends one row's edited counts and, on status "0", closes the edit dialog and reloads the
     * list for the stored user and block. Any other status shows the server's message and leaves
     * the dialog open for correction.
     */
    public void edit_gram_count(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(DistrictActivity.this);
            // If show throws BadTokenException, which happens when the activity window is no
            // longer valid, the error is ignored and the request is still sent.
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
            // The progress dialog is made non-cancellable, so the user cannot dismiss it with Back
            // while the request runs.
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            // A new service proxy is created for each request from the shared client.
            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            final Call<UserBean> call = apiService.edit_gram_count(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    // A null body, such as from an error status, shows the failure message and
                    // leaves the edit dialog open.
                    final UserBean userBean = response.body();
                    if (userBean != null) {
                        try {

                            // Comparing with the literal first means a null status is treated like
                            // a failure, and the server message is shown instead of a crash.
                            if ("0".equals(userBean.getStatus())) {
                                dialog.dismiss();
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(DistrictActivity.this).getId());
                                requestBean.setBlock_code(UserPreference.getPreference(DistrictActivity.this).getBlock_code());
                                get_gp_count_added_list(requestBean);
                            } else {
                                // The "" prefix turns a null message into the text "null" rather
                                // than passing null to the toast.
                                Toast.makeText(DistrictActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(DistrictActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // The progress dialog is dismissed after the status branch, whether the
                    // request succeeded or not.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    // Network or parsing failures leave the edit dialog open with its input, so
                    // the user can submit again.
                    Toast.makeText(DistrictActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
     * Fetches the block's rows for the given user and block code and rebuilds the list on screen.
     * onCreate and both successful write calls use it, each with the same two fields.
     */
    public void get_gp_count_added_list(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(DistrictActivity.this);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // The reply is a list of UserBean rows, one per gram panchayat, each carrying its
            // counts, flag values and count status.
            final Call<List<UserBean>> call = apiService.get_gp_count_added_list(requestBean);
            call.enqueue(new Callback<List<UserBean>>() {
                @Override
                public void onResponse(Call<List<UserBean>> call, Response<List<UserBean>> response) {
                    // A reload with a body replaces the list the click handlers read from; a null
                    // body keeps the list that is still shown.
                    List<UserBean> rows = response.body();
                    try {
                        if (rows != null) {
                            // Replacing the field, rather than its contents, means later row taps
                            // read from the new list.
                            userBean_List = rows;
                            // A new adapter and layout manager are set on every reload; the notify
                            // call afterwards has the adapter that was just attached draw its
                            // rows.
                            districtAdapter = new DistrictAdapter(DistrictActivity.this, userBean_List);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            recycler_view.setLayoutManager(mLayoutManager);
                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setAdapter(districtAdapter);
                            districtAdapter.notifyDataSetChanged();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // The progress dialog is dismissed even when the body is null and nothing on
                    // screen changed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // A failed reload keeps the previous list and adapter, so edits still act on the
                // old rows.
                @Override
                public void onFailure(Call<List<UserBean>> call, Throwable t) {
                    Toast.makeText(DistrictActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
     * Asks the server to freeze the block's counts for the stored user and reloads the list on
     * status "0", which changes the count statuses the edit check reads. Any other status shows
     * the server's message.
     */
    public void gp_block_save_frezz_flag_count(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(DistrictActivity.this);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // The reply is a single UserBean whose status and message decide the outcome, as in
            // edit_gram_count.
            final Call<UserBean> call = apiService.gp_block_save_frezz_flag_count(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    final UserBean userBean = response.body();
                    // A null body, such as from an error status, shows no message here; only the
                    // progress dialog is dismissed.
                    if (userBean != null) {
                        try {

                            // A null status throws NullPointerException on equals; the catch below
                            // prints it and no message is shown.
                            if (userBean.getStatus().equals("0")) {
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(DistrictActivity.this).getId());
                                requestBean.setBlock_code(UserPreference.getPreference(DistrictActivity.this).getBlock_code());
                                get_gp_count_added_list(requestBean);
                            } else {
                                // Rows keep their current statuses when the freeze is refused, so
                                // editable rows stay editable.
                                Toast.makeText(DistrictActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // A network failure shows the generic message; the freeze can be retried from the
                // same button.
                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    Toast.makeText(DistrictActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
