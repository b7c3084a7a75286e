package unnamed;

/** A row of the call list: a day header (type 0, value the day's time) or a call (value CallData). */
public class ListItem {
    private final int type;
    public final Object value;

    public ListItem(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }
}
