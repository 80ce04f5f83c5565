package app.modules.arcface.provider;

import app.bridge.ActionRegistry;

/**
 * {@code arcface.provider}: the "operation" action takes a face from the camera for the face
 * sign-in and the face binding of the security settings.
 */
public class ArcfaceProvider extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("operation", new FaceOperationAction());
    }
}
