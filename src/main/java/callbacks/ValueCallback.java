package callbacks;

/**
 * The paged reader keeps one of kind 7 and nothing reads
 * it, so it holds only its kind.
 */
public final class ValueCallback {
    public final int kind;

    /**
     * Only the kind is kept, and it is set once here.
     */
    public ValueCallback(int kind) {
        this.kind = kind;
    }
}
