package org.h2.api;

import java.sql.SQLException;
import java.util.EventListener;

/**
 * The database event listener is used to receive database events.
 */
public interface DatabaseEventListener extends EventListener {

    /**
     * This state is used when scanning a file.
     */
    int STATE_SCAN_FILE = 0;

    /**
     * This state is used when creating an index.
     */
    int STATE_CREATE_INDEX = 1;

    /**
     * This state is used when recovering.
     */
    int STATE_RECOVER = 2;

    /**
     * This state is used when backing up a database.
     */
    int STATE_BACKUP_FILE = 3;

    /**
     * This state is used after reconnecting to a database.
     */
    int STATE_RECONNECTED = 4;

    /**
     * This method is called at initialization time.
     *
     * @param url the database URL
     */
    void init(String url);

    /**
     * This method is called after opening the database.
     */
    void opened();

    /**
     * This method is called before closing the database.
     */
    void closingDatabase();

    /**
     * This method is called if an exception occurred.
     *
     * @param e the exception
     * @param sql sql statement
     */
    void exceptionThrown(SQLException e, String sql);

    /**
     * This method is called when the amount of free disk space is low.
     */
    void diskSpaceIsLow();

    /**
     * This method is called to report progress.
     *
     * @param state the state, one of the STATE_ constants
     * @param name the object name
     * @param x the current position
     * @param max the highest value
     */
    void setProgress(int state, String name, int x, int max);

}
