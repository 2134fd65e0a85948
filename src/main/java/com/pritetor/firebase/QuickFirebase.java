/*
 * Signs users into Firebase Authentication through Google sign-in, Google One Tap or Facebook, and
 * reports each outcome to one registered LoginCallback. The whole process shares a single
 * instance, and initialize must run first, since it stores the host Activity and creates the
 * Firebase and Google clients that the other methods use. The login methods open provider UI with
 * request codes from LoginType. The host activity must pass its onActivityResult calls to this
 * class. That method picks a branch by request code, turns the provider token into a Firebase
 * AuthCredential, signs in, and reports success or failure. logout signs out of both providers and
 * Firebase.
 */
package com.pritetor.firebase;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.pritetor.xxxm.asr.R;

import java.util.Arrays;

/**
 * A process-wide singleton. All its fields stay null, except the tag and showOneTapUI, until
 * initialize runs.
 */
public final class QuickFirebase {
    private final String TAG_SDK = "FirebaseSDK";

    private FirebaseAuth mAuth;                 //This is the entry point of the Firebase Authentication SDK.
    private BeginSignInRequest signInRequest;   //Login package
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager fbCallbackManager;   //Facebook Login Callback manager
    private Activity mActivity;                 //當前的 Context.
    /**
     * Starts true and is set to false only when the One Tap result comes back with status
     * CANCELED.
     */
    private boolean showOneTapUI = true;

    private LoginCallback mLoginCB;             //Login delegate

    /**
     * Set only by initialize. loginWithOneTap checks it for null, but the One Tap branch of
     * onActivityResult uses it directly.
     */
    private SignInClient oneTapClient;

    //Singleton
    private static class SingletonHolder {
        /**
         * The JVM initializes the holder class once, on the first call to getInstance, so the
         * instance is created lazily and only one is made.
         */
        private static final QuickFirebase instance = new QuickFirebase();
    }

    /**
     * Private, so getInstance is the only way to get the object, and its state stays empty until
     * initialize is called.
     */
    private QuickFirebase() {
    }

    public static QuickFirebase getInstance() {
        return QuickFirebase.SingletonHolder.instance;
    }

