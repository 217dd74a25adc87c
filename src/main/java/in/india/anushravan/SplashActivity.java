/*
 * Shows a splash layout for two seconds, then routes by the type saved with the stored user. Type
 * "1" opens DistrictActivity, "2" BlockActivity, "3" SecretaryActivity, "4"
 * SafaiKarmchariActivity, "5" EOActivity and "6" SDMActivity. A missing user, a null type or any
 * other value opens TypeSelectActivity so the user can pick a login type.
 */
package in.india.anushravan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import in.india.response_model.UserBean;
import in.india.util.UserPreference;

public class SplashActivity extends AppCompatActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        // The user is read once, before the delay, so the delayed runnable routes on the user as
        // stored when the splash opened.
        final UserBean userBean = UserPreference.getPreference(SplashActivity.this);
        /* After a delay, open the screen for the saved user type
         * and close this splash screen.*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null checks come first so equals() is never called on a missing type. For
                // example, type "3" reaches the SecretaryActivity branch.
                if (userBean != null && userBean.getType() != null) {
                    if (userBean.getType().equals("1")) {
                        Intent mainIntent = new Intent(SplashActivity.this, DistrictActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        // Calling finish() after each start removes the splash from the back
                        // stack, so pressing Back on the destination does not return here.
                        SplashActivity.this.finish();
                    } else if (userBean.getType().equals("2")) {
                        Intent mainIntent = new Intent(SplashActivity.this, BlockActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();
                    } else if (userBean.getType().equals("3")) {
                        Intent mainIntent = new Intent(SplashActivity.this, SecretaryActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();
                    } else if (userBean.getType().equals("4")) {
                        Intent mainIntent = new Intent(SplashActivity.this, SafaiKarmchariActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();
                    } else if (userBean.getType().equals("5")) {
                        Intent mainIntent = new Intent(SplashActivity.this, EOActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();
                    } else if (userBean.getType().equals("6")) {
                        Intent mainIntent = new Intent(SplashActivity.this, SDMActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();
                    } else {
                        // Types outside "1" to "6", such as "7" or an empty string, fall through
                        // to the type picker.
                        Intent mainIntent = new Intent(SplashActivity.this, TypeSelectActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();
                    }
                } else {
                    // With no saved user or no type, the same picker opens.
                    Intent mainIntent = new Intent(SplashActivity.this, TypeSelectActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means the splash is never kept once it is hidden, whether the next
        // screen covers it or the user leaves the app.
        this.finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
