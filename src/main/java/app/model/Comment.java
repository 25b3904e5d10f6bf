package app.model;

/**
 * One comment of a book.
 */
public class Comment {

    /**
     * All fields are text, id and date included, and start empty.
     */
    public String id = "";
    public String userGid = "";
    public String userName = "";
    public String userAvatar = "";
    public String comment = "";
    public String date = "";
}