    /**
     * Sets up Firebase Auth and the Google sign-in clients.
     *
     * @param activity Calling Activity.
     */
    public void initialize(final Activity activity) {
        // The activity is used to read string resources, launch sign-in screens and own the task
        // listeners. Calling initialize again with another activity replaces it for every later
        // call.
        this.mActivity = activity;
        mAuth = FirebaseAuth.getInstance();
        oneTapClient = Identity.getSignInClient(mActivity);
        // One Tap offers only accounts that have already authorized this app. With auto-select on,
        // a single matching account can sign in without a chooser. It uses the same server client
        // ID resource as the Google options below.
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true) // Your server's client ID, not your Android client ID.
                        .setServerClientId(mActivity.getString(R.string.firebase_server_client_id))
                        .setFilterByAuthorizedAccounts(true)
                        .build())
                        .setAutoSelectEnabled(true)
                .build();

        //Calling activity
        Log.d(TAG_SDK, "ServerClientID:" + mActivity.getString(R.string.firebase_server_client_id));
        // Asks for an ID token issued for the server client ID. handleGooglePlayAccount later
        // passes that token to Firebase.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.firebase_server_client_id))
                .requestScopes(new Scope(Scopes.PROFILE))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    //Register login callback
    public void registerLoginCallback(LoginCallback callback) {
        // Holds one slot, so a new registration replaces the old one. Each reporting path checks
        // it for null, so with no callback registered, outcomes are only logged or dropped.
        mLoginCB = callback;
    }

    public void loginWithGoogle() {
        // Posting to the UI thread lets callers use this from any thread. The result arrives under
        // the GooglePlay request code, which onActivityResult handles.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                mActivity.startActivityForResult(signInIntent, LoginType.GooglePlay.code());    //登入的UI會建立
            }
        });
    }

    public void loginWithFacebook() {
        Log.d(TAG_SDK, "Tap Login Facebook Button.");
        AccessToken facebookToken = AccessToken.getCurrentAccessToken();
        // An unexpired cached token goes straight to Firebase, with no Facebook UI and no callback
        // manager created.
        if( facebookToken != null && facebookToken.isExpired() == false) {
            Log.d(TAG_SDK, "FacebookLogin reuse current token.");
            handleFacebookAccessToken(facebookToken);
        }
        else {
            Log.d(TAG_SDK, "[Facebook] LogIn with Permissions.");
            // A new manager replaces the earlier one on each interactive login. onActivityResult
            // forwards results to whichever manager is current, so the callback registered next
            // receives them.
            fbCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    AccessToken token = result.getAccessToken();
                    Log.d(TAG_SDK, "[FacebookLogin] Success. ");
                    handleFacebookAccessToken(token);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG_SDK, "[FacebookLogin] Canceled.");
                    if(mLoginCB != null) mLoginCB.onLoginFailure("Facebook Sign-in", "Canceled.");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e(TAG_SDK, "[FacebookLogin] Error:" + error.getLocalizedMessage());
                    if(mLoginCB != null) mLoginCB.onLoginFailure("Facebook Sign-in", "Login Fails:" + error.getLocalizedMessage());
                }
            });
            // Start the provided activity for OnActivityResult of the Result
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile","email"));
        }
    }

    public void loginWithOneTap() {

        Log.d(TAG_SDK, "Login with One-Tap.");
        // Before initialize there is no client. The call then returns after logging, and the
        // callback is not told.
        if(oneTapClient == null) {
            Log.e(TAG_SDK, "OneTap login oneTapClient is null");
            return;
        }

        Log.d(TAG_SDK, "OneTapClient beginSignIn.");
        // The request is asynchronous. On success, its pending intent is launched under the OneTap
        // request code, and the credential is read later in onActivityResult. Listeners are tied
        // to mActivity.
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            // If the intent cannot be sent, the error is only logged and no
                            // failure reaches the callback.
                            mActivity.startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(), LoginType.OneTap.code(),
                                    null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(TAG_SDK, "Couldn't start One Tap UI:" + e.getLocalizedMessage());
                        }
                    }
                })
                .addOnFailureListener(mActivity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // No saved credentials found; reset the sign-in state.
                        Log.e(TAG_SDK, "OneTapClient OnFailure" + e.getLocalizedMessage());
                        e.printStackTrace();
                        // Any beginSignIn failure signs out of Google, Facebook and Firebase, and
                        // the callback is not told.
                        logout();
                    }
                });
    }
    public void logoutWithGoogle() {
        Log.d(TAG_SDK, "OneTap logout.");
        // The null checks let this run before initialize without dereferencing missing clients.
        if (oneTapClient != null) {
            oneTapClient.signOut();
        }
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.d(TAG_SDK, "Google Play SignOut.");
                }
            });
        }
    }
    public void logoutWithFacebook() {
        // Facebook logout
        Log.d(TAG_SDK, "Facebook SignOut.");
        LoginManager.getInstance().logOut();
    }
    public void logout() {
        logoutWithGoogle();
        logoutWithFacebook();
        // Uses FirebaseAuth.getInstance() instead of mAuth, so the Firebase sign-out does not
        // depend on initialize having run.
        FirebaseAuth.getInstance().signOut();
    }
    public boolean checkUserLogined() {
        // mAuth is assigned only in initialize, so this needs initialize to have run. It returns
        // true whenever Firebase has a signed-in user, whatever the provider.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        return (currentUser != null);
    }

    /**
     * Branches are tested in order against LoginType codes. Only the OneTap and GooglePlay
     * branches sign in to Firebase here. The Facebook branch hands the result to the Facebook SDK,
     * which calls back into handleFacebookAccessToken.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( requestCode == LoginType.Google.code() ) {
            //Do nothing, not implement this kind of login now.
            Log.d(TAG_SDK, "[Google]onActivityResult");
        }
        else if( requestCode == LoginType.Facebook.code() ) {
            Log.d(TAG_SDK, "[Facebook]onActivityResult");
            if(fbCallbackManager!=null) fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        else if( requestCode == LoginType.OneTap.code() ) {

            try {
                // Throws ApiException when the dialog was closed or the result cannot be read, and
                // the catch below handles it.
                SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
                String idToken = credential.getGoogleIdToken();
                // A credential without an ID token is reported as a failure.
                if (idToken != null) {
                    // The second argument is null because only the Google ID token is used, with
                    // no access token.
                    AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(idToken, null);
                    mAuth.signInWithCredential(firebaseCredential)
                            .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        // Sign in success
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        Log.d(TAG_SDK, "signInWithCredential:success, uid=" + user.getUid() + " name=" + user.getDisplayName());
                                        // One Tap success is reported as LoginType.Google, with
                                        // the Google ID token and not a Firebase token.
                                        if(mLoginCB != null) mLoginCB.onLoginSuccess(user.getUid(), idToken, LoginType.Google);
                                    }
                                    else if(mLoginCB != null) mLoginCB.onLoginFailure("OneTap Sign-in", "Login Fails:" + task.getException());
                                }
                            });
                }
                else if(mLoginCB != null) mLoginCB.onLoginFailure("OneTap Sign-in", "No Google ID token.");
            } catch (ApiException e) {
                // For example, closing the dialog gives CANCELED, which clears showOneTapUI. Any
                // other code prints the stack trace. Both then fall through to the failure report
                // that carries the numeric status.
                switch (e.getStatusCode()) {
                    case CommonStatusCodes.CANCELED:
                        Log.d(TAG_SDK, "OneTap dialog was closed.");
                        // Only cancellation clears showOneTapUI; other status codes print the trace.
                        // Either is reported as a failure.
                        showOneTapUI = false;
                        break;
                    default:
                        e.printStackTrace();
                }
                if(mLoginCB != null) mLoginCB.onLoginFailure("OneTap Sign-in", "Login Fails:" + e.getStatusCode());
            }
        }
        else if( requestCode == LoginType.GooglePlay.code() ) {
            // The task's state is read right away, without a listener.
            // getResult(ApiException.class) below throws the stored ApiException if it holds one.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if(task.isSuccessful()) {
                // Sign in was successful
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    handleGooglePlayAccount(account);
                } catch (ApiException ex) {
                    // Google Sign-In failed
                    ex.printStackTrace();
                    if(mLoginCB != null) mLoginCB.onLoginFailure("GooglePlay Sign-in", "Login Fails:" + ex.getStatusCode());
                }
            } else {
                Log.e(TAG_SDK, "Google getSignedInAccountFromIntent: " + task.getException().toString());
                if(mLoginCB != null) mLoginCB.onLoginFailure("GooglePlay Sign-in", "Login Fails:" + task.getException());
            }
        }
        else {
            Log.e(TAG_SDK, "onActivityResult unknown code:" + resultCode);
            // Requests with unknown codes still go to the Facebook callback manager, so a Facebook
            // result that arrives under another code is still delivered.
            if(fbCallbackManager!=null) fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleFacebookAccessToken(AccessToken fbToken) {
        // Kept final so the listener can capture it. On success, the callback receives this
        // Facebook access token string.
        final String token = fbToken.getToken();
        Log.d(TAG_SDK, "[Facebook] Firebase handleFacebookAccessToken.");
        AuthCredential credential = FacebookAuthProvider.getCredential(token);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG_SDK, "[Facebook]signInWithFacebookCredential success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            if(mLoginCB != null) {
                                // A successful task with no current user is reported as a failure
                                // with code "-1".
                                if (user != null) mLoginCB.onLoginSuccess(user.getUid(), token, LoginType.Facebook);
                                else mLoginCB.onLoginFailure("-1", "[Facebook]Get current user error.");
                            }
                            else Log.e(TAG_SDK, "Please register LoginCallback first.");
                        } else {
                            if(mLoginCB != null) mLoginCB.onLoginFailure("Error", "[Facebook]Login Fails.");
                            // The failure message is fixed, and the task's exception is only
                            // logged.
                            Log.e(TAG_SDK, "[Facebook]", task.getException());
                        }
                    }
                });
    }
    private void handleGooglePlayAccount(GoogleSignInAccount acct) {
        Log.d(TAG_SDK, "firebaseAuthWithGooglePlayGames");
        // Uses the ID token requested through the server client ID in initialize.
        AuthCredential authCredential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(authCredential)
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Without a registered callback, only "LoginCB is null" is logged,
                        // whatever the outcome.
                        if(mLoginCB != null) {
                            if (task.isSuccessful()) {
                                FirebaseUser user = mAuth.getCurrentUser();
                                if(user == null) {
                                    mLoginCB.onLoginFailure("Google Play Sign-In", "Facebook Login Failure.");
                                } else {
                                    // Pass the ID token along
                                    String idToken = acct.getIdToken();
                                    // Passes the Google account's ID token, not a Firebase token,
                                    // along with the Firebase uid.
                                    mLoginCB.onLoginSuccess(user.getUid(), idToken, LoginType.GooglePlay);
                                }
                            }
                            else {
                                mLoginCB.onLoginFailure("GooglePlay Sign-in", "Login Fails:" +  task.getException());
                            }
                        }
                        else {
                            Log.e(TAG_SDK, "LoginCB is null");
                        }
                    }
                });
    }
}
