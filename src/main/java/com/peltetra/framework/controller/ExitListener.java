package com.peltetra.framework.controller;

/**
 * <p>描述：退出回调</p>
 */
public interface ExitListener {
    /**
     * No SDK exit page: the game shows its own and exits.
     */
    void onGameExit();

    /**
     * The SDK's exit page was confirmed; the process ends after this.
     */
    void onSdkExit();
}
