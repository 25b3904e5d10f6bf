package network;

/**
 * Stand-in written from AnalyticsHost. It declares no method.
 */
public interface CallHandler {
}
