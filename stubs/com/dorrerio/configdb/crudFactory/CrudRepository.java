/*
 * Stand-in for the maker's configdb library, which no registry serves: it inserts and deletes
 * documents through the MongoDB Java driver.
 */
package com.dorrerio.configdb.crudFactory;

import com.mongodb.client.MongoDatabase;
import org.bson.Document;

/**
 * Inserts and deletes the documents of one MongoDB database's collections.
 */
public class CrudRepository {

    private final MongoDatabase database;

    public CrudRepository(MongoDatabase database) {
        this.database = database;
    }

    /**
     * Removes every document of a collection.
     *
     * @param collectionName The collection to clear.
     * @param options        Not used here; the callers pass null.
     */
    public void delete(String collectionName, Object options) {
        database.getCollection(collectionName).deleteMany(new Document());
    }

    /**
     * Inserts one document given as JSON text.
     *
     * @param collectionName The collection to insert into.
     * @param json           The document, a JSON object.
     * @param options        Not used here; the callers pass null.
     */
    public void insert(String collectionName, String json, Object options) {
        database.getCollection(collectionName).insertOne(Document.parse(json));
    }
}
