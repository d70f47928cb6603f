// Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize): keeps the settings, adapts no density
package me.jessyan.autosize;

public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean customFragment;
    private onAdaptListener onAdaptListener;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public boolean isCustomFragment() {
        return customFragment;
    }

    /**
     * Only stored here; the library calls it before and after each adaptation.
     */
    public AutoSizeConfig setOnAdaptListener(onAdaptListener onAdaptListener) {
        this.onAdaptListener = onAdaptListener;
        return this;
    }

    public onAdaptListener getOnAdaptListener() {
        return onAdaptListener;
    }
}
