/*
 * The nagar counterpart of TypeGramActivity, with safai, eo and sdm options. Each option opens
 * LoginActivity and finishes this screen, and Back restarts TypeSelectActivity.
 */
package in.india.anushravan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class TypeNagarActivity extends AppCompatActivity {
    LinearLayout safai, eo, sdm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_nagar);
        safai = findViewById(R.id.safai);
        eo = findViewById(R.id.eo);
        sdm = findViewById(R.id.sdm);


        safai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the gram screen, no "flag" extra is attached, so LoginActivity receives
                // the same intent whichever option is picked.
                Intent mainIntent = new Intent(TypeNagarActivity.this, LoginActivity.class);
                TypeNagarActivity.this.startActivity(mainIntent);
                TypeNagarActivity.this.finish();
            }
        });

        eo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TypeNagarActivity.this, LoginActivity.class);
                TypeNagarActivity.this.startActivity(mainIntent);
                TypeNagarActivity.this.finish();
            }
        });

        sdm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TypeNagarActivity.this, LoginActivity.class);
                TypeNagarActivity.this.startActivity(mainIntent);
                TypeNagarActivity.this.finish();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // This screen's parent finished itself, so it is started again to keep Back inside the
        // picker.
        Intent mainIntent = new Intent(TypeNagarActivity.this, TypeSelectActivity.class);
        TypeNagarActivity.this.startActivity(mainIntent);
        this.finish();
        super.onBackPressed();
    }
}
