package lm.apps.cuandollegabus.database.tables;

/**
 * Column names of the Favourite table. They must match the names in getCreationQuery and the
 * literal names read in Favourite$Adapter.loadFromCursor.
 */
public final class Favourite$Table {
  /**
   * The name of the table associated with the {@link Favourite} model.
   */
  public static final String TABLE_NAME = "Favourite";

  /**
   * Column name of {@link Favourite#id}
   */
  public static final String ID = "id";

  /**
   * Column name of {@link Favourite#line}
   */
  public static final String LINE = "line";

  /**
   * Column name of {@link Favourite#city}
   */
  public static final String CITY = "city";

  /**
   * Column name of {@link Favourite#street}
   */
  public static final String STREET = "street";

  /**
   * Column name of {@link Favourite#intersection}
   */
  public static final String INTERSECTION = "intersection";

  /**
   * Column name of {@link Favourite#result}
   */
  public static final String RESULT = "result";

  /**
   * Column name of {@link Favourite#order}
   */
  public static final String ORDER = "order";
}
