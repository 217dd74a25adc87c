/*
 * The second step of the login picker on the gram side. Each of the secretory, block and district
 * options opens LoginActivity with the extra "flag" set to "0" and finishes this screen. Back
 * starts TypeSelectActivity again explicitly, because that screen finished itself on the way here.
 */
package in.india.anushravan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class TypeGramActivity extends AppCompatActivity {

    LinearLayout secretory, block, district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_gram);

        secretory = findViewById(R.id.secretory);
        block = findViewById(R.id.block);
        district = findViewById(R.id.district);


        secretory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TypeGramActivity.this, LoginActivity.class);
                // All three options send the same extra value, so LoginActivity gets no sign of
                // which option was picked.
                mainIntent.putExtra("flag", "0");
                TypeGramActivity.this.startActivity(mainIntent);
                TypeGramActivity.this.finish();
            }
        });

        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TypeGramActivity.this, LoginActivity.class);
                mainIntent.putExtra("flag", "0");
                TypeGramActivity.this.startActivity(mainIntent);
                TypeGramActivity.this.finish();
            }
        });

        district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TypeGramActivity.this, LoginActivity.class);
                mainIntent.putExtra("flag", "0");
                TypeGramActivity.this.startActivity(mainIntent);
                TypeGramActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // TypeSelectActivity finished before opening this screen, so it is restarted here; without
        // this, Back would leave the picker flow entirely.
        Intent mainIntent = new Intent(TypeGramActivity.this, TypeSelectActivity.class);
        TypeGramActivity.this.startActivity(mainIntent);
        this.finish();
        super.onBackPressed();
    }
}
