package com.zalmetia.elasticSearch;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.json.JSONObject;

/**
 * Ingestion class is the class that gets the data from the informix
 * server and saves it to JSON files.
 */
public class Ingestion {
    private ArrayList<AccountSearchModel> searchableList;
	private String indexname;

	//Constructors
	public Ingestion() {
        init();
    }

    private void init() {
        searchableList = new ArrayList<>();
    }

	/**
	 * Returns the index name of the incoming index
	 * @return index name
	 */
	public String getIndexname() {
        return indexname;
    }

	/**
	 * sets the index name of the incoming index name
	 * @param indexname add a string represent the index name
	 */
	public void setIndexname(String indexname) {
        this.indexname = indexname;
    }

	/**
	 * returns an array list that contains the search list
	 * @return an array list that contains the search list
	 */
	public ArrayList<AccountSearchModel> getSearchableList() {
        return searchableList;
    }

	/**
	 * sets the array list that will contain the incoming searchable list
	 * @param searchableList gets the incoming searchable list and sets it
	 */
	public void setSearchableList(ArrayList<AccountSearchModel> searchableList) {
        this.searchableList = searchableList;
    }

	/**
	 * Placeholder for updating the index; currently does nothing.
	 * @param indexName gets the index name
	 */
	public void upateIndex(String indexName) {
    }

