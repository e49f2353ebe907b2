package lm.apps.cuandollegabus.database.tables;

/**
 * Column names of the Recent table. They must stay equal to the names used in getCreationQuery and
 * in the literals of Recent$Adapter.loadFromCursor.
 */
public final class Recent$Table {
  /**
   * The name of the table associated with the {@link Recent} model.
   */
  public static final String TABLE_NAME = "Recent";

  /**
   * Column name of {@link Recent#id}
   */
  public static final String ID = "id";

  /**
   * Column name of {@link Recent#line}
   */
  public static final String LINE = "line";

  /**
   * Column name of {@link Recent#city}
   */
  public static final String CITY = "city";

  /**
   * Column name of {@link Recent#street}
   */
  public static final String STREET = "street";

  /**
   * Column name of {@link Recent#intersection}
   */
  public static final String INTERSECTION = "intersection";

  /**
   * Column name of {@link Recent#result}
   */
  public static final String RESULT = "result";

  /**
   * Column name of {@link Recent#date}
   */
  public static final String DATE = "date";
}
