package dagger.hilt.android.internal.managers;

/**
 * The hand-written AppComponent names hilt-android's activity-retained entry points, which are
 * nested in a package-private class. These public copies of them sit in that package so that the
 * component can implement them; hilt-android's own manager still looks up the originals.
 */
public final class RetainedComponentEntryPoints {
    private RetainedComponentEntryPoints() {
    }

    public interface ActivityRetainedComponentBuilderEntryPoint
            extends ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint {
    }

    public interface ActivityRetainedLifecycleEntryPoint
            extends ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint {
    }
}
