/*
 * Takes a user id and password, checks that neither is empty, and posts them as a login request.
 * When the reply's error field is "0", it saves the returned user in UserPreference and opens the
 * home screen for that user's type. The progress dialog blocks input until the call answers. The
 * flag extra from the launching screen decides where Back leads.
 */
package in.india.anushravan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.india.request_model.LoginRequestBean;
import in.india.response_model.UserBean;
import in.india.rest.ApiClient;
import in.india.rest.ApiInterface;
import in.india.util.UserPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    EditText user_id, password;
    LinearLayout submit;
    /**
     * Starts as "0" but onCreate overwrites it with the intent extra, which is null when the
     * launcher sends none.
     */
    String flag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_nagar_type);
        flag = getIntent().getStringExtra("flag");

        user_id = findViewById(R.id.user_id);
        password = findViewById(R.id.password);
        submit = findViewById(R.id.submit);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_user_id = user_id.getText().toString().trim();
                String str_password = password.getText().toString().trim();

                // The user id is checked before the password, so each tap shows at most one toast
                // and moves focus to the first empty field.
                if (str_user_id.isEmpty() || str_user_id.length() == 0 || str_user_id.equals("") || str_user_id == null) {
                    Toast.makeText(LoginActivity.this, "Please enter user id", Toast.LENGTH_SHORT).show();
                    user_id.requestFocus();
                } else if (str_password.isEmpty() || str_password.length() == 0 || str_password.equals("") || str_password == null) {
                    Toast.makeText(LoginActivity.this, "Please enter valid password", Toast.LENGTH_SHORT).show();
                    password.requestFocus();
                } else {
                    LoginRequestBean requestBean = new LoginRequestBean();
                    // The login request sends only user_name and password. Screens opened later
                    // read the user id and nagar palika id from the saved reply.
                    requestBean.setUser_name(str_user_id);
                    requestBean.setPassword(str_password);
                    login(requestBean);

                }
            }
        });
    }

    /**
     * Posts the credentials. The spinner is shown before the call and closed in both callbacks.
     */
    public void login(LoginRequestBean requestBean) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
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
            Call<UserBean> call = apiService.login(requestBean);
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    UserBean userBean = response.body();
                    if (userBean != null) {
                        try {
                            // An error field of "0" means success. A missing error field throws a
                            // NullPointerException, which the catch below logs, leaving the user
                            // on this screen with no message.
                            if (userBean.getError().equals("0")) {
                                // The user is stored before a screen is chosen, so the next screen
                                // can read the id, name and nagar palika id from preferences.
                                UserPreference.setPreference(LoginActivity.this, userBean);
                                // The type picks the home screen: "1" DistrictActivity, "2"
                                // BlockActivity, "3" SecretaryActivity, "4"
                                // SafaiKarmchariActivity, "5" EOActivity, "6" SDMActivity. Each
                                // branch finishes login, so Back does not return here. Any other
                                // type still saves the user but opens nothing.
                                if (userBean.getType().equals("1")) {
                                    Intent mainIntent = new Intent(LoginActivity.this, DistrictActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                } else if (userBean.getType().equals("2")) {
                                    Intent mainIntent = new Intent(LoginActivity.this, BlockActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                } else if (userBean.getType().equals("3")) {
                                    Intent mainIntent = new Intent(LoginActivity.this, SecretaryActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                } else if (userBean.getType().equals("4")) {
                                    Intent mainIntent = new Intent(LoginActivity.this, SafaiKarmchariActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                } else if (userBean.getType().equals("5")) {
                                    Intent mainIntent = new Intent(LoginActivity.this, EOActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                } else if (userBean.getType().equals("6")) {
                                    Intent mainIntent = new Intent(LoginActivity.this, SDMActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            } else
                                Toast.makeText(LoginActivity.this, "" + userBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();

                        }
                    }
                    // This runs for every response, so the spinner closes even when no screen
                    // opens.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    // On failure the entered id and password stay in their fields, so the user can
                    // tap submit again.
                    Toast.makeText(LoginActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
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

    @Override
    public void onBackPressed() {
        // "0" goes back to TypeGramActivity, and any other value or none (TypeNagarActivity sends
        // no flag) goes to TypeNagarActivity. Either way a new selection screen starts and this
        // one finishes.
        if ("0".equals(flag)) {
            Intent mainIntent = new Intent(LoginActivity.this, TypeGramActivity.class);
            startActivity(mainIntent);
            finish();
        } else {
            Intent mainIntent = new Intent(LoginActivity.this, TypeNagarActivity.class);
            startActivity(mainIntent);
            finish();
        }
        super.onBackPressed();
    }
}
