/*
 * Registers RecognizeAction under the bridge action name "recognize".
 */
package app.voice.action;

import app.bridge.ActionRegistry;

public class RecognizeActionModule extends ActionRegistry {
    @Override
    public void registerActions() {
        registerAction("recognize", new RecognizeAction());
    }
}
