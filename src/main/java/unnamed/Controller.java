/*
 * Holds an ActorBase set through setScene and leaves creating a Building to subclasses.
 */
package unnamed;

public abstract class Controller {

    private ActorBase scene;

    protected final void setScene(ActorBase s) {
        scene = s;
    }

    protected final ActorBase getScene() {
        return scene;
    }

    public abstract Building createActor();
}
