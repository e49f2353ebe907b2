/*
 * Singleton repository for Group rows. A group is stored as one row per member favourite, and
 * those rows share a groupid, so lookups go either by favouriteid or by groupid.
 */
package lm.apps.cuandollegabus.database.repositories;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

import lm.apps.cuandollegabus.database.tables.Group;

/**
 * GroupRepository.
 *
 */
public class GroupRepository extends DatabaseRepository<Group> {

    /**
     * Set once by initializeInstance, and null until then.
     */
    public static GroupRepository sInstance;

    @Override
    protected Class<Group> getPersistentClass() {
        return Group.class;
    }

    /**
     * Initializes the singleton.
     */
    public static void initializeInstance(Context ctx) {
        // Double-checked creation; only the first call creates the instance and sets the shared
        // context.
        if (sInstance == null) {
            synchronized (GroupRepository.class) {
                if (sInstance == null) {
                    sInstance = new GroupRepository();
                    sInstance.mContext = ctx;
                }
            }
        }
    }

    /**
     * Finds the group row of a single favourite; FavouriteAdapter treats a favourite with no row
     * as ungrouped.
     */
    public Group getGroupByFavourite(String favouriteid) {
        return new Select().from(Group.class)
                .where(Condition.column("favouriteid").eq(favouriteid)).querySingle();
    }

    /**
     * Returns every member row of the group, one per favourite.
     */
    public List<Group> getGroup(String groupid) {
        return new Select().from(Group.class)
                .where(Condition.column("groupid").eq(groupid)).queryList();
    }

    /**
     * Only the argument's groupid is used; every row with that groupid is queried and deleted one
     * at a time.
     */
    public void deleteAllGroup(Group group) {
        List<Group> list = new Select().from(Group.class)
                .where(Condition.column("groupid").eq(group.groupid)).queryList();
        for (Group g: list)
            g.delete();
    }
}
