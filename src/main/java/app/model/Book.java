package app.model;

/**
 * Stand-in written from its callers: one book of a list.
 */
public class Book {

    public String gid = "";
    public String title = "";
    public String coverUrl = "";
    public String rates = "";
    public String views = "";
}
