package com.dorrerio.database.migration.service;

import java.util.Map;

/**
 * Interface for defining migration services for databases.
 * This interface provides methods to migrate a database
 * with various levels of specificity.
 */
public interface MigrationService {

    /**
     * Migrates the default database.
     *
     * @return A map containing messages about the migration process.
     */
    Map<String, String> migrationToDB();

    /**
     * Migrates a specified database by name.
     *
     * @param dataBaseName The name of the database to migrate.
     * @return A map containing messages about the migration process.
     */
    Map<String, String> migrationToDB(String dataBaseName);

    /**
     * Migrates a specific type of database by its name.
     *
     * @param dataBaseType The type of the database to migrate.
     * @param dataBaseName The name of the database to migrate.
     * @return A map containing messages about the migration process.
     */
    Map<String, String> migrationToDB(String dataBaseType, String dataBaseName);

    /**
     * Migrates a specific type of database from a given relative path.
     *
     * @param relativePath The relative path to the database files.
     * @param dataBaseType The type of the database to migrate.
     * @param dataBaseName The name of the database to migrate.
     * @return A map containing messages about the migration process.
     */
    Map<String, String> migrationToDB(String relativePath, String dataBaseType, String dataBaseName);
}
