/*
 * Shared base for the Robolectric tests. Before each test it fills FacebookGraph with three users,
 * grants INTERNET, starts Facebook's init provider, logs out and empties the database. Its helpers
 * then start screens, write and read database paths by idling the main looper until callbacks run,
 * and flatten view trees into one "|"-separated string so whole screens or dialogs can be compared
 * with a single expected value.
 */
package com.calvodor.sagsam.amour;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FacebookGraph;

/** The host's part for every test: Graph stand-in with Ann, Bob (her friend) and Cy, an empty database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The app's store page link, which the share tests look for in the extras of the share dialog.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.calvodor.sagsam.amour";
    /**
     * Root reference used by put, read and the fixture, so paths such as "ann/got_data" are
     * relative to the root.
     */
    final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @Before
    public void setUpHost() {
        FacebookGraph.install();
        // Reset after install, so no users or sign-in carry over from an earlier test.
        FacebookGraph.reset();
        FacebookGraph.addUser("ann", "Ann Lee", "female");
        FacebookGraph.addUser("bob", "Bob Ray", "male");
        FacebookGraph.addUser("cy", "Cy Fox", "male");
        // Granted at install on a device; Robolectric grants nothing by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // Starting the provider by hand initialises the Facebook SDK before any activity or
        // LoginManager call uses it.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // Clears any token and profile, so a test is signed in only when it calls
        // FacebookGraph.signIn.
        LoginManager.getInstance().logOut();
        // Writing null at the root deletes every node; the idle lets that finish before the test
        // writes its own data.
        db.setValue(null);
        idle();
    }

    /** Ann signed in; each user's node as sign-in and AboutPage leave it; Bob and Cy are Ann's friends. */
    void annWithFriends() {
        FacebookGraph.signIn("ann");
        // Each row holds id, name, gender and age, in that order.
        String[][] users = {{"ann", "Ann Lee", "female", "24"}, {"bob", "Bob Ray", "male", "30"}, {"cy", "Cy Fox", "male", "27"}};
        for (String[] user : users) {
            put(user[0] + "/Basic_Info", map("name", user[1], "gender", user[2]));
            // tag5 ends with the user's id, for example "#ArtLoverann", so a test can tell whose
            // About_Data a screen is showing.
            put(user[0] + "/About_Data", map("age", user[3], "tag1", "#TravelFreak", "tag2", "#NightOwl",
                    "tag3", "#TechGeek", "tag4", "#MovieBuff", "tag5", "#ArtLover" + user[0]));
            put(user[0] + "/got_data", map("data", "got"));
            put(user[0] + "/match_bool", map("data", "zero"));
            put(user[0] + "/number_of_matches", map("matches_made", "zero"));
            // The same "nullone" placeholder match that LoginActivity writes for a new user, which
            // the matches list shows as the swipe hint.
            db.child(user[0] + "/Matched_Friends_Info").push().setValue(new MatchedFriendsInfo("nullone", null, "nullone"));
        }
        // Only ann has friends, keyed by friend id as LoginActivity writes them.
        put("ann/Remaining_Friends_Info/bob", new Remaining_Friends_Info("bob", "Bob Ray"));
        put("ann/Remaining_Friends_Info/cy", new Remaining_Friends_Info("cy", "Cy Fox"));
    }

    static void idle() {
        // Runs every task already queued on the main looper without moving the clock; read()
        // depends on its listener firing during this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the clock until done, while background work (Graph, Picasso) goes on. */
    static void waitUntil(BooleanSupplier done) {
        // Polls for at most 20 seconds of real time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each round moves the clock on by 100 ms, so delayed main-thread tasks run, then
            // sleeps 10 ms so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the deadline passed before done became true.
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible; the idle
        // then delivers the database callbacks that onCreate set up.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** A screen started by activity, as the host would start it. */
    static Activity next(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The class is loaded from the intent's component name and started with that same intent,
        // so its extras arrive as sent; an unknown name throws ClassNotFoundException.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    void put(String path, Object value) {
        db.child(path).setValue(value);
        idle();
    }

    Object read(String path) {
        // A one-element array lets the anonymous listener hand its value back. The result stays
        // null when the node is missing, which the tests use to check that nothing was saved.
        final Object[] value = {null};
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Arguments must come in key, value pairs; with an odd count the last key reads past the
        // end of the array and throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The texts in a view tree, each followed by "|". */
    static String texts(View view) {
        // A TextView, which includes buttons, gives its own text plus "|" and skips empty text.
        // For example, a card holding "Share", an empty view and "Log out" gives "Share|Log out|".
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : text + "|";
        }
        StringBuilder all = new StringBuilder();
        // ViewGroups are walked depth-first in child order; any other view gives an empty string
        // because the loop condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has been shown or the latest one is closed, so a check against
        // a dismissed dialog fails.
        return dialog == null || !dialog.isShowing() ? null : texts(dialog.getWindow().getDecorView());
    }

    static String text(Activity activity, int stringId) {
        // Appends "|" so the result equals dialogText() for a dialog whose only text is this
        // string.
        return activity.getString(stringId) + "|";
    }

    static int background(View view) {
        // Drawables are compared by the resource id they were created from, such as
        // R.drawable.starmatch.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Lays the list out, so that its rows are bound. */
    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Without an exact measure and layout the RecyclerView binds no rows and getChildCount is
        // 0; calling this again after the data changes binds the new rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }
}
