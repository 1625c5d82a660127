package com.weldator.iosapp.kulauncher;

/**
 * Interface for animatable items in the launcher.
 */
public interface Animatable
{
    /**
     * Idle and done are queried separately from begin and finish.
     */
    public boolean isIdle();

    public boolean isDone();

    public void begin();

    public void finish();
}
