/*
 * String constants naming tracking actions; trackAction sends whichever string it is given as the
 * "action" parameter.
 */
package com.lorsaro.common.track;

/**
 * 打点行为
 */
public class SqTrackAction {
    public static final String SDK_INIT = "sdk_init";
    public static final String CALL_LOGIN = "call_login";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String SUBMIT_CREATE_ROLE = "submit_create_role";
    public static final String SUBMIT_ENTER_GAME = "submit_enter_game";
    public static final String SDK_EXIT = "sdk_exit";
    public static final String EXTERNAL_WEB_LOAD = "external_web_load";
}
