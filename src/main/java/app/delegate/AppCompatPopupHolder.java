package app.delegate;

/**
 * Stand-in written from ViewAnimationListener: the fade-in of a context popup, which belongs to
 * delegate.
 */
public class AppCompatPopupHolder {
    /**
     * The delegate whose context popup this fade-in shows.
     */
    public AppCompatDelegate delegate;
}
