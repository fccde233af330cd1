/*
 * Drives MigrationDriver.main end to end against a MongoDB server held in memory, checking both
 * what it prints and what lands in the database. The static setup binds the server, then publishes
 * its address and a JUnit temp folder as system properties before any test runs. Each test lays
 * out JSON files under that folder with write, calls run to capture the printed result, and reads
 * stored documents back with names. All tests share one server, so stored documents persist from
 * test to test.
 */
package com.dorrerio.database.migration;

import com.dorrerio.database.migration.router.mongodb.MongoDatabaseMigration;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the migration jobs through MigrationDriver.main against an in-memory MongoDB server.
 * MONGO_URI and NS_WDIR are read once per JVM, so all tests share one server and one work folder.
 */
class MigrationDriverTest {

    @TempDir
    static Path workDir;
    private static MongoServer server;
    private static MongoClient client;
    private static MongoDatabase database;

    @BeforeAll
    static void startServer() {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the operating system choose a free port, and getLocalAddress then reports
        // the port actually bound.
        server.bind("127.0.0.1", 0);
        String uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
        // The path part names the database, and the test's own client below opens that same
        // database. The shown DBManagerFactory stub reads MONGO_URI in a static initializer, so
        // this must be set before that class is first loaded.
        System.setProperty("MONGO_URI", uri + "/config_db");
        System.setProperty("NS_WDIR", workDir.toString());
        client = MongoClients.create(uri);
        database = client.getDatabase("config_db");
    }

    @AfterAll
    static void stopServer() {
        client.close();
        server.shutdown();
    }

    /**
     * Creates any missing parent folders so nested paths work, and overwrites a file that already
     * exists.
     */
    private static void write(String relativeFile, String content) throws IOException {
        Path file = workDir.resolve(relativeFile);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    /**
     * Captures everything main prints by swapping System.out for a buffer. The finally block
     * restores the console even when main throws, which lets exceptions reach assertThrows.
     */
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            MigrationDriver.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private static List<String> names(String collection) {
        List<String> names = new ArrayList<>();
        for (Document document : database.getCollection(collection).find()) {
            names.add(document.getString("name"));
        }
        // Sorting in natural order makes the comparisons independent of the order in which
        // documents were stored.
        names.sort(null);
        return names;
    }

    @Test
    void defaultsLoadEachFolderAsACollectionAndReplaceOnRerun() throws IOException {
        write("cavdatabasemigration/mongodb/config_db/users/one.json", "{\"name\":\"ann\"}");
        // A file holding a JSON array is expected to yield one document per element.
        write("cavdatabasemigration/mongodb/config_db/users/many.json", "[{\"name\":\"bob\"},{\"name\":\"cy\"}]");
        write("cavdatabasemigration/mongodb/config_db/roles/admin.json", "{\"name\":\"admin\"}");

        // With no arguments, the folder looked up is cavdatabasemigration/mongodb/config_db, and
        // each subfolder becomes a collection.
        assertEquals("{msg=Migration completed successfully with provided details.}", run().trim());
        assertEquals(List.of("ann", "bob", "cy"), names("users"));
        assertEquals(List.of("admin"), names("roles"));

        run();
        // A second run still gives three names, not six, so existing documents are expected to be
        // replaced rather than added to.
        assertEquals(List.of("ann", "bob", "cy"), names("users"));
    }

    @Test
    void argumentsChooseTheFolder() throws IOException {
        write("cavdatabasemigration/mongodb/named_db/named/a.json", "{\"name\":\"by name\"}");
        write("cavdatabasemigration/mongodb/typed_db/typed/a.json", "{\"name\":\"by type\"}");
        write("alt/mongodb/typed_db/pathed/a.json", "{\"name\":\"by path\"}");

        // The arguments only select the folder tree, path/databaseType/databaseName. The results
        // are checked in the MONGO_URI database, because the repository is bound to that one
        // database.
        run("databaseName:named_db");
        run("databaseName:typed_db", "databaseType:mongodb");
        run("path:alt", "databaseName:typed_db", "databaseType:mongodb");

        assertEquals(List.of("by name"), names("named"));
        assertEquals(List.of("by type"), names("typed"));
        assertEquals(List.of("by path"), names("pathed"));
    }

    @Test
    void badArgumentsAreReported() {
        // Unknown keys and arguments without a colon are printed rather than thrown. By contrast,
        // an unknown database type throws from main.
        assertEquals("Unknown argument: colour", run("colour:red").trim());
        assertTrue(run("databaseName").startsWith("Invalid argument format. Expected key:value pairs databaseName"));

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> run("databaseName:config_db", "databaseType:oracle"));
        assertEquals("Unknown DataBase type oracle", e.getMessage());
    }

    @Test
    void badFilesAndMissingFoldersAreReported() throws IOException {
        write("cavdatabasemigration/mongodb/broken_db/things/good.json", "{\"name\":\"good\"}");
        write("cavdatabasemigration/mongodb/broken_db/things/bad.json", "not json");

        // The error names the collection folder rather than the file. The test still expects the
        // readable document in that folder to be stored.
        assertTrue(run("databaseName:broken_db").startsWith("{msg=Error reading file things: "));
        assertEquals(List.of("good"), names("things"));

        // Asking for a databaseName that has no folder yields a folder error instead.
        assertTrue(run("databaseName:missing_db").startsWith("{msg=Error processing folder: "));
    }

    static class Bean {
        public String name = "Zoë";
        public String note = null;
    }

    @Test
    void convertTOJSONEscapesNonAsciiAndLeavesOutNulls() {
        assertEquals("{\"name\":\"Zo\\u00EB\"}", MongoDatabaseMigration.convertTOJSON(new Bean()));
    }
}
