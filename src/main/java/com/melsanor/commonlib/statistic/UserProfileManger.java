package com.melsanor.commonlib.statistic;

import android.content.Context;

/**
 * User-behaviour statistics: each event's id goes to the registered event manager, which records
 * it. Events without a manager are dropped.
 */
public class UserProfileManger {

    public static final int EVENT_QUICK_LOGIN = 1;
    public static final int EVENT_QUICK_LOGIN_ACTION = 2;
    public static final int EVENT_WE_CHAT_AUTH_SUCCESS = 3;

    public interface StatisticEventManager {
        void statisticEvent(int id);
    }

    private static UserProfileManger instance;

    private StatisticEventManager eventManager;

    /** Creates the process's manager; MainApplication calls it before anything records. */
    public static void init(Context context) {
        instance = new UserProfileManger();
    }

    public static UserProfileManger get() {
        return instance;
    }

    public void setEventManager(StatisticEventManager eventManager) {
        this.eventManager = eventManager;
    }

    public void statisticQuickLogin() {
        statistic(EVENT_QUICK_LOGIN);
    }

    public void statisticQuickLoginAction() {
        statistic(EVENT_QUICK_LOGIN_ACTION);
    }

    public void statisticWeChatAuthSuccess() {
        statistic(EVENT_WE_CHAT_AUTH_SUCCESS);
    }

    private void statistic(int id) {
        if (eventManager != null) {
            eventManager.statisticEvent(id);
        }
    }
}
