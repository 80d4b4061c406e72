/*
 * Shows one screen by inflating the privacy policies layout, with no state or other behaviour.
 */
package com.calvodor.sagsam.amour;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PrivacyPolicies extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policies);
    }
}
