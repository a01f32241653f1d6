/*
 * Runs a spin-the-wheel screen for a logged-in user: it checks the session, reads the API key and
 * ad ids from PrefManager, loads banner and interstitial ads, and posts the key to the rewards
 * backend's get.php to show points, spins and jackpot text. The get.php response handler enables
 * the spin button only when the spin count is positive, and attaches the listener that animates
 * the wheel to a random angle. When the animation ends, currentNumber maps the final angle to one
 * of 36 angle ranges, shows a toast, plays a sound and calls requestForPoint. requestForPoint
 * posts the key and an encoded id carrying the point value to point.php. The fields degree,
 * degree_old, r and id carry state between these callbacks.
 */
package com.jalvivik.quiz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.gms.ads.MobileAds;
import com.jalvivik.quiz.R;
import com.jalvivik.quiz.app.MyApplication;
import com.jalvivik.quiz.helper.PrefManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Shown after a subset of the wheel outcomes in currentNumber; its close listener only reloads
     * it, so the next show has a fresh ad ready.
     */
    private InterstitialAd interstitialAd;
    /**
     * API key taken from the stored user details and sent as the "key" parameter by both the
     * get.php and point.php requests.
     */
    String key;
    TextView points;
    TextView jkpot;
    String answer;
    String APP_unit_id;
    String APP_id;
    TextView  ms;
    /**
     * degree is the end angle of the latest spin, which can exceed 360. degree_old is that angle
     * reduced mod 360 and becomes the start of the next animation, so each spin begins from where
     * the wheel last stopped.
     */
    int  degree= 0,degree_old = 0;
    private static String TAG = SmsActivity.class.getSimpleName();
    /**
     * Half the angular width of one wheel pocket in degrees. Each pocket in currentNumber spans
     * two FACTORs, 9.72 degrees, so the 36 ranges cover 4.86 up to 354.78.
     */
    private static final float FACTOR = 4.86f;
    ImageView wheel;
    ImageButton spin;
    ImageButton Earn;
    MediaPlayer mediaPlayer,win;
    /**
     * Assigned only at the end of onCreate; it is first used inside the spin click listener, which
     * exists only after the get.php response arrives.
     */
    Random r;
    Button button;
    SharedPreferences sharedpreferences;
    Integer re;
    private PrefManager pref;
    private PrefManager spinshared;
    /**
     * Encoded token built by requestForPoint and read from this field by that request's getParams
     * when Volley builds the POST body.
     */
    String id;
    MCrypt mcrypt = new MCrypt();
    /**
     * Shown by payout; its close listener opens Pay_Activity and reloads the ad.
     */
    private InterstitialAd interstitialAd4;
    private InterstitialAd interstitialAd5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        points=findViewById(R.id.point);
        jkpot=findViewById(R.id.textView3);
        ms=findViewById(R.id.ms);
        wheel=findViewById(R.id.pinball_outer);
        spin=findViewById(R.id.spin);
        Earn=findViewById(R.id.Earn);
        // Both players are created before the login check, so onDestroy finds them set even when
        // onCreate returns early through logout.
        mediaPlayer = MediaPlayer.create(this, R.raw.spin);
        win = MediaPlayer.create(this, R.raw.win);


        // Without a logged-in session the screen clears the session and hands off to SmsActivity.
        // The return skips all ad, network and Random setup below.
        pref = new PrefManager(getApplicationContext());
        // Make sure user is already logged in
        if (!pref.isLoggedIn()) {
            logout();
            return;
        }

        // Fetching user details
        HashMap<String, String> user = pref.getUserDetails();
        // The API key, ad unit id and ad app id all come from the same stored user-details map
        // read just above.
        key=user.get("apikey");
        APP_unit_id=user.get("unitid");
        APP_id=user.get("appid");

        // Initialises the ads SDK with the app id from preferences before the banner and
        // interstitials below request ads.
        MobileAds.initialize(this,
                APP_id);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Opens Earn_Activity and finishes this screen, so returning later creates a fresh
        // instance that fetches the balance again.
        Earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,Earn_Activity.class));
                finish();
            }
        });

        // All three interstitials share the same unit id from preferences and start loading
        // immediately so one may be ready when needed.
        interstitialAd4 = new InterstitialAd(this);
        interstitialAd4.setAdUnitId(APP_unit_id);
        interstitialAd4.loadAd(new AdRequest.Builder().build());
        interstitialAd4.setAdListener(new AdListener(){
            @Override
            public void onAdClosed (){
                startActivity(new Intent(MainActivity.this,Pay_Activity.class));
                interstitialAd4.loadAd(new AdRequest.Builder().build());

            }
        });

        // Set up the same way as interstitialAd4, and after closing it also opens Pay_Activity and
        // reloads itself.
        interstitialAd5 = new InterstitialAd(this);
        interstitialAd5.setAdUnitId(APP_unit_id);
        interstitialAd5.loadAd(new AdRequest.Builder().build());
        interstitialAd5.setAdListener(new AdListener(){
            @Override
            public void onAdClosed (){
                startActivity(new Intent(MainActivity.this,Pay_Activity.class));
                interstitialAd5.loadAd(new AdRequest.Builder().build());
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(APP_unit_id);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed (){
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        // Fetches the user's balance. The JSON reply must carry "Amount", "spin" and "jkpot"; a
        // missing key makes getString throw JSONException, which lands in the catch below.
        StringRequest request = new StringRequest(Request.Method.POST,
                MyApplication.rewardsBackend() + "/include/get.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);

                        try {

                            JSONObject responseObj = new JSONObject(response);


                            String amount = responseObj.getString("Amount");
                            String spins = responseObj.getString("spin");
                            String jkpots = responseObj.getString("jkpot");


                            jkpot.setText(jkpots);
                            jkpot.setTextColor(Color.parseColor("#FF0000"));
                            jkpot.setTypeface(null, Typeface.BOLD_ITALIC);

                            // For example, Amount "120" and spin "3" render as three lines:
                            // "Points:", "120" and "SPIN:3".
                            points.setText("Points:\n"+amount+"\nSPIN:"+spins);
                            points.setTextColor(Color.parseColor("#FF0000"));
                            points.setTypeface(null, Typeface.BOLD_ITALIC);

                            int c = Integer.valueOf(spins);

                            // Zero or negative spins disables the button. setEnabled(false) is
                            // what blocks taps here, because setOnClickListener below makes the
                            // view clickable again.
                            if(c<=0){
                                spin.setClickable(false);
                                spin.setEnabled(false);
                            }else{
                                spin.setClickable(true);
                                spin.setEnabled(true);
                            }

                            // The click listener is attached only after the balance arrives, so a
                            // failed or malformed get.php reply leaves the wheel without a spin
                            // handler.
                            spin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!mediaPlayer.isPlaying()) // Play the spin sound unless it is already playing.
                                    {
                                        mediaPlayer.start();   // Start playing.
                                        // Clickable is turned off only when the sound starts. A
                                        // tap while the sound is already playing skips this block
                                        // but still starts a new rotation.
                                        spin.setClickable(false);
                                    }
                                    // Reducing the previous end angle mod 360 keeps the animation
                                    // start within one turn, so the wheel visually continues from
                                    // its resting angle.
                                    degree_old = degree % 360;
                                    // The end angle falls between 720 and 4319, at least two full
                                    // turns. For example, nextInt returning 280 gives degree 1000.
                                    degree = r.nextInt(3600) + 720;
                                    // Pivot at 0.5, 0.5 relative to the view rotates the wheel
                                    // about its own centre.
                                    RotateAnimation rotate = new RotateAnimation(degree_old, degree,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                            0.5f);
                                    // The spin lasts 3600 ms. setFillAfter keeps the wheel at the
                                    // end angle instead of snapping back to its layout rotation
                                    // once the animation finishes.
                                    rotate.setDuration(3600);
                                    rotate.setFillAfter(true);

                                    rotate.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // The final rotation is turned into a value from 1 to
                                            // 360: with degree 1000, 1000 % 360 = 280 and 360 -
                                            // 280 = 80. A remainder of 0 gives 360, never 0. The
                                            // returned text is stored in ms and then hidden, so
                                            // the toasts inside currentNumber carry the visible
                                            // result.
                                            ms.setText(currentNumber(360 - (degree % 360)));
                                            ms.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    wheel.startAnimation(rotate);

                                }
                            });



                        } catch (JSONException e) {
                            // Only JSON parsing failures are reported here. Network failures go to
                            // the error listener below.
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server errors are logged and shown briefly, and the spin button keeps
                // its layout state with no click handler attached.
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley calls this when it builds the POST body, so the field key is read at send
            // time. Only the key names are logged, not the value.
            @Override
            protected Map<String, String> getParams() {
                //Building parameters to post
                Map<String, String> params = new HashMap<String, String>();
                params.put("key",key);
                Log.e(TAG, "Posting params: " + params.keySet());
                return params;
            }
        };
        // 60-second socket timeout with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request);



        // The Random is created after the request is queued. Volley delivers responses on the main
        // thread, which is busy with onCreate until it returns, so r is set before any spin
        // listener can run.
        r = new Random();
        sharedpreferences =getSharedPreferences("spin", MODE_PRIVATE);

    }


    /**
     * Maps a wheel angle of 1 to 360 to a pocket, announces it and credits its points through
     * requestForPoint. The ranges are half-open and disjoint, so at most one if-block runs per
     * call. Angles below 4.86 or at 354.78 and above match none: text stays empty, no toast is
     * shown and no points request is sent.
     */
    private String currentNumber(int degrees) {
        String text = "";
        float  f = degrees;
        Context context = getBaseContext();
        // Two custom toasts are built on every call, one with a happy image and one with a sad
        // image. Only the one for the matched pocket is shown.
        Toast earn = new Toast(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ImageView img = new ImageView(context);
        img.setImageResource(R.drawable.heart_eyes_emoji_big_preview);
        ll.addView(img);
        TextView msg = new TextView(context);

        // Both toasts sit vertically centred with a 10 px x offset and a 380 px y offset.
        earn.setGravity(Gravity.CENTER_VERTICAL, 10, 380);
        ll.addView(msg);
        earn.setView(ll);
        earn.setDuration(Toast.LENGTH_LONG);
        msg.setTextColor (Color.parseColor ( "#800000" ));
        msg.setTypeface(null, Typeface.BOLD_ITALIC);


        Toast losing = new Toast(context);
        LinearLayout ll2 = new LinearLayout(context);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ImageView img2 = new ImageView(context);
        img2.setImageResource(R.drawable.sad_emoji_big_preview);
        ll2.addView(img2);
        TextView msg2 = new TextView(context);

        losing.setGravity(Gravity.CENTER_VERTICAL, 10, 380);
        ll2.addView(msg2);
        losing.setView(ll2);
        losing.setDuration(Toast.LENGTH_LONG);
        msg2.setTextColor (Color.parseColor ( "#FF0000" ));
        msg2.setTypeface(null, Typeface.BOLD_ITALIC);
        // 4.86 to 14.58 degrees pays 32. After crediting, this block relaunches the screen with
        // its own intent, so a new instance repeats the get.php fetch and shows the updated
        // balance. The remaining lines still run on this finishing instance.
        if ((f >= (1 * FACTOR)) && (f < (3 * FACTOR))) {
            text = 32 + " Red \n Congratulation!\n You Earn " +32+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                // requestForPoint declares Exception, so each call is wrapped. Anything thrown
                // while queuing the request is ignored and the toast and sound still happen.
                requestForPoint("32");
            } catch (Exception e) {
            }
            finish();
            startActivity(getIntent());
            spin.setClickable(true);
            interstitialAd.show();
        }
        // For example, the angle 80 traced above is not here (14.58 to 24.3) but falls in 72.9 to
        // 82.62, the block that credits 17.
        if ((f >= (3 * FACTOR)) && (f < (5 * FACTOR))) {
            text = 15 + " Black \n Congratulation!\n You Earn " +15+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("15");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (5 * FACTOR)) && (f < (7 * FACTOR))) {
            text = 19 + " Red \n Congratulation!\n You Earn " +19+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("19");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (7 * FACTOR)) && (f < (9 * FACTOR))) {
            text = 4 + " Black \n Congratulation!\n You Earn " +4+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("4");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();

        }
        if ((f >= (9 * FACTOR)) && (f < (11 * FACTOR))) {
            // A losing range: it shows the sad toast through msg2 but still plays the win sound
            // and still posts a point value of "0" to the backend.
            text = 21 + " Red \n O Oh!\n You Earn 0 Points" ;
            losing.show();
            msg2.setText(text);
            win.start();

            try {
                requestForPoint("0");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (11 * FACTOR)) && (f < (13 * FACTOR))) {
            text = 2 + " Black \n Congratulation!\n You Earn " +2+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("2");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (13 * FACTOR)) && (f < (15 * FACTOR))) {
            text = 25 + " Red \n Congratulation!\n You Earn " +25+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("25");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (15 * FACTOR)) && (f < (17 * FACTOR))) {
            text = 17 + " Black \n Congratulation!\n You Earn " +17+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("17");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (17 * FACTOR)) && (f < (19 * FACTOR))) {
            text = 34 + " Red \n Congratulation!\n You Earn " +34+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("34");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (19 * FACTOR)) && (f < (21 * FACTOR))) {
            text = 6 + " Black \n Congratulation!\n You Earn " +6+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("6");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (21 * FACTOR)) && (f < (23 * FACTOR))) {
            text = 27 + " Red \n Congratulation!\n You Earn " +27+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("27");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (23 * FACTOR)) && (f < (25 * FACTOR))) {
            text = 13 + " Black \n Congratulation!\n You Earn " +13+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("13");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (25 * FACTOR)) && (f < (27 * FACTOR))) {
            // This text is written out in full rather than concatenated, but it produces the same
            // pattern as the other winning blocks.
            text = 36 + " Red \n Congratulation!\n You Earn 36 Points" ;
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("36");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (27 * FACTOR)) && (f < (29 * FACTOR))) {
            text = 11 + " Black \n Congratulation!\n You Earn " +11+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("11");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (29 * FACTOR)) && (f < (31 * FACTOR))) {
            // Another range that credits nothing, 140.94 to 150.66 degrees, handled like the first
            // losing block.
            text = 30 + " Red \n O Oh!\n You Earn 0 Points";
            losing.show();
            msg2.setText(text);
            win.start();
            try {
                requestForPoint("0");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (31 * FACTOR)) && (f < (33 * FACTOR))) {
            text = 8 + " Black \n Congratulation Earn!\n You Earn " +8+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("8");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (33 * FACTOR)) && (f < (35 * FACTOR))) {
            text = 23 + " Red \n Congratulation!\n You Earn " +23+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("23");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (35 * FACTOR)) && (f < (37 * FACTOR))) {
            text = 10 + " Black \n Congratulation!\n You Earn " +10+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("10");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (37 * FACTOR)) && (f < (39 * FACTOR))) {
            text = 5 + " Red \n Congratulation!\n You Earn " +5+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("5");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (39 * FACTOR)) && (f < (41 * FACTOR))) {
            text = 24 + " Black \n Congratulation!\n You Earn " +24+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("24");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (41 * FACTOR)) && (f < (43 * FACTOR))) {
            // Losing range from 199.26 to 208.98 degrees. It sends "0" and shows no interstitial.
            text = 16 + " Red \n O Oh!\n You Earn 0 Points" ;
            losing.show();
            msg2.setText(text);
            win.start();
            try {
                requestForPoint("0");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (43 * FACTOR)) && (f < (45 * FACTOR))) {
            text = 33 + " Black \n Congratulation!\n You Earn " +33+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("33");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (45 * FACTOR)) && (f < (47 * FACTOR))) {
            text = 1 + " Red \n Congratulation!\n You Earn " +1+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("1");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (47 * FACTOR)) && (f < (49 * FACTOR))) {
            text = 20 + " Black \n Congratulation!\n You Earn " +20+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("20");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (49 * FACTOR)) && (f < (51 * FACTOR))) {
            text = 14 + " Red \n Congratulation!\n You Earn " +14+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("14");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (51 * FACTOR)) && (f < (53 * FACTOR))) {
            text = 31 + " Black \n Congratulation!\n You Earn " +31+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("31");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (53 * FACTOR)) && (f < (55 * FACTOR))) {
            text = 9 + " Red \n Congratulation!\n You Earn " +9+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("9");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (55 * FACTOR)) && (f < (57 * FACTOR))) {
            text = 22 + " Black \n Congratulation!\n You Earn " +22+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("22");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (57 * FACTOR)) && (f < (59 * FACTOR))) {
            text = 18 + " Red \n Congratulation!\n You Earn " +18+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("18");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (59 * FACTOR)) && (f < (61 * FACTOR))) {
            text = 29 + " Black \n Congratulation!\n You Earn " +29+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("29");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (61 * FACTOR)) && (f < (63 * FACTOR))) {
            text = 7 + " Red \n Congratulation!\n You Earn " +7+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("7");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (63 * FACTOR)) && (f < (65 * FACTOR))) {
            text = 28 + " Black \n Congratulation!\n You Earn " +28+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("28");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if ((f >= (65 * FACTOR)) && (f < (67 * FACTOR))) {
            // The only losing range that also shows the interstitial, covering 315.9 to 325.62
            // degrees.
            text = 12 + " Red \n O Oh!\n You Earn 0 Points";
            losing.show();
            msg2.setText(text);
            win.start();
            try {
                requestForPoint("0");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (67 * FACTOR)) && (f < (69 * FACTOR))) {
            text = 35 + " Black \n Congratulation!\n You Earn 35 Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("35");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if ((f >= (69 * FACTOR)) && (f < (71 * FACTOR))) {
            text = 3 + " Red \n Congratulation!\n You Earn " +3+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("3");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();

        }
        // Last range, 345.06 to 354.78 degrees. Angles from 354.78 up to 360 fall past it and
        // credit nothing.
        if ((f >= (71 * FACTOR)) && (f < (73 * FACTOR))) {
            text = 26 + " Black \n Congratulation!\n You Earn " +26+ " Points";
            earn.show();
            msg.setText(text);
            win.start();
            try {
                requestForPoint("26");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();

        }
        // Whatever the pocket, the zero one that pays nothing too, the wheel can spin again.
        spin.setClickable(true);
        // Returns the message of the matched block, or an empty string when the angle fell outside
        // every range.
        return text;
    }

    /**
     * Ends the stored session and restarts at SmsActivity. CLEAR_TOP with NEW_TASK drops
     * activities above it in the stack.
     */
    private void logout() {
        pref.clearSession();

        // After logout redirect user to Login Activity
        Intent intent = new Intent(MainActivity.this, SmsActivity.class);
        // Closing all the Activities
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Starting Login Activity
        startActivity(intent);
        // Finishing here means this screen is not left in the back stack behind SmsActivity.
        finish();
    }


    /**
     * Sends the earned point value to point.php inside an encoded id rather than as a separate
     * parameter. The value is always one of the strings passed by currentNumber, including "0" for
     * losing ranges.
     */
    private void requestForPoint(final String point) throws Exception {

        // Builds an 18-character prefix of uppercase letters from SecureRandom, so each credit
        // request carries a different id.
        final char[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 18; i++) {
            char c = letters[random.nextInt(letters.length)];
            sb.append(c);
        }
        // The id is kept in a field because the anonymous request's getParams reads it later, when
        // Volley builds the body.
        id = sb.toString();
        try {
            // The point string is appended after the letters: for "32" the value is 18 letters
            // followed by "32", 20 characters in all.
            id = id + point;

            // The combined string goes through mcrypt.encrypt and MCrypt.bytesToHex. If either
            // throws, the empty catch leaves id holding the plain letters-plus-point value.
            id = MCrypt.bytesToHex(mcrypt.encrypt(id));
        } catch (Exception e) {
        }

        // The reply must be JSON with a "status" string. Its value is only shown to the user and
        // changes no state in this activity.
        StringRequest request = new StringRequest(Request.Method.POST,
                MyApplication.rewardsBackend() + "/include/point.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);

                        try {

                            JSONObject responseObj = new JSONObject(response);


                            String status = responseObj.getString("status");


                            // The status text is shown with a leading space as a long toast.
                            Toast.makeText(getApplicationContext(), " " + status, Toast.LENGTH_LONG).show();


                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            // Both parameters come from fields read at send time: the session key and the id last
            // assigned by requestForPoint.
            @Override
            protected Map<String, String> getParams() {
                //Building parameters to post

                Map<String, String> params = new HashMap<String, String>();

                params.put("key", key);
                params.put("id", id);
                Log.e(TAG, "Posting params: " + params.keySet());
                return params;
            }
        };
        // Same 60-second timeout and default retry settings as the balance request in onCreate.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Releases both media players when the activity is destroyed. The loop relies on both fields
     * being set, which onCreate does before its login check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A sound still playing, as the win on the 32 pocket, is released when it ends.
        for (MediaPlayer player : new MediaPlayer[] {mediaPlayer, win}) {
            // A player that is not playing is released immediately. A playing one gets a
            // completion listener and is released inside it when playback ends.
            if (player.isPlaying()) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } else {
                player.release();
            }
        }
    }

    /**
     * Its signature matches a view click handler. Pay_Activity opens in either branch: directly,
     * or from interstitialAd4's close listener after the ad is shown.
     */
    public void payout(View view) {
        // A new load is requested before the check, so isLoaded reflects whatever ad was already
        // loaded, from onCreate or from the reload after the last close.
        interstitialAd4.loadAd(new AdRequest.Builder().build());
        if(interstitialAd4.isLoaded()){
            interstitialAd4.show();

        }else{
            // With no ad ready, the payout screen opens at once, and this activity stays in the
            // back stack.
            startActivity(new Intent(MainActivity.this,Pay_Activity.class));
        }
    }
}
