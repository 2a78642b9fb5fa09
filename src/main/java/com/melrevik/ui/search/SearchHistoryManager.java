/*
 * Keeps a search history of up to ten keywords, each mapped to the time it was last searched,
 * stored as one JSON string in private shared preferences. Every write reads the whole map through
 * loadHistoryMap, changes it and writes it all back with commit. The writing methods are
 * synchronized on the instance so their read-modify-write steps do not interleave. ValueComparator
 * orders keywords newest first, both to pick which one to evict and to build getSortedHistory's
 * result.
 */
package com.melrevik.ui.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.os.AppContext;
import com.melrevik.ui.search.model.SearchHistoryEntry;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SearchHistoryManager {

	/**
	 * One Gson instance shared by all managers for both reading and writing the history map.
	 */
	static Gson gson = new Gson();

	/**
	 * The preferences file name and the key inside it are the same string; every method reaches
	 * the stored map through here.
	 */
	private SharedPreferences getPreferences(){
		return AppContext.getContext().getSharedPreferences("PREF_SEARCH_HISTORY",
                Context.MODE_PRIVATE);
	}

    public synchronized void addHistoryItem(SearchHistoryEntry item){
		if(item == null){
			return;
		}
		
		HashMap<String, Long> itemMap = loadHistoryMap();
		if(itemMap == null){
			itemMap = new HashMap<String, Long>();
		}
	    
		// With ten or more keywords stored, a new keyword first evicts the oldest, so the map
		// stays at ten; a keyword already present only has its time updated.
		if(itemMap.entrySet().size() >= 10){//搜索历史够十条
        	
	        ValueComparator bvc = new ValueComparator(itemMap);
	        TreeMap<String, Long> sorted_map = new TreeMap<String, Long>(bvc);
	        sorted_map.putAll(itemMap);
	        
	        if(!sorted_map.containsKey(item.key)){
	        	// The comparator sorts by descending time, so lastKey is the keyword with the
	        	// smallest time; with times 100 to 109 stored, the one at 100 is removed.
	        	itemMap.remove(sorted_map.lastKey());//移除最早搜索的关键词，添加当前搜索的关键词
	        }
	        
	        itemMap.put(item.key, item.time);
	        getPreferences().edit().putString("PREF_SEARCH_HISTORY", gson.toJson(itemMap)).commit();
        }else{
        	itemMap.put(item.key, item.time);
        	getPreferences().edit().putString("PREF_SEARCH_HISTORY", gson.toJson(itemMap)).commit();
        }
	}
	
	/**
	 * Writes only when a stored map actually holds the key, so a missing history or an unknown key
	 * causes no write.
	 */
	public synchronized void removeHistoryItem(String key){
		HashMap<String, Long> itemMap = loadHistoryMap();
		
		if(itemMap != null && itemMap.containsKey(key)){
			itemMap.remove(key);
			getPreferences().edit().putString("PREF_SEARCH_HISTORY", gson.toJson(itemMap)).commit();
		}
	}
	
	public synchronized void clearHistory(){
		// With the key gone, loadHistoryMap returns null, which every caller treats as an empty
		// history.
		getPreferences().edit().remove("PREF_SEARCH_HISTORY").commit();
	}

	/**
	 * Returns keywords newest first, or an empty list when nothing is stored or the stored JSON
	 * cannot be parsed.
	 */
	public ArrayList<String> getSortedHistory(){
		HashMap<String, Long> itemMap = loadHistoryMap();
		if(itemMap != null){
			ValueComparator bvc =  new ValueComparator(itemMap);
	        TreeMap<String,Long> sorted_map = new TreeMap<String,Long>(bvc);
	        sorted_map.putAll(itemMap);
	        
	        return new ArrayList<String>(sorted_map.keySet());
		}
		return new ArrayList<String>();
	}

	/**
	 * Returns null both when no history is stored and when parsing throws; the exception is
	 * printed and swallowed, so callers must handle null.
	 */
	private HashMap<String, Long> loadHistoryMap(){
		String historyJson = getPreferences().getString("PREF_SEARCH_HISTORY", null);
		Type type = new TypeToken<HashMap<String, Long>>(){
	        }.getType();
		HashMap<String, Long> itemHistoryMap = null;
		try {
			itemHistoryMap = gson.fromJson(historyJson, type);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return itemHistoryMap;
	}


    /**
     * Compares two keywords by the times found in the map it was built with, so that map must hold
     * the keys being sorted; keywords missing from it sort after those present.
     */
    static class ValueComparator implements Serializable, Comparator<String>{
        private static final long serialVersionUID = 1L;
        Map<String, Long> base;
        public ValueComparator(Map<String, Long> base) {
            this.base = base;
        }
        @Override
        public int compare(String a, String b) {
            Long av = base.get(a);
            Long bv = base.get(b);
            if(av!=null && bv!=null){
                // A larger time sorts first, which puts the newest search at the front.
                if (av>bv) {
                    return -1;
                } else if(av.equals(bv)){
                    return 0;
                } else {
                    return 1;
                }
            }else if(av==null && bv!=null){
                return 1;
            }else if(av!=null && bv==null){
                return -1;
            }else if(av==null && bv==null){
                return 0;
            }
            return 0;
        }
    }
}
