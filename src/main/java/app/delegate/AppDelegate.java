package app.delegate;

/**
 * Stand-in written from AnalyticsHost: only passed to one of its constructors, which checks it is
 * not null.
 */
public class AppDelegate {
}
