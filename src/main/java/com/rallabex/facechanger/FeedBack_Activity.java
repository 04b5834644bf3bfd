/*
 * Builds a mail intent from the typed text when send is tapped, with the app name plus " feedback"
 * as the subject. The screen closes only once an e-mail app has started; otherwise it stays open
 * and shows a short message.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Lets the user write feedback and sends it as an e-mail.
 */
public class FeedBack_Activity extends Activity {

    EditText feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedback = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI offers only e-mail apps; no recipient is
                // set, so the user fills one in.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
                mail.putExtra(Intent.EXTRA_TEXT, feedback.getText().toString());
                try {
                    startActivity(mail);
                    // Runs only after startActivity returned, so when no mail app exists the typed
                    // text stays on screen.
                    finish();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FeedBack_Activity.this, "No e-mail app found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
