// Stand-in for update-app's UpdateCallback (com.vector.update_app)
package com.vector.update_app;

/**
 * The library's callback also has onBefore and onAfter hooks.
 */
public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog(updateApp);
    }

    protected void noNewApp(String error) {
    }
}
