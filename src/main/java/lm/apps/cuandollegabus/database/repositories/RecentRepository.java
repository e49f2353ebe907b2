/*
 * Singleton repository for Recent rows. It finds one row by id or by the four lookup fields, and
 * lists all rows ordered by date.
 */
package lm.apps.cuandollegabus.database.repositories;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

import lm.apps.cuandollegabus.database.tables.Recent;

/**
 * RecentRepository.
 *
 */
public class RecentRepository extends DatabaseRepository<Recent> {

	/**
	 * Set once by initializeInstance, and null until then.
	 */
	public static RecentRepository sInstance;

	@Override
	protected Class<Recent> getPersistentClass() {
		return Recent.class;
	}

	/**
	 * Initializes the singleton.
	 */
	public static void initializeInstance(Context ctx) {
		// Double-checked creation; only the first call creates the instance and sets the shared
		// context.
		if (sInstance == null) {
			synchronized (RecentRepository.class) {
				if (sInstance == null) {
					sInstance = new RecentRepository();
					sInstance.mContext = ctx;
				}
			}
		}
	}

    /**
     * An exact match on all four fields, the same rule FavouriteRepository uses for favourites.
     */
    public Recent getRecent(String city, String line, String street, String intersection) {
        return new Select()
                .from(Recent.class)
                .where(Condition.column("city").eq(city))
                .and(Condition.column("line").eq(line))
                .and(Condition.column("street").eq(street))
                .and(Condition.column("intersection").eq(intersection))
                .querySingle();
    }

    public List<Recent> getRecents() {
        return new Select()
                .from(Recent.class)
                .orderBy(false, "date")
                .queryList();
    }

    /**
     * Looks up by the "id" column and returns at most one row.
     */
    public Recent getRecent(String id) {
        return new Select()
                .from(Recent.class)
                .where(Condition.column("id").eq(id))
                .querySingle();
    }
}
