package solver;

import app.layout.ResolutionNode;
import app.layout.Widget;

public class PositionHelper {

    /** Resolves the axis's start anchor (anchors[axis * 2]) and marks the widget resolved. */
    public static void setOptimizedPosition(Widget widget, int axis, int start) {
        ResolutionNode node = widget.anchors[axis * 2].resolutionNode;
        // The int start is stored as a float. Only the start node is set; the end anchor stays
        // unresolved.
        node.offset = start;
        node.state = 1;
        widget.resolved = true;
    }
}
