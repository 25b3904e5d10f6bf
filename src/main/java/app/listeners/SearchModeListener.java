package app.listeners;

import android.view.View;
import android.widget.AdapterView;

/**
 * The spinner listener BooksSearchActivity sets on its
 * search mode (kind 3). The search reads the selected position itself, so a selection does
 * nothing here.
 */
public final class SearchModeListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    /**
     * kind and target are stored but never read by either callback.
     */
    public SearchModeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
