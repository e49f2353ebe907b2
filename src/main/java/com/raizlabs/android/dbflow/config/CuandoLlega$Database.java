/*
 * Registers three table classes, Group, Recent and Favourite, with one SQLite database definition
 * and reports its fixed settings: version 3, with foreign keys, backup and consistency checks all
 * turned off.
 */
package com.raizlabs.android.dbflow.config;

import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.database.tables.Favourite$Adapter;
import lm.apps.cuandollegabus.database.tables.Group;
import lm.apps.cuandollegabus.database.tables.Group$Adapter;
import lm.apps.cuandollegabus.database.tables.Recent;
import lm.apps.cuandollegabus.database.tables.Recent$Adapter;

public final class CuandoLlega$Database extends BaseDatabaseDefinition {

  /**
   * Each table needs four registrations: holder maps the class to this definition, and the class
   * goes into models, modelTableNames under its table name, and modelAdapters with a new adapter.
   * A table missing any of these is only partly registered.
   */
  public CuandoLlega$Database(DatabaseHolder holder) {
    holder.putDatabaseForTable(Group.class, this);
    holder.putDatabaseForTable(Recent.class, this);
    holder.putDatabaseForTable(Favourite.class, this);

    models.add(Group.class);
    modelTableNames.put("Group", Group.class);
    modelAdapters.put(Group.class, new Group$Adapter());

    models.add(Recent.class);
    modelTableNames.put("Recent", Recent.class);
    modelAdapters.put(Recent.class, new Recent$Adapter());

    models.add(Favourite.class);
    modelTableNames.put("Favourite", Favourite.class);
    modelAdapters.put(Favourite.class, new Favourite$Adapter());

  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "CuandoLlega";
  }

  @Override
  public final int getDatabaseVersion() {
    return 3;
  }
}
