package com.dorrerio.database.migration.router;

import java.util.Map;

/**
 * Service interface for routing database migration operations.
 * This interface defines the contract for database migration services
 * that handle data migration from a source directory to a database.
 */
public interface MigrationRouterService {

    /**
     * Migrates data from a directory to a database.
     *
     * @param path The path to the directory containing the data to be migrated.
     * @return A map containing the result of the migration operation.
     */
    Map<String, String> migrationToDB(String path);
}
