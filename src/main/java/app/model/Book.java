package app.model;

/**
 * One book of a list.
 */
public class Book {

    /**
     * Every field starts as an empty string rather than null.
     */
    public String gid = "";
    public String title = "";
    public String coverUrl = "";
    public String rates = "";
    public String views = "";
}
