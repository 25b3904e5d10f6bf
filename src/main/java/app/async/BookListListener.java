package app.async;

/**
 * Stand-in written from DelayedTaskRunner and ResponseHandler: an owner that DelayedTaskRunner kind
 * 2 forwards successful tasks to. It declares no method.
 */
public interface BookListListener {
}
