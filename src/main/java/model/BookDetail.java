package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One book as GET /books/{gid} returns it. Serializable, since
 * the readers get it through the "book_details" extra.
 */
public class BookDetail implements Serializable {

    /**
     * Every field starts as an empty string, zero or empty list rather than null.
     */
    public String gid = "";
    public String title = "";
    public String coverUrl = "";
    public String summary = "";
    public String author = "";
    public String status = "";
    public String updated = "";
    public int views;
    public int likeCount;
    public boolean liked;
    public boolean favorited;
    // the user's own rate; rates is the average
    public float rating;
    public float rates;
    // tags are kept as chapters: id = tag, name = tag text
    public ArrayList<Chapter> tags = new ArrayList<>();
    public ArrayList<Chapter> chapters = new ArrayList<>();
}
