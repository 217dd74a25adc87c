/*
 * Shows a block-level user the house and flag counts for each gram panchayat in their block, and
 * lets them edit or freeze those counts. The counts are loaded from the server using the user id
 * and block code kept in UserPreference. onCreate wires the views and starts the first load;
 * get_gp_count_added_list then replaces the shared userBean_List and adapter, and row edit taps
 * read that list by position. Editing runs through edit_flag_dailog, which keeps its dialog in a
 * field so edit_gram_count can close it on success. Both edit and freeze reload the list when the
 * server replies with status "0".
 */
package in.india.anushravan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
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

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockActivity extends AppCompatActivity{
    ImageView logout,print;
    /**
     * Holds the most recently opened edit dialog; edit_gram_count's success callback dismisses
     * whatever this points to, so edit_flag_dailog must assign it before any submit can fire.
     */
    Dialog dialog;
    TextView name;
    LinearLayout freez;
    RecyclerView recycler_view;
    /**
     * Null until the first successful load and replaced wholesale on each reload. The edit handler
     * reads it by adapter position, so it must be the same list that was handed to the adapter.
     */
    List<UserBean> userBean_List;
    DistrictAdapter blockAdapter;
    private EditText editTextExcel;
    WebView web;
    private File filePath = new File(Environment.getExternalStorageDirectory() + "/Demo.xls");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        recycler_view = findViewById(R.id.recycler_view);
        logout = findViewById(R.id.logout);
        name = findViewById(R.id.name);
        freez = findViewById(R.id.freez);
        print = findViewById(R.id.print);
        // The id and block code read here scope the first list request; every later reload
        // rebuilds the same pair from UserPreference rather than reusing this bean.
        name.setText("Welcome "+UserPreference.getPreference(this).getName());
        LoginRequestBean requestBean = new LoginRequestBean();
        requestBean.setUser_id(UserPreference.getPreference(this).getId());
        requestBean.setBlock_code(UserPreference.getPreference(this).getBlock_code());
        get_gp_count_added_list(requestBean);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {
                // Saving a bean whose id is null overwrites the stored login, so later reads of
                // the preference no longer carry this user's id.
                UserBean userBean = new UserBean();
                userBean.setId(null);
                UserPreference.setPreference(BlockActivity.this,userBean);
                Intent i1 = new Intent(BlockActivity.this, TypeSelectActivity.class);
                // Clearing the task and calling finishAffinity leaves only the type selection
                // screen, so Back cannot return to this one after logout.
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i1);
                finishAffinity();
            }
        });
        freez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freeze acts on the whole block: only user id and block code are sent, with no
                // row or counting id chosen.
                LoginRequestBean requestBean = new LoginRequestBean();
                requestBean.setUser_id(UserPreference.getPreference(BlockActivity.this).getId());
                requestBean.setBlock_code(UserPreference.getPreference(BlockActivity.this).getBlock_code());
                gp_block_save_frezz_flag_count(requestBean);
            }
        });
        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler_view, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The edit icon's listener is attached from inside the row-click callback, so it
                // captures this row's position; each later tap on the row replaces it with a fresh
                // listener on the same view.
                ImageView edit_flag = view.findViewById(R.id.edit_flag);
                edit_flag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String block = userBean_List.get(position).getBlock_name();
                        String gram = userBean_List.get(position).getGram_name();
                        String id = userBean_List.get(position).getCounting_flag_id();
                        // Only rows whose count status is "0" or "2" open the edit dialog; any
                        // other value shows the frozen message instead.
                        if(userBean_List.get(position).getCount_status().equals("0") || userBean_List.get(position).getCount_status().equals("2"))
                        {
                        edit_flag_dailog(block,gram,id,userBean_List.get(position));
                        }else {
                            Toast.makeText(BlockActivity.this, "Already freezed, cannot edit", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the block export address to whatever app handles it; nothing about the
                // current user or block is added to the request.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-server.example/apk/exporter/index.php/Excel_export/block_data"));
                startActivity(browserIntent);
            }
        });
    }
    /**
     * Builds a new dialog on every call, prefilled from the tapped row's bean: block and gram
     * names in the two header fields, then five pairs of a count and its flag count. Only submit
     * sends anything; cancel just dismisses.
     */
    public void edit_flag_dailog(String first_text, String second_text, String id, UserBean userBean)
    {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_flag);
        if(dialog != null ) {
            // Stretches the dialog window to full screen width, with its height following the
            // content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ImageView cancel = dialog.findViewById(R.id.cancel);
        LinearLayout submit = dialog.findViewById(R.id.submit);
        TextView first_txt = dialog.findViewById(R.id.first_txt);
        TextView second_txt = dialog.findViewById(R.id.second_txt);
        EditText edit_first = dialog.findViewById(R.id.edit_first);
        EditText edit_second = dialog.findViewById(R.id.edit_second);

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

        // Fixed captions for the two header fields; the values shown under them come from
        // first_text and second_text.
        first_txt.setText("ब्लॉक");
        second_txt.setText("ग्राम पंचायत");
        edit_first.setText(first_text);
        edit_second.setText(second_text);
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

        cancel.setOnClickListener(v ->
                dialog.dismiss()
        );
        submit.setOnClickListener(v ->{
            // Values are trimmed, so a field holding only spaces counts as empty in the checks
            // below.
            String str_number1  = number1.getText().toString().trim();
            String str_number2  = number2.getText().toString().trim();
            String str_number3  = number3.getText().toString().trim();
            String str_number4  = number4.getText().toString().trim();
            String str_number5  = number5.getText().toString().trim();
            String str_flags1   = flags1.getText().toString().trim();
            String str_flags2   = flags2.getText().toString().trim();
            String str_flags3   = flags3.getText().toString().trim();
            String str_flags4   = flags4.getText().toString().trim();
            String str_flags5   = flags5.getText().toString().trim();

            // Only the first house count and the first flag count are required; the other eight
            // fields may be sent as empty strings. Example: number1 "12" with flags1 blank shows
            // the flags message and moves focus to flags1, and no request is made.
            if(str_number1.isEmpty() || str_number1.length() == 0 || str_number1.equals("") || str_number1 == null)
            {
                Toast.makeText(this, "Please enter number of houses.", Toast.LENGTH_SHORT).show();
                number1.requestFocus();
            }
            else if(str_flags1.isEmpty() || str_flags1.length() == 0 || str_flags1.equals("") || str_flags1 == null)
            {
                Toast.makeText(this, "Please enter number of flags.", Toast.LENGTH_SHORT).show();
                flags1.requestFocus();
            }
            else
            {
              // The row's counting_flag_id tells the server which record to update; no block code
              // is sent here, unlike the list and freeze requests.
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
              requestBean.setVadijak_audhogic_flag_host((str_flags4));
              requestBean.setAnya_prathithan_shankya(str_number5);
              requestBean.setAnya_prathithan_flag_host(str_flags5);
              // The dialog stays open while the request runs; it closes only when the reply
              // carries status "0".
              edit_gram_count(requestBean);
            }
        });
          dialog.show();
    }

    /**
     * Sends the edited counts. On status "0" it closes the edit dialog and reloads the list; any
     * other status shows the server's message and leaves the dialog open so the values can be
     * corrected.
     */
    public void edit_gram_count(LoginRequestBean requestBean)
    {

        try {
            // show() is attempted before the dialog is configured, and a BadTokenException is
            // swallowed, so the request still runs when the window cannot attach; the isShowing()
            // checks in the callbacks then skip dismissal.
            final ProgressDialog progressDialog = new ProgressDialog(BlockActivity.this);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Setting the content view after show swaps the default spinner for the app's progress
            // layout over a transparent background.
            progressDialog.setContentView(R.layout.progress_dialog);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            final Call<UserBean> call = apiService.edit_gram_count(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {

                    final UserBean userBean = response.body();
                    if ( userBean != null) {
                        try {
                            // Comparing from the constant makes a null status fall to the else
                            // branch instead of throwing.
                            if ("0".equals(userBean.getStatus())) {
                                    dialog.dismiss();
                                    LoginRequestBean requestBean = new LoginRequestBean();
                                    requestBean.setUser_id(UserPreference.getPreference(BlockActivity.this).getId());
                                    requestBean.setBlock_code(UserPreference.getPreference(BlockActivity.this).getBlock_code());
                                    get_gp_count_added_list(requestBean);
                            } else {
                                // Concatenating with "" turns a null message into the text "null"
                                // rather than passing null to the toast.
                                Toast.makeText(BlockActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A missing body, as Retrofit gives for a non-2xx HTTP status, gets the
                        // generic message; the edit dialog stays open.
                        Toast.makeText(BlockActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // The progress dialog is closed on every response path, including right after
                    // a reload has started, which shows its own progress dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    Toast.makeText(BlockActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
     * Fetches the rows for the user's block and, on each success, builds a new adapter and layout
     * manager from scratch. It runs at startup and again after each successful edit or freeze.
     */
    public void get_gp_count_added_list(LoginRequestBean requestBean)
    {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(BlockActivity.this);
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
            final Call<List<UserBean>> call = apiService.get_gp_count_added_list(requestBean);
            call.enqueue(new Callback<List<UserBean>>() {
                @Override
                public void onResponse(Call<List<UserBean>> call, Response<List<UserBean>> response) {

                    // The field is replaced only with a body, together with the adapter. Edit taps
                    // index into it by adapter position, so it must stay in step with the
                    // adapter's list.
                    List<UserBean> rows = response.body();
                    try {
                        // A null body, for example from an HTTP error status, leaves the
                        // previously shown rows and userBean_List untouched.
                        if (rows != null) {
                            userBean_List = rows;
                           blockAdapter = new DistrictAdapter(BlockActivity.this,userBean_List);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            recycler_view.setLayoutManager(mLayoutManager);
                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setAdapter(blockAdapter);
                            blockAdapter.notifyDataSetChanged();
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
                    // A network failure only shows a toast; the old list stays on screen and in
                    // the field.
                    Toast.makeText(BlockActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
     * Asks the server to freeze the block's counts. Status "0" triggers a reload, so the rows are
     * fetched again with whatever count status the server now reports, and the edit check reads
     * those new values.
     */
    public void gp_block_save_frezz_flag_count(LoginRequestBean requestBean)
    {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(BlockActivity.this);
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
            final Call<UserBean> call = apiService.gp_block_save_frezz_flag_count(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {

                    final UserBean userBean = response.body();
                    // A null body shows no message on this path; only the progress dialog is
                    // closed.
                    if ( userBean != null) {
                        try {
                            // Here a null status throws and is caught below, so neither a reload
                            // nor a message follows.
                            if (userBean.getStatus().equals("0")) {
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(BlockActivity.this).getId());
                                requestBean.setBlock_code(UserPreference.getPreference(BlockActivity.this).getBlock_code());
                                get_gp_count_added_list(requestBean);
                            } else {
                                Toast.makeText(BlockActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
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
                    // Same generic toast as the other requests; the list is not reloaded after a
                    // failed freeze.
                    Toast.makeText(BlockActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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
