package app.model;

import java.util.ArrayList;

/**
 * Stand-in written from its callers: one page of comments and the number of pages.
 */
public class CommentList extends ArrayList<Comment> {

    public int pages;
}
