/*
 * Supplies rows for a multiple-choice ListView of tags. Row text comes from the activity's
 * tagItems and initial check marks from its selectedTags. Each row uses the platform's
 * multiple-choice list item, with its CheckedTextView cached in a CheckedTextHolder stored as the
 * view tag.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import app.model.TagItem;

import com.melmetro.app.BooksSearchByTagsActivity;

public final class BooksSearchByTagsAdapter extends BaseAdapter {
    public final BooksSearchByTagsActivity activity;

    public BooksSearchByTagsAdapter(BooksSearchByTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.tagItems.size();
    }

    /**
     * Rows are read straight from tagItems in getView, so getItem gives null for every position
     * and getItemId gives 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BooksSearchByTagsActivity activity = this.activity;
        CheckedTextHolder holder;
        // A recycled view already carries its holder in the tag, so only new rows are inflated and
        // searched for the text view.
        if (view == null) {
            view = activity.inflater.inflate(android.R.layout.simple_list_item_multiple_choice, viewGroup, false);
            holder = new CheckedTextHolder();
            holder.checkedText = (CheckedTextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            holder = (CheckedTextHolder) view.getTag();
        }
        TagItem item = (TagItem) activity.tagItems.get(position);
        holder.checkedText.setText(item.title);
        // Checks are only set here, never cleared; the ListView keeps its own checked state per
        // position. viewGroup must be that ListView for the cast to succeed.
        if (activity.selectedTags.contains(item.tag)) {
            ((ListView) viewGroup).setItemChecked(position, true);
        }
        return view;
    }
}
