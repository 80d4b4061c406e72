/*
 * Shows the signed-in user how another person feels about them. onCreate reads that person's id,
 * name and status from the intent extras and the current Facebook profile id. onStart writes the
 * heading, then makes two one-time Firebase reads, at <id>/Likes/<myId> and <id>/Loves/<myId>.
 * Whichever node exists has its text put in the subheading; if both exist, the callback that
 * arrives last wins.
 */
package com.calvodor.sagsam.amour;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.facebook.Profile;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FeelingsPage extends AppCompatActivity {

    TextView heading, subheading;
    //string declared that are getting passed
    String id, name, status;
    DatabaseReference mRef;
    Profile profile;
    String myFbId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feelings_page);
        //string extras passed in the intent
        status = getIntent().getStringExtra("EXTRA_SESSION_STATUS");
        id = getIntent().getStringExtra("EXTRA_SESSION_ID");
        name = getIntent().getStringExtra("EXTRA_SESSION_NAME");
        heading = (TextView) findViewById(R.id.heading);
        subheading = (TextView) findViewById(R.id.subheading);
        mRef = FirebaseDatabase.getInstance().getReference();
        profile = Profile.getCurrentProfile();
        // Needs a Facebook profile to be loaded already, because its id keys both database lookups
        // in onStart.
        myFbId = profile.getId();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If an extra was absent, string concatenation prints the word null in its place.
        heading.setText(" Woohoo!! " + name + " " + status + " you. \n  And this is what they feel about you : ");
        mRef.child(id).child("Likes").child(myFbId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node leaves the subheading as it was, so only the matching feeling
                // shows.
                if(dataSnapshot.exists()){
                    //this runs if the feeling is LIKE
                    String feelings = (String) dataSnapshot.getValue();
                    // The cast expects the stored value to be a string.
                    subheading.setText("  " + feelings + "  ");
                }
            }

            // Read errors are ignored and the subheading stays unchanged.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        mRef.child(id).child("Loves").child(myFbId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    //this runs if the feeling is LOVE
                    String feelings = (String) dataSnapshot.getValue();
                    subheading.setText("  " + feelings + "  ");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
