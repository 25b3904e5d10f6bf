package androidx.appcompat.widget;

import android.content.Context;
import android.view.Window;

/**
 * Stand-in written from ToolbarActionBar: wraps the toolbar a with its display options b, its title
 * h (g is set once a title was given on purpose) and the window callback k.
 */
public class k4_2 {
    public final Toolbar a;
    public int b;
    public boolean g;
    public CharSequence h;
    public Window.Callback k;

    /**
     * The style flag is not read here; the display options start at 0 and the title at whatever
     * the toolbar shows now.
     */
    public k4_2(Toolbar toolbar, boolean style) {
        this.a = toolbar;
        this.h = toolbar.getTitle();
    }

    public Context a() {
        return a.getContext();
    }

    public void b(int options) {
        this.b = options;
    }
}
