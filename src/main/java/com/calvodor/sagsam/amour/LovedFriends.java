package com.calvodor.sagsam.amour;

import java.util.HashMap;

//This is the model for Loved Friends Hashmap
public class LovedFriends {
    /**
     * Public map, so any class can read or change its entries.
     */
    public HashMap<String, String> lovedFriendsMap = new HashMap<>();
}
