/*
 * Holds one user's age and five tags as strings, with a getter and setter for each; the keys age
 * and tag1 to tag5 match what the tests read back from a user's About_Data node.
 */
package com.calvodor.sagsam.amour;

//This is the model for the About_Data node: the age and the five chosen tags
public class AboutData {
    /**
     * The age is text as typed, such as "24", not a number; nothing here checks its range or
     * format.
     */
    private String age;
    /**
     * The five tags are separate fields, not a list, so exactly five slots exist; nothing here
     * checks for empty or repeated tags.
     */
    private String tag1;
    private String tag2;
    private String tag3;
    private String tag4;
    private String tag5;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }

    public String getTag4() {
        return tag4;
    }

    public void setTag4(String tag4) {
        this.tag4 = tag4;
    }

    public String getTag5() {
        return tag5;
    }

    public void setTag5(String tag5) {
        this.tag5 = tag5;
    }
}
