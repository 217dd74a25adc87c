/*
 * Shows a list of per-gram-panchayat house and flag counts for the stored user's block, and lets
 * the user correct a row that is still open for editing through a dialog. On create, the user's id
 * and block code go to get_gp_count_added_list. Its callback keeps the returned rows in
 * userBean_List and builds a SecretaryAdapter over them. Tapping a row's edit icon checks that
 * row's count status and opens edit_flag_dailog, which prefills the form from the row and sends
 * the corrected values through edit_gram_count. A success status there closes the shared dialog
 * and reloads the list, so the screen shows the server's copy.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.india.Adapter.SecretaryAdapter;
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

public class SecretaryDetailsActivity extends AppCompatActivity {
    RecyclerView recycler_view;
    SecretaryAdapter secretaryAdapter;
    /**
     * Rows from the last list response that had a body. The touch handler indexes into this list
     * by adapter position, so it must be the same list the adapter was built on.
     */
    List<UserBean> userBean_List;
    ImageView logout;
    /**
     * The edit dialog currently open. edit_gram_count dismisses whatever this field holds when an
     * update succeeds, and each new dialog replaces the reference.
     */
    Dialog dialog;
    LinearLayout freez;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secretary_details);

        recycler_view = findViewById(R.id.recycler_view);
        logout = findViewById(R.id.logout);
        freez = findViewById(R.id.freez);

        // The first load and every reload after a successful edit send the same pair of values:
        // the stored user's id and block code.
        LoginRequestBean request = new LoginRequestBean();
        request.setUser_id(UserPreference.getPreference(this).getId());
        request.setBlock_code(UserPreference.getPreference(this).getBlock_code());
        get_gp_count_added_list(request);

        // The edit icon's click handler is attached inside the row-tap callback, using that tap's
        // position. The icon therefore responds only after its row has been tapped once.
        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler_view, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                final ImageView edit_flag =view.findViewById(R.id.edit_flag);
                edit_flag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // These reads happen when the icon is clicked, so they use whatever list
                         // userBean_List holds at that moment with the position captured from the
                         // row tap.
                         String block_name = userBean_List.get(position).getBlock_name();
                         String gram_name = userBean_List.get(position).getGram_name();
                         String id = userBean_List.get(position).getCounting_flag_id();
                        // Only entries with status "0" or "2" may still be edited
                        if(userBean_List.get(position).getCount_status().equals("0")||userBean_List.get(position).getCount_status().equals("2"))
                        {
                            edit_flag_dailog(block_name,gram_name,id,userBean_List.get(position));
                        }else {
                            // Any other status, for example "1", ends here and no dialog opens.
                            Toast.makeText(SecretaryDetailsActivity.this, "Already freezed, cannot edit", Toast.LENGTH_SHORT).show();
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
     * Builds the edit form for one row. The block and gram names fill the two header fields, and
     * the five count pairs are prefilled from the row's UserBean. The id is the row's counting
     * flag id and is sent back unchanged to name the record being updated.
     */
    public void edit_flag_dailog(String block_name, String gram_name, final String id,final UserBean userBean) {

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_flag);

        if (dialog != null) {
            // Stretches the dialog window to full screen width; its height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ImageView cancel = dialog.findViewById(R.id.cancel);
        LinearLayout submit = dialog.findViewById(R.id.submit);
        TextView first_txt = dialog.findViewById(R.id.first_txt);
        TextView second_txt = dialog.findViewById(R.id.second_txt);
        EditText edit_first = dialog.findViewById(R.id.edit_first);
        EditText edit_second = dialog.findViewById(R.id.edit_second);
        //numbers
        final EditText number1 = dialog.findViewById(R.id.number1);
        final EditText number2 = dialog.findViewById(R.id.number2);
        final EditText number3 = dialog.findViewById(R.id.number3);
        final EditText number4 = dialog.findViewById(R.id.number4);
        final EditText number5 = dialog.findViewById(R.id.number5);
        //flags
        final EditText flags1   = dialog.findViewById(R.id.flags1);
        final EditText flags2   = dialog.findViewById(R.id.flags2);
        final EditText flags3   = dialog.findViewById(R.id.flags3);
        final EditText flags4   = dialog.findViewById(R.id.flags4);
        final EditText flags5   = dialog.findViewById(R.id.flags5);


        // The header labels are fixed Hindi captions for block and gram panchayat. The edits below
        // them show the row's own names.
        first_txt.setText("ब्लॉक");
        second_txt.setText("ग्राम पंचायत");
        edit_first.setText(block_name);
        edit_second.setText(gram_name);

        // Each numberN field is paired with flagsN for the same category, as the getters show. The
        // submit handler writes the values back pair by pair in the same order, so the user edits
        // existing values rather than retyping them.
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

        // Cancel closes the dialog and sends nothing.
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            // All ten values are trimmed, so input made only of spaces counts as empty.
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


            // Only the first pair is required. Checking stops at the first empty field, which gets
            // the focus. Pairs two to five may be sent as empty strings.
            if (str_number1.isEmpty() || str_number1.length() == 0 || str_number1.equals("") || str_number1 == null) {
                Toast.makeText(SecretaryDetailsActivity.this, "Please enter number of houses.", Toast.LENGTH_SHORT).show();
                number1.requestFocus();
            }
            else if (str_flags1.isEmpty() || str_flags1.length() == 0 || str_flags1.equals("") || str_flags1 == null) {
                Toast.makeText(SecretaryDetailsActivity.this, "Please enter number of flags.", Toast.LENGTH_SHORT).show();
                flags1.requestFocus();
            }
            else {
                // The request carries the user id, the row's counting flag id and the ten trimmed
                // values; the block code is not set on this request.
                LoginRequestBean request = new LoginRequestBean();
                request.setUser_id(UserPreference.getPreference(this).getId());
                request.setCounting_flag_id(id);

                request.setKul_aawas_shankhya(str_number1);
                request.setKul_aswash_flag_host(str_flags1);
                request.setSharkari_karyalay_shankhaya(str_number2);
                request.setSharkari_karyalay_flag_host(str_flags2);
                request.setSharkari_gair_sharkari_shankhya(str_number3);
                request.setSharkari_gair_sharkari_flag_host(str_flags3);
                request.setVadijak_audhogic_shankhya(str_number4);
                request.setVadijak_audhogic_flag_host(str_flags4);
                request.setAnya_prathithan_shankya(str_number5);
                request.setAnya_prathithan_flag_host(str_flags5);

                // The dialog stays open while the request runs. edit_gram_count closes it only on
                // success, so after an error the entered values remain for another try.
                edit_gram_count(request);
            }


        });
        dialog.show();

    }

    /**
     * Posts the edited counts and handles the reply. Status "0" closes the edit dialog and reloads
     * the list; any other status shows the server's message. A spinner covers the screen until
     * either callback runs.
     */
    public void edit_gram_count(LoginRequestBean request) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // show() throws BadTokenException when the activity's window is no longer valid.
            // Catching it lets the request still go out, just without a visible spinner.
            try {
                progressDialog.show();
            } catch (final WindowManager.BadTokenException e) {
            }
            // The spinner is not cancelable, so the user cannot dismiss it and act in the middle
            // of a request. The transparent background leaves only the custom progress layout
            // visible.
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Calling setContentView after show() replaces the default progress view with the
            // app's own layout.
            progressDialog.setContentView(R.layout.progress_dialog);

            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            Call<UserBean> call = apiService.edit_gram_count(request);
            // enqueue runs the call off the main thread. Retrofit on Android delivers both
            // callbacks on the main thread, which is why they can update views and show toasts
            // directly.
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    // Retrofit gives a null body for non-2xx responses. In that case the failure
                    // message is shown. A missing status shows the server's msg.
                    UserBean user = response.body();

                    try {
                        if (user != null) {

                            if ("0".equals(user.getStatus())) {
                                // On success the reload sends a fresh list request. That request
                                // shows its own spinner, while this one is dismissed below.
                                dialog.dismiss();
                                LoginRequestBean request = new LoginRequestBean();
                                request.setUser_id(UserPreference.getPreference(SecretaryDetailsActivity.this).getId());
                                request.setBlock_code(UserPreference.getPreference(SecretaryDetailsActivity.this).getBlock_code());
                                get_gp_count_added_list(request);
                            } else {
                                // String concatenation turns a null msg into the text "null"
                                // instead of throwing.
                                Toast.makeText(SecretaryDetailsActivity.this, "" + user.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(SecretaryDetailsActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Reached after every path through onResponse, including a caught
                    // NullPointerException, so the spinner never stays up after a reply.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    // Runs on network errors or when the reply cannot be converted. The edit
                    // dialog stays open with the user's input.
                    Toast.makeText(SecretaryDetailsActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
     * Fetches the rows for the given user and block and rebuilds the list. It is called once from
     * onCreate and again after each successful edit, and handles the spinner the same way
     * edit_gram_count does.
     */
    public void get_gp_count_added_list(LoginRequestBean request) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            try {
                progressDialog.show();
            } catch (final WindowManager.BadTokenException e) {
            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);

            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            Call<List<UserBean>> call = apiService.get_gp_count_added_list(request);
            call.enqueue(new Callback<List<UserBean>>() {
                @Override
                public void onResponse(Call<List<UserBean>> call, Response<List<UserBean>> response) {
                    // The field is replaced only with a body, so a response without one leaves
                    // both it and the previously attached adapter on screen.
                    List<UserBean> rows = response.body();
                    try {
                        if (rows != null) {
                            // Each load with a body sets a new adapter and layout manager, so the
                            // adapter always wraps the same list that the touch handler reads
                            // from.
                            userBean_List = rows;
                            secretaryAdapter = new SecretaryAdapter(SecretaryDetailsActivity.this, userBean_List);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            recycler_view.setLayoutManager(mLayoutManager);
                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setAdapter(secretaryAdapter);
                            secretaryAdapter.notifyDataSetChanged();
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
                    // On failure, any list already shown stays unchanged.
                    Toast.makeText(SecretaryDetailsActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
