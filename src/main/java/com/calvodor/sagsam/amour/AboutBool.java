package com.calvodor.sagsam.amour;

import java.util.HashMap;

//This is the model for the aboutBool Hashmap
public class AboutBool {
    /**
     * Package-private, so only classes in this package can reach the map directly.
     */
    HashMap<String, String> aboutBoolMap = new HashMap<>();
}
