package com.calvodor.sagsam.amour;

//This is the model for a match, one per Matched_Friends_Info child
public class MatchedFriendsInfo {
    private String id;
    private String status;
    private String name;

    /**
     * Needed by FirebaseRecyclerAdapter, which fills the fields from the database.
     */
    public MatchedFriendsInfo() {
    }

    public MatchedFriendsInfo(String id, String status, String name) {
        this.id = id;
        this.status = status;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
