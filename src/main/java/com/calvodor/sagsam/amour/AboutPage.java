/*
 * Runs a profile screen where the user picks exactly five of twenty interest hashtags and enters
 * an age, then writes them under the Facebook user's id in Firebase Realtime Database and moves on
 * to HomePage. onCreate binds the views, labels the twenty buttons and reads the user id and an
 * incoming extra. onStart installs one click handler per button; these share the selection flags
 * in arr and the running total in count, which caps selection at five. The proceed handler checks
 * count and the age field, collects the chosen tags in index order into AboutData, saves it, marks
 * a got_data flag and starts HomePage once dbTask succeeds.
 */
package com.calvodor.sagsam.amour;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.facebook.Profile;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class AboutPage extends AppCompatActivity {

    /**
     * Filled only in the proceed handler with the five tags and the age, then written as one value
     * under fbId/About_Data, so its setters decide the stored shape.
     */
    AboutData aboutDataObj = new AboutData();

    /**
     * The twenty interest buttons; button n pairs with arr[n-1] and arrNames[n-1], and each has
     * its own handler in onStart holding that index.
     */
    private RadioButton rbutton1;
    private RadioButton rbutton2;
    private RadioButton rbutton3;
    private RadioButton rbutton4;
    private RadioButton rbutton5;
    private RadioButton rbutton6;
    private RadioButton rbutton7;
    private RadioButton rbutton8;
    private RadioButton rbutton9;
    private RadioButton rbutton10;
    private RadioButton rbutton11;
    private RadioButton rbutton12;
    private RadioButton rbutton13;
    private RadioButton rbutton14;
    private RadioButton rbutton15;
    private RadioButton rbutton16;
    private RadioButton rbutton17;
    private RadioButton rbutton18;
    private RadioButton rbutton19;
    private RadioButton rbutton20;

    /**
     * Free-text age input; the proceed handler only checks that it is non-empty and stores the
     * string as typed, with no numeric parsing.
     */
    public EditText age_text;
    public Button proceed_btn;
    /**
     * Facebook profile id, used as the child key under the database root for both writes, so each
     * user's data sits under their own node.
     */
    String fbId;
    /**
     * Carries the incoming checking_zero_friends_about extra through unchanged and hands it to
     * HomePage under a different key.
     */
    String length;
    DatabaseReference mRef;
    Profile profile;

    /**
     * Completed at most once, from the proceed handler, with the Task returned by the first
     * got_data write that succeeds; dbTask below is its task, so its listeners run then.
     */
    private TaskCompletionSource<Task<Void>> dbSource = new TaskCompletionSource<>();
    /**
     * Created with the field, so it is the same task for the whole activity; the proceed handler
     * registers the navigation listener on it.
     */
    private Task dbTask  = dbSource.getTask();

    /**
     * Selection flags, one per button in the same order as arrNames: 1 means chosen, 0 means not.
     * Handlers flip these together with count, so the number of 1s always equals count.
     */
    int arr[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Tags stored in the database, index-aligned with arr and the button labels; for example
     * radioButton7 shows Bar Hopping and saves #BarHopping.
     */
    String arrNames[] = {"#TravelFreak","#AnimalLover","#SportyPerson","#SportsOnlyOnTV","#KidsOneDay","#GoWithTheFlow","#BarHopping","#OppositesAttract","#CountrysideCottage","#CityApartment","#NoSmokingIsBetter","#NightOwl","#PartyAnimal","#MusicAddict","#TechGeek","#MovieBuff","#Bibliophile","#EverythingNeatAndClean","#Fashionista","#ArtLover"};
    /**
     * Number of chosen tags, kept in step with arr; handlers only raise it while it is below 5, so
     * it stays within 0..5 and proceed requires exactly 5.
     */
    int count = 0;

    /**
     * Binds the layout, sets the visible labels and loads identity data; click handlers are
     * attached later in onStart, after these fields are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look the ids up in this layout.
        setContentView(R.layout.activity_about_page1);

        // Each lookup fills the field that the matching handler in onStart reads, so these must
        // run before onStart attaches listeners.
        rbutton1=(RadioButton)findViewById(R.id.radioButton1);
        rbutton2=(RadioButton)findViewById(R.id.radioButton2);
        rbutton3=(RadioButton)findViewById(R.id.radioButton3);
        rbutton4=(RadioButton)findViewById(R.id.radioButton4);
        rbutton5=(RadioButton)findViewById(R.id.radioButton5);
        rbutton6=(RadioButton)findViewById(R.id.radioButton6);
        rbutton7=(RadioButton)findViewById(R.id.radioButton7);
        rbutton8=(RadioButton)findViewById(R.id.radioButton8);
        rbutton9=(RadioButton)findViewById(R.id.radioButton9);
        rbutton10=(RadioButton)findViewById(R.id.radioButton10);
        rbutton11=(RadioButton)findViewById(R.id.radioButton11);
        rbutton12=(RadioButton)findViewById(R.id.radioButton12);
        rbutton13=(RadioButton)findViewById(R.id.radioButton13);
        rbutton14=(RadioButton)findViewById(R.id.radioButton14);
        rbutton15=(RadioButton)findViewById(R.id.radioButton15);
        rbutton16=(RadioButton)findViewById(R.id.radioButton16);
        rbutton17=(RadioButton)findViewById(R.id.radioButton17);
        rbutton18=(RadioButton)findViewById(R.id.radioButton18);
        rbutton19=(RadioButton)findViewById(R.id.radioButton19);
        rbutton20=(RadioButton)findViewById(R.id.radioButton20);

        // Visible labels are set in code; they must stay in the same order as arrNames so that
        // button n saves the tag at index n-1.
        rbutton1.setText("Travel Freak");
        rbutton2.setText("Animal Lover");
        rbutton3.setText("Sporty Person");
        rbutton4.setText("Sports only on TV");
        rbutton5.setText("Kids One Day");
        rbutton6.setText("Go With The Flow");
        rbutton7.setText("Bar Hopping");
        rbutton8.setText("Opposites Attract");
        rbutton9.setText("Countryside Cottage");
        rbutton10.setText("City Apartment");
        rbutton11.setText("No smoking Is Better");
        rbutton12.setText("Night Owl");
        rbutton13.setText("Party Animal");
        rbutton14.setText("Music Addict");
        rbutton15.setText("Tech Geek");
        rbutton16.setText("Movie Buff");
        rbutton17.setText("Bibliophile");
        rbutton18.setText("Everything Neat And Clean");
        rbutton19.setText("Fashionista");
        rbutton20.setText("Art Lover");

        // Age field and proceed button are read and wired only in onStart's proceed handler.
        age_text = (EditText)findViewById(R.id.age_text);
        proceed_btn = (Button)findViewById(R.id.proceed_button);

        // Root reference; all writes go to child(fbId) below it.
        mRef = FirebaseDatabase.getInstance().getReference();
        // Reads the currently logged-in Facebook profile; its id becomes fbId, so this screen
        // assumes a login has already happened.
        profile = Profile.getCurrentProfile();
        fbId = profile.getId();
        // The extra is only kept in length and forwarded to HomePage; nothing on this screen reads
        // it otherwise.
        length = getIntent().getExtras().getString("checking_zero_friends_about");
    }

    /**
     * Attaches the twenty button handlers and the proceed handler; each handler reads and writes
     * the shared arr and count fields.
     */
    protected void onStart() {
        super.onStart();

        // Handler pattern shared by all twenty buttons: if already chosen, unchoose it and drop
        // count; otherwise choose it only while count is below 5, else undo the check and show the
        // limit dialog.
        rbutton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A tap on a chosen button arrives here; arr, not the button's checked state,
                // decides whether this is a deselect.
                if (arr[0]==1) {
                    // Explicitly clears the check mark, restores normal weight, lowers count and
                    // resets the flag, so the button can be chosen again later.
                    rbutton1.setChecked(false);
                    rbutton1.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[0]=0;
                } else {
                    // Room for one more: with count 4 this choice makes count 5; the tap's own
                    // check mark stays and bold marks it as chosen.
                    if (count<5) {
                        rbutton1.setTypeface(null, Typeface.BOLD);
                        arr[0]=1;
                        count++;
                    } else  {
                        // Limit reached, for example count is 5 and a sixth button is tapped: the
                        // check the tap just set is removed, arr and count stay unchanged and a
                        // dialog is shown.
                        rbutton1.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        // The dialog view comes from alert_deselect_1; no buttons or dismiss
                        // handling are set here, so it closes by the dialog's default cancel
                        // behavior.
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        // Set after show(), once the dialog window exists, so only the inflated
                        // layout's own drawing is visible behind it.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            }
        });

        // Same toggle and limit rules as the first handler, bound to index 1, #AnimalLover.
        rbutton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[1]==1) {
                    rbutton2.setChecked(false);
                    rbutton2.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[1]=0;
                } else {
                    // With count already 5, this branch is skipped and the else branch below
                    // reverses the tap.
                    if (count<5) {
                        rbutton2.setTypeface(null, Typeface.BOLD);
                        arr[1]=1;
                        count++;
                    } else {
                        rbutton2.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            }
        });

        // Index 2, #SportyPerson; same toggle and five-tag cap.
        rbutton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[2]==1) {
                    rbutton3.setChecked(false);
                    rbutton3.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[2]=0;
                } else {
                    if (count<5) {
                        rbutton3.setTypeface(null, Typeface.BOLD);
                        arr[2]=1;
                        count++;
                    } else {
                        rbutton3.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            }
        });

        // Index 3, #SportsOnlyOnTV; same toggle and five-tag cap.
        rbutton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[3]==1) {
                    rbutton4.setChecked(false);
                    rbutton4.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[3]=0;
                } else {
                    if (count<5) {
                        rbutton4.setTypeface(null, Typeface.BOLD);
                        arr[3]=1;
                        count++;
                    }else {
                        rbutton4.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            }
        });

        // Index 4, #KidsOneDay; same toggle and five-tag cap.
        rbutton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[4]==1) {
                    rbutton5.setChecked(false);
                    rbutton5.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[4]=0;
                } else{
                    if (count<5) {
                        rbutton5.setTypeface(null, Typeface.BOLD);
                        arr[4]=1;
                        count++;
                    }else {
                        rbutton5.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            }
        });

        // Index 5, #GoWithTheFlow; same toggle and five-tag cap.
        rbutton6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[5]==1) {
                    rbutton6.setChecked(false);
                    rbutton6.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[5]=0;
                } else{
                    if (count<5) {
                        rbutton6.setTypeface(null, Typeface.BOLD);
                        arr[5]=1;
                        count++;
                    } else {
                        rbutton6.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            }
        });

        // Index 6, #BarHopping; same toggle and five-tag cap.
        rbutton7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[6]==1) {
                    rbutton7.setChecked(false);
                    rbutton7.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[6]=0;
                } else {
                    if (count<5) {
                        rbutton7.setTypeface(null, Typeface.BOLD);
                        arr[6]=1;
                        count++;
                    } else {
                        rbutton7.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }

            }
        });

        // Index 7, #OppositesAttract; same toggle and five-tag cap.
        rbutton8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[7]==1) {
                    rbutton8.setChecked(false);
                    rbutton8.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[7]=0;
                } else {
                        if (count<5) {
                            rbutton8.setTypeface(null, Typeface.BOLD);
                            arr[7]=1;
                            count++;
                        } else {
                            rbutton8.setChecked(false);
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                            View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                            mBuilder.setView(mView);
                            final AlertDialog dialog = mBuilder.create();
                            dialog.show();
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                         }
                    }
                }
        });

        // Index 8, #CountrysideCottage; same toggle and five-tag cap.
        rbutton9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[8]==1) {
                    rbutton9.setChecked(false);
                    rbutton9.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[8]=0;
                } else {
                    if (count<5) {
                        rbutton9.setTypeface(null, Typeface.BOLD);
                        arr[8]=1;
                        count++;
                    } else {
                        rbutton9.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }

            }
        });

        // Index 9, #CityApartment; same toggle and five-tag cap.
        rbutton10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[9]==1) {
                    rbutton10.setChecked(false);
                    rbutton10.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[9]=0;
                }
                else {
                    if (count<5) {
                        rbutton10.setTypeface(null, Typeface.BOLD);
                        arr[9]=1;
                        count++;
                    } else {
                        rbutton10.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }

            }
        });

        // Index 10, #NoSmokingIsBetter; same toggle and five-tag cap.
        rbutton11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[10]==1) {
                    rbutton11.setChecked(false);
                    rbutton11.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[10]=0;
                }
                else {
                    if (count<5) {
                        rbutton11.setTypeface(null, Typeface.BOLD);
                        arr[10]=1;
                        count++;
                    }else {
                        rbutton11.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }

            }
        });

        // Index 11, #NightOwl; same toggle and five-tag cap.
        rbutton12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[11]==1) {
                    rbutton12.setChecked(false);
                    rbutton12.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[11]=0;
                }
                else {
                    if (count<5) {
                        rbutton12.setTypeface(null, Typeface.BOLD);
                        arr[11]=1;
                        count++;
                    } else {
                        rbutton12.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }
            }
        });

        // Index 12, #PartyAnimal; same toggle and five-tag cap.
        rbutton13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[12]==1) {
                    rbutton13.setChecked(false);
                    rbutton13.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[12]=0;
                }
                else {
                    if (count<5) {
                        rbutton13.setTypeface(null, Typeface.BOLD);
                        arr[12]=1;
                        count++;
                    } else {
                        rbutton13.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }
            }
        });

        // Index 13, #MusicAddict; same toggle and five-tag cap.
        rbutton14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[13]==1) {
                    rbutton14.setChecked(false);
                    rbutton14.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[13]=0;
                }
                else {
                    if (count<5) {
                        rbutton14.setTypeface(null, Typeface.BOLD);
                        arr[13]=1;
                        count++;
                    } else {
                        rbutton14.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }
            }
        });

        // Index 14, #TechGeek; same toggle and five-tag cap.
        rbutton15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[14]==1) {
                    rbutton15.setChecked(false);
                    rbutton15.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[14]=0;
                }
                else {
                    if (count<5) {
                        rbutton15.setTypeface(null, Typeface.BOLD);
                        arr[14]=1;
                        count++;
                    } else {
                        rbutton15.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }
            }
        });

        // Index 15, #MovieBuff; same toggle and five-tag cap.
        rbutton16.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[15]==1) {
                    rbutton16.setChecked(false);
                    rbutton16.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[15]=0;
                }
                else {
                    if (count<5) {
                        rbutton16.setTypeface(null, Typeface.BOLD);
                        arr[15]=1;
                        count++;
                    } else {
                        rbutton16.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }
            }
        });

        // Index 16, #Bibliophile; same toggle and five-tag cap.
        rbutton17.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[16]==1) {
                    rbutton17.setChecked(false);
                    rbutton17.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[16]=0;
                }
                else {
                    if (count<5) {
                        rbutton17.setTypeface(null, Typeface.BOLD);
                        arr[16]=1;
                        count++;
                    }else {
                        rbutton17.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }
            }
        });

        // Index 17, #EverythingNeatAndClean; same toggle and five-tag cap.
        rbutton18.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[17]==1) {
                    rbutton18.setChecked(false);
                    rbutton18.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[17]=0;
                } else {
                    if (count<5) {
                        rbutton18.setTypeface(null, Typeface.BOLD);
                        arr[17]=1;
                        count++;
                    } else {
                        rbutton18.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                }
            }
        });

        // Index 18, #Fashionista; same toggle and five-tag cap.
        rbutton19.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[18]==1) {
                    rbutton19.setChecked(false);
                    rbutton19.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[18]=0;
                } else {
                    if (count<5) {
                        rbutton19.setTypeface(null, Typeface.BOLD);
                        arr[18]=1;
                        count++;
                    } else {
                        rbutton19.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }

            }
        });

        // Index 19, #ArtLover, the last slot; same toggle and five-tag cap.
        rbutton20.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (arr[19]==1) {
                    rbutton20.setChecked(false);
                    rbutton20.setTypeface(null, Typeface.NORMAL);
                    count--;
                    arr[19]=0;
                } else {
                    if (count<5) {
                        rbutton20.setTypeface(null, Typeface.BOLD);
                        arr[19]=1;
                        count++;
                    }else {
                        rbutton20.setChecked(false);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                        View mView = getLayoutInflater().inflate(R.layout.alert_deselect_1, null);
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }

            }
        });

        // Checks the two input rules in order, tag count first and age second, and only then saves
        // and navigates.
        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sized for exactly five tags; the count check below ensures no more than five
                // flags can be set when it is filled.
                String[] tempNames = new String[5];
                // Since count never exceeds 5, this means fewer than five chosen; the
                // alert_select_1 dialog is shown and nothing is saved.
                if (count < 5) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                    View mView = getLayoutInflater().inflate(R.layout.alert_select_1, null);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.show();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {

                        // Reached only with exactly five tags chosen; the age is taken as raw
                        // text.
                        String ageString = age_text.getText().toString();
                        // An empty age shows the age_empty_1 dialog and stops; any non-empty text,
                        // including spaces or letters, passes.
                        if (TextUtils.isEmpty(ageString)) {
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(AboutPage.this);
                            View mView = getLayoutInflater().inflate(R.layout.age_empty_1, null);
                            mBuilder.setView(mView);
                            final AlertDialog dialog = mBuilder.create();
                            dialog.show();
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        else {
                            // j is the next free slot in tempNames; it ends at 5 because exactly
                            // five flags are 1.
                            int j = 0;
                            // Walks all twenty flags in index order, so tags are saved in list
                            // order, not tap order. Example: choosing buttons 20, 2, 9, 5, 14
                            // gives #AnimalLover, #KidsOneDay, #CountrysideCottage, #MusicAddict,
                            // #ArtLover.
                            for (int i = 0; i < 20; i++) {
                                if (arr[i] == 1) {
                                    tempNames[j] = arrNames[i];
                                    j++;
                                }
                            }
                            // Logs the five collected tags under FINALTAGS; all five slots are
                            // filled at this point, so the reads do not hit empty entries.
                            Log.i("FINALTAGS", tempNames[0]);
                            Log.i("FINALTAGS", tempNames[1]);
                            Log.i("FINALTAGS", tempNames[2]);
                            Log.i("FINALTAGS", tempNames[3]);
                            Log.i("FINALTAGS", tempNames[4]);

                            // Slot order becomes tag1..tag5, so tag1 is always the lowest-indexed
                            // chosen interest.
                            aboutDataObj.setTag1(tempNames[0]);
                            aboutDataObj.setTag2(tempNames[1]);
                            aboutDataObj.setTag3(tempNames[2]);
                            aboutDataObj.setTag4(tempNames[3]);
                            aboutDataObj.setTag5(tempNames[4]);
                            aboutDataObj.setAge(ageString);
                            // Writes the tags and age as one object at fbId/About_Data, replacing
                            // whatever value was there before.
                            mRef.child(fbId).child("About_Data").setValue(aboutDataObj);
                            // Builds the got_data marker as a map with data set to got; the map
                            // comes from AboutBool and gets only this entry here.
                            AboutBool aboutBoolObj = new AboutBool();
                            aboutBoolObj.aboutBoolMap.put("data","got");
                            // Starts the got_data write and hands its Task to dbSource once the
                            // write has succeeded; this completes dbTask, which triggers the
                            // listener below. A failed write leaves dbTask pending. trySetResult
                            // leaves dbSource as it is when an earlier tap's write completed it.
                            final Task<Void> gotDataWrite = mRef.child(fbId).child("got_data").setValue(aboutBoolObj.aboutBoolMap);
                            gotDataWrite.addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    dbSource.trySetResult(gotDataWrite);
                                }
                            });
                            // Navigation happens only from this success callback, after dbSource
                            // has been given its result. Each tap adds one; only the first to
                            // run opens HomePage, as it finishes this screen.
                            dbTask.addOnSuccessListener(new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // getApplicationContext is used because this code runs inside
                                    // anonymous listener classes, where this is not the activity.
                                    Intent intent = new Intent(getApplicationContext(), HomePage.class);
                                    // Forwards the value received on entry under a new extra key,
                                    // along with a source marker naming this screen.
                                    intent.putExtra("checking_zero_friends_from_about_page",length);
                                    intent.putExtra("source","about_page");
                                    startActivity(intent);
                                    // Must follow startActivity to apply the fade animations to
                                    // this transition.
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    // Removes this screen from the back stack so Back from
                                    // HomePage does not return to the tag picker.
                                    finish();
                                }
                            });
                    }

                }
            }
        });
    }

    /**
     * Only calls the superclass; the activity holds nothing else that needs releasing here.
     */
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
