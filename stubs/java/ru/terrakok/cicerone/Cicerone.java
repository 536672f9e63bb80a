// Stand-in for Cicerone 3.x with string screen keys (not served by any registry): only the members this project calls.
package ru.terrakok.cicerone;

/**
 * Holds one router and the navigator holder that buffers the router's commands.
 */
public class Cicerone<T> {

    private final T router;
    private final NavigatorHolder navigatorHolder;

    private Cicerone(T router, NavigatorHolder navigatorHolder) {
        this.router = router;
        this.navigatorHolder = navigatorHolder;
    }

    public static Cicerone<Router> create() {
        CommandBuffer commandBuffer = new CommandBuffer();
        return new Cicerone<>(new Router(commandBuffer), commandBuffer);
    }

    public NavigatorHolder getNavigatorHolder() {
        return navigatorHolder;
    }

    public T getRouter() {
        return router;
    }
}
