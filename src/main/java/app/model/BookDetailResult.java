/*
 * Holds the config fields; strings start empty rather than null, and numbers start at zero.
 */
package app.model;

/**
 * The app config of GET /config (App.config).
 */
public class BookDetailResult {

    public String hostAvatars = "";
    public int versionCode;
    public String versionName = "";
    public String message = "";
    public boolean forceUpdate;
    public String adUrlBanner = "";
    public String adUrlInters = "";
    public int adHeight;
    public int interstitial;
    public int touchRate;
    public int booksRefresh;
}
