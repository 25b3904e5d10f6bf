package support;

import android.widget.SeekBar;

import com.melmetro.app.PagesActivity;
import com.melmetro.app.PagesVerticalActivity;

import java.util.ArrayList;

/**
 * The page seek bar of a reader menu; moving it shows
 * the chosen page as "page/total" (kind 1 paged reader, kind 2 vertical reader). The jump itself is
 * made by the menu's jump button.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Object activity;

    public SeekBarListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 1:
                PagesActivity pagesActivity = (PagesActivity) activity;
                // progress starts at 0, so it is shown plus one; e.g. progress 0 of 12 pages reads
                // "1/12".
                pagesActivity.progressText.setText(String.format("%s/%s", progress + 1, ((ArrayList) pagesActivity.pageCache.p_3).size()));
                break;
            // Any kind other than 1 is taken as the vertical reader.
            default:
                PagesVerticalActivity verticalActivity = (PagesVerticalActivity) activity;
                verticalActivity.progressText.setText(String.format("%s/%s", progress + 1, ((ArrayList) verticalActivity.pageCache.p_3).size()));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Releasing the bar does nothing; the jump button reads its position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
