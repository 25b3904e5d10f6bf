package app.model;

/**
 * Stand-in written from its callers: a tag as shown (title) and as sent (tag).
 */
public class TagItem {

    public String title = "";
    public String tag = "";
}
