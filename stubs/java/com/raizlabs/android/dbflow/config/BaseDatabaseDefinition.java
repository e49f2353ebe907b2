// Stands in for DBFlow 2's BaseDatabaseDefinition.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One database. The generated subclass fills the three collections in its constructor.
 */
public abstract class BaseDatabaseDefinition {

    final List<Class<? extends BaseModel>> models = new ArrayList<>();

    final Map<String, Class<? extends BaseModel>> modelTableNames = new HashMap<>();

    final Map<Class<? extends BaseModel>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    private SQLiteOpenHelper mHelper;

    public abstract boolean isForeignKeysSupported();

    public abstract boolean backupEnabled();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    /**
     * Opens the database on first use. Every table is created with CREATE TABLE IF NOT EXISTS,
     * on create and again on upgrade.
     */
    synchronized SQLiteDatabase getWritableDatabase() {
        if (mHelper == null) {
            mHelper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName(), null,
                    getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter<?> adapter : modelAdapters.values()) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                }
            };
        }
        return mHelper.getWritableDatabase();
    }
}
