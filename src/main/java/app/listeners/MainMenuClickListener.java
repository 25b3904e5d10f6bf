/*
 * Turns a click on one of MainActivity's menu entries into navigation, with the constructor's mode
 * selecting the destination. Most modes open another screen of the app by an explicit intent.
 * Others open a web page or a mail chooser through implicit intents and leave the choice of app to
 * the system. Modes 0, 4, 7, 8 and 9 first call requireLogin and navigate only when it returns
 * true.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melmetro.app.AboutActivity;
import com.melmetro.app.BooksFavoritesActivity;
import com.melmetro.app.BooksLikesActivity;
import com.melmetro.app.BooksSearchActivity;
import com.melmetro.app.BooksSearchByTagsActivity;
import com.melmetro.app.LoginActivity;
import com.melmetro.app.MainActivity;
import com.melmetro.app.PreferencesActivity;
import com.melmetro.app.ProfileActivity;
import com.melmetro.app.RemoveAdsActivity;
import com.melmetro.app.SignUpActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Modes 0 to 13 have destinations, and 0 and 4 both open the profile screen. 12, and any value
     * outside that range, falls to the default branch.
     */
    public final int mode;

    public MainMenuClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int i = mode;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                int i3_ = MainActivity.DEFAULT_VALUE;
                // When requireLogin returns false, no activity is started and the user stays on
                // the current screen.
                if (activity.requireLogin()) {
                    String[] l = ProfileActivity.storagePermissions;
                    activity.startActivity(new Intent(activity, ProfileActivity.class));
                }
                break;
            case 1:
                int i3 = MainActivity.DEFAULT_VALUE;
                activity.getClass();
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            case 2:
                int i2 = MainActivity.DEFAULT_VALUE;
                activity.getClass();
                // An implicit VIEW intent lets the system pick a browser. If no installed app can
                // handle it, startActivity throws ActivityNotFoundException.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://bookshelf.example/legal/dmca")));
                break;
            case 3:
                int i1 = MainActivity.DEFAULT_VALUE;
                activity.getClass();
                // The mail intent carries a recipient, a subject and an empty body. Wrapping it in
                // a chooser makes the system list the apps that can send it on every tap, instead
                // of using a default.
                Intent act = new Intent("android.intent.action.SEND");
                act.setType("plain/text");
                act.putExtra("android.intent.extra.EMAIL", new String[] {
                        "hello@bookshelf.example"
                });
                act.putExtra("android.intent.extra.SUBJECT", "Bookshelf InApp Message V.23.01");
                act.putExtra("android.intent.extra.TEXT", "");
                activity.startActivity(Intent.createChooser(act, "Send mail to hello@bookshelf.example"));
                break;
            case 4:
                int i1_ = MainActivity.DEFAULT_VALUE;
                if (activity.requireLogin()) {
                    String[] l = ProfileActivity.storagePermissions;
                    activity.startActivity(new Intent(activity, ProfileActivity.class));
                }
                break;
            case 5:
                int i1__ = MainActivity.DEFAULT_VALUE;
                activity.getClass();
                int i2_ = SignUpActivity.NONE;
                activity.startActivity(new Intent(activity, SignUpActivity.class));
                break;
            case 6:
                int i6 = MainActivity.DEFAULT_VALUE;
                activity.getClass();
                // LoginActivity builds its own start intent, unlike the sign-up entry above, which
                // uses a plain explicit intent.
                activity.startActivity(LoginActivity.createIntent(activity));
                break;
            case 7:
                int i1___ = MainActivity.DEFAULT_VALUE;
                // Removing ads requires a login, like the favorites and likes entries below.
                if (activity.requireLogin()) {
                    int i2__ = RemoveAdsActivity.NONE;
                    activity.startActivity(new Intent(activity, RemoveAdsActivity.class));
                }
                break;
            case 8:
                int i1____ = MainActivity.DEFAULT_VALUE;
                if (activity.requireLogin()) {
                    activity.startActivity(new Intent(activity, BooksFavoritesActivity.class));
                }
                break;
            case 9:
                int i1_____ = MainActivity.DEFAULT_VALUE;
                if (activity.requireLogin()) {
                    activity.startActivity(new Intent(activity, BooksLikesActivity.class));
                }
                break;
            case 10:
                int i2__ = MainActivity.DEFAULT_VALUE;
                activity.getClass();
                activity.startActivity(new Intent(activity, BooksSearchByTagsActivity.class));
                break;
            case 11:
                int i2___ = MainActivity.DEFAULT_VALUE;
                activity.getClass();
                activity.startActivity(new Intent(activity, BooksSearchActivity.class));
                break;
            case 13:
                // Preferences open without a login check.
                activity.startActivity(new Intent(activity, PreferencesActivity.class));
                break;
            // Mode 12, and any mode not listed, opens the website in a browser.
            default:
                int i2____ = MainActivity.DEFAULT_VALUE;
                activity.getClass();
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://bookshelf.example")));
                break;
        }
    }
}
