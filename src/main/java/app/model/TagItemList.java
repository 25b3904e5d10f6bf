package app.model;

import java.util.ArrayList;

/**
 * The tag list of GET /books/tags.
 */
public class TagItemList extends ArrayList<TagItem> {
}
