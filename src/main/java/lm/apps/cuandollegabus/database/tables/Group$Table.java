package lm.apps.cuandollegabus.database.tables;

/**
 * Column names of the Group table. They must match the names in getCreationQuery and the
 * literal names read in Group$Adapter.loadFromCursor.
 */
public final class Group$Table {
  /**
   * The name of the table associated with the {@link Group} model. GROUP is an SQL keyword, so
   * every query quotes it.
   */
  public static final String TABLE_NAME = "Group";

  /**
   * Column name of {@link Group#id}
   */
  public static final String ID = "id";

  /**
   * Column name of {@link Group#groupid}
   */
  public static final String GROUPID = "groupid";

  /**
   * Column name of {@link Group#favouriteid}
   */
  public static final String FAVOURITEID = "favouriteid";

  /**
   * Column name of {@link Group#description}
   */
  public static final String DESCRIPTION = "description";

  /**
   * Column name of {@link Group#color}
   */
  public static final String COLOR = "color";
}
