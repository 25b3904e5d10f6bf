/*
 * Shows a BookList in a RecyclerView. setBooks swaps the whole list and redraws every cell. Each
 * bind stores its book on the holder, so a tap reports the book the cell currently shows. Covers
 * load through Picasso on each bind.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetro.app.R;
import com.squareup.picasso.Picasso;

import app.model.Book;
import model.BookList;

/**
 * Grid or row of book cells,
 * each the cover and the title; a tap on a cell goes to selectListener.
 */
public final class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookViewHolder> {
    public final LayoutInflater inflater;
    public OnBookSelectListener selectListener;
    /**
     * Starts as an empty list, so getItemCount is 0 before the first setBooks.
     */
    public BookList books = new BookList();

    public BookAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setBooks(BookList books) {
        this.books = books;
        // The list is replaced, not merged, so only the latest page is shown.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @NonNull
    @Override
    public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookViewHolder(inflater.inflate(R.layout.cell_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookViewHolder holder, int position) {
        Book book = books.get(position);
        holder.book = book;
        holder.titleView.setText(book.title);
        // Picasso cancels any pending load into the same ImageView, so a recycled cell does not
        // end up with an earlier book's cover.
        Picasso.get().load(book.coverUrl).into(holder.coverView);
    }

    /** One book cell; a tap reports the bound book. */
    public final class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView coverView;
        public final TextView titleView;
        public Book book;

        public BookViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.cell_book_cover);
            titleView = view.findViewById(R.id.cell_book_title);
            // The holder is made the listener once, at creation; the book it reports changes with
            // each bind.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // selectListener must be set before the first tap, or this throws a
            // NullPointerException.
            selectListener.onBookSelected(book);
        }
    }
}
