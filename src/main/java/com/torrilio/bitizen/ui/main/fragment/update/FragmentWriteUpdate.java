/*
 * Sends a new update post from the text box. The trimmed text, plus the email and user id from the
 * "SESSIONLOGIN" preferences, go to /content/insert through BaseFragment's
 * sendRequestArrayBasePost. master_komunitas_id is added only when the fragment was created with a
 * group id, which turns the post into a group post. A success shows a toast and goes back to the
 * previous screen. onResponseErrorString does nothing here, so what a failure shows is left to
 * BaseFragment.
 */
package com.torrilio.bitizen.ui.main.fragment.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.ui.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a new update post to "/content/insert", or a group post when opened with a group id
 * (master_komunitas_id), then goes back to the previous screen.
 */
public class FragmentWriteUpdate extends BaseFragment {

    private int fragCount;
    /**
     * Null for a plain update; otherwise the group id sent with the post.
     */
    private String masterKomunitasId;
    private EditText editWrite;
    private Button btnSend;

    public FragmentWriteUpdate() {
    }

    public static FragmentWriteUpdate newInstance(int fragCount) {
        // Passes a null group id, so the post is sent without master_komunitas_id.
        return newInstance(fragCount, null);
    }

    public static FragmentWriteUpdate newInstance(int fragCount, String masterKomunitasId) {
        Bundle args = new Bundle();
        args.putInt(ARGS_INSTANCE, fragCount);
        // A null string is stored as null and getString returns null for it, which is how the
        // click handler tells a plain update from a group post.
        args.putString("master_komunitas_id", masterKomunitasId);
        FragmentWriteUpdate fragment = new FragmentWriteUpdate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_update, container, false);
        ((MainActivity) getActivity()).updateToolbarTitle("Tulis Update", View.GONE, View.VISIBLE, true, true);
        setBaseLoadingProgress(getActivity(), view, false);

        Bundle bundle = getArguments();
        // Arguments are null when only the no-argument constructor was used; masterKomunitasId
        // then stays null.
        if (bundle != null) {
            fragCount = bundle.getInt(ARGS_INSTANCE);
            masterKomunitasId = bundle.getString("master_komunitas_id");
        }

        editWrite = view.findViewById(R.id.editWrite);
        btnSend = view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so text made only of spaces counts as empty and is refused; for example
                // "  hi " is sent as "hi".
                String text = editWrite.getText().toString().trim();
                if (text.isEmpty()) {
                    editWrite.setError("Please fill out this field");
                    return;
                }
                // If the session has no "Email" or "IdUser" value, null goes into the request map.
                SharedPreferences preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
                String email = preferences.getString("Email", null);
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("user_id", preferences.getString("IdUser", null));
                params.put("title", text);
                if (masterKomunitasId != null) {
                    params.put("master_komunitas_id", masterKomunitasId);
                }
                // The reply comes back through onResponseSuccessString or onResponseErrorString
                // below.
                sendRequestArrayBasePost(getActivity(), "/content/insert", email, params);
            }
        });
        // After a failed send the loading view shows its retry button, which sends the text again.
        view.findViewById(R.id.btnCobaLagi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the whole send handler again, so the text is read and checked anew rather
                // than resent from a stored copy.
                btnSend.performClick();
            }
        });
        return view;
    }

    @Override
    public void onResponseSuccessString(String response) {
        statusBaseLoading(false, true);
        Toast.makeText(getActivity(), "Update terkirim", Toast.LENGTH_SHORT).show();
        // Leaves this screen as the Back key would, returning to the one that opened it.
        getActivity().onBackPressed();
    }

    @Override
    public void onResponseErrorString() {
    }
}
