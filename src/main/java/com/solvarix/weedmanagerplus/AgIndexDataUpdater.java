package com.solvarix.weedmanagerplus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * Writes synced JSON records into, and deletes them from, the local database view tables
 * 
 *
 */
public class AgIndexDataUpdater {

	/***
	static JSON tags
	 ***/
	public static final String JSON_TAG_SUCCESS = "success";
	public static final String JSON_TAG_FAILED = "failed";
	public static final String JSON_TAG_ERROR = "error";
	public static final String JSON_TAG_EX = "ex";
	public static final String JSON_TAG_CODE = "code";
	public static final String JSON_TAG_DATA = "data";

	public static final String JSON_TAG_STATE_COUNTY_ZIPCODES = "StateCountyZipcodes";
	public static final String JSON_TAG_GEOGRAPHIC_REGION_STATES = "GeographicRegionStates";
	public static final String JSON_TAG_GEOGRAPHIC_REGION_COUNTIES = "GeographicRegionCounties";
	public static final String JSON_TAG_AGENT_STATE_COUNTY_ZIPCODES = "AgentStateCountyZipcodes";
	public static final String JSON_TAG_INCENTIVE_CALCULATIONS = "IncentiveCalculations";
	public static final String JSON_TAG_PRODUCT_APPLICATIONS = "ProductApplications";
	private static final String TAG = AgIndexDataUpdater.class.getSimpleName();

	private SQLiteDatabase db;
	private final SimpleDateFormat syncDateformat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Each name must match both a JSON field and a column of the target table. Order does not
	 * matter, because ContentValues is keyed by name.
	 */
	private final String[] combinedIncentiveColumns = {"GeographicRegionName","GeographicRegionKey","CropTypeName","CropRegionName","TillageType","SeasonalStepName","SeasonalStepOrder","PracticeName","PracticeOrder","RecommendationText","ProductName","UnitOfMeasurement","UseRangeForRates","FlatRateOfApplication","LowRateOfApplication","HighRateOfApplication","PowerMaxIncentive","WeatherMaxIncentive","MaximumIncentivePayments","CalcIncentiveMax","CalcIncentiveMin","PracticeId","GeographicRegionId","CropRegionId","CropTypeId","SeasonalStepId","ProductId","ProductApplicationId","CombinedIncentiveId"};
    private final String[] agentStateCountyZipcodeColumns = {"AgentName","AgentPhone","ZipcodeValue","ZipcodeCountyLookupId","AgentCountyLookupId","AgentId","ZipcodeId","CountyId","StateId"};
    private final String[] geographicRegionCountyColumns = {"GeographicRegionName","CropTypeName","CropRegionName","StateName","StateCode","CountyName","CropRegionCountyId","GeographicRegionId","CropRegionId","CropTypeId","StateId","CountyId"};
	private final String[] geographicRegionStateColumns = {"GeographicRegionName","StateName","StateCode","CropTypeName","CropRegionName","CropRegionId","GeographicRegionId","CropTypeId","StateId"};
	private final String[] incentiveCalculationColumns = {"GeographicRegionName","CropTypeName","CropRegionName","TillageType","IncentiveMin","IncentiveMax","IncentiveCalculationId","GeographicRegionId","CropRegionId","CropTypeId","StateId"};
	private final String[] productIncentiveColumns = {"ProductIncentiveId","GeographicRegionName","GeographicRegionKey","CropTypeName","ProductName","PricingUnitOfMeasurement","Price","ApplicationUnitOfMeasurement","UseRangeForApplicationRates","FlatRateOfApplication","LowRateOfApplication","HighRateOfApplication","PowerMaxIncentive","WeatherMaxIncentive","MaximumIncentivePayments","GeographicRegionId","CropTypeId","ProductId"};
	private final String[] stateCountyZipCodeColumns = {"ZipcodeValue","CountyName","StateName","StateCode","ZipcodeCountyLookupId","StateId","CountyId","ZipcodeId"};

	
	/**
	 * Static hashmap of database tables to the views in which they participate
	 */
	private static final HashMap<String, String[]> tablesToViews = new HashMap<String, String[]>();
	static {
		/*
			AgentCountyLookup                       => AgentStateCountyZipcode
			ZipcodeCountyLookup                     => AgentStateCountyZipcode,StateCountyZipcode
			Agent                                   => AgentStateCountyZipcode
			Zipcode                                 => AgentStateCountyZipcode,StateCountyZipcode
			County                                  => AgentStateCountyZipcode,GeographicRegionCounty,StateCountyZipcode
			State                                   => AgentStateCountyZipcode,GeographicRegionCounty,GeographicRegionState,IncentiveCalculation,StateCountyZipcode
			GeographicRegion                        => CombinedIncentive,GeographicRegionCounty,GeographicRegionState,IncentiveCalculation,ProductIncentive
			CropRegion                              => CombinedIncentive,GeographicRegionCounty,GeographicRegionState,IncentiveCalculation
			CropType                                => CombinedIncentive,GeographicRegionCounty,GeographicRegionState,IncentiveCalculation,ProductIncentive
			SeasonalStep                            => CombinedIncentive
			Practice                                => CombinedIncentive
			Product                                 => CombinedIncentive,ProductIncentive
			ProductApplication                      => CombinedIncentive
			CropRegionCountyLookup                  => GeographicRegionCounty
			IncentiveCalculation                    => IncentiveCalculation
			ProductIncentive                        => ProductIncentive
		 */
		tablesToViews.put("AgentCountyLookup", new String[]{"AgentStateCountyZipcode"});
		tablesToViews.put("ZipcodeCountyLookup", new String[]{"AgentStateCountyZipcode","StateCountyZipcode"});
		tablesToViews.put("Agent", new String[]{"AgentStateCountyZipcode"});
		tablesToViews.put("Zipcode", new String[]{"AgentStateCountyZipcode","StateCountyZipcode"});
		tablesToViews.put("County", new String[]{"AgentStateCountyZipcode","GeographicRegionCounty","StateCountyZipcode"});
		tablesToViews.put("State", new String[]{"AgentStateCountyZipcode","GeographicRegionCounty","GeographicRegionState","IncentiveCalculation","StateCountyZipcode"});
		tablesToViews.put("GeographicRegion", new String[]{"CombinedIncentive","GeographicRegionCounty","GeographicRegionState","IncentiveCalculation","ProductIncentive"});
		tablesToViews.put("CropRegion", new String[]{"CombinedIncentive","GeographicRegionCounty","GeographicRegionState","IncentiveCalculation"});
		tablesToViews.put("CropType", new String[]{"CombinedIncentive","GeographicRegionCounty","GeographicRegionState","IncentiveCalculation","ProductIncentive"});
		tablesToViews.put("SeasonalStep", new String[]{"CombinedIncentive"});
		tablesToViews.put("Practice", new String[]{"CombinedIncentive"});
		tablesToViews.put("Product", new String[]{"CombinedIncentive","ProductIncentive"});
		tablesToViews.put("ProductApplication", new String[]{"CombinedIncentive"});
		tablesToViews.put("CropRegionCountyLookup", new String[]{"GeographicRegionCounty"});
		// These tables are also view names, so a delete goes to a table with the same name, keyed
		// by its own id, e.g. IncentiveCalculationId.
		tablesToViews.put("IncentiveCalculation", new String[]{"IncentiveCalculation"});
		tablesToViews.put("ProductIncentive", new String[]{"ProductIncentive"});
	}
	
