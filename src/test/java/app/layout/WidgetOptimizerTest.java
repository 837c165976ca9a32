/*
 * Unit tests of WidgetOptimizer.optimize on containers with flags 0x20. Helpers build the
 * container, add children with both parent and list entry set, and link anchors. Each test then
 * runs optimize and checks the container's width and behaviour, its chain groups, the widgets'
 * spans and the resolution nodes on their anchors.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WidgetOptimizerTest {

    private static LayoutContainer container(int horizontalBehaviour, int width) {
        LayoutContainer container = new LayoutContainer();
        container.optimizationFlags = 0x20;
        container.setHorizontalBehaviour(horizontalBehaviour);
        container.setWidth(width);
        return container;
    }

    private static Widget child(LayoutContainer container, int width) {
        Widget widget = new Widget();
        widget.setWidth(width);
        widget.parent = container;
        container.children.add(widget);
        return widget;
    }

    /**
     * Returns the anchor's owner so a child can be created and anchored in one expression, as
     * example does.
     */
    private static Widget anchor(Anchor own, Anchor target, int margin) {
        own.target = target;
        own.margin = margin;
        return own.owner;
    }

    /** The LayoutExample case: A at left margin 10 (width 100), B 20 after A (width 50). */
    private static Widget[] example(LayoutContainer container) {
        Widget a = anchor(child(container, 100).leftAnchor, container.leftAnchor, 10);
        Widget b = anchor(child(container, 50).leftAnchor, a.rightAnchor, 20);
        return new Widget[]{a, b};
    }

    private static void assertSpan(Widget widget, int start, int end) {
        assertEquals(start, widget.x);
        assertEquals(end, widget.x + widget.getWidth());
    }

    @Test
    public void wrapContainerTakesChainWidth() {
        LayoutContainer container = container(2, 0);
        Widget[] w = example(container);
        WidgetOptimizer.optimize(container);
        assertEquals(180, container.getWidth());
        // The wrap behaviour 2 is replaced by 1 and the width fixed at 180, B's right edge (10 +
        // 100 + 20 + 50).
        assertEquals(1, container.getHorizontalBehaviour());
        assertTrue(container.horizontalFixed);
        assertEquals(1, container.chainGroups.size());
        assertSpan(w[0], 10, 110);
        assertSpan(w[1], 130, 180);
        // B's left resolution node holds the absolute offset 130: A's right edge at 110 plus the
        // margin of 20.
        assertEquals(130.0F, w[1].leftAnchor.resolutionNode.offset, 0.0F);
        assertTrue(w[1].resolved);
    }

    @Test
    public void withoutFlagOneGroupHoldsAllChildren() {
        LayoutContainer container = container(2, 0);
        // With the flag bits cleared the single group is the children list itself, and the width
        // stays 0, the behaviour 2 and B at x 0.
        container.optimizationFlags = 0;
        Widget[] w = example(container);
        WidgetOptimizer.optimize(container);
        assertEquals(1, container.chainGroups.size());
        assertSame(container.children, container.chainGroups.get(0).widgets);
        assertEquals(0, container.getWidth());
        assertEquals(2, container.getHorizontalBehaviour());
        assertSpan(w[1], 0, 50);
    }

    @Test
    public void unanchoredWidgetUnderWrapFallsBack() {
        LayoutContainer container = container(2, 0);
        example(container);
        // A third child with no anchors makes the single group invalid, and the container keeps
        // behaviour 2 and width 0 with optimizing cleared.
        child(container, 70);
        WidgetOptimizer.optimize(container);
        assertEquals(1, container.chainGroups.size());
        assertSame(container.children, container.chainGroups.get(0).widgets);
        assertFalse(container.chainGroups.get(0).valid);
        assertFalse(container.optimizing);
        assertEquals(0, container.getWidth());
        assertEquals(2, container.getHorizontalBehaviour());
    }

    @Test
    public void rightAnchoredWidgetIsPlacedFromFarEdge() {
        LayoutContainer container = container(1, 500);
        Widget widget = anchor(child(container, 60).rightAnchor, container.rightAnchor, 30);
        WidgetOptimizer.optimize(container);
        assertEquals(500, container.getWidth());
        // Placed from the right: 500 - 30 margin - 60 width = 410, so the span is 410..470 and the
        // left node records 410.
        assertSpan(widget, 410, 470);
        assertEquals(410.0F, widget.leftAnchor.resolutionNode.offset, 0.0F);
    }

    @Test
    public void ratioWidgetGetsWidthFromHeight() {
        LayoutContainer container = container(2, 0);
        Widget widget = anchor(child(container, 0).leftAnchor, container.leftAnchor, 5);
        widget.setHorizontalBehaviour(3);
        widget.dimensionRatio = 2.0F;
        widget.dimensionRatioSide = 0;
        widget.setHeight(40);
        WidgetOptimizer.optimize(container);
        // Behaviour 3 with ratio 2.0 on side 0 takes the width from the height: 40 × 2 = 80, so
        // the span is 5 to 85 and the wrapping container becomes 85 wide.
        assertSpan(widget, 5, 85);
        assertEquals(85, container.getWidth());
        ResolutionNode end = widget.rightAnchor.resolutionNode;
        assertSame(widget.leftAnchor.resolutionNode, end.target);
        // The right node is placed relative to the left node with offset 80.
        assertEquals(80.0F, end.offset, 0.0F);
        assertEquals(1, end.state);
    }

    @Test
    public void secondRunGivesSamePositions() {
        LayoutContainer container = container(2, 0);
        Widget[] w = example(container);
        WidgetOptimizer.optimize(container);
        WidgetOptimizer.optimize(container);
        assertEquals(180, container.getWidth());
        assertSpan(w[0], 10, 110);
        assertSpan(w[1], 130, 180);
        // A second run neither moves anything nor gives A's right node a second dependent.
        assertEquals(1, w[0].rightAnchor.resolutionNode.dependents.size());
    }
}
