/*
 * Exercises ingestion against a local PostgreSQL database loaded with six account rows. The tests
 * cover four paths: a full main run writing raw and filtered JSON logs, the folding of rows that
 * share an account key, the row loader's handling of nulls and of the resources it opens, and the
 * errors passed on for a missing query file or driver class. Helpers build padded models, look for
 * open file descriptors, list other database backends and proxy a connection to record its
 * statements. PropertyManager.init must run before a DbConnection is made, and the shared
 * properties are restored after being changed.
 */
package com.zalmetia.elasticSearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Runs against the stand-in rows that stubs/informix.sql loads into the local database.
 */
public class IngestionTest {

	/**
	 * Pads both account numbers with trailing spaces and prefixes the orca number with O, so the
	 * tests can see trimming; row(5, "A", " MR ") gives "A   " and "OA  ".
	 */
	private static AccountSearchModel row(int key, String elev, String prefix) {
		AccountSearchModel model = new AccountSearchModel();
		model.setAccountMasterKey(key);
		model.setElevAccountNumber(elev + "   ");
		model.setOrcaAccountNumber("O" + elev + "  ");
		model.setPrefix(prefix);
		return model;
	}

	/** Whether this process holds the file open. */
	private static boolean isOpen(String file) throws IOException {
		// Resolving symlinks first lets the path match the canonical target of a descriptor link
		// under /proc/self/fd, which exists only on Linux.
		String real = Path.of(file).toRealPath().toString();
		try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Path.of("/proc/self/fd"))) {
			for (Path descriptor : descriptors) {
				if (real.equals(descriptor.toFile().getCanonicalPath())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The backends of the local database other than the one of the given connection. */
	private static Set<Integer> backends(Connection connection) throws SQLException {
		Set<Integer> pids = new HashSet<>();
		try (Statement statement = connection.createStatement();
				ResultSet rows = statement.executeQuery("SELECT pid FROM pg_stat_activity WHERE datname = current_database() AND backend_type = 'client backend' AND pid <> pg_backend_pid()")) {
			while (rows.next()) {
				pids.add(rows.getInt(1));
			}
		}
		return pids;
	}

	/** Wraps the connection so that every statement it creates is kept in the list. */
	private static Connection tracking(Connection connection, List<Statement> statements) {
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
				(proxy, method, args) -> {
					// Calls are forwarded unchanged; results that are Statements are recorded so
					// the test can later check that they were closed.
					Object result = method.invoke(connection, args);
					if (result instanceof Statement) {
						statements.add((Statement) result);
					}
					return result;
				});
	}

	@Test
	public void mainWritesRawAndFilteredLists() throws Exception {
		Path logDir = Path.of("logs");
		// Old outputs are removed so the assertions read only files written by this run.
		Files.deleteIfExists(logDir.resolve("RawDataList.json"));
		Files.deleteIfExists(logDir.resolve("FilterDataList.json"));
		PropertyManager.init();
		Connection watcher = new DbConnection().getConnection();
		// A backend present after main but not in this snapshot points to a connection that main
		// left open.
		Set<Integer> before = backends(watcher);

		Ingestion.main(new String[0]);
		// The merge is queued on the AWT event thread; an empty task queued after it waits for it.
		SwingUtilities.invokeAndWait(() -> { });

		// The backend of main's connection ends shortly after main closes it.
		Set<Integer> left = backends(watcher);
		// Polls at most 50 times at 100 ms, about five seconds, because a backend exits some time
		// after its connection closes.
		for (int wait = 0; wait < 50 && !before.containsAll(left); wait++) {
			Thread.sleep(100);
			left = backends(watcher);
		}
		watcher.close();
		assertTrue(before.containsAll(left));

		// Six raw rows become four keys; key 10 keeps E1003 and carries E1001 and E1002 in its
		// extended list, in that order, while key 20 has none.
		assertEquals(6, new JSONArray(Files.readString(logDir.resolve("RawDataList.json"))).length());
		JSONArray filtered = new JSONArray(Files.readString(logDir.resolve("FilterDataList.json")));
		List<Integer> keys = new ArrayList<>();
		for (int i = 0; i < filtered.length(); i++) {
			keys.add(filtered.getJSONObject(i).getInt("accountMasterKey"));
		}
		assertEquals(List.of(10, 20, 30, 40), keys);
		JSONObject folded = filtered.getJSONObject(0);
		assertEquals("E1003", folded.getString("elevAccountNumber"));
		assertEquals("E1001", folded.getJSONArray("extended").getJSONObject(0).getString("elevAccountNumber"));
		assertEquals("E1002", folded.getJSONArray("extended").getJSONObject(1).getString("elevAccountNumber"));
		assertFalse(filtered.getJSONObject(1).has("extended"));
	}

	@Test
	public void sortAndRemoveDuplicationsFoldsEachKeyIntoItsLastRow() {
		AccountSearchModel first = row(5, "A", " MR ");
		AccountSearchModel other = row(3, "B", null);
		AccountSearchModel second = row(5, "C", null);
		AccountSearchModel last = row(5, "D", "DR  ");
		Ingestion ingestion = new Ingestion();
		ingestion.setSearchableList(new ArrayList<>(List.of(first, other, second, last)));

		// The three rows with key 5 fold into the last of them, which gets the earlier two in
		// order; other stays in front. Numbers and prefixes are trimmed on every row, and a null
		// prefix stays null.
		ingestion.sortAndRemoveDuplications();

		assertEquals(List.of(other, last), ingestion.getSearchableList());
		assertEquals(List.of(first, second), last.getExtended());
		assertNull(first.getExtended());
		assertNull(second.getExtended());
		assertNull(other.getExtended());
		assertEquals("D", last.getElevAccountNumber());
		assertEquals("OD", last.getOrcaAccountNumber());
		assertEquals("OA", first.getOrcaAccountNumber());
		assertEquals("DR", last.getPrefix());
		assertEquals("MR", first.getPrefix());
		assertNull(second.getPrefix());
	}

	@Test
	public void getDataSearchableIndexKeepsDefaultsForNullsDoesNotAddUpAndClosesWhatItOpens() throws Exception {
		PropertyManager.init();
		Connection connection = new DbConnection().getConnection();
		Ingestion ingestion = new Ingestion();

		List<Statement> statements = new ArrayList<>();
		ingestion.getDataSearchableIndex(tracking(connection, statements));
		// A second call must replace the list rather than append to it, so six rows remain
		// afterward.
		ingestion.getDataSearchableIndex(tracking(connection, statements));
		// The properties file and the query file read during loading must both be closed once the
		// method returns.
		assertFalse(isOpen("config/application.properties") || isOpen("sql/searchable.sql"));
		assertEquals(2, statements.size());
		assertTrue(statements.get(0).isClosed() && statements.get(1).isClosed());
		connection.close();

		assertEquals(6, ingestion.getSearchableList().size());
		AccountSearchModel chen = ingestion.getSearchableList().stream()
				.filter(model -> model.getAccountMasterKey() == 40).findFirst().get();
		// Key 40's row has nulls in these columns: the int field stays 0 and the strings stay
		// null, while the prefix keeps its padding at load time.
		assertEquals(0, chen.getAccountTypeCode());
		assertNull(chen.getPhoneNumber());
		assertNull(chen.getBusinessName());
		assertEquals(1004, chen.getElevCustomerNumber());
		assertEquals("DR  ", chen.getPrefix());
	}

	@Test
	public void missingQueryFileOrDriverIsPassedOn() throws Exception {
		PropertyManager.init();
		Properties original = PropertyManager.getProperties();
		Properties changed = new Properties();
		changed.putAll(original);
		try {
			changed.setProperty("elasticsearch.searchable.sql", "no-such-query");
			PropertyManager.setProperties(changed);
			Connection connection = new DbConnection().getConnection();
			List<Statement> statements = new ArrayList<>();
			// The statement was created before the query file failed to open, and it must be
			// closed anyway.
			assertThrows(FileNotFoundException.class, () -> new Ingestion().getDataSearchableIndex(tracking(connection, statements)));
			assertTrue(statements.get(0).isClosed());
			connection.close();

			changed.setProperty("spring.datasource.driverClassName", "no.such.Driver");
			// A driver class that cannot be loaded makes the DbConnection constructor throw
			// IllegalStateException with ClassNotFoundException as its cause.
			assertTrue(assertThrows(IllegalStateException.class, DbConnection::new).getCause() instanceof ClassNotFoundException);
		} finally {
			// Restores the shared properties so that later tests see the original configuration.
			PropertyManager.setProperties(original);
		}
	}
}
