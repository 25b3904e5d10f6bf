package app.async;

/**
 * Stand-in written from DelayedTaskRunner and ResponseHandler (the recovered source lacks it): an
 * owner that DelayedTaskRunner kind 2 forwards successful tasks to. It declares no method.
 */
public interface BookListListener {
}
