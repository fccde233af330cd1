package com.dorrerio.database.migration.router.mongodb;

import com.dorrerio.configdb.crudFactory.CrudRepository;
import com.dorrerio.configdb.dbManagerFactory.DBManagerFactory;
import com.dorrerio.database.migration.DataBaseType;
import com.dorrerio.database.migration.router.MigrationRouterService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Service implementation for migrating data to a MongoDB database.
 * This class implements the {@link MigrationRouterService} interface and provides
 * functionality to insert data from JSON files into MongoDB collections.
 */
@DataBaseType("mongodb")
public class MongoDatabaseMigration implements MigrationRouterService {

    // Repository for performing CRUD operations on the database
    private final static CrudRepository crudRepository = DBManagerFactory.getDBManagerInstance().getRepository();
    // ObjectMapper for converting JSON to JsonNode
    private final static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Converts an object to a JSON string representation.
     *
     * @param object The object to convert to JSON.
     * @return A JSON string representing the object, or null if conversion fails.
     */
    public static String convertTOJSON(Object object) {
        try {
            // Configure ObjectMapper to handle special characters and include only non-null values
            objectMapper.configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
            objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
            // Convert the object to a JSON string
            return objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace(); // Log the exception
            // Callers must handle null, since the failure is only printed.
            return null; // Return null on failure
        }
    }

    /**
     * Migrates data from a specified directory to the MongoDB database.
     * This method reads JSON files from the given path, processes them,
     * and inserts the data into corresponding MongoDB collections.
     *
     * @param path The path to the directory containing JSON files to be migrated.
     * @return A map containing the result of the migration operation under the key "msg".
     */
    @Override
    public Map<String, String> migrationToDB(String path) {
        // Create a map to hold the response message
        Map<String, String> response = new HashMap<>();
        
        // Only an IOException from the walk itself lands here, for example a missing directory.
        // Errors for single files are caught further in. Unchecked throwables, such as a failure
        // from the repository, leave migrationToDB uncaught.
        // Walk through the directory tree starting from the specified path
        //transfer the files type json to mongoDB
        // The stream is always closed. On the error path, a close failure is suppressed so that
        // the original error is the one thrown.
        try (Stream<Path> paths = Files.walk(Paths.get(path))) {
            	// Only regular files ending in ".json" (case-sensitive) count, grouped by their
            	// immediate folder. For example, ".../config_db/users/a.json" goes to collection
            	// "users". Files directly in the start folder use that folder's name.
            	Map<Path, List<Path>> filesByFolder = paths.filter(Files::isRegularFile).filter(filePath -> filePath.toString().endsWith(".json")).collect(Collectors.groupingBy(Path::getParent));

            	// Each collection is cleared before its files load, so a rerun replaces the data
            	// instead of duplicating it. The clear happens even if every file then fails to
            	// read.
            	filesByFolder.forEach((folderPath, files) -> {
            	    String collectionName = folderPath.getFileName().toString();
                    // Delete any existing data in the specified collection
            	    crudRepository.delete(collectionName, null);
                    // Iterate over each file in the current folder
            	    files.forEach(file -> {
            	        // One bad file does not stop the others. Only the last error survives,
            	        // because each put overwrites "msg".
            	        try {
                            // Read the contents of the JSON file into a JsonNode
            	            JsonNode jsonNode = objectMapper.readTree(new File(file.toString()));
                            // If the JsonNode is an object, insert it directly
                            if (jsonNode.isObject()) {
                                crudRepository.insert(collectionName, jsonNode.toString(), null);
                            } else {
                                // If it's an array, insert each element
                                for (JsonNode element : jsonNode) {
                                    // Each array element becomes its own document. An empty array
                                    // or a scalar root inserts nothing.
                                    crudRepository.insert(collectionName, element.toString(), null);
                                }
                            }
            	        } catch (IOException e) {
                            // Add an error message to the response
                            response.put("msg", "Error reading file " + collectionName + ": " + e.getMessage());
            	        }
            	    });
            	});
        } catch (IOException e) {
            // Handle general IO exceptions during directory traversal
            response.put("msg", "Error processing folder: " + e.getMessage());
        }
        // If no errors occurred, indicate success
        if(response.isEmpty()){
            // Any recorded error replaces the success message, so a normal return always holds
            // exactly one "msg" entry.
            response.put("msg", "Migration completed successfully with provided details.");
        }
        return response;
    }
}
