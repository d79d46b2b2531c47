/*
 * Confirms the phone number stored in preferences with a six-digit code, either typed into the
 * PinView or filled in from an SMS through ReadSMSVerificationCode. Both paths pass through
 * checkValidation and then post the number and code to the verify endpoint through a RequestVolley
 * that is given this activity. CheckCode acts on the result: on "95" it shows an error, and on
 * "96" it marks the user logged in, subscribes to messaging topics and leaves the screen. A
 * 60-second CountDownTimer keeps the resend link locked, and every resend starts a new timer.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.refreshVerificationCodeListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.chaos.view.PinView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class VerificationCodeActivity extends BaseActivity implements refreshVerificationCodeListener {
    RequestQueue requestQueue;
    TextView resendView, resendTimeView, mobileNumberView;
    PinView pinView;
    Button sendCodeButton;
    String mobileNumber = "";

    /**
     * Seconds shown in the countdown text. newTimer resets it to 60, and each tick shows the value
     * and then lowers it by one, so the first tick reads 60.
     */
    int remainingSeconds = 60;

    /**
     * Accepts only text of exactly six characters, so "12345" fails. A null from getText becomes
     * "null" through String.valueOf, which is four characters long and is rejected too. On failure
     * the pin line turns red and the method returns false.
     */
    private boolean checkValidation() {
        String verify = String.valueOf(pinView.getText());
        if (verify.equals("") || verify.length() != 6) {
            Toast.makeText(VerificationCodeActivity.this, getResources().getString(R.string.Er_VerificationCode), Toast.LENGTH_SHORT).show();
            pinView.setLineColor(ContextCompat.getColor(this, R.color.red));
            return false;
        }

        return true;
    }

    private void checkVerificationCode() {
        if (checkValidation()) {
            // Disabled before the request goes out so a second tap cannot post the code again.
            // Only the "95" branch of CheckCode enables it again.
            sendCodeButton.setEnabled(false);
            Map<String, String> params = new HashMap<String, String>();
            params.put("phoneNum", mobileNumber);
            params.put("token", String.valueOf(pinView.getText()));
            String url = "https://server.example:8080/user/verify";
            RequestVolley requestVolley = new RequestVolley(this, requestQueue);
            requestVolley.generateTokenByPostMethod(url, params);
        }
    }

    @Override
    public void CheckCode(String result) {
        // Result codes are compared as strings. "95" reports a wrong code and allows another try,
        // "96" completes login, and any other value changes nothing, so the send button stays
        // disabled.
        switch (result) {
            case "95":
                Toast.makeText(VerificationCodeActivity.this, getResources().getString(R.string.Er95), Toast.LENGTH_SHORT).show();
                pinView.setLineColor(ContextCompat.getColor(this, R.color.red));
                sendCodeButton.setEnabled(true);
                break;
            case "96":
                // One topic is the customer id from preferences and the other is a shared customer
                // topic.
                PreferenceClass.setUserLoggedIn(VerificationCodeActivity.this, true);
                FirebaseMessaging.getInstance().subscribeToTopic(PreferenceClass.getCustomerId(VerificationCodeActivity.this));
                FirebaseMessaging.getInstance().subscribeToTopic("CUSTOMER");
                // Without a connection the user goes to NoInternetActivity instead of
                // MainActivity. In both cases finish() then removes this screen from the back
                // stack.
                if (Utils.isConnected(this)) {
                    Intent intent = new Intent(VerificationCodeActivity.this, MainActivity.class);
                    startActivity(intent);
                    VerificationCodeActivity.this.overridePendingTransition(0, 0);
                } else {
                    Intent intent = new Intent(VerificationCodeActivity.this, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void ReadSMSVerificationCode(String code) {
        try {
            pinView.setText(code);
            // The line color is set from red back to the app color before the SMS code is
            // submitted, so an earlier failure mark does not carry over to the new attempt.
            pinView.setLineColor(ContextCompat.getColor(this, R.color.MainAppColor));
            checkVerificationCode();
        } catch (Exception e) {

        }

    }

    /**
     * Each tick writes the remaining seconds between two strings. onFinish writes the ready
     * string, which the resend listener compares against, and colours the resend link.
     */
    public void newTimer() {
        remainingSeconds = 60;
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                String txt = getResources().getString(R.string.tv_ResendAvailable1) + " " + remainingSeconds + " " + getResources().getString(R.string.tv_ResendAvailable2);
                resendTimeView.setText(txt);
                remainingSeconds--;
            }

            public void onFinish() {
                resendTimeView.setText(getResources().getString(R.string.tv_ResendAvailableYes));
                resendView.setTextColor(ContextCompat.getColor(VerificationCodeActivity.this, R.color.MainAppColor));
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_verification_code);

        pinView = findViewById(R.id.pinView);
        mobileNumberView = findViewById(R.id.tvMobileNumber);
        resendTimeView = findViewById(R.id.tvResendTime);
        resendView = findViewById(R.id.tvResend);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend acts only after the timer has finished, because only onFinish writes this
                // exact string into resendTimeView.
                if (resendTimeView.getText().toString().equals(getResources().getString(R.string.tv_ResendAvailableYes))) {
                    if (!mobileNumber.equals("")) {
                        newTimer();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("phoneNum", mobileNumber);
                        String url = "https://server.example:8080/user/sendVerify";
                        RequestVolley requestVolley = new RequestVolley(VerificationCodeActivity.this, requestQueue);
                        requestVolley.receiveResultWithStatusByPostMethod(url, params, "Verify");
                    } else {
                        Toast.makeText(VerificationCodeActivity.this, getResources().getString(R.string.MobileNotExist), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        sendCodeButton = findViewById(R.id.btnSendVerificationCode);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVerificationCode();
            }
        });

        // An empty stored number makes resend show MobileNotExist instead of sending a request.
        mobileNumber = PreferenceClass.getMobile(VerificationCodeActivity.this);
        mobileNumberView.setText(mobileNumber);
        newTimer();
    }

    @Override
    protected void onDestroy() {
        // Stops the cache and network dispatchers of the queue made in onCreate before the
        // activity goes away.
        requestQueue.stop();
        super.onDestroy();
    }
}
