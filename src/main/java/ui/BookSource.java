package ui;

/**
 * The list a BooksActivity shows, sent in the
 * "book_source" extra.
 */
public enum BookSource {
    latest,
    hotBooks,
    topViewed,
    topLiked,
    topRated,
    topCommented,
    /**
     * Enums are serialized by name, so renaming a constant breaks an extra already sent.
     */
    tag
}
