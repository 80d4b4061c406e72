package com.calvodor.sagsam.amour;

//This is the model for a friend who uses the app, one per Remaining_Friends_Info child
public class Remaining_Friends_Info {
    private String fbId;
    private String name;

    /**
     * Needed by FirebaseRecyclerAdapter, which fills the fields from the database.
     */
    public Remaining_Friends_Info() {
    }

    public Remaining_Friends_Info(String fbId, String name) {
        this.fbId = fbId;
        this.name = name;
    }

    public String getFbId() {
        return fbId;
    }

    public String getName() {
        return name;
    }
}
