package app.layout;

/** References other widgets; the first count entries of widgets are used. */
public class Helper extends Widget {
    public Widget[] widgets;
    /**
     * Must not exceed widgets.length; entries from index count on are ignored.
     */
    public int count;
}
