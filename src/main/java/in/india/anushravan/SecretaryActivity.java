/*
 * Shows a form where the stored user picks a gram panchayat from their block, enters up to five
 * pairs of counts (a number and a flag count each) and submits them to a remote API. onCreate
 * fills the header from UserPreference and starts an asynchronous load of the gram panchayat list
 * into the spinner, with a placeholder entry first. The spinner listener keeps the chosen code in
 * gram_code, which the submit handler checks before building the request. A successful submit
 * reloads the list, clears every field and opens a success screen; logout overwrites the stored
 * user and restarts at the type selection screen.
 */
package in.india.anushravan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.india.Adapter.GramAdapter;
import in.india.request_model.LoginRequestBean;
import in.india.response_model.UserBean;
import in.india.rest.ApiClient;
import in.india.rest.ApiInterface;
import in.india.util.UserPreference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecretaryActivity extends AppCompatActivity {

    EditText block;
    Spinner spinner_gram;
    LinearLayout submit;
    ImageView logout, details;
    EditText number1, number2, number3, number4, number5;
    EditText flags1, flags2, flags3, flags4, flags5;
    /**
     * Null until the first list response arrives and replaced on each reload; after a response its
     * index 0 is the placeholder, so spinner positions map straight onto list indexes.
     */
    List<UserBean> spinner_list;
    /**
     * gram_code starts empty, which the submit check treats the same as no selection; block_code
     * is read once here and reused for every submit.
     */
    String block_code = "", gram_code = "";
    TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secretary);

        block = findViewById(R.id.block);
        spinner_gram = findViewById(R.id.spinner_gram);
        submit = findViewById(R.id.submit);
        number1 = findViewById(R.id.number1);
        number2 = findViewById(R.id.number2);
        number3 = findViewById(R.id.number3);
        number4 = findViewById(R.id.number4);
        number5 = findViewById(R.id.number5);
        flags1 = findViewById(R.id.flags1);
        flags2 = findViewById(R.id.flags2);
        flags3 = findViewById(R.id.flags3);
        flags4 = findViewById(R.id.flags4);
        flags5 = findViewById(R.id.flags5);
        logout = findViewById(R.id.logout);
        details = findViewById(R.id.details);
        name = findViewById(R.id.name);

        name.setText("Welcome " + UserPreference.getPreference(SecretaryActivity.this).getName());
        block.setText(UserPreference.getPreference(SecretaryActivity.this).getBlock_name());
        block_code = UserPreference.getPreference(SecretaryActivity.this).getBlock_code();

        LoginRequestBean requestBean = new LoginRequestBean();
        requestBean.setUser_id(UserPreference.getPreference(SecretaryActivity.this).getId());
        requestBean.setBlock_code(UserPreference.getPreference(SecretaryActivity.this).getBlock_code());
        // Only user id and block code are sent; the spinner has no adapter and stays empty until
        // this asynchronous call returns.
        get_gram_panchayat_list(requestBean);

        spinner_gram.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is matched by its display name, ignoring case, and turns
                // gram_code into the same sentinel string that submit rejects.
                if (spinner_list.get(position).getGram_name().equalsIgnoreCase("Select Gram Panchayat")) {
                    gram_code = "Select Gram Panchayat";
                } else {
                    if (gram_code == null) {
                        gram_code = "Select Gram Panchayat";
                    } else {
                        // Any other row stores the code of the entry at the same position, which
                        // works because the adapter was built from this same list.
                        gram_code = spinner_list.get(position).getGram_code();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

                // Checks run in order (gram panchayat, then the first number, then the first flag
                // count) and the first one that fails shows a toast and stops; only the first pair
                // is required, so pairs two to five may be sent as empty strings, and no field is
                // checked for being numeric.
                if (gram_code.isEmpty() || gram_code.length() == 0 || gram_code.equals("Select Gram Panchayat") || gram_code == null) {
                    Toast.makeText(SecretaryActivity.this, "Please select gram panchayat.", Toast.LENGTH_SHORT).show();
                } else if (str_number1.isEmpty() || str_number1.length() == 0 || str_number1.equals("")
                        || str_number1 == null) {
                    Toast.makeText(SecretaryActivity.this, "Please enter number of houses.", Toast.LENGTH_SHORT).show();
                    // Focus moves to the missing field so the user can type straight away.
                    number1.requestFocus();
                } else if (str_flags1.isEmpty() || str_flags1.length() == 0 || str_flags1.equals("")
                        || str_flags1 == null) {
                    Toast.makeText(SecretaryActivity.this, "Please enter number of flags.", Toast.LENGTH_SHORT).show();
                    flags1.requestFocus();
                } else {

                    LoginRequestBean requestBean = new LoginRequestBean();
                    requestBean.setUser_id(UserPreference.getPreference(SecretaryActivity.this).getId());
                    // Uses the block code read in onCreate, whereas the list reload after success
                    // reads it from preferences again.
                    requestBean.setBlock_code(block_code);
                    requestBean.setGp_code(gram_code);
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
                    add_flag_record(requestBean);
                }
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean userBean = new UserBean();
                userBean.setId(null);
                // Logging out stores a fresh UserBean whose id is null in place of the current
                // user's data.
                UserPreference.setPreference(SecretaryActivity.this, userBean);
                Intent i1 = new Intent(SecretaryActivity.this, TypeSelectActivity.class);
                // These flags start the type selection screen in a cleared task, and
                // finishAffinity closes this activity and the ones below it, so Back cannot return
                // to this form.
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i1);
                finishAffinity();
            }
        });

        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the details screen without extras, so that screen has to get what it needs
                // by its own means.
                Intent i1 = new Intent(SecretaryActivity.this, SecretaryDetailsActivity.class);
                startActivity(i1);
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the form data asynchronously; the
     * callback either resets the form and moves on, or shows the server's message, and in both
     * cases dismisses the dialog.
     */
    public void add_flag_record(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            try {

                // show() throws BadTokenException when the activity window is no longer valid; it
                // is swallowed so the request is still sent, just without a visible dialog.
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            // The custom layout is set after show(), replacing the default dialog content, and the
            // transparent background lets only that layout appear.
            progressDialog.setContentView(R.layout.progress_dialog);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<UserBean> call = apiService.add_flag_record(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, final Response<UserBean> response) {
                    final UserBean userBean = response.body();

                    // Retrofit gives a null body for non-success HTTP codes or an empty reply,
                    // which falls through to the generic message.
                    if (userBean != null) {
                        try {
                            // Status "0" is the only value treated as success; any other value,
                            // including null, shows the server's message instead.
                            if ("0".equals(userBean.getStatus())) {

                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(SecretaryActivity.this).getId());
                                requestBean.setBlock_code(UserPreference.getPreference(SecretaryActivity.this).getBlock_code());
                                // Reloads the spinner list for the same user and block so the form
                                // starts over with the placeholder first.
                                get_gram_panchayat_list(requestBean);
                                number1.setText("");
                                number2.setText("");
                                number3.setText("");
                                number4.setText("");
                                number5.setText("");

                                flags1.setText("");
                                flags2.setText("");
                                flags3.setText("");
                                flags4.setText("");
                                flags5.setText("");

                                Intent mainIntent = new Intent(SecretaryActivity.this, SuccessfulActivity.class);
                                // The server message goes to the success screen under the "data"
                                // key.
                                mainIntent.putExtra("data", userBean.getMsg());
                                startActivity(mainIntent);

                            } else {
                                // The empty-string prefix turns a null message into the text
                                // "null" instead of failing.
                                Toast.makeText(SecretaryActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        } catch (NullPointerException np) {
                            np.printStackTrace();
                        }
                    } else {
                        Toast.makeText(SecretaryActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // Runs for every response, including a null body from an error status, which
                    // shows the failure message.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    Toast.makeText(SecretaryActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
     * Shows the same non-cancelable dialog as the submit path, then asks the API for the block's
     * gram panchayats and always installs a fresh adapter on a response, even when the list is
     * empty.
     */
    private void get_gram_panchayat_list(LoginRequestBean requestBean) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        try {
            // A BadTokenException from show() is swallowed here as well, so the list is still
            // requested.
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<UserBean>> call = apiService.get_gram_panchayat_list(requestBean);
        call.enqueue(new Callback<List<UserBean>>() {
            @Override
            public void onResponse(Call<List<UserBean>> call, Response<List<UserBean>> response) {
                // A null body means a non-success response or an empty reply; a list of any length
                // is used as it is.
                spinner_list = response.body();
                if (spinner_list != null && spinner_list.size() > 0) {
                    UserBean placeholder = new UserBean();
                    placeholder.setGram_name("Select Gram Panchayat");
                    // Inserting at index 0 shifts every server entry down by one, so the
                    // placeholder is always the first spinner row.
                    spinner_list.add(0, placeholder);
                    // The adapter gets the application context rather than the activity.
                    spinner_gram.setAdapter(new GramAdapter(getApplicationContext(), spinner_list));
                } else {
                    // An error response has no body; still offer the placeholder entry
                    if (spinner_list == null) {
                        // A new empty list gives the spinner just the placeholder, so the user
                        // still sees the prompt and submit rejects it.
                        spinner_list = new ArrayList<>();
                    }
                    UserBean placeholder = new UserBean();
                    placeholder.setGram_name("Select Gram Panchayat");
                    spinner_list.add(0, placeholder);
                    spinner_gram.setAdapter(new GramAdapter(getApplicationContext(), spinner_list));
                }
                // The dialog is dismissed only if show() succeeded; if show() failed earlier,
                // isShowing() is false and nothing is done.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<UserBean>> call, Throwable t) {
                // On a network or parsing failure spinner_list and the adapter keep their previous
                // state, so after a failed first load the spinner stays empty.
                Toast.makeText(SecretaryActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Nothing is refreshed on resume; returning from the details or success screen keeps the
        // current list and field contents.
        super.onResume();
    }
}
