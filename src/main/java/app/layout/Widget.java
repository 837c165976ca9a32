package app.layout;

/** A laid-out box with six anchors and a position and size per axis (0 horizontal, 1 vertical). */
public class Widget {
    public Anchor leftAnchor = new Anchor(this, Anchor.Type.LEFT);
    public Anchor rightAnchor = new Anchor(this, Anchor.Type.RIGHT);
    public Anchor topAnchor = new Anchor(this, Anchor.Type.TOP);
    public Anchor bottomAnchor = new Anchor(this, Anchor.Type.BOTTOM);
    public Anchor baselineAnchor = new Anchor(this, Anchor.Type.BASELINE);
    public Anchor centerAnchor = new Anchor(this, Anchor.Type.CENTER);
    /** Indices 2*axis and 2*axis+1 are that axis's start and end anchors. */
    public Anchor[] anchors = {leftAnchor, rightAnchor, topAnchor, bottomAnchor, baselineAnchor, centerAnchor};

    public int x;
    public int y;
    public int width;
    public int height;
    /** 1 fixed, 2 wrap content, 3 ratio. */
    public int horizontalBehaviour = 1;
    public int verticalBehaviour = 1;
    public float dimensionRatio;
    public int dimensionRatioSide;
    /** Baseline distance from the top. */
    public int offset;
    public float horizontalBias = 0.5F;
    public float verticalBias = 0.5F;
    /** Distance from the far edge, stored for end-anchored widgets. */
    public int horizontalPosition;
    public int verticalPosition;
    public WidgetGroup group;
    public boolean inChain;
    public boolean resolved;
    public boolean validated;
    public Widget parent;

    public int getHorizontalBehaviour() {
        return this.horizontalBehaviour;
    }

    public int getVerticalBehaviour() {
        return this.verticalBehaviour;
    }

    public void setHorizontalBehaviour(int behaviour) {
        this.horizontalBehaviour = behaviour;
    }

    public void setVerticalBehaviour(int behaviour) {
        this.verticalBehaviour = behaviour;
    }

    /**
     * Any axis other than 0 reads as vertical, here and in getLength.
     */
    public int getBehaviour(int axis) {
        return axis == 0 ? this.horizontalBehaviour : this.verticalBehaviour;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLength(int axis) {
        return axis == 0 ? this.width : this.height;
    }

    /**
     * Example: start 10, end 50 on axis 0 gives x 10 and width 40. End below start gives a
     * negative size. Axes other than 0 and 1 change nothing.
     */
    public void setPosition(int start, int end, int axis) {
        if (axis == 0) {
            this.x = start;
            this.width = end - start;
        } else if (axis == 1) {
            this.y = start;
            this.height = end - start;
        }
    }

    /** Clears the resolution node of every anchor. */
    public void reset() {
        for (Anchor anchor : this.anchors) {
            anchor.resolutionNode.reset();
        }
    }
}
