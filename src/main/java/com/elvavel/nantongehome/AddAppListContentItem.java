/*
 * Holds one group's child rows for the expandable list; the constructor copies the given rows into
 * its own list, while setItem swaps in the caller's list directly.
 */
package com.elvavel.nantongehome;

import java.util.ArrayList;
import java.util.List;

public class AddAppListContentItem {
	List<AddAppListContentOneItem> item = new ArrayList<AddAppListContentOneItem>();
	
	public AddAppListContentItem( List<AddAppListContentOneItem> itemChild ) {
		item.addAll(itemChild);
	}

	public List<AddAppListContentOneItem> getItem() {
		return item;
	}

	public void setItem(List<AddAppListContentOneItem> item) {
		this.item = item;
	}
	
	public AddAppListContentOneItem getChildItem(int index) {
		return item.get(index);
	}
		
}
