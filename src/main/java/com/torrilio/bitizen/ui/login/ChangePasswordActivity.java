/*
 * Screen that sends a Firebase password-reset email to the address the user types. Send first
 * validates that the field is non-empty. It then shows a blocking progress dialog and dismisses it
 * in the completion callback, with a toast for success or failure. On success the screen closes
 * through onBackPressed. The back image closes it the same way.
 */
package com.torrilio.bitizen.ui.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.torrilio.bitizen.R;

public class ChangePasswordActivity extends AppCompatActivity {
    TextView editEmail;
    Button btnSend;
    View imgBack;

    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        FirebaseAuth auth = FirebaseAuth.getInstance();

        // This dialog is replaced by the one created on Send, so only that later instance is
        // dismissed in the callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        editEmail = findViewById(R.id.editEmail);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    progressDialog = ProgressDialog.show(ChangePasswordActivity.this, "Please wait.",
                            "Loading...!", true);
                    // The typed text is sent as is, without trimming or format checks, so Firebase
                    // decides whether the address is valid.
                    auth.sendPasswordResetEmail(editEmail.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The dialog is dismissed on both outcomes so the screen never stays
                            // blocked. Only success closes the screen.
                            if (task.isSuccessful()) {
                                progressDialog.dismiss();
                                Toast.makeText(ChangePasswordActivity.this, "Password send to email", Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(ChangePasswordActivity.this, "Failure", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Flags only an empty field, showing the error on the field itself.
     */
    private boolean validate() {
        boolean valid = true;

        if (editEmail.getText().toString().isEmpty()) {
            editEmail.setError("Please fill out this field");
            valid = false;
        }
        return valid;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
