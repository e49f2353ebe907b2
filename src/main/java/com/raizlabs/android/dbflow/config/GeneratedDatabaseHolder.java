package com.raizlabs.android.dbflow.config;

/**
 * Holds the app's databases. FlowManager.init loads this class by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

  public GeneratedDatabaseHolder() {
    new CuandoLlega$Database(this);
  }
}
