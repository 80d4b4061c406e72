package com.calvodor.sagsam.amour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Facebook sign-in. Once signed in, one Graph request sets up the user's node and the app goes on
 * to AboutPage the first time (no got_data yet), HomePage after that, with the number of friends
 * who use the app as the flag those screens read.
 */
public class LoginActivity extends AppCompatActivity {

    CallbackManager callbackManager;
    LoginButton loginButton;
    TextView privacyLink;
    ProfileTracker profileTracker;
    DatabaseReference mRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mRef = FirebaseDatabase.getInstance().getReference();

        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Graph lists only the friends who use the app, and only with user_friends.
        loginButton.setReadPermissions("public_profile", "user_friends");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                waitForProfile();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        privacyLink = (TextView) findViewById(R.id.privacy_link);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, PrivacyPolicies.class));
            }
        });

        // A returning user is not asked again.
        if (AccessToken.getCurrentAccessToken() != null) {
            waitForProfile();
        }
    }

    /**
     * The screens after this one read Profile.getCurrentProfile(), which Facebook fills shortly
     * after a fresh sign-in, so this goes on only once it is there.
     */
    private void waitForProfile() {
        if (Profile.getCurrentProfile() != null) {
            setUpUser();
        } else {
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    if (currentProfile != null) {
                        stopTracking();
                        setUpUser();
                    }
                }
            };
        }
    }

    private void setUpUser() {
        final String fbId = Profile.getCurrentProfile().getId();
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(final JSONObject me, GraphResponse response) {
                // On an error the user stays here and can sign in again.
                if (me == null) {
                    return;
                }
                // got_data and match_bool tell a returning user from a new one.
                mRef.child(fbId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        saveUser(fbId, me, dataSnapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,gender,friends");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void saveUser(String fbId, JSONObject me, DataSnapshot userNode) {
        HashMap<String, String> basicInfo = new HashMap<>();
        basicInfo.put("name", me.optString("name"));
        basicInfo.put("gender", me.optString("gender"));
        mRef.child(fbId).child("Basic_Info").setValue(basicInfo);

        // Keyed by the friend's id, so a second sign-in does not double them.
        JSONObject friendsObj = me.optJSONObject("friends");
        JSONArray friends = friendsObj == null ? new JSONArray() : friendsObj.optJSONArray("data");
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = friends.optJSONObject(i);
            String friendId = friend.optString("id");
            mRef.child(fbId).child("Remaining_Friends_Info").child(friendId).setValue(new Remaining_Friends_Info(friendId, friend.optString("name")));
        }

        //a new user starts with no matches and the placeholder that shows the swipe hint
        if (!userNode.child("match_bool").exists()) {
            AboutBool matchBoolObj = new AboutBool();
            matchBoolObj.aboutBoolMap.put("data", "zero");
            mRef.child(fbId).child("match_bool").setValue(matchBoolObj.aboutBoolMap);
            AboutBool numberOfMatchesObj = new AboutBool();
            numberOfMatchesObj.aboutBoolMap.put("matches_made", "zero");
            mRef.child(fbId).child("number_of_matches").setValue(numberOfMatchesObj.aboutBoolMap);
            mRef.child(fbId).child("Matched_Friends_Info").push().setValue(new MatchedFriendsInfo("nullone", null, "nullone"));
        }

        // "0" when none of the user's friends use the app.
        String friendCount = String.valueOf(friends.length());
        Intent intent;
        if (!userNode.child("got_data").exists()) {
            intent = new Intent(getApplicationContext(), AboutPage.class);
            intent.putExtra("checking_zero_friends_about", friendCount);
        } else {
            intent = new Intent(getApplicationContext(), HomePage.class);
            intent.putExtra("checking_zero_friends", friendCount);
            intent.putExtra("source", "login_activity");
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }
}
