package com.lanbelor.license;

import com.lanbelor.license.values.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Class to carry information witch is gathered during the license check 
 */
public class LicenseInfoHolder{
	private List<String> strUpdateList;
	private LinkedHashMap<String, String> objComponentMap;
	/**
	 * Map keys, inserted by decode in the order Partner, Project, ProductiveEnvironment. encode
	 * writes values in insertion order without keys, so decode depends on position.
	 */
	public static final String PARTNER = "Partner", PROJECT = "Project", PRODENV = "ProductiveEnvironment";
	
	/**
	 * Sets the lists to an empty and initialized state.
	 */
	public LicenseInfoHolder(){
		strUpdateList = new ArrayList<String>();
		objComponentMap = new LinkedHashMap<>();
	}
	
	/**
	 * Constructor with arguments.
	 * @param updateList
	 * @param componentList
	 */
	public LicenseInfoHolder(List<String> updateList, LinkedHashMap<String, String> componentList){
		
		// The given list and map are stored as they are, so later changes by the caller show up
		// here.
		strUpdateList = updateList != null ? updateList : new ArrayList<String>();
		objComponentMap = componentList != null ? componentList : new LinkedHashMap<>();
	}
	
	/**
	 * Returns the updateList. 
	 * @return List<String>
	 */
	public List<String> getUpdateList(){
		return strUpdateList;
	}
	
	
	/**
	 * Returns the ComponentMap.
	 * @return LinkedHashMap<String, String>
	 */
	public HashMap<String, String> getComponentMap(){
		// Returns the live map; changes affect this holder.
		return objComponentMap;
	}
	
	/**
	 * Returns component name specified by comp.
	 * -- SIDE EFFECT --
	 * When the value is null an empty string will be returned.
	 * @param comp
	 * @return String
	 */
	public String getComponent(String comp){
		return objComponentMap.get(comp) != null ? objComponentMap.get(comp) : "";
	}
	
	/**
	 * Adds an object to the updateList.
	 * @param update
	 */
	public void addUpdate(String update){
		if(strUpdateList == null)
			strUpdateList = new ArrayList<String>();
		strUpdateList.add(update);
	}
	
	/**
	 * Returns the updateList.
	 * @return String (empty if nothing is in it)
	 */
	public String getUpdateListAsString(){
		if(strUpdateList != null && strUpdateList.size() >= 1){
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < strUpdateList.size(); i++){
				sb.append(strUpdateList.get(i));
			}
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * Sets the the updateList to updated.
	 * @param updated
	 */
	public void setUpdated(List<String> updated){
		strUpdateList = updated;
	}
	
	/**
	 * Sets the componentList to components.
	 * @param components
	 */
	public void setComponentList(LinkedHashMap<String, String> components){
		objComponentMap = components;
	}
	
	/**
	 * Encodes the object to a '|' separated string.
	 * @return String
	 */
	public String encode(){
		StringBuilder sb = new StringBuilder();
		for(String key : objComponentMap.keySet()){
			sb.append(objComponentMap.get(key)+"|");
		}
		if(strUpdateList != null && strUpdateList.size() > 0){
			for(int i = 0; i < strUpdateList.size(); i++){
				sb.append(strUpdateList.get(i));
				if(i < strUpdateList.size()-1)
					sb.append("_");
			}
		}
		sb.append("|");
		return sb.toString();
	}
	
	/**
	 * Reads the component values and the update list from strUpdate, starting at index.
	 * @param strUpdate
	 * @param index
	 * @return int the index after the consumed entries
	 */
	public int decode(String[] strUpdate, int index){
		int counter = 0;
		boolean isUpdateList = false;
		while(true){
			try{
				Product.valueOf(strUpdate[index]);
				break;
			}catch(IllegalArgumentException e){
				if(objComponentMap == null)
					objComponentMap = new LinkedHashMap<>();
				if(isUpdateList){
					if(strUpdateList == null)
						strUpdateList = new ArrayList<String>();
					// An empty token means no updates. Splitting on '_' reverses encode.
					if(strUpdate[index].length() > 0 && !strUpdate[index].equals("")){
						for(String s : strUpdate[index].split("_")){
							strUpdateList.add(s);
						}
					}
					index++;
					break;
				}
				if(strUpdate[index].equals("YES") || strUpdate[index].equals("NO")){
					objComponentMap.put(PRODENV, strUpdate[index++]);
					isUpdateList = true;
					counter++;
					continue;
				}
				switch(counter++){
					case 0: objComponentMap.put(PARTNER, strUpdate[index++]); break;
					case 1: objComponentMap.put(PROJECT, strUpdate[index++]); break;
					default: index++; continue;
				}
			}
		}
		return index;
	}
	
	/**
	 * Returns true if col is equal to the object in strUpdateList and ordered by its index.
	 * @param col
	 * @return boolean
	 */
	public boolean equals(List<String> col){
		if(strUpdateList != null && col.size() == strUpdateList.size()){
			for(int i = 0; i < col.size(); i++){
				if(!strUpdateList.get(i).equals(col.get(i))){
						return false;
				}
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Prints the object in strUpdateList and ComponentMap in a formated order.
	 */
	@Override
    public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("Updates:\n");
		if(strUpdateList != null && strUpdateList.size() > 0)
			for(String s : strUpdateList)
					sb.append(s+"\n");
		for(String key : objComponentMap.keySet()){
			sb.append(key+": "+objComponentMap.get(key)+"\n");
		}
		return sb.toString();
	}
}
