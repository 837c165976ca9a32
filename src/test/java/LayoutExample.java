/*
 * Builds a two-widget horizontal chain in a container, runs WidgetOptimizer.optimize once and
 * prints the container width and each widget's left and right edge, the same case
 * WidgetOptimizerTest.wrapContainerTakesChainWidth checks.
 */
import app.layout.LayoutContainer;
import app.layout.Widget;
import app.layout.WidgetOptimizer;

/**
 * Example: a wrap-width container with A at left margin 10 (width 100) and B 20 after A (width
 * 50). Prints "container width 180", "A 10..110" and "B 130..180".
 */
public class LayoutExample {

    public static void main(String[] args) {
        LayoutContainer container = new LayoutContainer();
        container.optimizationFlags = 0x20;
        container.setHorizontalBehaviour(2);

        Widget a = new Widget();
        a.leftAnchor.target = container.leftAnchor;
        a.leftAnchor.margin = 10;
        a.setWidth(100);
        Widget b = new Widget();
        // B hangs off A's right edge, so B.x = 10 + 100 + 20 = 130 and its end is 180, which
        // becomes the container width.
        b.leftAnchor.target = a.rightAnchor;
        b.leftAnchor.margin = 20;
        b.setWidth(50);
        for (Widget widget : new Widget[]{a, b}) {
            widget.parent = container;
            container.children.add(widget);
        }

        WidgetOptimizer.optimize(container);

        System.out.println("container width " + container.getWidth());
        System.out.println("A " + a.x + ".." + (a.x + a.getWidth()));
        System.out.println("B " + b.x + ".." + (b.x + b.getWidth()));
    }
}
