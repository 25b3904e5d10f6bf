package app.async;

/**
 * Stand-in written from DelayedTaskRunner and ResponseHandler: an owner that DelayedTaskRunner kind
 * 1 forwards failed tasks to. It declares no method.
 */
public interface BookLoadListener {
}
