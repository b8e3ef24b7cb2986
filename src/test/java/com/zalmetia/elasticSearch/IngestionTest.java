package com.zalmetia.elasticSearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Runs against the stand-in rows that stubs/informix.sql loads into the local database.
 */
public class IngestionTest {

	private static AccountSearchModel row(int key, String elev, String prefix) {
		AccountSearchModel model = new AccountSearchModel();
		model.setAccountMasterKey(key);
		model.setElevAccountNumber(elev + "   ");
		model.setOrcaAccountNumber("O" + elev + "  ");
		model.setPrefix(prefix);
		return model;
	}

	@Test
	public void mainWritesRawAndFilteredLists() throws Exception {
		Path logDir = Path.of("logs");
		Files.deleteIfExists(logDir.resolve("RawDataList.json"));
		Files.deleteIfExists(logDir.resolve("FilterDataList.json"));

		Ingestion.main(new String[0]);
		// The merge is queued on the AWT event thread; an empty task queued after it waits for it.
		SwingUtilities.invokeAndWait(() -> { });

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
	public void getDataSearchableIndexKeepsDefaultsForNullsAndDoesNotAddUp() throws Exception {
		PropertyManager.init();
		Connection connection = new DbConnection().getConnection();
		Ingestion ingestion = new Ingestion();

		ingestion.getDataSearchableIndex(connection);
		ingestion.getDataSearchableIndex(connection);
		connection.close();

		assertEquals(6, ingestion.getSearchableList().size());
		AccountSearchModel chen = ingestion.getSearchableList().stream()
				.filter(model -> model.getAccountMasterKey() == 40).findFirst().get();
		assertEquals(0, chen.getAccountTypeCode());
		assertNull(chen.getPhoneNumber());
		assertNull(chen.getBusinessName());
		assertEquals(1004, chen.getElevCustomerNumber());
		assertEquals("DR  ", chen.getPrefix());
	}

	@Test
	public void missingQueryFileOrDriverFails() throws Exception {
		PropertyManager.init();
		Properties original = PropertyManager.getProperties();
		Properties changed = new Properties();
		changed.putAll(original);
		try {
			changed.setProperty("elasticsearch.searchable.sql", "no-such-query");
			PropertyManager.setProperties(changed);
			Connection connection = new DbConnection().getConnection();
			assertThrows(SQLException.class, () -> new Ingestion().getDataSearchableIndex(connection));
			connection.close();

			changed.setProperty("spring.datasource.driverClassName", "no.such.Driver");
			assertNull(new DbConnection().getConnection());
		} finally {
			PropertyManager.setProperties(original);
		}
	}
}
