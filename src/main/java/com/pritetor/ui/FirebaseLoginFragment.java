/*
 * A login dialog that cannot be cancelled and offers Google and Facebook buttons. Building it
 * registers the caller's LoginCallback with QuickFirebase. A click starts that provider's login
 * and closes the dialog, so the caller learns the outcome only through the registered callback.
 * Because show() is overridden to do nothing, showLogin() is the one way to put it on screen.
 */
package com.pritetor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pritetor.firebase.LoginCallback;
import com.pritetor.firebase.QuickFirebase;
import com.pritetor.xxxm.asr.R;

public class FirebaseLoginFragment extends Dialog implements View.OnClickListener {

    public static FirebaseLoginFragment build(Activity activity,LoginCallback loginCallback) {
        return new FirebaseLoginFragment(activity,loginCallback);
    }

    /**
     * The layout is set here, before onCreate, so findViewById in onCreate can find both buttons.
     * Each new dialog registers its callback with the QuickFirebase singleton again.
     */
    public FirebaseLoginFragment(Activity mainActivity,LoginCallback loginCallback) {
        super(mainActivity);
        setContentView(R.layout.fragment_firebase_login);
        main = mainActivity;
        mLoginCallback = loginCallback;
        QuickFirebase.getInstance().registerLoginCallback(mLoginCallback);
    }

    private Activity main;

    private LoginCallback mLoginCallback;

    private Button mGoogleButton;
    private Button mFacebookButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleButton = findViewById(R.id.google_login_button);
        mFacebookButton = findViewById(R.id.facebook_login_button);
        initListener();
        // Back presses and outside touches cannot close the dialog, so it ends only through one of
        // the two buttons.
        setCancelable(false);
    }

    private void initListener() {
        mGoogleButton.setOnClickListener(this);
        mFacebookButton.setOnClickListener(this);
    }

    @Override
    public void show() {

    }

    public void showLogin(){
        super.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.google_login_button) {
            QuickFirebase.getInstance().loginWithGoogle();
            // The dialog closes as soon as the login call returns, and the callback registered in
            // the constructor reports the result.
            dismiss();
        }
        else if (id == R.id.facebook_login_button) {
            QuickFirebase.getInstance().loginWithFacebook();
            dismiss();
        }
    }
}
