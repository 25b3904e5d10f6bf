package app.api;

import androidx.recyclerview.widget.p1_2;

/**
 * Receives list data for display or an error message with a code.
 */
public interface RecyclerCallback {

    void onRecyclerData(p1_2 recyclerData);

    void onError(String message, int hash);
}
