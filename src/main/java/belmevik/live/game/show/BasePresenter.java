package belmevik.live.game.show;

/**
 * Base of the app's presenters; start is called once the view is ready.
 */
public interface BasePresenter {

    void start();
}
