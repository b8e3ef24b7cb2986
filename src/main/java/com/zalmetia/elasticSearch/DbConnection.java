/*
 * Opens one JDBC connection when constructed, using the driver class, URL, user name and password
 * read from PropertyManager, and hands it out through the getter. PropertyManager must be loaded
 * before construction, or the missing keys end the attempt in an IllegalStateException.
 */
package com.zalmetia.elasticSearch;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;

public class DbConnection {
    private Connection connection= null;

    public DbConnection(){
        init();
    }

    private void init() {
        try {
            Class.forName((String) (PropertyManager.getProperties().get("spring.datasource.driverClassName")))  ;
            // FileWriter truncates JDBCTrace.log in the working directory on each construction;
            // setLogWriter then sends the logging of every DriverManager call in the process
            // there.
            FileWriter fwTrace  = new FileWriter ("JDBCTrace.log");
            PrintWriter pwTrace = new PrintWriter (fwTrace);
            DriverManager.setLogWriter (pwTrace);
            setConnection(DriverManager.getConnection ((String) PropertyManager.getProperties().get("spring.datasource.url"),
                    (String) PropertyManager.getProperties().get("spring.datasource.username"),
                    (String) PropertyManager.getProperties().get("spring.datasource.password")));
        } catch (Exception e) {
            // Any failure is passed on with its cause, so no caller gets a null connection.
            throw new IllegalStateException("Could not connect to the database", e);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

}
