package app.model;

import java.util.ArrayList;

/**
 * One page of comments and the number of pages.
 */
public class CommentList extends ArrayList<Comment> {

    /**
     * Total page count; it stays 0 until set.
     */
    public int pages;
}
