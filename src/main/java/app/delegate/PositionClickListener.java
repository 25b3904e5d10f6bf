package app.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melmetro.app.BooksActivity;
import com.melmetro.app.ProfileActivity;
import com.melmetro.app.RecentsActivity;

import app.listeners.ConfirmDialogListener;
import app.listeners.DialogDismissListener;
import ui.BookSource;

/**
 * Kind 4 is the verify-email
 * button of ProfileActivity (target); kind 6 the section titles of the home screen, whose tag holds
 * the section index.
 */
public final class PositionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PositionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 4: {
                ProfileActivity activity = (ProfileActivity) target;
                // The request itself is sent by ConfirmDialogListener kind 7 once confirmed.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Verify account");
                builder.setMessage("Do you want us to send you an email to verify your account?");
                // The confirm listener gets this object, whose target holds the activity.
                builder.setPositiveButton("Yes", new ConfirmDialogListener(7, this));
                builder.setNegativeButton("No", new DialogDismissListener(2));
                builder.setCancelable(true);
                builder.show();
                break;
            }
            default: {
                // Sections 0 to 5 open the full book list of their source, 6 the recent books.
                Context context = v.getContext();
                // The tag must be an Integer from 0 to 6: a missing tag fails on unboxing, and any
                // other value runs past the sources array.
                int section = (Integer) v.getTag();
                if (section == 6) {
                    context.startActivity(new Intent(context, RecentsActivity.class));
                    break;
                }
                // The order must match the section index: tag 2, for example, opens topCommented.
                BookSource[] sources = {BookSource.latest, BookSource.hotBooks, BookSource.topCommented,
                        BookSource.topViewed, BookSource.topRated, BookSource.topLiked};
                Intent intent = new Intent(context, BooksActivity.class);
                // putExtra accepts this value only because BookSource is Serializable or
                // Parcelable.
                intent.putExtra("book_source", sources[section]);
                context.startActivity(intent);
                break;
            }
        }
    }
}
