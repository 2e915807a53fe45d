/*
 * Holds the four columns that the list and player screens use: id, name, stream address and image
 * address. They are fixed at construction and have only getters. DatabaseRadioStations builds
 * these from query rows, or with empty strings when an id has no row.
 */
package com.helper.database;

/**
 * One row of the station table.
 */
public class RadioStationObject {

	private int radioStationDatabaseID;
	private String radioStationName;
	private String radioStationStream;
	private String radioStationImageUrl;

	public RadioStationObject(int radioStationDatabaseID, String radioStationName, String radioStationStream, String radioStationImageUrl) {
		this.radioStationDatabaseID = radioStationDatabaseID;
		this.radioStationName = radioStationName;
		this.radioStationStream = radioStationStream;
		this.radioStationImageUrl = radioStationImageUrl;
	}

	public int getRadioStationDatabaseID() {
		return radioStationDatabaseID;
	}

	public String getRadioStationName() {
		return radioStationName;
	}

	public String getRadioStationStream() {
		return radioStationStream;
	}

	public String getRadioStationImageUrl() {
		return radioStationImageUrl;
	}
}
