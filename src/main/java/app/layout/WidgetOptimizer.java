/*
 * Splits a container's children into groups of widgets linked by anchors, measures how far each
 * group's anchor chains reach along each axis, and sets positions from those measurements. It
 * falls back to one group holding every child when the container's flag bit is clear or a widget
 * can't be handled. optimize drives the work: it resets the children, calls addToGroup from each
 * ungrouped child, then calls computeChainSize per group and axis, then applyPositions per axis.
 * addToGroup records which anchors depend on which through resolution-node dependents, and
 * computeChainOffset walks those edges recursively from each group's root widgets.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solver.PositionHelper;

public class WidgetOptimizer {

    public static void optimize(LayoutContainer container) {
        // When bit 0x20 of optimizationFlags is clear, no analysis runs: chainGroups becomes a
        // single group of all children, and the optimizing and fixed-size flags are left as they
        // were.
        if ((container.optimizationFlags & 0x20) != 0x20) {
            container.chainGroups.clear();
            container.chainGroups.add(0, new WidgetGroup(container.children));
            return;
        }

        container.optimizing = true;
        container.anyFixed = false;
        container.horizontalFixed = false;
        container.verticalFixed = false;

        List children = container.children;
        List<WidgetGroup> chainGroups = container.chainGroups;

        // Behaviour code 2 on an axis makes the container take its size from the measured chains
        // further down. When either axis has it, addToGroup aborts instead of just marking a group
        // invalid.
        boolean horizontalDynamic = container.getHorizontalBehaviour() == 2;
        boolean verticalDynamic = container.getVerticalBehaviour() == 2;
        boolean horizontalOrVertical = horizontalDynamic || verticalDynamic;

        chainGroups.clear();

        Iterator iterator;
        Widget widget;

        // Stale group links must be cleared first, since addToGroup treats a non-null group as
        // already visited and would merge into a group from an earlier pass.
        iterator = children.iterator();
        while (iterator.hasNext()) {
            widget = (Widget) iterator.next();
            widget.group = null;
            widget.resolved = false;
            widget.reset();
        }

        // addToGroup may pull widgets reached through anchors into this group and merge other
        // groups into it, removing them from chainGroups, so later children already carry a group
        // and are skipped.
        iterator = children.iterator();
        while (iterator.hasNext()) {
            widget = (Widget) iterator.next();
            if (widget.group == null) {
                WidgetGroup group = new WidgetGroup(new ArrayList(), true);
                chainGroups.add(group);
                if (!addToGroup(widget, group, chainGroups, horizontalOrVertical)) {
                    // On any abort the partial groups are discarded and the same single-group
                    // fallback as the flag check is used.
                    container.chainGroups.clear();
                    container.chainGroups.add(0, new WidgetGroup(container.children));
                    container.optimizing = false;
                    return;
                }
            }
        }

        int dynamicWidth = 0;
        int dynamicHeight = 0;

        // The container's dynamic size on each axis is the longest chain found in any group;
        // computeChainSize also stores each group's value in group.sizes.
        Iterator groupIterator = chainGroups.iterator();
        while (groupIterator.hasNext()) {
            WidgetGroup group = (WidgetGroup) groupIterator.next();
            dynamicWidth = Math.max(dynamicWidth, computeChainSize(group, 0));
            dynamicHeight = Math.max(dynamicHeight, computeChainSize(group, 1));
        }

        // Switching the axis to behaviour 1 and storing the measured size fixes it at that size;
        // with no children the size set here is 0.
        if (horizontalDynamic) {
            container.setHorizontalBehaviour(1);
            container.setWidth(dynamicWidth);
            container.anyFixed = true;
            container.horizontalFixed = true;
            container.horizontalSize = dynamicWidth;
        }

        if (verticalDynamic) {
            container.setVerticalBehaviour(1);
            container.setHeight(dynamicHeight);
            container.anyFixed = true;
            container.verticalFixed = true;
            container.verticalSize = dynamicHeight;
        }

        // Positions are applied after sizing so that maxDimension reflects the new width or
        // height. They also come after measuring, because applyPositions reads the
        // horizontalPosition and verticalPosition values stored during computeChainOffset's
        // backward walks.
        applyPositions(chainGroups, 0, container.getWidth());
        applyPositions(chainGroups, 1, container.getHeight());
    }

    /**
     * Walks from each root widget of the group on one axis, 0 for horizontal and 1 for vertical,
     * and returns the largest extent; anchors[direction*2] and the next slot are that axis's start
     * and end anchors. For example, roots reaching 108, 250 and 90 give 250.
     */
    public static int computeChainSize(WidgetGroup group, int direction) {
        int startIndex = direction * 2;
        List<Widget> containerWidgets = null;

        if (direction == 0) {
            containerWidgets = group.horizontalWidgets;
        } else if (direction == 1) {
            containerWidgets = group.verticalWidgets;
        }

        int size = containerWidgets.size();
        int maxSize = 0;

        for (int i = 0; i < size; i++) {
            Widget widget = containerWidgets.get(i);
            Anchor[] anchors = widget.anchors;
            boolean isStartAnchorConnected = anchors[startIndex].target != null;
            boolean isEndAnchorConnected = anchors[startIndex + 1].target != null;

            // Measured forward unless only the end anchor is connected.
            int offsetResult = computeChainOffset(widget, direction,
                    !isEndAnchorConnected || isStartAnchorConnected && isEndAnchorConnected, 0);
            maxSize = Math.max(maxSize, offsetResult);
        }

        group.sizes[direction] = maxSize;
        return maxSize;
    }

    /**
     * Returns how far the chain starting at widget reaches from origin along the axis, recursing
     * into every widget whose anchor depends on one of its anchors, and it places the widget as a
     * side effect. A widget not marked inChain ends the walk with 0. isForward makes the start
     * anchor the measuring side; otherwise the end anchor is, and placement is left to
     * applyPositions.
     */
    public static int computeChainOffset(Widget widget, int direction, boolean isForward, int origin) {
        int maxVal = 0;

        if (!widget.inChain) {
            return 0;
        }

        boolean isBaselineConnected = widget.baselineAnchor.target != null && direction == 1;

        int startSize;
        int endSize;
        int startIndex;
        int endIndex;
        // startSize and endSize split the widget's height at its offset; in the backward case they
        // and the two indices are swapped so the measured side is always handled as the start.
        if (isForward) {
            startSize = widget.offset;
            endSize = widget.getHeight() - widget.offset;
            startIndex = direction * 2;
            endIndex = startIndex + 1;
        } else {
            int height = widget.getHeight();
            endSize = widget.offset;
            startSize = height - endSize;
            endIndex = direction * 2;
            startIndex = endIndex + 1;
        }

        Anchor[] anchors = widget.anchors;
        int dir;
        // dir then becomes -1, which negates the margin and the size below, so positions are
        // counted backward from origin.
        if (anchors[endIndex].target != null && anchors[startIndex].target == null) {
            // Only the end side is connected: walk the axis in reverse.
            dir = -1;
            int swap = endIndex;
            endIndex = startIndex;
            startIndex = swap;
        } else {
            dir = 1;
        }

        // With a vertical baseline link, origin is taken as the baseline, so the widget's start
        // lies startSize before it.
        int startRelativePosition = isBaselineConnected ? origin - startSize : origin;

        int startMargin = anchors[startIndex].getMargin() * dir;
        int sizePart = getMatchDimension(widget, direction) + startMargin;
        // Example with dir 1, origin 0, a start margin of 8, no match offset and a width of 100:
        // sizePart is 8, startPosition is 8, and dependents of the end anchor are measured from
        // 108. With dir -1 the same widget gives -8 and -108.
        int startPosition = startRelativePosition + sizePart;

        int size = (direction == 0 ? widget.getWidth() : widget.getHeight()) * dir;

        // Widgets hanging off the start anchor begin at this widget's start, and those on the end
        // anchor begin at its far side; only the largest reach of each set is kept.
        for (ResolutionDependency dependency : widget.anchors[startIndex].resolutionNode.dependents) {
            maxVal = Math.max(maxVal, computeChainOffset(((ResolutionNode) dependency).anchor.owner, direction, isForward, startPosition));
        }

        int maxVal2 = 0;
        for (ResolutionDependency dependency : widget.anchors[endIndex].resolutionNode.dependents) {
            maxVal2 = Math.max(maxVal2, computeChainOffset(((ResolutionNode) dependency).anchor.owner, direction, isForward, size + startPosition));
        }

        int endExtent;
        // Under a baseline link, the start-side reach loses startSize and the end side adds only
        // endSize, since origin was shifted to the baseline.
        if (isBaselineConnected) {
            maxVal -= startSize;
            endExtent = maxVal2 + endSize;
        } else {
            endExtent = maxVal2 + (direction == 0 ? widget.getWidth() : widget.getHeight()) * dir;
        }

        int baselineExtent;
        // Baseline dependents are walked only on the vertical axis. They start startSize past
        // startPosition, or endSize before it when walking backward, and gain that amount back
        // unless this widget is itself baseline-linked.
        if (direction == 1) {
            int maxBaselineDependencyOffset = 0;
            for (ResolutionDependency dependency : widget.baselineAnchor.resolutionNode.dependents) {
                maxBaselineDependencyOffset = Math.max(maxBaselineDependencyOffset,
                        computeChainOffset(((ResolutionNode) dependency).anchor.owner, direction, isForward,
                                dir == 1 ? startSize + startPosition : endSize * dir + startPosition));
            }

            if (widget.baselineAnchor.resolutionNode.dependents.size() > 0 && !isBaselineConnected) {
                baselineExtent = dir == 1 ? maxBaselineDependencyOffset + startSize : maxBaselineDependencyOffset - endSize;
            } else {
                baselineExtent = maxBaselineDependencyOffset;
            }
        } else {
            baselineExtent = 0;
        }

        // The reach is the furthest of the start dependents, the far edge plus the end dependents,
        // and the baseline dependents, shifted by sizePart; the example above with no dependents
        // returns 100 + 8 = 108.
        int extent = Math.max(maxVal, Math.max(endExtent, baselineExtent)) + sizePart;

        // For dir -1 the two ends are swapped so that startPosition is the lower coordinate, e.g.
        // -8 and -108 become -108 and -8.
        int endPosition = size + startPosition;
        if (dir == -1) {
            int temp = startPosition;
            startPosition = endPosition;
            endPosition = temp;
        }

        // Forward widgets get their final position now. Backward ones only record startPosition in
        // horizontalPosition or verticalPosition and are passed to group.addWidget for this axis.
        if (isForward) {
            PositionHelper.setOptimizedPosition(widget, direction, startPosition);
            widget.setPosition(startPosition, endPosition, direction);
        } else {
            widget.group.addWidget(widget, direction);
            if (direction == 0) {
                widget.horizontalPosition = startPosition;
            } else if (direction == 1) {
                widget.verticalPosition = startPosition;
            }
        }

        // Ratio-sized widgets and widgets tied to the parent on both sides are also passed to
        // group.addWidget; applyPositions has its own branches for these two cases.
        if (widget.getBehaviour(direction) == 3 && widget.dimensionRatio != 0.0F) {
            widget.group.addWidget(widget, direction);
        }

        if (anchors[startIndex].target != null && anchors[endIndex].target != null) {
            Widget parent = widget.parent;
            if (anchors[startIndex].target.owner == parent && anchors[endIndex].target.owner == parent) {
                widget.group.addWidget(widget, direction);
            }
        }

        return extent;
    }

    /**
     * Sets final positions for the widgets in each group's horizontalChainWidgets or
     * verticalChainWidgets, skipping any widget no longer marked inChain. maxDimension is the
     * container's length on the axis.
     */
    public static void applyPositions(List<WidgetGroup> list, int direction, int maxDimension) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            WidgetGroup group = list.get(i);
            Iterator widgetIterator;

            if (direction == 0) {
                widgetIterator = group.horizontalChainWidgets.iterator();
            } else if (direction == 1) {
                widgetIterator = group.verticalChainWidgets.iterator();
            } else {
                widgetIterator = null;
            }

            while (widgetIterator.hasNext()) {
                Widget widget = (Widget) widgetIterator.next();

                if (widget.inChain) {
                    int anchorStartIndex = direction * 2;
                    Anchor startAnchor = widget.anchors[anchorStartIndex];
                    Anchor endAnchor = widget.anchors[anchorStartIndex + 1];

                    boolean isPositionConnected = (startAnchor.target != null) && (endAnchor.target != null);
                    int startPosition;

                    // With both sides connected, only the bias offset plus the start margin is
                    // recorded through setOptimizedPosition; setPosition is not called.
                    if (isPositionConnected) {
                        startPosition = startAnchor.getMargin() + getMatchDimension(widget, direction);
                    } else {
                        // A ratio-sized widget starts at its start node's offset, and its end node
                        // is pinned to the start node at the computed length with state 1.
                        // continue skips the setOptimizedPosition call below.
                        if (widget.dimensionRatio != 0.0F && widget.getBehaviour(direction) == 3) {
                            int length = applyRatio(widget);
                            startPosition = (int) widget.anchors[anchorStartIndex].resolutionNode.offset;
                            ResolutionNode endNode = endAnchor.resolutionNode;
                            endNode.target = startAnchor.resolutionNode;
                            endNode.offset = length;
                            endNode.state = 1;
                            widget.setPosition(startPosition, startPosition + length, direction);
                            continue;
                        }

                        int offset = 0;
                        if (direction == 0) {
                            offset = widget.horizontalPosition;
                        } else if (direction == 1) {
                            offset = widget.verticalPosition;
                        }

                        // The stored backward position counts from the far edge: with maxDimension
                        // 400, a stored 30 and a length of 100, the widget spans 270 to 370.
                        int endPosition = maxDimension - offset;
                        startPosition = endPosition - widget.getLength(direction);
                        widget.setPosition(startPosition, endPosition, direction);
                    }

                    PositionHelper.setOptimizedPosition(widget, direction, startPosition);
                }
            }
        }
    }

    /**
     * Adds widget, and everything reachable through its anchor targets other than the parent, to
     * group, building dependency edges on the way; false aborts the whole optimization, and a null
     * widget returns true. Each rejection marks the group invalid, clears optimizing on the parent
     * (which must be a LayoutContainer) and takes the widget out of the chain. It returns false
     * only when hasDimensionFix is true and otherwise carries on.
     */
    public static boolean addToGroup(Widget widget, WidgetGroup group, List<WidgetGroup> groups, boolean hasDimensionFix) {
        if (widget == null) {
            return true;
        }

        widget.validated = false;
        LayoutContainer parentWidget = (LayoutContainer) widget.parent;
        WidgetGroup originalGroup = widget.group;

        if (originalGroup == null) {
            widget.inChain = true;
            group.widgets.add(widget);
            widget.group = group;

            // A widget with no anchor connected at all is rejected.
            if (widget.leftAnchor.target == null && widget.rightAnchor.target == null &&
                    widget.topAnchor.target == null && widget.bottomAnchor.target == null &&
                    widget.baselineAnchor.target == null && widget.centerAnchor.target == null) {
                group.valid = false;
                parentWidget.optimizing = false;
                widget.inChain = false;
                if (hasDimensionFix) return false;
            }

            // Both vertical anchors connected always aborts under a dynamic axis. Otherwise the
            // widget stays in the chain only when both anchors point at the parent, and the
            // horizontal check below follows the same rule.
            if (widget.topAnchor.target != null && widget.bottomAnchor.target != null) {
                if (hasDimensionFix) {
                    group.valid = false;
                    parentWidget.optimizing = false;
                    widget.inChain = false;
                    return false;
                }

                Widget parent = widget.parent;
                if (widget.topAnchor.target.owner != parent || widget.bottomAnchor.target.owner != parent) {
                    group.valid = false;
                    parentWidget.optimizing = false;
                    widget.inChain = false;
                }
            }

            if (widget.leftAnchor.target != null && widget.rightAnchor.target != null) {
                if (hasDimensionFix) {
                    group.valid = false;
                    parentWidget.optimizing = false;
                    widget.inChain = false;
                    return false;
                }

                Widget parent = widget.parent;
                if (widget.leftAnchor.target.owner != parent || widget.rightAnchor.target.owner != parent) {
                    group.valid = false;
                    parentWidget.optimizing = false;
                    widget.inChain = false;
                }
            }

            // A ratio on exactly one axis with behaviour code 3 is resolved now through
            // applyRatio. Code 3 on both axes, or on one axis with a zero ratio, is rejected.
            if (((widget.getHorizontalBehaviour() == 3) ^ (widget.getVerticalBehaviour() == 3)) && widget.dimensionRatio != 0.0F) {
                applyRatio(widget);
            } else if (widget.getHorizontalBehaviour() == 3 || widget.getVerticalBehaviour() == 3) {
                group.valid = false;
                parentWidget.optimizing = false;
                widget.inChain = false;
                if (hasDimensionFix) return false;
            }

            // Horizontal anchors: none, a single one on the parent, or both on the parent.
            Anchor leftTarget = widget.leftAnchor.target;
            // Getting through this block adds the widget as a root for computeChainSize on this
            // axis; breaking out skips that, as when the left anchor targets a sibling.
            horizontal:
            {
                if ((leftTarget != null || widget.rightAnchor.target != null)
                        && (leftTarget == null || leftTarget.owner != widget.parent || widget.rightAnchor.target != null)) {
                    Anchor rightTarget = widget.rightAnchor.target;
                    if (rightTarget == null || rightTarget.owner != widget.parent || leftTarget != null) {
                        if (leftTarget == null) {
                            break horizontal;
                        }
                        Widget parent = widget.parent;
                        if (leftTarget.owner != parent || rightTarget == null || rightTarget.owner != parent) {
                            break horizontal;
                        }
                    }
                }
                // Centre-linked widgets, Guidelines and Helpers never become roots, even when
                // their side anchors qualify.
                if (widget.centerAnchor.target == null && !(widget instanceof Guideline) && !(widget instanceof Helper)) {
                    group.horizontalWidgets.add(widget);
                }
            }

            // Vertical anchors: none, a single one on the parent, or both on the parent.
            Anchor topTarget = widget.topAnchor.target;
            vertical:
            {
                if ((topTarget != null || widget.bottomAnchor.target != null)
                        && (topTarget == null || topTarget.owner != widget.parent || widget.bottomAnchor.target != null)) {
                    Anchor bottomTarget = widget.bottomAnchor.target;
                    if (bottomTarget == null || bottomTarget.owner != widget.parent || topTarget != null) {
                        if (topTarget == null) {
                            break vertical;
                        }
                        Widget parent = widget.parent;
                        if (topTarget.owner != parent || bottomTarget == null || bottomTarget.owner != parent) {
                            break vertical;
                        }
                    }
                }
                // On the vertical axis, a baseline link also keeps the widget from being a root.
                if (widget.centerAnchor.target == null && widget.baselineAnchor.target == null
                        && !(widget instanceof Guideline) && !(widget instanceof Helper)) {
                    group.verticalWidgets.add(widget);
                }
            }

            // A Helper aborts under a dynamic axis; otherwise the first count entries of its
            // widgets array are pulled into the same group.
            if (widget instanceof Helper) {
                group.valid = false;
                parentWidget.optimizing = false;
                widget.inChain = false;
                if (hasDimensionFix) return false;
                Helper helper = (Helper) widget;
                for (int i = 0; i < helper.count; i++) {
                    if (!addToGroup(helper.widgets[i], group, groups, hasDimensionFix)) return false;
                }
            }

            int length = widget.anchors.length;
            for (int i = 0; i < length; i++) {
                Anchor anchor = widget.anchors[i];
                Anchor target = anchor.target;

                // Only anchors aimed at siblings build edges: the target's node lists this
                // anchor's node as a dependent, which is the edge computeChainOffset follows from
                // the target to this widget. Two anchors aimed at each other add no edge, which
                // keeps the walk from bouncing between them, and a centre anchor on a sibling
                // rejects the widget.
                if (target != null && target.owner != widget.parent) {
                    if (anchor.type == Anchor.Type.CENTER) {
                        group.valid = false;
                        parentWidget.optimizing = false;
                        widget.inChain = false;
                        if (hasDimensionFix) return false;
                    } else {
                        ResolutionNode node = anchor.resolutionNode;
                        if (target.target != anchor) {
                            target.resolutionNode.dependents.add(node);
                        }
                    }

                    // The target widget is visited recursively, and any abort propagates up.
                    if (!addToGroup(anchor.target.owner, group, groups, hasDimensionFix)) {
                        return false;
                    }
                }
            }
            return true;
        }

        // An already grouped widget reached from another group merges that group into this one:
        // member and root lists are appended, invalidity is inherited, the old group leaves the
        // list, and its members are repointed. Reaching a widget already in this group returns at
        // once, which ends recursion on anchor cycles.
        if (originalGroup != group) {
            group.widgets.addAll(originalGroup.widgets);
            group.horizontalWidgets.addAll(widget.group.horizontalWidgets);
            group.verticalWidgets.addAll(widget.group.verticalWidgets);

            WidgetGroup mergedGroup = widget.group;
            if (!mergedGroup.valid) {
                group.valid = false;
            }
            groups.remove(mergedGroup);
            Iterator<Widget> iterator = widget.group.widgets.iterator();
            while (iterator.hasNext()) {
                iterator.next().group = group;
            }
        }

        return true;
    }

    /**
     * Returns the bias share of the free space when both anchors target the parent, and 0
     * otherwise. Example: a parent of 400, margins of 8 and 8, a length of 100 and a bias of 0.5
     * give (400 - 8 - 8 - 100) * 0.5 = 142, truncated toward zero by the cast.
     */
    public static int getMatchDimension(Widget widget, int orientation) {
        int anchorStartIndex = orientation * 2;
        Anchor startAnchor = widget.anchors[anchorStartIndex];
        Anchor endAnchor = widget.anchors[anchorStartIndex + 1];
        Anchor startTarget = startAnchor.target;

        if (startTarget != null) {
            Widget parent = widget.parent;
            if (startTarget.owner == parent) {
                Anchor endTarget = endAnchor.target;
                if (endTarget != null && endTarget.owner == parent) {
                    int dimension = parent.getLength(orientation);
                    float bias = (orientation == 0) ? widget.horizontalBias : widget.verticalBias;
                    int currentLength = widget.getLength(orientation);
                    return (int) ((dimension - startAnchor.getMargin() - endAnchor.getMargin() - currentLength) * bias);
                }
            }
        }

        return 0;
    }

    /**
     * Sets the width from the height when the horizontal behaviour is code 3, or else the height
     * from the width when the vertical behaviour is, and returns the new length, or -1 when
     * neither axis has code 3. Example: a height of 200 and a ratio of 1.5 give a width of 300
     * when dimensionRatioSide is 0, and 133 otherwise.
     */
    public static int applyRatio(Widget widget) {
        int newDim;

        if (widget.getHorizontalBehaviour() == 3) {
            newDim = (int) (widget.dimensionRatioSide == 0
                    ? widget.getHeight() * widget.dimensionRatio
                    : widget.getHeight() / widget.dimensionRatio);
            widget.setWidth(newDim);
        } else if (widget.getVerticalBehaviour() == 3) {
            newDim = (int) (widget.dimensionRatioSide == 1
                    ? widget.getWidth() * widget.dimensionRatio
                    : widget.getWidth() / widget.dimensionRatio);
            widget.setHeight(newDim);
        } else {
            newDim = -1;
        }

        return newDim;
    }
}
