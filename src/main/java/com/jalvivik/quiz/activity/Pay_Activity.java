/*
 * Shows a number field and a pay button. A click sends the trimmed number with the stored API key
 * as a form POST to the rewards backend's pay page, and shows the status it answers in a toast.
 * The key is read from the session once, in onCreate.
 */
package com.jalvivik.quiz.activity;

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

// The payout screen: pays the account's points out to a number.
public class Pay_Activity extends AppCompatActivity {
    private EditText number;
    /**
     * Null when no session is stored, because getUserDetails maps missing entries to null.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        number = findViewById(R.id.number);
        key = new PrefManager(getApplicationContext()).getUserDetails().get("apikey");
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of only spaces count as empty in requestForPay.
                requestForPay(number.getText().toString().trim());
            }
        });
    }

    private void requestForPay(String to) {
        // An empty number is refused here with a toast and no request is sent, as JobsTest checks
        // before it types a number.
        if (to.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter the number to pay to", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("number", to);
        MyApplication.getInstance().post(MyApplication.rewardsBackend() + "/include/pay.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not JSON, or has no status, lands in the catch. HTTP
                            // failures never reach this listener, because MyApplication.post shows
                            // them itself.
                            String status = new JSONObject(response).getString("status");
                            // The leading space becomes part of the toast text, so the tests match
                            // strings such as " 15 points paid to 0123456789".
                            Toast.makeText(getApplicationContext(), " " + status, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
