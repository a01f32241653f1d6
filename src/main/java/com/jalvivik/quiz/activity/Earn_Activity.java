/*
 * Shows the user's point and spin totals fetched from the quiz backend beside a banner and an
 * interstitial ad, and can post an encrypted point claim. onCreate reads the API key and ad unit
 * id from PrefManager's stored user details. Both network calls send that key as a POST parameter
 * through the shared Volley queue in MyApplication. The balance reply fills the points TextView,
 * and failures show as toasts. The claim path builds a random id in requestForPoint and finishes
 * it in getParams, so the id field holds the encrypted value only after Volley asks for the
 * parameters.
 */
package com.jalvivik.quiz.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvivik.quiz.R;
import com.jalvivik.quiz.app.MyApplication;
import com.jalvivik.quiz.helper.PrefManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Earn_Activity
  extends AppCompatActivity
{
  public static final String LTEMP = "lTemp";
  public static final String STEMP = "Andro";
  public static final String Temp = "Stemp";
  /**
   * Log tag used by every callback here; its text comes from SmsActivity's simple name, not from
   * this class.
   */
  private static String TAG = SmsActivity.class.getSimpleName();
  String APP_id;
  String APP_unit_id;
  String amt;
  ImageButton earn;
  ImageButton earn2;
  String id;
  private InterstitialAd interstitialAd2;
  String key;
  /**
   * Created once per activity instance and used only when requestForPoint builds its parameters,
   * to encrypt the id.
   */
  MCrypt mcrypt;
  String ltemp;
  TextView points;
  private PrefManager pref;
  long seconds;
  SharedPreferences shared;
  SharedPreferences sharedpreferences;
  ImageButton spinbutton;
  
  public Earn_Activity()
    throws UnsupportedEncodingException
  {
    this.mcrypt = new MCrypt();
  }
  
  // Sends an 18-letter random id with the points appended, encrypted and hex-encoded.
  private void requestForPoint(final String points)
    throws Exception
  {
    char[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    StringBuilder builder = new StringBuilder();
    Random random = new Random();
    // Each of the 18 picks is a uniform index from 0 to 25 into letters, so the id starts as 18
    // uppercase letters.
    for (int i = 0; i < 18; i++) {
      builder.append(letters[random.nextInt(letters.length)]);
    }
    this.id = builder.toString();
    StringRequest request = new StringRequest(Request.Method.POST, MyApplication.quizBackend() + "/include/spin.php", new Response.Listener<String>()
    {
      @Override
      public void onResponse(String response)
      {
        Log.d(Earn_Activity.TAG, response);
        try
        {
          String status = new JSONObject(response).getString("status");
          Toast.makeText(Earn_Activity.this.getApplicationContext(), " " + status, Toast.LENGTH_LONG).show();
        }
        catch (JSONException e)
        {
          Toast.makeText(Earn_Activity.this.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
      }
    }, new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(VolleyError error)
      {
        Log.e(Earn_Activity.TAG, "Error: " + error.getMessage());
        Toast.makeText(Earn_Activity.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
      }
    })
    {
      @Override
      protected Map<String, String> getParams()
      {
        HashMap<String, String> params = new HashMap<String, String>();
        try
        {
          // Appending and encrypting happen at parameter time, so the posted id is the random
          // letters followed by points. For example, 18 letters plus "50" give 20 characters
          // before encryption and hex encoding. If encrypt throws, the empty catch leaves id as
          // the plain letters-plus-points string, and that string is posted.
          Earn_Activity.this.id += points;
          Earn_Activity.this.id = MCrypt.bytesToHex(Earn_Activity.this.mcrypt.encrypt(Earn_Activity.this.id));
        }
        catch (Exception e) {}
        params.put("key", Earn_Activity.this.key);
        params.put("id", Earn_Activity.this.id);
        // Only the parameter names are logged, not the key or id values.
        Log.e(Earn_Activity.TAG, "Posting params: " + params.keySet());
        return params;
      }
    };
    // 60000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
    request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    MyApplication.getInstance().addToRequestQueue(request);
  }
  
  /**
   * Launches another instance of this activity without finishing the current one, so each call
   * adds one more screen to the back stack.
   */
  public void Views(View view)
  {
    startActivity(new Intent(this, Earn_Activity.class));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_earn);
    this.points = findViewById(R.id.point);
    this.earn2 = findViewById(R.id.imageButton);
    this.spinbutton = findViewById(R.id.spin);
    // The preference file name equals the value of the STEMP constant.
    this.sharedpreferences = getSharedPreferences("Andro", MODE_PRIVATE);
    this.pref = new PrefManager(getApplicationContext());
    // Keys apikey, unitid and appid come from the stored user details. A missing entry gives null,
    // which then flows into the ad unit id or the POST key.
    HashMap<String, String> userDetails = this.pref.getUserDetails();
    this.key = userDetails.get("apikey");
    this.APP_unit_id = userDetails.get("unitid");
    this.APP_id = userDetails.get("appid");
    ((AdView)findViewById(R.id.adView2)).loadAd(new AdRequest.Builder().build());
    this.interstitialAd2 = new InterstitialAd(this);
    this.interstitialAd2.setAdUnitId(this.APP_unit_id);
    this.interstitialAd2.loadAd(new AdRequest.Builder().build());
    // Closing the interstitial opens a new copy of this activity and immediately loads the next
    // ad, so another one is ready.
    this.interstitialAd2.setAdListener(new AdListener()
    {
      @Override
      public void onAdClosed()
      {
        Earn_Activity.this.startActivity(new Intent(Earn_Activity.this, Earn_Activity.class));
        Earn_Activity.this.interstitialAd2.loadAd(new AdRequest.Builder().build());
      }
    });
    this.spinbutton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Finishing after the launch removes this screen from the back stack, so pressing back in
        // MainActivity does not return here.
        Earn_Activity.this.startActivity(new Intent(Earn_Activity.this, MainActivity.class));
        Earn_Activity.this.finish();
      }
    });
    // The balance fetch runs on every onCreate, including each recreation from Views or from the
    // ad-close handler.
    StringRequest request = new StringRequest(Request.Method.POST, MyApplication.quizBackend() + "/include/get.php", new Response.Listener<String>()
    {
      @Override
      public void onResponse(String response)
      {
        Log.d(Earn_Activity.TAG, response);
        try
        {
          JSONObject json = new JSONObject(response);
          String amount = json.getString("Amount");
          String spin = json.getString("spin");
          // For example, Amount "120" and spin "3" display as three lines: "Points:", "120",
          // "SPIN:3".
          Earn_Activity.this.points.setText("Points:\n" + amount + "\nSPIN:" + spin);
          Earn_Activity.this.points.setTextColor(Color.parseColor("#FF0000"));
          Earn_Activity.this.points.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        catch (JSONException e)
        {
          // A reply missing Amount or spin also ends up here, because getString throws
          // JSONException, and the TextView keeps its layout text.
          Toast.makeText(Earn_Activity.this.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
      }
    }, new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(VolleyError error)
      {
        Log.e(Earn_Activity.TAG, "Error: " + error.getMessage());
        Toast.makeText(Earn_Activity.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
      }
    })
    {
      @Override
      protected Map<String, String> getParams()
      {
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the claim request, only the API key is sent here.
        params.put("key", Earn_Activity.this.key);
        Log.e(Earn_Activity.TAG, "Posting params: " + params.keySet());
        return params;
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    MyApplication.getInstance().addToRequestQueue(request);
  }
}
