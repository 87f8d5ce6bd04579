/*
 * Declares two shared integer status codes, for enter-game failure and for an account switch while
 * logged in.
 */
package com.jalbedex.platform;

public class PlatformConfig {

    public final static int ACTIVITY_ENTER_GAME_FAILE = 30;		// 进入游戏失败
    public final static int SWITCH_IN_LOGIN_STATE = 40;     	// 切换账号处于登录状态
}
