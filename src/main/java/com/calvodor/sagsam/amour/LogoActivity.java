package com.calvodor.sagsam.amour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class LogoActivity extends AppCompatActivity {
    private ImageView logo;
    private TextView sag_sam_text;
    private static final String TAG = "LogoActivity"; //for log please
    /**
     * Delay in milliseconds before moving to the login screen.
     */
    private static int SPLASH_TIME_OUT = 1750;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        logo =(ImageView)findViewById(R.id.logo);
        sag_sam_text =(TextView)findViewById(R.id.sag_sam_text);
        Animation myAnim= AnimationUtils.loadAnimation(this,R.anim.mytransition);
        //we are loading the animation on logo with imageview
        logo.startAnimation(myAnim);
        sag_sam_text.startAnimation(myAnim);
        // Posts to the main thread; onDestroy cancels the task if Back closes the splash early.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent LoginPageIntent = new Intent(LogoActivity.this, LoginActivity.class);
                LogoActivity.this.startActivity(LoginPageIntent);
                //Add any type of transitions from one to another activity
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Removes the splash from the back stack so Back does not return to it.
                finish();//finish activity//
            }
        }, SPLASH_TIME_OUT);

    }

    //Release the logo drawable when the activity is destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        this.logo.setImageDrawable(null); //remove it from memory
    }
}
