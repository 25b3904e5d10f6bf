package clock;

/**
 * Stand-in written from AnalyticsHost (the recovered source lacks it): marks a source of the
 * current time. It declares no method.
 */
public interface TimeSource {
}
