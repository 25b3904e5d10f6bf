/*
 * Unchecked exception that carries a message and a cause; its code constant is zero.
 */
package app.async;

public final class ConfigStateException extends IllegalStateException {
    public static final int CODE = 0;

    public ConfigStateException(String message, Exception cause) {
        super(message, cause);

    }

}
