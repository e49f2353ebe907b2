/*
 * Round-trips Favourite, Recent and Group rows through their repository singletons after
 * DatabaseRepository.init. It checks that a second save of the same object updates its row instead
 * of adding one, that lookups return the saved fields, and that deletes empty each table.
 * FavouriteModel wraps a Favourite in ModelBase, so the last step checks that saving and deleting
 * through a model reach the same table.
 */
package lm.apps.cuandollegabus.database.repositories;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.database.tables.Group;
import lm.apps.cuandollegabus.database.tables.Recent;
import lm.apps.cuandollegabus.models.ModelBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /**
     * Smallest ModelBase subclass the test needs: it only sets rawModel, the row that model.save()
     * and model.delete() act on below.
     */
    private static class FavouriteModel extends ModelBase<Favourite> {
        FavouriteModel(Favourite favourite) {
            rawModel = favourite;
        }
    }

    @Test
    public void rowsSaveUpdateLoadAndDeleteInTheAppDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // The repositories are reached through their sInstance fields, which are read only after
        // init.
        DatabaseRepository.init(context);
        FavouriteRepository favourites = FavouriteRepository.sInstance;
        RecentRepository recents = RecentRepository.sInstance;
        GroupRepository groups = GroupRepository.sInstance;

        Favourite favourite = Favourite.newInstance();
        favourite.city = "Parana";
        favourite.line = "5";
        favourite.street = "Av. Barranca Inventada";
        favourite.intersection = "Calle Alta Ficticia";
        favourites.save(favourite);
        // Changing the same object and saving again must update its row, leaving one favourite
        // with line "20" and order 3.
        favourite.line = "20";
        favourite.order = 3;
        favourites.save(favourite);
        assertEquals(1, favourites.getAll().size());
        Favourite loaded = favourites.getByID(favourite.id);
        assertEquals("20", loaded.line);
        assertEquals(3, loaded.order);
        // The database file must be named CuandoLlega in the app's database directory.
        assertTrue(context.getDatabasePath("CuandoLlega").exists());

        Recent recent = Recent.newInstance();
        recent.city = "Parana";
        recent.line = "5";
        recent.street = "Calle Rio Ficticio";
        recent.intersection = "Pasaje del Mirador";
        recent.date = 1741000000000L;
        recents.save(recent);
        // A second save with a new date must replace the stored date rather than add a second
        // recent.
        recent.date = 1742000000000L;
        recents.save(recent);
        assertEquals(1, recents.getRecents().size());
        assertEquals(1742000000000L, recents.getRecent(recent.id).date);

        Group group = Group.newInstance();
        group.groupid = "g1";
        group.favouriteid = favourite.id;
        group.description = "Casa";
        group.color = 0xFFE53935;
        groups.save(group);
        group.description = "Trabajo";
        groups.save(group);
        assertEquals(1, groups.getAll().size());
        // Groups are looked up by a member favourite's id, and the second save's description must
        // win.
        Group loadedGroup = groups.getGroupByFavourite(favourite.id);
        assertEquals("Trabajo", loadedGroup.description);
        assertEquals(0xFFE53935, loadedGroup.color);

        // Deleting the group, then the recent, then the favourite must leave all three tables
        // empty.
        groups.deleteAllGroup(group);
        recents.delete(recent);
        favourites.delete(favourite);
        assertTrue(groups.getAll().isEmpty() && recents.getAll().isEmpty() && favourites.getAll().isEmpty());

        // The favourite row is gone by now, so model.save() must insert it again under the same id
        // with line "20", and model.delete() must remove it.
        FavouriteModel model = new FavouriteModel(favourite);
        model.save();
        assertEquals("20", favourites.getByID(favourite.id).line);
        model.delete();
        assertNull(favourites.getByID(favourite.id));
    }
}
