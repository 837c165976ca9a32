package app.layout;

/** Something that depends on a resolution node. */
public interface ResolutionDependency {
}
