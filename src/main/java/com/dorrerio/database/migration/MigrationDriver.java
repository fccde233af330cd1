package com.dorrerio.database.migration;

import com.dorrerio.database.migration.service.MigrationService;
import com.dorrerio.database.migration.service.MigrationServiceImpl;

/**
 * This class serves as the entry point for the migration process.
 * It handles the initialization and execution of the migration
 * based on provided command-line arguments.
 */
public class MigrationDriver {

    // Instance variable to hold the migration service implementation
    private MigrationService migrationService = new MigrationServiceImpl();

    /**
     * The main method of the migration application.
     *
     * @param args Command-line arguments for the migration process.
     */
    public static void main(String[] args) {
        new MigrationDriver().startMigration(args);
    }

    /**
     * Initiates the migration process based on the provided arguments.
     *
     * @param args Command-line arguments containing migration parameters:
     *             - databaseName: Name of the database for migration.
     *             - databaseType: Type of the database (e.g., MySQL, PostgreSQL).
     *             - path: Relative path for migration files.
     */
    private void startMigration(String[] args) {
        String dataBaseName = null;
        String dataBaseType = null;
        String relativePath = null;

        // With no arguments every default applies: database "config_db", type "mongodb" and path
        // "cavdatabasemigration".
        if (args.length == 0) {
            // If no arguments are provided, use defaults
            System.out.println(migrationService.migrationToDB());
        } else {
            // Parse and handle command-line arguments
            for (String arg : args) {
                // A value that contains a colon splits into three or more parts and is rejected,
                // so "path:C:/data" is reported as invalid. "key:" also fails, because split drops
                // the trailing empty part.
                String[] keyValue = arg.split(":");
                if (keyValue.length == 2) {
                    String key = keyValue[0];
                    String value = keyValue[1];

                    // Validate and assign values to corresponding variables
                    switch (key) {
                        // If a key is repeated, the last value wins.
                        case "databaseName":
                            dataBaseName = value;
                            break;
                        case "databaseType":
                            dataBaseType = value;
                            break;
                        case "path":
                            relativePath = value;
                            break;
                        default:
                            System.out.println("Unknown argument: " + key);
                            break;
                    }
                } else {
                    System.out.println("Invalid argument format. Expected key:value pairs " + arg);
                }
            }

            // Perform migration based on provided arguments
            if (dataBaseName != null && dataBaseType != null && relativePath != null) {
                // A path or type is used only together with the keys before it. A path given
                // without a type is ignored, and without databaseName nothing is migrated or
                // printed.
                System.out.println(migrationService.migrationToDB(relativePath, dataBaseType, dataBaseName));
            } else if (dataBaseName != null && dataBaseType != null) {
                System.out.println(migrationService.migrationToDB(dataBaseType, dataBaseName));
            } else if (dataBaseName != null) {
                System.out.println(migrationService.migrationToDB(dataBaseName));
            }
        }
    }

}
