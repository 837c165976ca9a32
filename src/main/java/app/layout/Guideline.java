package app.layout;

/** A guide line; never measured by WidgetOptimizer. */
public class Guideline extends Widget {
}
