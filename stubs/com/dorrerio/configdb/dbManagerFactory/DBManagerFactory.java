/*
 * Stand-in for the maker's configdb library, which no registry serves: it hands out one
 * CrudRepository on the MongoDB database named by the JVM system property MONGO_URI.
 */
package com.dorrerio.configdb.dbManagerFactory;

import com.dorrerio.configdb.crudFactory.CrudRepository;
import com.mongodb.ConnectionString;
import com.mongodb.client.MongoClients;

/**
 * Gives access to the repository of the configured MongoDB database.
 */
public class DBManagerFactory {

    // The server and database, by default the local MongoDB (or its stand-in) and "config_db"
    private static final ConnectionString connectionString =
            new ConnectionString(System.getProperty("MONGO_URI", "mongodb://localhost:27017/config_db"));
    private static final DBManagerFactory instance = new DBManagerFactory();

    private final CrudRepository repository =
            new CrudRepository(MongoClients.create(connectionString).getDatabase(connectionString.getDatabase()));

    /**
     * @return The single manager of this process.
     */
    public static DBManagerFactory getDBManagerInstance() {
        return instance;
    }

    /**
     * @return The repository of the configured database.
     */
    public CrudRepository getRepository() {
        return repository;
    }
}
