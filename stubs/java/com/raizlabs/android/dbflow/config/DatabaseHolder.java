// Stands in for DBFlow 2's DatabaseHolder.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each model class to the database definition that holds its table.
 */
public abstract class DatabaseHolder {

    private final Map<Class<?>, BaseDatabaseDefinition> mDatabases = new HashMap<>();

    public void putDatabaseForTable(Class<?> table, BaseDatabaseDefinition databaseDefinition) {
        mDatabases.put(table, databaseDefinition);
    }

    BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        return mDatabases.get(table);
    }
}
