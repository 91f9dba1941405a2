/*
 * Logs a user in to the backend and to Firebase in that order. A valid form sends the email,
 * password and the device's ANDROID_ID to /user/login through BaseActivity's sendRequestArrayPost,
 * and the answer arrives in onResponseSuccessString or onResponseErrorString. A success parses the
 * reply as the user object, hands it to Sessions, then signs in to Firebase Auth with the same
 * typed credentials. Only when that sign-in also succeeds is the login flag saved, the user's
 * fields written under user/<Firebase uid> and MainActivity started. The progress dialog shown on
 * click is dismissed in each of these outcomes, so a callback must follow a click that opened it.
 */
package com.torrilio.bitizen.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.torrilio.bitizen.BaseActivity;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.controller.JsonObject;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.utils.Sessions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in against the backend (/user/login), keeps the session, signs in to Firebase with the same
 * email and password, then opens the main screen.
 */
public class LoginActivity extends BaseActivity {
    TextView editEmail, editPassword;
    Button btnLogin;
    View textForgot;

    private ProgressDialog progressDialog;
    /**
     * The device's ANDROID_ID, read once in onCreate and used both in the login request and in the
     * session setup, so both carry the same value.
     */
    private String uniqueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        uniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);

        textForgot = findViewById(R.id.textForgot);
        textForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
            }
        });

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validation fails, no dialog opens and no request is sent.
                if (validate()) {
                    // Kept in a field because the response callbacks, which run later, are the
                    // ones that dismiss it.
                    progressDialog = ProgressDialog.show(LoginActivity.this, "Please wait.",
                            "Loading...!", true);
                    String email = editEmail.getText().toString();
                    Map<String, String> params = new HashMap<>();
                    params.put("email", email);
                    params.put("password", editPassword.getText().toString());
                    // String.valueOf turns a null ANDROID_ID into the text "null" rather than
                    // putting null into the map.
                    params.put("unique_id", String.valueOf(uniqueId));
                    sendRequestArrayPost(LoginActivity.this, "/user/login", email, params);
                }
            }
        });
    }

    /**
     * Checks every field instead of stopping at the first empty one, so with both empty each field
     * shows its own error at once and false is returned.
     */
    private boolean validate() {
        boolean valid = true;
        if (editEmail.getText().toString().isEmpty()) {
            editEmail.setError("Please fill out this field");
            valid = false;
        }
        if (editPassword.getText().toString().isEmpty()) {
            editPassword.setError("Please fill out this field");
            valid = false;
        }
        return valid;
    }

    @Override
    public void onResponseSuccessString(String response) {
        try {
            final JSONObject user = new JSONObject(response);
            // Runs before the Firebase sign-in, so it happens whatever that sign-in's outcome.
            Sessions.setupSessionLogin(user, this, uniqueId);
            // The credentials are read again from the fields, so the same email and password must
            // also exist as a Firebase Auth account.
            FirebaseAuth.getInstance().signInWithEmailAndPassword(editEmail.getText().toString(),
                    editPassword.getText().toString()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    progressDialog.dismiss();
                    if (task.isSuccessful()) {
                        // The login flag is set only here, after both the backend and Firebase
                        // logins have succeeded.
                        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                                .putBoolean(Sessions.PREFS_LOGIN, true).apply();
                        Map<String, Object> userFB = new HashMap<>();
                        userFB.put("name", JsonObject.JsonObject(user, "name"));
                        userFB.put("email", JsonObject.JsonObject(user, "email"));
                        userFB.put("image", JsonObject.JsonObject(user, "image"));
                        // Written as a long so the database holds a number, which is read back
                        // through Friends.id.
                        userFB.put("id", (long) JsonObject.JsonObject(user, "id", 0));
                        // Each field is set on its own child, so other keys already under the user
                        // node are left as they are, unlike a single setValue of the whole map.
                        for (Map.Entry<String, Object> entry : userFB.entrySet()) {
                            FirebaseDatabase.getInstance().getReference().child("user")
                                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                    .child(entry.getKey()).setValue(entry.getValue());
                        }
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing takes the login screen off the back stack, so Back from the
                        // main screen does not return here.
                        finish();
                    } else {
                        // The user stays on this screen with the form still filled; the dialog has
                        // already been dismissed above.
                        Toast.makeText(LoginActivity.this, "Failure", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // Reached when the backend's reply is not a JSON object.
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(this, "Gagal memuat data", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponseErrorString() {
        // Only closes the dialog; the typed email and password stay for another try.
        progressDialog.dismiss();
    }
}
