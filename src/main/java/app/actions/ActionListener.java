package app.actions;

/**
 * Stand-in written from ResponseHandler (the recovered source lacks it), which implements it. It
 * declares no method.
 */
public interface ActionListener {
}
