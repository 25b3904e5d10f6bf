package app.model;

/**
 * A tag as shown (title) and as sent (tag).
 */
public class TagItem {

    public String title = "";
    /**
     * tag is the value sent with a request; title is only shown.
     */
    public String tag = "";
}
