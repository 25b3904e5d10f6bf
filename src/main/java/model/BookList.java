package model;

import app.model.Book;

import java.util.ArrayList;

/**
 * Stand-in written from its callers: one page of books and the number of pages.
 */
public class BookList extends ArrayList<Book> {

    public int pages;
}
