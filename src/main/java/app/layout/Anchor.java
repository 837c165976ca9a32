package app.layout;

/** One side of a widget, optionally connected to another widget's anchor with a margin. */
public class Anchor {
    public final Widget owner;
    public final Type type;
    /**
     * The connected anchor, with margin as the gap to it.
     */
    public Anchor target;
    public int margin;
    public final ResolutionNode resolutionNode;

    public enum Type { LEFT, RIGHT, TOP, BOTTOM, BASELINE, CENTER }

    public Anchor(Widget owner, Type type) {
        this.owner = owner;
        this.type = type;
        // Each anchor owns exactly one node, made with it and never replaced.
        this.resolutionNode = new ResolutionNode(this);
    }

    public int getMargin() {
        return this.margin;
    }
}
