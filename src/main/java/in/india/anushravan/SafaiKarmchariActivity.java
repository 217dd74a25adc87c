/*
 * Shows a form where the saved user picks a ward from a list loaded from the server and enters
 * five pairs of counts, then posts them as one record. onCreate reads the user from
 * UserPreference, fills the header fields and calls get_ward_list, whose response fills the
 * spinner with a placeholder row first. The spinner listener keeps ward_code and nagar_code in
 * step with the selected row, and the submit handler reads both after checking that a ward, the
 * first number and the first flags value are present. add_ward_flag_record posts the record and,
 * on success, reloads the wards, clears the form and opens a result screen.
 */
package in.india.anushravan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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

import in.india.Adapter.WordAdapter;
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

public class SafaiKarmchariActivity extends AppCompatActivity {

    /**
     * The ten inputs form five pairs: numberN is sent together with flagsN, each as trimmed text
     * with no numeric check.
     */
    EditText block, number1, number2, number3, number4, number5, flags1, flags2, flags3, flags4, flags5;
    Spinner spinner_gram;
    LinearLayout submit;
    ImageView logout, details;
    /**
     * Rows from the last ward-list response, with the placeholder at index 0 so that spinner
     * positions map directly onto it; it stays null until the first response arrives.
     */
    List<UserBean> spinner_list;
    TextView name;

