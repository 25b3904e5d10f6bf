package app.image;

/**
 * Stand-in written from ResponseHandler: the shared key builder that the image memory cache size
 * code reads.
 */
public final class ImageUtils {
    /**
     * StringBuilder is not synchronized, so this one shared instance suits one thread at a time.
     */
    public static final StringBuilder keyBuilder = new StringBuilder();
}
