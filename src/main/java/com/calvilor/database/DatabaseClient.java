package com.calvilor.database;

import android.content.Context;

/**
 * Holds the app's one local database, created on first use with the application context.
 */
public class DatabaseClient {

    private static DatabaseClient instance;
    private final AppCoreDatabase appCoreDatabase;

    private DatabaseClient(Context context) {
        appCoreDatabase = new AppCoreDatabase(context);
    }

    /**
     * Synchronized so two threads on first use cannot create two databases.
     */
    public static synchronized DatabaseClient getDatabaseClient(Context context) {
        if (instance == null) {
            // The application context keeps the held database from holding an activity alive.
            instance = new DatabaseClient(context.getApplicationContext());
        }
        return instance;
    }

    public AppCoreDatabase getAppCoreDatabase() {
        return appCoreDatabase;
    }
}
