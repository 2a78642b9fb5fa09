/*
 * A category with id, name, image, type id and tags.
 */
package com.melrevik.data.model;

import java.util.ArrayList;
import java.util.List;

public class ClassifyItem {
	public String cateId;
	public String cateName;
	public String img;
	public int typeId;
	public List<ClassifyTag> tagList;
	public int sourceFrom;
	
	/**
	 * typeId 17 gives "soft", 18 gives "game", and any other value an empty string.
	 */
	public String getType(){
		String type = "";
		if(typeId == 17){
			type = "soft";
		} else if(typeId == 18){
			type = "game";
		}
		return type;
	}
	
	/**
	 * Never returns null; a missing list yields a new empty list that is not stored back.
	 */
	public List<ClassifyTag> getTagsArray(){
		
		if(tagList != null){
			return tagList;
		}
		
		return new ArrayList<ClassifyTag>();
	}
}
