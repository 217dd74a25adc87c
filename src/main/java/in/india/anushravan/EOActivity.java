/*
 * Shows the signed-in user's wards in a list with their house and flag counts. It lets the user
 * edit one ward's counts in a dialog, freeze the counts, open an export page in a browser, or log
 * out. Every request is built from the user id and nagar palika id saved in UserPreference.
 * get_ward_count_added_list replaces userBean_List and rebuilds the adapter when the server
 * answers. A successful edit or freeze (status "0") calls that method again, so the rows on screen
 * are only replaced by a fresh fetch. The edit dialog is kept in a field so the edit callback can
 * close it after a successful save.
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

public class EOActivity extends AppCompatActivity {
    RecyclerView recycler_view;
    /**
     * Rows from the last fetch whose body was not null. It is null until the first response
     * arrives, and the edit handler reads it by row position.
     */
    List<UserBean> userBean_List;
    EOAdapter eoAdapter;
    ImageView logout,print;
    LinearLayout freez;
    /**
     * The edit dialog most recently opened. Each call to edit_flag_dailog replaces it, and
     * edit_ward_flag_count dismisses whichever one it holds when a save succeeds.
     */
    Dialog dialog;
    TextView name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eoactivity);
        recycler_view=findViewById(R.id.recycler_view);
        logout=findViewById(R.id.logout);
        freez=findViewById(R.id.freez);
        print=findViewById(R.id.print);
        name=findViewById(R.id.name);
        // The greeting uses the name saved in UserPreference at login.
        name.setText("Welcome "+UserPreference.getPreference(EOActivity.this).getName());

        // The first fetch starts here, and the list stays empty until its response arrives. The
        // same pair of ids is rebuilt for every later reload.
        LoginRequestBean requestBean = new LoginRequestBean();
        requestBean.setUser_id(UserPreference.getPreference(EOActivity.this).getId());
        requestBean.setNp_id(UserPreference.getPreference(EOActivity.this).getNagar_palika_id());
        get_ward_count_added_list(requestBean);



        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout saves a UserBean with a null id over the stored user. It then starts the
                // type selection screen in a new task with the old task cleared, and finishes
                // every activity in this task, so Back cannot return here.
                UserBean userBean = new UserBean();
                userBean.setId(null);
                UserPreference.setPreference(EOActivity.this, userBean);
                Intent intent = new Intent(EOActivity.this, TypeSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finishAffinity();

            }
        });



        freez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The freeze request carries only the user and nagar palika ids, with no ward or
                // row id. A successful reply reloads the list.
                LoginRequestBean requestBean = new LoginRequestBean();
                requestBean.setUser_id(UserPreference.getPreference(EOActivity.this).getId());
                requestBean.setNp_id(UserPreference.getPreference(EOActivity.this).getNagar_palika_id());
                ward_np_save_frezz_flag_count(requestBean);
            }
        });


        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler_view, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // A tap on a row only wires that row's edit icon. The dialog opens when the icon
                // itself is clicked, and the listener reads the row at position from userBean_List
                // at that moment.
                ImageView edit_flag=view.findViewById(R.id.edit_flag);

                edit_flag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ward_name = userBean_List.get(position).getNp_ward_name();
                        String nagar_palika_name = userBean_List.get(position).getNagar_palika_name();
                        String id = userBean_List.get(position).getCounting_flag_id();

                        // Editing is allowed only when count status is "0" or "2". For example, a
                        // row with status "1", or any other value, only shows the toast.
                        if (userBean_List.get(position).getCount_status().equals("0") || userBean_List.get(position).getCount_status().equals("2")){

                            // The whole row bean is passed so the dialog can prefill all five
                            // counts and all five flag numbers.
                            edit_flag_dailog(nagar_palika_name, ward_name, id, (userBean_List.get(position)));
                        }
                        else{
                            Toast.makeText(EOActivity.this, "Already freezed, cannot edit", Toast.LENGTH_SHORT).show();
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
            public void onClick(View v) {
                // Opens a fixed export address in whatever app handles ACTION_VIEW. Nothing from
                // the user or the list is added to the address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://portal.example/apk/exporter/index.php/Excel_export/nagar_palika_data"));
                startActivity(browserIntent);
            }
        });



    }

    /**
     * Builds and shows a dialog prefilled with the ward's names and its five count/flag pairs. On
     * submit it sends the edited values together with the row's counting_flag_id. Submit does not
     * close the dialog: only cancel or a successful save does.
     */
    public void edit_flag_dailog(String nagar_palika_name, String ward_name, String id, UserBean userBean_data) {
        dialog=new Dialog(EOActivity.this);
        dialog.setContentView(R.layout.edit_flag);
        if(dialog!=null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Makes the dialog full screen width while its height follows its content.
            dialog.getWindow().setLayout(width, height);
        }
        ImageView cancel=dialog.findViewById(R.id.cancel);
        LinearLayout submit=dialog.findViewById(R.id.submit);

        TextView first_txt=dialog.findViewById(R.id.first_txt);
        TextView second_txt=dialog.findViewById(R.id.second_txt);

        EditText edit_first=dialog.findViewById(R.id.edit_first);
        EditText edit_second=dialog.findViewById(R.id.edit_second);

        // number1 to number5 hold counts and flags1 to flags5 hold flags for the same five
        // categories, paired by index. The request built below keeps that pairing.
        EditText number1=dialog.findViewById(R.id.number1);
        EditText number2=dialog.findViewById(R.id.number2);
        EditText number3=dialog.findViewById(R.id.number3);
        EditText number4=dialog.findViewById(R.id.number4);
        EditText number5=dialog.findViewById(R.id.number5);

        EditText flags1=dialog.findViewById(R.id.flags1);
        EditText flags2=dialog.findViewById(R.id.flags2);
        EditText flags3=dialog.findViewById(R.id.flags3);
        EditText flags4=dialog.findViewById(R.id.flags4);
        EditText flags5=dialog.findViewById(R.id.flags5);

        first_txt.setText("नगर पंचायत");
        second_txt.setText("वार्ड का नाम");

        // The two name fields are only prefilled. Submit never reads their text, so editing them
        // changes nothing that is sent.
        edit_first.setText(nagar_palika_name);
        edit_second.setText(ward_name);
        number1.setText(userBean_data.getKul_aawas_shankhya());
        number2.setText(userBean_data.getSharkari_karyalay_shankhaya());
        number3.setText(userBean_data.getSharkari_gair_sharkari_shankhya());
        number4.setText(userBean_data.getVadijak_audhogic_shankhya());
        number5.setText(userBean_data.getAnya_prathithan_shankya());

        flags1.setText(userBean_data.getKul_aswash_flag_host());
        flags2.setText(userBean_data.getSharkari_karyalay_flag_host());
        flags3.setText(userBean_data.getSharkari_gair_sharkari_flag_host());
        flags4.setText(userBean_data.getVadijak_audhogic_flag_host());
        flags5.setText(userBean_data.getAnya_prathithan_flag_host());



        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            // All ten fields are trimmed before the checks, so a field holding only spaces counts
            // as empty.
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

            // Only the first pair is required. An empty house count or flag count there stops the
            // submit with a toast and puts focus on that field. The other four pairs may be sent
            // as empty strings.
            if (str_number1.isEmpty() || str_number1.length() == 0 || str_number1.equals("") || str_number1 == null) {
                Toast.makeText(EOActivity.this, "Please enter number of houses.", Toast.LENGTH_SHORT).show();
                number1.requestFocus();
            }
            else if (str_flags1.isEmpty() || str_flags1.length() == 0 || str_flags1.equals("") || str_flags1 == null) {
                Toast.makeText(EOActivity.this, "Please enter number of flags.", Toast.LENGTH_SHORT).show();
                flags1.requestFocus();
            }
            else{

                // Values go to the server as strings with no numeric check here, so whatever text
                // the fields accept is sent.
                LoginRequestBean requestBean = new LoginRequestBean();
                requestBean.setUser_id(UserPreference.getPreference(EOActivity.this).getId());
                // id is the row's counting_flag_id, captured when the dialog was opened.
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
                // The dialog stays open while the save runs, and edit_ward_flag_count closes it
                // only on status "0".
                edit_ward_flag_count(requestBean);

            }

        });

        dialog.show();

    }

    /**
     * Posts the edited counts. On status "0" it closes the edit dialog and reloads the list with a
     * fresh fetch, which shows its own spinner.
     */
    public void edit_ward_flag_count(LoginRequestBean requestBean) {
        try {
            // The same spinner setup is used by all three network methods. A BadTokenException
            // from show, as when the activity window is gone, is swallowed and setup continues.
            // The spinner cannot be cancelled by the user, so only the callbacks below close it.
            final ProgressDialog progressDialog = new ProgressDialog(EOActivity.this);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                // The transparent window background leaves only the progress_dialog layout
                // visible.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            // enqueue runs the call off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, so they can touch views and dialogs directly.
            Call<UserBean> call = apiService.edit_ward_flag_count(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    UserBean userBean = response.body();
                    // A null body, as from a non-2xx response, shows the failure message and
                    // closes the spinner.
                    if (userBean != null) {
                        try {
                            // Status "0" means success. Any other status, a missing one included,
                            // shows the server's msg.
                            if ("0".equals(userBean.getStatus())) {
                                // dialog is the field, so this closes the edit dialog opened most
                                // recently.
                                dialog.dismiss();
                                // The reload builds a new request from the stored ids rather than
                                // reusing the edit request, which carries no nagar palika id.
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(EOActivity.this).getId());
                                requestBean.setNp_id(UserPreference.getPreference(EOActivity.this).getNagar_palika_id());
                                get_ward_count_added_list(requestBean);

                            } else
                                Toast.makeText(EOActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();

                        }
                    } else {
                        Toast.makeText(EOActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // This runs after both the success and the error branches, so the spinner
                    // closes whatever the body held.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    // A network or conversion failure ends here. The edit dialog stays open with
                    // the typed values, so the user can submit again.
                    Toast.makeText(EOActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the ward rows for the user and nagar palika. When the body is not null, it replaces
     * userBean_List and installs a new EOAdapter and layout manager each time. A null body keeps
     * the old list and shows no message.
     */
    public void get_ward_count_added_list(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(EOActivity.this);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<List<UserBean>> call = apiService.get_ward_count_added_list(requestBean);
            call.enqueue(new Callback<List<UserBean>>() {
                @Override
                public void onResponse(Call<List<UserBean>> call, Response<List<UserBean>> response) {
                    List<UserBean> rows = response.body();
                    try {
                        if (rows != null) {
                            // The field is replaced before the adapter is built, so the edit
                            // handler reads positions from the same list the new adapter shows.
                            userBean_List = rows;
                            eoAdapter = new EOAdapter(EOActivity.this, userBean_List);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            recycler_view.setLayoutManager(mLayoutManager);
                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setAdapter(eoAdapter);
                            eoAdapter.notifyDataSetChanged();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    }
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<UserBean>> call, Throwable t) {
                    // On failure the previous list, if any, stays on screen.
                    Toast.makeText(EOActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the freeze request. A null body, as from a non-2xx reply, has no else branch here, so
     * it only closes the spinner and shows no message.
     */
    public void ward_np_save_frezz_flag_count(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(EOActivity.this);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<UserBean> call = apiService.ward_np_save_frezz_flag_count(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    UserBean userBean = response.body();
                    if (userBean != null) {
                        try {
                            // getStatus is compared directly, so a missing status throws a
                            // NullPointerException. The catch logs it, no message is shown, and
                            // the spinner still closes below.
                            if (userBean.getStatus().equals("0")) {
                                // On success the list is fetched again, so each row shows the
                                // count status the server now holds. That status decides whether
                                // its edit icon opens the dialog.
                                LoginRequestBean requestBean = new LoginRequestBean();
                                requestBean.setUser_id(UserPreference.getPreference(EOActivity.this).getId());
                                requestBean.setNp_id(UserPreference.getPreference(EOActivity.this).getNagar_palika_id());
                                get_ward_count_added_list(requestBean);

                            } else
                                Toast.makeText(EOActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();

                        }
                    }
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    // On failure nothing is reloaded, and the rows keep their old statuses.
                    Toast.makeText(EOActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
