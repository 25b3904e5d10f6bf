package storage;

import app.async.ResponseHandler;

/**
 * The local store, a ResponseHandler whose target is the
 * app.db.DatabaseHelper; App.onCreate sets it.
 */
public abstract class BookHistoryClient {

    /**
     * This is null until App.onCreate runs.
     */
    public static ResponseHandler instance;
}
