package app.analytics.core;

/**
 * Stand-in written from AnalyticsHost: marks a handler of card paddings. It declares no method.
 */
public interface CardPaddingHandler {
}
