package com.dorrerio.database.migration.service;

import com.dorrerio.database.migration.router.MigrationRouterService;
import com.dorrerio.database.migration.router.factory.MigrationRouterFactory;

import java.util.Map;

/**
 * Implementation of the {@link MigrationService} interface.
 * This class handles the migration of data to a database,
 * providing methods to migrate based on different parameters.
 */
public class MigrationServiceImpl implements MigrationService {

    /**
     * The value is resolved once and cached for the life of the process. Access is not
     * synchronized, but threads that race here store the same value.
     */
    private static String workPath = null;

    /**
     * Migrates to the default database named "config_db".
     *
     * @return A map containing messages about the migration process.
     */
    @Override
    public Map<String, String> migrationToDB() {
        return migrationToDB("config_db");
    }

    /**
     * Migrates to a specified database by name.
     *
     * @param dataBaseName The name of the database to migrate.
     * @return A map containing messages about the migration process.
     */
    @Override
    public Map<String, String> migrationToDB(String dataBaseName) {
        return migrationToDB("mongodb", dataBaseName);
    }

    /**
     * Migrates to a specific type of database.
     *
     * @param dataBaseType The type of the database to migrate (e.g., "mongodb").
     * @param dataBaseName The name of the database to migrate.
     * @return A map containing messages about the migration process.
     */
    @Override
    public Map<String, String> migrationToDB(String dataBaseType, String dataBaseName) {
        // With no arguments, the chain ends here with getWorkPath() +
        // "/cavdatabasemigration/mongodb/config_db".
        return migrationToDB("cavdatabasemigration", dataBaseType, dataBaseName);
    }

    /**
     * Migrates to a specified database from a relative path.
     *
     * @param relativePath The relative path to the database files.
     * @param dataBaseType The type of the database to migrate.
     * @param dataBaseName The name of the database to migrate.
     * @return A map containing messages about the migration process.
     */
    @Override
    public Map<String, String> migrationToDB(String relativePath, String dataBaseType, String dataBaseName) {
        // Retrieve the appropriate routing service for the given database type
        MigrationRouterService migrationRouterService = MigrationRouterFactory.getMigrationRouterServiceByDbType(dataBaseType);
        // Example: NS_WDIR "/opt/w", path "data", type "mongodb" and name "config_db" give
        // "/opt/w/data/mongodb/config_db". The type serves as both the router key and a folder
        // name, and an unknown type has already thrown before this line.
        String absolutePath = getWorkPath() + "/" + relativePath + "/" + dataBaseType + "/" + dataBaseName;

        // Perform the migration and return the result
        return migrationRouterService.migrationToDB(absolutePath);
    }

    /**
     * To get the work path value from system property.
     *
     * @return The work path.
     */
    public static String getWorkPath() {
        try {
            if (workPath != null) {
                return workPath;
            }

            // This is a JVM system property (-DNS_WDIR=...), not an environment variable.
            workPath = System.getProperty("NS_WDIR");

            if (workPath == null) {
                String osname = System.getProperty("os.name").trim().toLowerCase();
                if (osname.startsWith("win")) { //Windows
                    workPath = "C:/home/dorrerio/work";
                } else {
                    workPath = "/home/dorrerio/work";
                }
            }

            return workPath;
        } catch (Exception e) {
            // If reading the properties fails, the cached value is returned, possibly null, and
            // the next call tries again.
            return workPath;
        }
    }
}
