/*
 * Parses a configuration document whose required config element holds items with an id, url and
 * timestamp, and offers lookup by id. Parsing fills only the item list; normalize must run
 * afterwards to build the id map that getItemById reads, otherwise every lookup returns null.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ConfigRoot implements XmlContent,
Serializable {
	private static final long serialVersionUID = 5788200858178251472L;

	@Element
	private Config config;

	public Config getConfig() {
		return config;
	}
	
	public void setConfig(Config config) {
		this.config = config;
	}

	@Root(strict = false)
	public static class Config implements Serializable, Normalizable {
		private static final long serialVersionUID = -5773378256732349973L;

		@ElementList(inline = true)
		private ArrayList<Item> items;

		/**
		 * Not annotated, so the parser never fills it; only normalize populates it.
		 */
		private HashMap<String, Item> itemsMap = new HashMap<String, Item>();
		
		public HashMap<String, Item> getItemsMap() {
			return itemsMap;
		}
		
		public ArrayList<Item> getItems() {
			return items;
		}
		
		public void setItems(ArrayList<Item> items) {
			this.items = items;
		}

		/**
		 * Rebuilds the map from scratch; with duplicate ids, the later item in list order wins.
		 * Call it again after setItems, which does not refresh the map.
		 */
		public void normalize() {
			itemsMap.clear();
			for (Item item : items) {
				String itemId = item.getId();
				itemsMap.put(itemId, item);
			}
		}
		
		public Item getItemById(String id) {
			return itemsMap.get(id);
		}
	}

	@Root(strict = false)
	public static class Item implements Serializable{
		private static final long serialVersionUID = -5478258954658628761L;
		
		@Attribute
		private String id;
		
		@Attribute
		private String url;
		
		@Attribute
		private String timestamp;
		
		public String getUrl() {
			return url;
		}
		
		public String getId() {
			return id;
		}
		
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public String getTimestamp() {
			return timestamp;
		}
	}

}
