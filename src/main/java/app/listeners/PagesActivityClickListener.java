/*
 * Routes taps in the paged reader. Kinds 0 and 1 show or hide the reader menu, and any other kind
 * leaves the screen as a back press would.
 */
package app.listeners;

import android.view.View;

import com.melmetro.app.PagesActivity;

public final class PagesActivityClickListener implements View.OnClickListener{
    public final PagesActivity activity;
    public final int kind;

    public PagesActivityClickListener(PagesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(kind){
            case 0:
                activity.toggleMenu(v);
                break;
            case 1:
                activity.toggleMenu(v);
                break;
            default:
                int i= PagesActivity.DEFAULT_VALUE;
                activity.onBackPressed();
                break;
        }
    }
}
