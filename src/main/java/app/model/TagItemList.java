package app.model;

import java.util.ArrayList;

/**
 * Stand-in written from its callers: the tag list of GET /books/tags.
 */
public class TagItemList extends ArrayList<TagItem> {
}
