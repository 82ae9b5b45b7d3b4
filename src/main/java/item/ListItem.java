package item;

import java.util.HashMap;

import recycler.KeyedValue;

/**
 * Base row model of the list framework. viewType picks the holder class registered for it,
 * key is the section the row belongs to (null for none), and a disabled row is collapsed to zero
 * height by the adapter.
 */
public class ListItem {
    public boolean enabled = true;
    public int viewType;
    public KeyedValue key;
    public HashMap<String, Object> extras = new HashMap<>();
}
