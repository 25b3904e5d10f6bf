package app.actions;

/**
 * Stand-in written from ResponseHandler, which implements it. It declares no method.
 */
public interface ActionListener {
}
