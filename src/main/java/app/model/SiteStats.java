/*
 * Plain counter holder: kind is fixed at construction, and every counter starts at zero.
 */
package app.model;

/**
 * The /stats counters.
 */
public final class SiteStats {

    public final int kind;
    public int users;
    public int usersOnline;
    public int books;
    public int chapters;
    public int downloads;

    public SiteStats(int kind) {
        this.kind = kind;
    }
}
