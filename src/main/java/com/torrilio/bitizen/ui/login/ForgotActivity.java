/*
 * Forgot-password screen with the same flow as the change-password screen but its own layout. Send
 * checks that the email field is non-empty. It shows a blocking progress dialog and asks Firebase
 * to send a reset email. The completion callback dismisses the dialog and toasts the result.
 * Success also leaves the screen through onBackPressed, which the back image calls too.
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

public class ForgotActivity extends AppCompatActivity {
    TextView editEmail;
    Button btnSend;
    View imgBack;

    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        FirebaseAuth auth = FirebaseAuth.getInstance();

        // Overwritten on each Send by ProgressDialog.show, so the callback dismisses the dialog
        // from that latest call.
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
                    progressDialog = ProgressDialog.show(ForgotActivity.this, "Please wait.",
                            "Loading...!", true);
                    // The raw field text is passed without trimming, so surrounding spaces reach
                    // Firebase.
                    auth.sendPasswordResetEmail(editEmail.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Dismissal happens in both branches. Only a successful task closes
                            // the screen, so a failure leaves the form for another try.
                            if (task.isSuccessful()) {
                                progressDialog.dismiss();
                                Toast.makeText(ForgotActivity.this, "Password send to email", Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(ForgotActivity.this, "Failure", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only emptiness is checked. The error shows on the field, and no request is made.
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
