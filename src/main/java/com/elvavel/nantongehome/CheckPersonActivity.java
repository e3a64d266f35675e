/*
 * Runs the person-check flow as two fragments: a top one, which is FragmentOne at first and
 * ResultFragment after success, and a BottomButtonFragment beneath it. The launching intent's ID
 * number, name, date forms and button label are kept in fields and copied into the bottom
 * fragment's arguments on every switch, together with the current state. A result returned to this
 * activity picks the next page: RESULT_OK shows the result fragment, and anything else shows the
 * start page again with the result code attached.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class CheckPersonActivity extends FragmentActivity {
    // Fragment切换标记
    public final static int STATE_START = 0;
    public final static int STATE_RESULT = 1;

    // Intent 传入传出
    public static final String EXTRA_RESULT_CODE = "extra_result_code";
    public static final String EXTRA_PERSON_CARDNUM = "extra_person_cardnum";
    public static final String EXTRA_PERSON_NAME = "extra_person_name";
    public static final String EXTRA_START_TIME = "extra_start_time";
    public static final String EXTRA_END_TIME = "extra_end_time";
    public static final String EXTRA_START_TIME_WITH_YEAR = "extra_start_time_with_year";
    public static final String EXTRA_END_TIME_WITH_YEAR = "extra_end_time_with_year";


    /**
     * Fragments are created once and reused, so later switches merge new extras into their
     * existing arguments.
     */
    private FragmentOne mStartPageFragment = null;
    private BottomButtonFragment mBottomButtonFragment = null;
    private ResultFragment mResultFragment = null;
    private String buttonName = "";
    private String cardNum = "";
    private String userName = "";

    private String startTime = "";
    private String endTime = "";
    private String startTimeWithYear = "";
    private String endTimeWithYear = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_person);

        Intent intent = getIntent();
        // A missing extra leaves its field null, replacing the empty default.
        if (intent != null) {
            cardNum = intent
                    .getStringExtra(EXTRA_PERSON_CARDNUM);
            userName = intent.getStringExtra(EXTRA_PERSON_NAME);
            startTime = intent.getStringExtra(EXTRA_START_TIME);
            endTime = intent.getStringExtra(EXTRA_END_TIME);
            startTimeWithYear = intent.getStringExtra(EXTRA_START_TIME_WITH_YEAR);
            endTimeWithYear = intent.getStringExtra(EXTRA_END_TIME_WITH_YEAR);

            buttonName = intent.getStringExtra("extra_button_name");
        }
        // The launching intent is passed on, and switchFragment adds the state and form extras to
        // it.
        switchFragment(STATE_START, getIntent());
    }

    /**
     * The top fragment receives the extras of intent as they were passed in; only afterwards are
     * the state, button label and form fields added, so the bottom fragment always gets them, even
     * when intent was null.
     */
    private void switchFragment(int state, Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (state) {
            case STATE_START:
                if (mStartPageFragment == null) {
                    mStartPageFragment = new FragmentOne();
                }
                setFragmentArguments(mStartPageFragment, intent);
                transaction.replace(R.id.layout_top, mStartPageFragment);
                break;
            case STATE_RESULT:
                if (mResultFragment == null) {
                    mResultFragment = new ResultFragment();
                }
                setFragmentArguments(mResultFragment, intent);
                transaction.replace(R.id.layout_top, mResultFragment);
                break;
        }
        if (mBottomButtonFragment == null) {
            mBottomButtonFragment = new BottomButtonFragment();
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("extra_state", state);
        intent.putExtra("extra_state", state);
        intent.putExtra("extra_button_name", buttonName);
        intent.putExtra(EXTRA_PERSON_CARDNUM, cardNum);
        intent.putExtra(EXTRA_PERSON_NAME, userName);
        intent.putExtra(EXTRA_START_TIME, startTime);
        intent.putExtra(EXTRA_END_TIME, endTime);

        intent.putExtra(EXTRA_START_TIME_WITH_YEAR, startTimeWithYear);
        intent.putExtra(EXTRA_END_TIME_WITH_YEAR, endTimeWithYear);

        setFragmentArguments(mBottomButtonFragment, intent);
        transaction.replace(R.id.layout_bottom, mBottomButtonFragment);
        // commitAllowingStateLoss lets a switch proceed after the activity state has been saved,
        // for example from onActivityResult, at the cost that the change may be lost.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Extras are merged into the fragment's arguments bundle; a fragment without one gets the
     * extras as its arguments.
     */
    private void setFragmentArguments(Fragment fragment, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // putAll keeps earlier keys, so a reused fragment can still hold values from a
                // previous switch unless they are overwritten.
                if (fragment != null && fragment.getArguments() != null) {
                    fragment.getArguments().putAll(bundle);
                } else if (fragment != null) {
                    fragment.setArguments(bundle);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Only resultCode decides the branch; requestCode is not checked, so any returning
        // activity drives the switch.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switchFragment(STATE_RESULT, intent);
                break;
            default:
                if (intent == null) {
                    intent = new Intent();
                }
                // The code reaches both the start page and the bottom fragment as
                // EXTRA_RESULT_CODE.
                intent.putExtra(EXTRA_RESULT_CODE, resultCode);
                switchFragment(STATE_START, intent);
        }
    }
}
