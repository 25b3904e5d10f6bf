package tasks;

/**
 * Stand-in written from AnalyticsHost (the recovered source lacks it). It declares no method.
 */
public interface TaskRunner {
}