	/**
	 * The database belongs to the caller; this class never opens or closes it.
	 */
	public AgIndexDataUpdater(SQLiteDatabase db) {
		this.db = db;
	}
	
	public void updateSyncDate(Date syncDate) {
		String dateString = syncDateformat.format(syncDate);
		// Only rows whose createdDate is not null are changed. If the table is empty or holds only
		// nulls, this writes nothing. The yyyy-MM-dd pattern drops the time, so two syncs on the
		// same day store the same value.
		String sql = "UPDATE AGIMetaData SET createdDate = '" + dateString + "' WHERE createdDate IS NOT NULL;";
		db.execSQL(sql);
	}
	
	public Date getSyncDate() {
		String sql = "SELECT * FROM AGIMetaData LIMIT 1";
        Cursor cursor = db.rawQuery(sql,new String[0]);
        // An empty metadata table, a null date, or a date that fails to parse, gives null.
        if (cursor != null && cursor.getCount() > 0) {
        	cursor.moveToFirst();
        	String dateString = cursor.getString(cursor.getColumnIndex("createdDate"));
        	cursor.close();
        	try {
				// SimpleDateFormat is not thread-safe, so one updater must not parse or format
				// from two threads at once.
				return dateString == null ? null : syncDateformat.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        cursor.close();
		return null;
	}
	

	
	
	// TODO: Make sure this DOESN'T update a datestamp or other system variable!
	private boolean sqliteReInsertCombinedIncentive(JsonNode jsonNode, String tableName, String[] columnNames, boolean leaveDBUnchangedForTesting) {

		// For CombinedIncentive, the primary key is built from PracticeId and ProductName

		String combinedIncentiveId = jsonNode.get("PracticeId").asText() + "-" + jsonNode.get("ProductName").asText();
		((ObjectNode)jsonNode).put("CombinedIncentiveId", combinedIncentiveId);

		// The cast above changes the caller's node and needs it to be an ObjectNode; any other
		// node type throws ClassCastException.
		return sqliteReInsertJSONObject(jsonNode, tableName, columnNames, leaveDBUnchangedForTesting);
	}



	/**
	 * Inserts the given columns of the JSON object into the table, replacing any conflicting row.
	 * 
	 * @param jsonNode
	 * @param tableName
	 * @param columnNames
	 * @return true if the row was inserted
	 */
	private boolean sqliteReInsertJSONObject(JsonNode jsonNode, String tableName, String[] columnNames, boolean leaveDBUnchangedForTesting) {

		boolean rowsUpdated = false;
		ContentValues values = new ContentValues();

		// A null node writes nothing and reports false.
		if (jsonNode != null) {

			for(int i = 0; i < columnNames.length; i++) {
				String columnName = columnNames[i];
				JsonNode thisNode = jsonNode.get(columnName);
				// Every listed column must be present in the node, since get returns null for a
				// missing field. Values are stored as text, so a number 12.5 is written as "12.5";
				// a JSON null is stored as NULL.
				String value = thisNode.isNull() ? null : thisNode.asText();		
				values.put(columnName, value);
			}

			// CONFLICT_REPLACE removes any row that clashes on a unique or primary key before
			// inserting, so a record sent again overwrites the old one. -1 means the insert
			// failed. For testing, nothing is written and the row counts as inserted.
			if (leaveDBUnchangedForTesting || db.insertWithOnConflict(tableName, null, values,SQLiteDatabase.CONFLICT_REPLACE) != -1) {
				rowsUpdated = true;
			}
		}		

		return rowsUpdated;		
	}


	// Actual methods to re-insert rows ---

	public void startUpdates() {
		
	}
	
	public void completeUpdates(Boolean success) {
		
	}

	public boolean updateCombinedIncentive(JsonNode jsonNode, boolean leaveDBUnchangedForTesting) {
		return sqliteReInsertCombinedIncentive(jsonNode, "CombinedIncentive", combinedIncentiveColumns, leaveDBUnchangedForTesting);
	}

	public boolean updateAgentStateCountyZipcode(JsonNode jsonNode, boolean leaveDBUnchangedForTesting) {
		return sqliteReInsertJSONObject(jsonNode, "AgentStateCountyZipcode", agentStateCountyZipcodeColumns, leaveDBUnchangedForTesting);
	}

	public boolean updateGeographicRegionCounty(JsonNode jsonNode, boolean leaveDBUnchangedForTesting) {
		return sqliteReInsertJSONObject(jsonNode, "GeographicRegionCounty", geographicRegionCountyColumns, leaveDBUnchangedForTesting);
	}

	public boolean updateGeographicRegionState(JsonNode jsonNode, boolean leaveDBUnchangedForTesting) {
		return sqliteReInsertJSONObject(jsonNode, "GeographicRegionState", geographicRegionStateColumns, leaveDBUnchangedForTesting);
	}

	public boolean updateIncentiveCalculation(JsonNode jsonNode, boolean leaveDBUnchangedForTesting) {
		return sqliteReInsertJSONObject(jsonNode, "IncentiveCalculation", incentiveCalculationColumns, leaveDBUnchangedForTesting);
	}

	public boolean updateProductIncentive(JsonNode jsonNode, boolean leaveDBUnchangedForTesting) {
		return sqliteReInsertJSONObject(jsonNode, "ProductIncentive", productIncentiveColumns, leaveDBUnchangedForTesting);
	}

	public boolean updateStateCountyZipcode(JsonNode jsonNode, boolean leaveDBUnchangedForTesting) {
		return sqliteReInsertJSONObject(jsonNode, "StateCountyZipcode", stateCountyZipCodeColumns, leaveDBUnchangedForTesting);
	}


	/**
	 * Deletes the record with the given id from every view table the named table participates in.
	 * This doesn't remove any dependent records.
	 * @param jsonNode
	 * @param leaveDBUnchangedForTesting
	 * @return always true
	 */
	public Boolean deleteRecordFromViewTables(JsonNode jsonNode, boolean leaveDBUnchangedForTesting) {
		// The node must carry both TableName and Id; get returns null for an absent field, so
		// asText would then throw.
		JsonNode tableNameNode = jsonNode.get("TableName");
		String tableName = tableNameNode.asText();
		JsonNode idNode = jsonNode.get("Id");
		String recordId = idNode.asText();
		String[] tableViewsAffected = tablesToViews.get(tableName);
		// The key column is the table name plus "Id", so a "County" record is deleted by CountyId
		// from AgentStateCountyZipcode, GeographicRegionCounty and StateCountyZipcode, each of
		// which lists that column.
		String whereColumn = tableName + "Id";
		if (tableName.equals("CropRegionCountyLookup")) {
			// the view's key column for this table is CropRegionCountyId
			whereColumn = "CropRegionCountyId";
		}
		int num_affected = 0;
		// A TableName missing from tablesToViews deletes nothing, and the method still returns
		// true.
		if (tableViewsAffected != null) {
			for (String tableViewName : tableViewsAffected){
				num_affected += sqliteDeleteRow(tableViewName,whereColumn,recordId,leaveDBUnchangedForTesting);                
			}
		}
		Log.v(TAG, "removeRecordsFromViewTables, num_affected: "+num_affected);
		// The count is only logged, so callers cannot tell a matching delete from one that removed
		// nothing.
		return true; 
	}
	
		
	private int sqliteDeleteRow(String tableViewName, String whereColumn, String recordId, boolean leaveDBUnchangedForTesting) {
       String whereClause = whereColumn + " = ?";
       String whereArgs[] = new String[1];
       whereArgs[0] = recordId;
       
	   // The id is bound as an argument, not spliced into the SQL. The result is the count of rows
	   // removed, 0 when nothing matched or when testing leaves the database unchanged.
	   return leaveDBUnchangedForTesting ? 0 : db.delete(tableViewName, whereClause, whereArgs);
	}
	
}
