package model;

import java.io.Serializable;

/**
 * A chapter (or a tag, or a books_progress row) as id and name.
 */
public class Chapter implements Serializable {

    public String id = "";
    public String name = "";

    /**
     * id and name stay empty strings until set.
     */
    public Chapter() {
    }

    public Chapter(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
