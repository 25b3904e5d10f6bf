/*
 * Counts down six seconds in one-second ticks, updating the activity's countdown text. When it
 * finishes, it hides the countdown, shows the close and open buttons and sets canExit so the
 * activity may be left.
 */
package ads;

import android.os.CountDownTimer;
import android.view.View;

import com.melmetro.app.ads.AdsBrowserActivity;

public final class LoadingCountdown extends CountDownTimer {
    public final AdsBrowserActivity activity;

    @Override
    public final void onFinish() {
        AdsBrowserActivity activity = this.activity;
        activity.countdownView.setVisibility(View.GONE);
        activity.closeButton.setVisibility(View.VISIBLE);
        activity.openButton.setVisibility(View.VISIBLE);
        activity.canExit = true;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 5999 ms remaining shows as "5 seconds".
        activity.countdownView.setText(millisUntilFinished / 1000L + " seconds");
    }

    public LoadingCountdown(AdsBrowserActivity activity) {
        // 6000 ms in total, with ticks every 1000 ms.
        super(6000, 1000);
        this.activity = activity;
    }
}
