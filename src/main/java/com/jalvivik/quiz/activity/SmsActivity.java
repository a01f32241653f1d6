/*
 * Logs in with a mobile number. The trimmed number is posted to the backend's login page. An
 * answer that carries an apikey is saved, with its unitid and appid, through PrefManager, and then
 * MainActivity replaces this screen. Any other answer only shows its status and leaves the user
 * here to try again.
 */
package com.jalvivik.quiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.jalvivik.quiz.R;
import com.jalvivik.quiz.app.MyApplication;
import com.jalvivik.quiz.helper.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// The login screen: a mobile number opens the account's session.
public class SmsActivity extends AppCompatActivity {
    private EditText mobile;
    /**
     * Set in onCreate before the click listener is attached, so the response callback always finds
     * it.
     */
    private PrefManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        mobile = findViewById(R.id.mobile);
        pref = new PrefManager(getApplicationContext());
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestForLogin(mobile.getText().toString().trim());
            }
        });
    }

    private void requestForLogin(String number) {
        if (number.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter your mobile number", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", number);
        MyApplication.getInstance().post(MyApplication.rewardsBackend() + "/include/login.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // Success is decided by the presence of apikey, not by the status
                            // text, so an answer with only a status falls to the else branch.
                            if (responseObj.has("apikey")) {
                                // All three getString calls run before createLogin. A missing
                                // unitid or appid therefore throws into the catch, and no partial
                                // session is saved.
                                pref.createLogin(responseObj.getString("apikey"),
                                        responseObj.getString("unitid"), responseObj.getString("appid"));
                                startActivity(new Intent(SmsActivity.this, MainActivity.class));
                                // finish takes the login screen off the back stack, so Back from
                                // MainActivity does not return here. The tests wait on isFinishing
                                // to know that the login went through.
                                finish();
                            } else {
                                // An answer with neither apikey nor status also throws here and is
                                // reported by the catch.
                                Toast.makeText(getApplicationContext(), responseObj.getString("status"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
