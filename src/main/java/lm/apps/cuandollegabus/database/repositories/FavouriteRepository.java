/*
 * Singleton repository for Favourite rows. It finds a favourite either by id or by an exact match
 * on city, line, street and intersection together.
 */
package lm.apps.cuandollegabus.database.repositories;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import lm.apps.cuandollegabus.database.tables.Favourite;

/**
 * FavouriteRepository.
 *
 */
public class FavouriteRepository extends DatabaseRepository<Favourite> {

    /**
     * Set once by initializeInstance, and null until then.
     */
    public static FavouriteRepository sInstance;

    @Override
    protected Class<Favourite> getPersistentClass() {
        return Favourite.class;
    }

    /**
     * Initializes the singleton.
     */
    public static void initializeInstance(Context ctx) {
        // Double-checked creation: the first call wins and later calls, even with another context,
        // change nothing.
        if (sInstance == null) {
            synchronized (FavouriteRepository.class) {
                if (sInstance == null) {
                    sInstance = new FavouriteRepository();
                    // Writes the static context shared by all repositories, not a per-instance
                    // field.
                    sInstance.mContext = ctx;
                }
            }
        }
    }

    /**
     * All four values must match; a favourite differing in any one field is not found.
     */
    public Favourite getFavourite(String city, String line, String street, String intersection) {
        return new Select()
                .from(Favourite.class)
                .where(Condition.column("city").eq(city))
                .and(Condition.column("line").eq(line))
                .and(Condition.column("street").eq(street))
                .and(Condition.column("intersection").eq(intersection))
                .querySingle();
    }

    public Favourite getFavourite(String id) {
        return new Select()
                .from(Favourite.class)
                .where(Condition.column("id").eq(id))
                .querySingle();
    }
}
