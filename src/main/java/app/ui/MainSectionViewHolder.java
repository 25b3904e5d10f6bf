package app.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetro.app.R;

/**
 * One home section, i.e. a
 * title row, a horizontal row of books (BookAdapter), a progress bar while it loads and a message
 * when it has nothing to show.
 */
public final class MainSectionViewHolder extends RecyclerView.ViewHolder {
    public final View headerView;
    public final View contentView;
    public final View footerView;
    public final View badgeView;
    public final TextView titleView;
    public final ProgressBar progressBar;
    public final RecyclerView listView;
    public final TextView messageText;
    public final View messageLayout;
    public final BookAdapter adapter;

    public MainSectionViewHolder(View view) {
        super(view);
        headerView = view.findViewById(R.id.section_header);
        // The content is the book list and the footer the message below it: the load paths hide
        // and show them, and each bind resets both.
        contentView = view.findViewById(R.id.section_list);
        footerView = view.findViewById(R.id.section_message_layout);
        badgeView = view.findViewById(R.id.section_badge);
        titleView = view.findViewById(R.id.section_title);
        progressBar = view.findViewById(R.id.section_progress);
        // The same views as contentView and footerView, fetched again under a second name.
        listView = view.findViewById(R.id.section_list);
        messageText = view.findViewById(R.id.section_message);
        messageLayout = view.findViewById(R.id.section_message_layout);
        // Each section gets its own adapter, kept for the holder's life and reused across binds.
        adapter = new BookAdapter(view.getContext());
        // Horizontal and not reversed: the books scroll sideways starting from the first.
        listView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        listView.setAdapter(adapter);
    }
}
