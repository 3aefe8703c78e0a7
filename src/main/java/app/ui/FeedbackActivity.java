/*
 * Shows a feedback form with a contact field and a content field, whose submit button is enabled
 * only while both are non-empty. Each field's text watcher updates its flag and recomputes the
 * button state. Submitting logs one analytics event whose map has the contact text as key and the
 * content text as value, then finishes with RESULT_SUBMITTED. Back finishes without setting a
 * result, which leaves the default RESULT_CANCELED.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.HashMap;

public class FeedbackActivity extends TrackedActivity {

    /**
     * Equal to Activity.RESULT_FIRST_USER, the first code free for app use.
     */
    public static final int RESULT_SUBMITTED = 1;

    /**
     * Mirror whether each field holds any text; whitespace counts as text.
     */
    private boolean hasContact;
    private boolean hasContent;

    private TextView commitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.feedback_back).setOnClickListener(this::onBackClicked);

        commitButton = findViewById(R.id.feedback_commit);
        // Starts disabled; only the text watchers can enable it.
        commitButton.setEnabled(false);
        commitButton.setOnClickListener(this::onCommitClicked);

        ((EditText) findViewById(R.id.feedback_contact)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Deleting all the text sets the flag false again and disables the button.
                hasContact = editable.length() != 0;
                updateCommitState();
            }
        });
        ((EditText) findViewById(R.id.feedback_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                hasContent = editable.length() != 0;
                updateCommitState();
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onCommitClicked(View view) {
        Editable contact = ((EditText) findViewById(R.id.feedback_contact)).getText();
        Editable content = ((EditText) findViewById(R.id.feedback_content)).getText();
        Analytics.getInstance(this).logEvent("feedback", new HashMap<String, Object>() {
            {
                put(contact.toString(), content.toString());
            }
        });

        // The result code is set before finish so the caller receives it.
        setResult(RESULT_SUBMITTED);
        finish();
    }

    private void updateCommitState() {
        commitButton.setEnabled(hasContact && hasContent);
    }

    @Override
    protected String getPageName() {
        return "feedback";
    }
}