    /**
     * ward_code holds the selected ward id, or the text "Select Ward" while the placeholder row is
     * selected. It starts empty, so pressing submit before any selection shows "Please select
     * ward." nagar_code starts from the saved user and is replaced by the selected ward's
     * nagar_palika_id.
     */
    String nagar_code = "", ward_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safai_karmchari);
        block = findViewById(R.id.block);
        spinner_gram = findViewById(R.id.spinner_gram);
        submit = findViewById(R.id.submit);
        logout = findViewById(R.id.logout);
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
        details = findViewById(R.id.details);
        name = findViewById(R.id.name);
        name.setText("Welcome " + UserPreference.getPreference(this).getName());

        block.setText(UserPreference.getPreference(this).getNagar_palika_name());

        // Default nagar id for submit, used until a real ward row is selected.
        nagar_code = UserPreference.getPreference(this).getNagar_palika_id();

        // The first ward load uses the saved user id and nagar palika id; the same pair is rebuilt
        // for the reload after a successful submit.
        LoginRequestBean requestBean = new LoginRequestBean();
        requestBean.setUser_id(UserPreference.getPreference(this).getId());
        requestBean.setNagar_panchayat_id(UserPreference.getPreference(this).getNagar_palika_id());
        get_ward_list(requestBean);

        spinner_gram.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Index 0 is the placeholder added in get_ward_list; with three wards from the
                // server, position 2 is the second of them. The match ignores case, so any server
                // row with this name also counts as the placeholder.
                if (spinner_list.get(position).getNp_ward_name().equalsIgnoreCase("Select Ward")) {
                    ward_code = "Select Ward";

                } else {
                    // ward_code becomes null only when a selected row had no ward id; the next
                    // real row then falls back to the placeholder value instead of reading its
                    // ids, and the row after that reads them again.
                    if (ward_code == null) {
                        ward_code = "Select Ward";
                    } else {
                        // Both ids come from the same row, so the posted nagar id follows the
                        // selected ward rather than the saved user.
                        ward_code = spinner_list.get(position).getNp_ward_id();
                        nagar_code = spinner_list.get(position).getNagar_palika_id();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so a field that holds only spaces counts as empty.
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
                // Checks run in the order ward, first number, first flags; only the first failing
                // check shows a toast, and the two field checks also move focus to that field.
                if (ward_code.isEmpty() || (ward_code.length() == 0) || ward_code.equals("Select Ward") || ward_code == null) {

                    Toast.makeText(SafaiKarmchariActivity.this, "Please select ward.", Toast.LENGTH_SHORT).show();
                } else if (str_number1.isEmpty() || (str_number1.length() == 0) || str_number1.equals("") || (str_number1 == null)) {
                    Toast.makeText(SafaiKarmchariActivity.this, "Please enter number of houses.", Toast.LENGTH_SHORT).show();
                    number1.requestFocus();
                } else if (str_flags1.isEmpty() || (str_flags1.length() == 0) || str_flags1.equals("") || (str_flags1 == null)) {
                    Toast.makeText(SafaiKarmchariActivity.this, "Please enter number of flags.", Toast.LENGTH_SHORT).show();
                    flags1.requestFocus();
                } else {
                    // Pairs two to five are optional and are sent as empty strings when left
                    // blank.
                    LoginRequestBean requestBean = new LoginRequestBean();
                    requestBean.setUser_id(UserPreference.getPreference(SafaiKarmchariActivity.this).getId());
                    requestBean.setNp_id(nagar_code);
                    requestBean.setWard_id(ward_code);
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
                    add_ward_flag_record(requestBean);
                }


            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores a user bean with only a null id in place of the logged-in user.
                UserBean userBean = new UserBean();
                userBean.setId(null);
                UserPreference.setPreference(SafaiKarmchariActivity.this, userBean);
                Intent intent = new Intent(SafaiKarmchariActivity.this, TypeSelectActivity.class);
                // The clear-task flags together with finishAffinity remove this screen and those
                // below it, so Back cannot return to the form after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finishAffinity();

            }
        });

        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SafaiKarmchariActivity.this, SafaiKarmchariDetailsActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on return to this screen; the ward list refreshes only at creation
        // and after a successful submit.
        super.onResume();


    }


    /**
     * Posts the ward flag record behind a progress dialog the user cannot cancel. Status "0"
     * counts as success: the ward list is reloaded, all ten fields are cleared and
     * SuccessfulActivity opens with the server message. Any other status shows that message as a
     * toast. A null body shows the failure message.
     */
    public void add_ward_flag_record(LoginRequestBean requestBean) {
        // progress bar show
        try {
            // Shown before the call is queued and dismissed in both callbacks.
            final ProgressDialog progressDialog = new ProgressDialog(SafaiKarmchariActivity.this);
            try {
                // show can throw BadTokenException when the activity window is no longer valid;
                // the exception is ignored so the request still goes out.
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // The dialog content is replaced with the custom progress layout after show, over the
            // transparent window background set above.
            progressDialog.setContentView(R.layout.progress_dialog);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<UserBean> call = apiService.add_ward_flag_record(requestBean);

            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can update views directly.
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    UserBean userBean = response.body();

                    if (userBean != null) {
                        try {
                            if ("0".equals(userBean.getStatus())) {
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(SafaiKarmchariActivity.this).getId());
                                requestBean.setNagar_panchayat_id(UserPreference.getPreference(SafaiKarmchariActivity.this).getNagar_palika_id());
                                // Reloading sets a fresh adapter, which puts the spinner back on
                                // its first row, the placeholder, so a ward has to be chosen again
                                // before the next submit.
                                get_ward_list(requestBean);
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

                                    Intent mainIntent = new Intent(SafaiKarmchariActivity.this, SuccessfulActivity.class);
                                    // The server message is passed to the next screen under the
                                    // key data.
                                    mainIntent.putExtra("data", userBean.getMsg());
                                    startActivity(mainIntent);

                            } else {
                                // Joining with an empty string shows the text null rather than
                                // failing when the message is missing.
                                Toast.makeText(SafaiKarmchariActivity.this, ""+userBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException e) {
                            // A null-pointer error in this path is only logged; the dialog is
                            // still dismissed below.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(SafaiKarmchariActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // Runs after both branches, so the dialog, which cannot be cancelled, does not
                    // stay up once a response arrives.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {

                    // On failure the entered values stay in their fields, so the user can submit
                    // again.
                    Toast.makeText(SafaiKarmchariActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // Errors while setting up the dialog or the call are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the wards for the given user and nagar palika and rebuilds the spinner adapter with
     * a placeholder row named Select Ward at index 0. An empty or missing body still yields a
     * one-row list that holds only the placeholder, so after any response the spinner has at least
     * one row. The placeholder has only its name set, so its ward and nagar ids are unset.
     */
    private void get_ward_list(LoginRequestBean requestBean) {
        // progress bar show
        final ProgressDialog progressDialog = new ProgressDialog(SafaiKarmchariActivity.this);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        // Touches outside the dialog do not close it either.
        progressDialog.setCanceledOnTouchOutside(false);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<UserBean>> call = apiService.get_ward_list(requestBean);
        call.enqueue(new Callback<List<UserBean>>() {
            @Override
            public void onResponse(Call<List<UserBean>> call, Response<List<UserBean>> response) {
                // The response list is kept as spinner_list and changed in place when the
                // placeholder is inserted.
                spinner_list = response.body();

                if (spinner_list != null && spinner_list.size() > 0) {

                    UserBean placeholder = new UserBean();
                    placeholder.setNp_ward_name("Select Ward");
                    spinner_list.add(0, placeholder);
                    // With three wards from the server the adapter gets four rows, the placeholder
                    // first.
                    spinner_gram.setAdapter(new WordAdapter(getApplicationContext(), spinner_list));
                } else {
                    // an error response has no body
                    if (spinner_list == null) {
                        // An error response has no body, so an empty list is created to hold the
                        // placeholder.
                        spinner_list = new ArrayList<>();
                    }
                    UserBean placeholder = new UserBean();
                    placeholder.setNp_ward_name("Select Ward");
                    spinner_list.add(0, placeholder);
                    spinner_gram.setAdapter(new WordAdapter(getApplicationContext(), spinner_list));
                }
                // Dismissed whichever branch ran, so the dialog closes once the list is in place.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<UserBean>> call, Throwable t) {
                // On failure spinner_list and the adapter keep their previous values; if the first
                // load fails, no adapter is set and the spinner has no rows.
                Toast.makeText(SafaiKarmchariActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });

    }
}
