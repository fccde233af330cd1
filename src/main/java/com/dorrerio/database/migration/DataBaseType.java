package com.dorrerio.database.migration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation to define the database type for a given implementation.
 * <p>
 * This annotation can be applied to classes or interfaces to indicate the type of database they are associated with.
 * It is retained at runtime, allowing for runtime inspection and processing.
 * </p>
 *
 * Example usage:
 * <pre>
 * &#064;DataBaseType("MySQL")
 * public class MySQLConnection {
 *     // Implementation details
 * }
 * </pre>
 *
 * @see Retention
 * @see RetentionPolicy#RUNTIME
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DataBaseType {
    /**
     * The type of the database.
     * <p>
     * This field specifies the database type, such as "MySQL", "PostgreSQL", etc.
     * </p>
     *
     * @return the database type
     */
    String value();
}
