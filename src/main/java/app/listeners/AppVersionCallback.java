/*
 * Applies the app configuration delivered to MainActivity. On success it stores the result in
 * App.config, copies its two ad URL fields into AdConfig.config, builds the home list the first
 * time and may prompt for an update. On failure it shows a fixed message or offers a retry,
 * depending on mode. The holder must be a PagesHolder whose activity is a MainActivity, since
 * onBookDetail casts it. The update prompt is gated by the activity's updateDialogShown flag, so
 * once it is set, later results skip the prompt.
 */
package app.listeners;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdConfig;
import app.api.BookDetailCallback;
import app.common.PagesHolder;
import androidx.appcompat.app.AlertDialog;
import app.model.BookDetailResult;
import app.ui.HomeSectionAdapter;

import com.google.android.gms.internal.measurement.k3_2;
import com.melmetro.app.App;
import com.melmetro.app.MainActivity;
import com.melmetro.app.R;

public final class AppVersionCallback implements BookDetailCallback {
    public final MainActivity activity;
    public final Object holder;
    /**
     * Chooses the failure handling in onError: 0 shows a fixed message, and any other value calls
     * showRetry.
     */
    public final int mode;

    public AppVersionCallback(MainActivity activity, Object obj, int i) {
        this.mode = i;
        this.activity = activity;
        this.holder = obj;
    }

    @Override
    public void onError(String s, int i) {
        int i_ = mode;
        MainActivity activity = this.activity;
        switch (i_) {
            case 0:
                activity.showMessage("We can't start the app. Try again or contact us");
                break;
            default:
                activity.showRetry();
                break;
        }
    }

    @Override
    public final void onBookDetail(BookDetailResult bookdetail) {
        // A result that arrives after the activity began finishing is dropped, so no views or
        // dialogs are touched on a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        App.config = bookdetail;
        k3_2 analytics = AdConfig.config;
        String deviceWidth = bookdetail.adUrlBanner;
        String deviceHeight = bookdetail.adUrlInters;
        analytics.o = deviceWidth;
        analytics.p_3 = deviceHeight;
        // The home list is built on the activity reached through holder, while the update check
        // below uses the activity field. Both must be MainActivity instances.
        MainActivity main = (MainActivity) ((PagesHolder) holder).activity;
        int code = MainActivity.DEFAULT_VALUE;
        main.hideLoading();
        // Adapter and RecyclerView setup run only while no adapter exists. Later results reuse it,
        // so a repeated config load does not rebuild the list.
        if (main.drawerPresenter == null) {
            main.drawerPresenter = new HomeSectionAdapter(main);
            main.drawerPresenter.dataLoader = main.refreshListener;
            RecyclerView rv = (RecyclerView) main.findViewById(R.id.main_rv);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new GridLayoutManager(main, 1));
            rv.setAdapter(main.drawerPresenter);
        }
        main.refreshUserStatus();
        // App.config was just set to bookdetail, so this reads the new value: a versionCode of
        // 2302 prompts, while 2301 does not.
        if (App.config.versionCode > 2301 && !activity.updateDialogShown) {
            activity.updateDialogShown = true;
            // forceUpdate hands off to the activity's forced-update flow. Otherwise a cancelable
            // dialog offers Now or Later, and Later only cancels it.
            if (bookdetail.forceUpdate) {
                activity.showForcedUpdate();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("New Version");
                builder.setMessage(bookdetail.message);
                builder.setPositiveButton("Now", new ConfirmDialogListener(4, this));
                builder.setNegativeButton("Later", new DialogDismissListener(1));
                builder.setCancelable(true);
                builder.show();
            }
        }
    }
}
