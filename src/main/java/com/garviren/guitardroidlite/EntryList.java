/*
 * Keeps touch pointers in a synchronized list and finds one by pointer id with a linear scan,
 * returning the first match or null.
 */
package com.garviren.guitardroidlite;

import com.garviren.guitardroidlite.model2.TouchPointer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the active touch pointers. Lookups, adds and clears synchronize on this object.
 */
public class EntryList {

	private List<TouchPointer> items;
	
	public EntryList(){
		setItems(Collections.synchronizedList(new ArrayList<>()));
	}
    private void setItems(List<TouchPointer> items){
    	this.items = items;
    }
    public TouchPointer findById(int value){

		// Locking this object, not only the synchronized list, keeps the whole scan from
		// interleaving with add and clear, which take the same lock.
		synchronized(this){
			for(TouchPointer curItem : getItems())
			{
				if(curItem.getPointerId() == value)
					return curItem;
			}
		}
    	return null;
    }
	public List<TouchPointer> getItems(){
		return this.items;
	}
	public void add(TouchPointer entry){

		synchronized(this)
		{
			getItems().add(entry);
		}
	}
	public void clear(){
		synchronized(this)
		{
			if(!getItems().isEmpty())
				getItems().clear();
		}
	}

}
