package app.ui;

import app.model.Book;

public interface OnBookSelectListener
{  
  /** Called when a book is selected.
   */
  void onBookSelected(Book book);
}
