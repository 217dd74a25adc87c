/*
 * The first choice between the gram and nagar login paths. Gram opens TypeGramActivity, nagar
 * opens TypeNagarActivity, and either way this screen finishes.
 */
package in.india.anushravan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class TypeSelectActivity extends AppCompatActivity {
    LinearLayout gram, nagar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_select);
        gram = findViewById(R.id.gram);
        nagar = findViewById(R.id.nagar);

        gram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TypeSelectActivity.this, TypeGramActivity.class);
                TypeSelectActivity.this.startActivity(mainIntent);
                // Because this screen is removed from the stack here, both follow-up screens
                // restart it themselves when Back is pressed.
                TypeSelectActivity.this.finish();
            }
        });

        nagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TypeSelectActivity.this, TypeNagarActivity.class);
                TypeSelectActivity.this.startActivity(mainIntent);
                TypeSelectActivity.this.finish();
            }
        });
    }
}
