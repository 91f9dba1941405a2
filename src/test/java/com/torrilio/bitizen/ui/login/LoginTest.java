/*
 * Checks the sign-in flow end to end. A successful login stores the session in two preference
 * files, signs the user in to Firebase, writes the user's record to the database and opens the
 * main screen, after which the splash screen skips login. A wrong or empty input keeps the login
 * screen open with no Firebase user. The forgot and change password screens send a reset mail only
 * for an address that gets through. The FirebaseAuth and FirebaseDatabase helpers whose names end
 * in ForTests expose what the app wrote.
 */
package com.torrilio.bitizen.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.ui.SplashActivity;
import com.torrilio.bitizen.ui.main.MainActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

    /**
     * The Robolectric application context, which holds the app's preference files.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void logInKeepsSessionSignsInToFirebaseAndOpensMain() {
        // logIn returns the intent the login screen started, and its component names the next
        // screen.
        Intent main = logIn(ANDI, ANDI_PASSWORD);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The session file keeps the user id as the string "1", while the database record below
        // stores it as a number.
        SharedPreferences session = app().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        assertEquals("1", session.getString("IdUser", null));
        assertEquals("Andi Pratama", session.getString("Name", null));
        // ISLOGIN in the default preferences is the flag the splash screen reads; the end of this
        // test depends on it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("ISLOGIN", false));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The signed-in uid is the one the Firebase test helper gives to ANDI's email, which also
        // keys the database record.
        assertEquals(FirebaseAuth.uidForEmail(ANDI), uid);
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) FirebaseDatabase.readForTests("user/" + uid);
        assertEquals("Andi Pratama", user.get("name"));
        assertEquals(ANDI, user.get("email"));
        // The id reads back as a Long, hence 1L.
        assertEquals(1L, user.get("id"));

        // A fresh splash after login goes straight to the main screen because ISLOGIN is now set.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("splash to finish", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsErrorAndStaysSignedOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.editEmail), ANDI);
        type(login.findViewById(R.id.editPassword), "salah");
        click(login.findViewById(R.id.btnLogin));
        // The toast joins the HTTP status and the server's message around " : ".
        idleUntil("error toast", () -> "401 : Authentifikasi gagal".equals(toast()));
        assertFalse(login.isFinishing());
        // A failed API login leaves no Firebase session behind.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedAndNothingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the password is empty, so only that field gets the error, and a null toast shows
        // that no login reply came back.
        type(login.findViewById(R.id.editEmail), ANDI);
        click(login.findViewById(R.id.btnLogin));
        settle();
        assertEquals("Please fill out this field", ((TextView) login.findViewById(R.id.editPassword)).getError());
        assertNull(((TextView) login.findViewById(R.id.editEmail)).getError());
        assertNull(toast());
        assertFalse(login.isFinishing());

        // The email is now cleared and the password filled, so the error moves to the email field.
        type(login.findViewById(R.id.editEmail), "");
        type(login.findViewById(R.id.editPassword), ANDI_PASSWORD);
        click(login.findViewById(R.id.btnLogin));
        settle();
        assertEquals("Please fill out this field", ((TextView) login.findViewById(R.id.editEmail)).getError());
        assertNull(toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPasswordSendsResetMail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.textForgot));
        // started(login) gives the activity the click launched as a running instance.
        Activity forgot = started(login);
        assertTrue(forgot instanceof ForgotActivity);

        // The empty-field check runs on the click itself, so the error can be read without
        // waiting.
        click(forgot.findViewById(R.id.btnSend));
        assertEquals("Please fill out this field", ((TextView) forgot.findViewById(R.id.editEmail)).getError());

        // A malformed address reaches the reset call and fails; the screen stays open with a
        // "Failure" toast.
        type(forgot.findViewById(R.id.editEmail), "bukan-email");
        click(forgot.findViewById(R.id.btnSend));
        idleUntil("failure toast", () -> "Failure".equals(toast()));
        assertFalse(forgot.isFinishing());

        type(forgot.findViewById(R.id.editEmail), ANDI);
        click(forgot.findViewById(R.id.btnSend));
        idleUntil("back to login", forgot::isFinishing);
        assertEquals("Password send to email", toast());
        // Only the valid address is listed, so the failed attempt sent no mail.
        assertEquals(Collections.singletonList(ANDI), FirebaseAuth.getPasswordResetEmailsForTests());
    }

    @Test
    public void changePasswordSendsResetMailAndReturns() {
        // The change-password screen starts on its own and sends the reset mail to the typed
        // address, SITI's here, then closes.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change.findViewById(R.id.editEmail), SITI);
        click(change.findViewById(R.id.btnSend));
        idleUntil("back to the previous screen", change::isFinishing);
        assertEquals("Password send to email", toast());
        assertEquals(Collections.singletonList(SITI), FirebaseAuth.getPasswordResetEmailsForTests());
    }
}
