package holder;

/**
 * Row of the installed list; its section letter comes from the row's key (see item.AppItem).
 */
public class InstalledAppHolder extends AppItemHolder {
}
