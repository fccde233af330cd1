package com.dorrerio.database.migration.router.factory;

import com.dorrerio.database.migration.DataBaseType;
import com.dorrerio.database.migration.router.MigrationRouterService;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;

/**
 * Factory class for retrieving the appropriate MigrationRouterService based on the database type.
 * This class uses reflection to dynamically discover and register implementations of the
 * MigrationRouterService interface based on their annotations.
 * <p>
 * The factory initializes the mapping of database types to their respective services at runtime.
 * </p>
 */
public class MigrationRouterFactory {

    // A map to hold the registered migration services keyed by their database type
    private static volatile Map<String, MigrationRouterService> migrationRouterServiceMap = null;

    /**
     * Retrieves the MigrationRouterService for a given database type.
     *
     * @param databaseType The type of the database for which the migration service is required.
     * @return The MigrationRouterService associated with the provided database type.
     * @throws IllegalArgumentException if the database type is unknown.
     */
    public static MigrationRouterService getMigrationRouterServiceByDbType(String databaseType) {
        // The map is built on the first call only; after that, each call costs one volatile read.
        initialize(); // Initialize the map if not already done.
        // The lookup is an exact, case-sensitive match on the annotation value. A null type finds
        // nothing and throws below.
        MigrationRouterService migrationRouterService = migrationRouterServiceMap.get(databaseType);
        if (migrationRouterService != null) {
            return migrationRouterService;
        } else {
            // This is also reached when the matching class failed to instantiate during the scan,
            // because those failures are only printed.
            throw new IllegalArgumentException("Unknown DataBase type " + databaseType);
        }
    }

    /**
     * Initializes the migrationRouterServiceMap. This method populates the map using reflection
     * to discover classes annotated with @DataBaseType and implementing MigrationRouterService.
     * <p>
     * This method uses the Reflections library to scan the specified package and identify
     * implementations of the MigrationRouterService interface. It registers them in a map
     * for efficient retrieval based on their database type.
     * </p>
     */
    private static void initialize() {
        // Double-checked locking to ensure the map is initialized only once
        if (migrationRouterServiceMap == null) {
            // The field is volatile and is assigned only after the map is filled, so a thread that
            // skips the lock never sees a partial map.
            synchronized (MigrationRouterFactory.class) {
                if (migrationRouterServiceMap == null) {
                    // Temporary map to hold the services before assigning to the static variable
                    Map<String, MigrationRouterService> tempMap = new HashMap<>();

                    // Use Reflections library to scan for classes that implement MigrationRouterService
                    Reflections reflections = new Reflections("com.dorrerio.database.migration.router", new SubTypesScanner(false));
                    // Only classes under the router package prefix are found; an implementation
                    // outside it is never registered.
                    Set<Class<? extends MigrationRouterService>> classes = reflections.getSubTypesOf(MigrationRouterService.class);

                    for (Class<? extends MigrationRouterService> cls : classes) {
                        // Each class needs a no-argument constructor. A class that fails to
                        // instantiate is skipped, and the rest still register.
                        try {
                            // Check for the presence of the DataBaseType annotation
                            if (cls.isAnnotationPresent(DataBaseType.class)) {
                                // Ensure the class is not abstract
                                if (!Modifier.isAbstract(cls.getModifiers())) {
                                    // Create an instance of the service using the default constructor
                                    MigrationRouterService instance = cls.getDeclaredConstructor().newInstance();

                                    // Retrieve the database type from the annotation
                                    DataBaseType annotation = cls.getAnnotation(DataBaseType.class);
                                    // If two classes carry the same value, the one iterated last
                                    // wins, and the set has no fixed order.
                                    String databaseType = annotation.value();

                                    // Store the instance in the temporary map
                                    tempMap.put(databaseType, instance);
                                }
                            }
                        } catch (Exception e) {
                            // Log any exception that occurs during class instantiation
                            e.printStackTrace();
                        }
                    }
                    // Assign the populated map to the static variable
                    migrationRouterServiceMap = tempMap;
                }
            }
        }
    }
}
