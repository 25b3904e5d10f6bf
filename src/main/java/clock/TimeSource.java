package clock;

/**
 * Stand-in written from AnalyticsHost: marks a source of the current time. It declares no method.
 */
public interface TimeSource {
}
