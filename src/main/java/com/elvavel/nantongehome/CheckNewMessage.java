/*
 * Compares the application's to-do total and three case-state counters with the values last saved
 * for the current user through MailSP. When any of the four differs, it saves the new values and
 * sends a broadcast; when all match, or no application was given, it does nothing.
 */
package com.elvavel.nantongehome;

import android.content.Context;

import com.elvavel.nantongehome.datautil.MyMessageCount;

public class CheckNewMessage {

    private final String TAG = "CheckNewMessage";
    private Context mContext;
    private BaseApplication mApp;

    public CheckNewMessage(Context context, BaseApplication app) {
        super();
        mContext = context;
        mApp = app;

    }

    public void checkMessage() {
        if (mApp != null) {
            int total = mApp.getToDoCount();
            int state_0 = mApp.getCase_state_0();
            int state_1 = mApp.getCase_state_1();
            int state_2 = mApp.getCase_state_2();

            BaseApplication.LOGV(TAG, "total = " + total);
            BaseApplication.LOGV(TAG, "state_0 = " + state_0);
            BaseApplication.LOGV(TAG, "state_1 = " + state_1);
            BaseApplication.LOGV(TAG, "state_2 = " + state_2);

            MailSP mailSP = new MailSP(mContext, mApp.getUserId());
            MyMessageCount count = mailSP.getInfoFromSP();

            // A change in any one counter is enough to save all four and notify.
            if (count.getTodocount() != total
                    || count.getCase_state_0() != state_0
                    || count.getCase_state_1() != state_1
                    || count.getCase_state_2() != state_2) {

                // 如果与当前数据不同 则 1：保存、2：发送广播
                mailSP.save2SP(total, state_0, state_1, state_2);
                MessageBroadcast broadcast = new MessageBroadcast();
                broadcast.sendNormalBroadcast(mContext);
            }
        }
    }
}
