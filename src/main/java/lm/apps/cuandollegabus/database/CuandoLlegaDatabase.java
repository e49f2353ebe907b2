package lm.apps.cuandollegabus.database;

/**
 * Class for create Database
 */
public class CuandoLlegaDatabase {

    public static final String NAME = "CuandoLlega";
    /**
     * Database version number, kept beside the name used to open it.
     */
    public static final int VERSION = 3;
}
