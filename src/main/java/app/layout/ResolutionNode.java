package app.layout;

import java.util.HashSet;

/** Resolution state of one anchor; state 1 means offset holds the resolved value. */
public class ResolutionNode implements ResolutionDependency {
    public final Anchor anchor;
    /** Nodes of anchors connected to this one. */
    public final HashSet<ResolutionDependency> dependents = new HashSet<>();
    public ResolutionNode target;
    public float offset;
    /**
     * 0 is unresolved, as reset leaves it; PositionHelper sets 1.
     */
    public int state;

    public ResolutionNode(Anchor anchor) {
        this.anchor = anchor;
    }

    /**
     * Returns the node to state 0 with no links and offset 0. The owning anchor is kept.
     */
    public void reset() {
        this.dependents.clear();
        this.target = null;
        this.offset = 0.0F;
        this.state = 0;
    }
}
