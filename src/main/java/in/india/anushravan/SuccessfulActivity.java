/*
 * A confirmation screen that shows the text passed in the "data" extra and closes when its submit
 * button or Back is pressed.
 */
package in.india.anushravan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SuccessfulActivity extends AppCompatActivity {
    TextView text;
    LinearLayout submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful);
        text = findViewById(R.id.text);
        submit = findViewById(R.id.submit);

        // getStringExtra returns null when the caller sets no "data" extra.
        String answer = getIntent().getStringExtra("data");

        text.setText(answer);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuccessfulActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }
}
