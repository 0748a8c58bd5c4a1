/*
 * Shows the error message passed in the "error" intent extra and offers a way back to
 * MainActivity.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallefen.parentsportal.MainActivity;
import com.gallefen.parentsportal.R;

public class ErrorActivity extends AppCompatActivity {

    public TextView errorView;

    /**
     * Starts MainActivity without finishing this activity, so it stays on the back stack.
     */
    public void gotoHome(View v) {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout is set, so a crash while inflating the layout also reaches
        // CrashHandler; the default handler covers every thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_error);
        errorView = (TextView) findViewById(R.id.error);
        String error = getIntent().getStringExtra("error");
        errorView.setText(error);
    }
}
