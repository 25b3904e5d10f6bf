package model;

import app.model.Book;

import java.util.ArrayList;

/**
 * One page of books and the number of pages.
 */
public class BookList extends ArrayList<Book> {

    /**
     * The total number of pages, not this list's size, which is one page.
     */
    public int pages;
}