	/**
	 * Converts the array list of the searchable to a json array and saves it to a file
	 * @param outDir the output directory, relative to the working directory
	 * @param fileName the name of the output file
	 */
	public void saveListToFile(String outDir, String fileName) throws IOException {
		File theDir = new File(System.getProperty("user.dir")+"/"+ outDir);
		ArrayList<JSONObject> tmpList = new ArrayList<>();
		if (!theDir.exists()) {
			try{
				// mkdir creates only the last directory level. If a parent is missing, nothing is
				// created and the FileWriter below throws.
				theDir.mkdir();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		// An existing file with the same name is overwritten.
		FileWriter writer = new FileWriter (System.getProperty("user.dir")+"/"+outDir+"/"+fileName);

		for(AccountSearchModel accountSearchModel : getSearchableList()) {
			tmpList.add(new JSONObject(accountSearchModel));
		}

		writer.write(tmpList.toString());
		writer.close();

		System.out.println("Successfully Copied JSON Object to File...");
	}

	/**
	 *
	 * @param source the record to be moved, together with its own extended records, into the target
	 * @param target it's the container which will contain all the different extended records.
	 * @return a record which may contain multiple records in the extended section.
	 */
	private AccountSearchModel mergeRecords(AccountSearchModel source, AccountSearchModel target) {
		// Source's earlier merged records come first, then source itself, so the query order is
		// kept. Target's own extended list is replaced, not appended to.
		ArrayList<AccountSearchModel> tmpList = new ArrayList<>();
		if (source.getExtended() == null) {
			tmpList.add(source);
		} else {
			tmpList.addAll(source.getExtended());
			// Clearing source keeps the nesting one level deep, so every merged record hangs
			// directly under target.
			source.setExtended(null);
			tmpList.add(source);
		}
		target.setExtended(tmpList);
		return target;
    }

	/** This method will check a duplicate on the array searchableList and will remove it from the array,
	 * all the different duplicate records will be added to the extended list of the last record with the same key.
	 * */
	public void sortAndRemoveDuplications() {

		// List.sort is stable, so rows with the same accountMasterKey keep their query order.
		getSearchableList().sort(new Comparator<AccountSearchModel>() {
			@Override
			public int compare(AccountSearchModel asm, AccountSearchModel asm1) {
				if (asm.getAccountMasterKey() == asm1.getAccountMasterKey())
					return 0;
				if (asm.getAccountMasterKey() > asm1.getAccountMasterKey())
					return 1;
				return -1;
			}
		});

		System.out.println("Processing list: \".\" = processed \"m\" = megered ");
		// Record i absorbs record i-1, which already holds everything before it, so each run of
		// equal keys ends in its last record. With keys 5,5,5 only the third record remains, with
		// extended [first, second].
		for (int i = 0; i< getSearchableList().size();i++) {
			// Both account numbers are trimmed without a null check, so every row needs both
			// columns.
			getSearchableList().get(i).setOrcaAccountNumber(getSearchableList().get(i).getOrcaAccountNumber().trim());
			getSearchableList().get(i).setElevAccountNumber(getSearchableList().get(i).getElevAccountNumber().trim());
			if (getSearchableList().get(i).getPrefix()!=null) {
				getSearchableList().get(i).setPrefix(getSearchableList().get(i).getPrefix().trim());
			}

			if ((i-1) >= 0 && getSearchableList().get(i-1) != null && getSearchableList().get(i-1).getAccountMasterKey() == getSearchableList().get(i).getAccountMasterKey()) {
				System.out.print("m");
				AccountSearchModel asmTmp = mergeRecords(getSearchableList().get(i-1), getSearchableList().get(i));
				if (asmTmp != null )
				{
					getSearchableList().set(i,asmTmp);
					// The merged slot is nulled instead of removed so the indices stay valid. All
					// nulls are removed after the loop.
					getSearchableList().set(i-1,null);
				}
			} else {
				System.out.print(".");
			}
			// Breaks the progress line after every 100 records and after the last one.
			if ((i % 100 == 0 && i != 0) || i==getSearchableList().size()-1) {
				System.out.println();
			}
		}
		// Collections.singleton(null) makes removeAll drop every null slot in one call.
		getSearchableList().removeAll(Collections.singleton(null));
	}

	public void getDataSearchableIndex(Connection connection) throws SQLException, IOException {
		String query = "";
		// Closing the statement also closes its result set.
		try (Statement statement = connection.createStatement()) {
			// Clears earlier results so repeated calls don't add up.
			searchableList.clear();
			// No separators are added, so sql.dir must begin and end with "/". For example, dir
			// "/sql/" and name "searchable" give <user.dir>/sql/searchable.sql.
			String searchableDir = System.getProperty("user.dir")+(String) PropertyManager.getProperties().get("elasticsearch.searchable.sql.dir")+(String) PropertyManager.getProperties().get("elasticsearch.searchable.sql")+".sql";

			try (BufferedReader bufferedReader = new BufferedReader(new FileReader(searchableDir))) {
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = bufferedReader.readLine()) != null ){
					// keep the line break so tokens on adjacent lines stay separated
					sb.append(line).append('\n');
				}
				query = sb.toString();
			}

			ResultSet resultSet = statement.executeQuery(query);
			ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
			int columnsNumber = resultSetMetaData.getColumnCount();

			while (resultSet.next()) {
				HashMap<String, Object> columnValues = new HashMap<>();
				ObjectMapper objectMapper = new ObjectMapper();
				for (int i = 1; i <= columnsNumber; i++) {
					// Null columns are left out of the map, so the field keeps its Java default.
					if (resultSet.getObject(i) != null) {
						// The key is the column label, or alias. A label with no matching JsonProperty
						// makes convertValue throw, because Jackson rejects unknown properties by
						// default.
						columnValues.put(resultSetMetaData.getColumnLabel(i), resultSet.getObject(i));
					}
				}
				searchableList.add(objectMapper.convertValue(columnValues,AccountSearchModel.class));
			}
		}
		System.out.println("Found "+ searchableList.size() + " records." );
	}

	/**
	 * This is an inner class, so each instance needs an enclosing Ingestion.
	 */
	public class FailToCreateIndexException extends Exception {
        public FailToCreateIndexException(String message) {
            super(message);
        }
    }

    /**
     * Loads the properties, reads the rows, writes RawDataList.json, then merges the duplicates
     * and writes FilterDataList.json.
     */
    public static void main(String[] args) {
		PropertyManager.init();
		Ingestion ingestion = new Ingestion();
		try {
		    System.out.println("Connection to the informix database... please wait.");
			DbConnection dbConnection = new DbConnection();
			try (Connection connection = dbConnection.getConnection()) {
				System.out.println("Getting a searchable list.");
				ingestion.getDataSearchableIndex(connection);
				ingestion.saveListToFile(PropertyManager.getProperties().getProperty("elasticsearch.searchable.log.dir"),"RawDataList.json");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The merge runs only when rows were loaded, and it runs later on the AWT event thread.
		if (ingestion.getSearchableList().size() > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					ingestion.sortAndRemoveDuplications();
					try {
						ingestion.saveListToFile(PropertyManager.getProperties().getProperty("elasticsearch.searchable.log.dir"),"FilterDataList.json");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
