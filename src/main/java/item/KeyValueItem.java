package item;

import java.util.HashMap;
import java.util.Map;

/**
 * A label and its value in a detail list. isNotifyView marks a row still waiting for its value.
 */
public class KeyValueItem extends ListItem {
    public String label;
    public String value;
    public boolean clickable = true;
    public int type;
    public boolean isNotifyView;
    public boolean isChecked;
    public Map<String, Object> tags = new HashMap<>();

    public KeyValueItem(String label) {
        this.label = label;
    }
}
