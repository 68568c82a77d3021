/*
 * Pairs a crop name and a region name with an id, and all three start as empty strings.
 */
package com.solvarix.weedmanagerplus.model;

public class CropRegion {
	public String crop = "";
	public String regionName = "";
	public String id= "";
	
	/**
	 * Only id is checked: a null or empty id makes the region count as empty even when crop and
	 * regionName are filled in.
	 */
	public boolean isEmpty(){
		if(id == null || id.equals("") )
			return true;
		else
			return false;
		}
}
