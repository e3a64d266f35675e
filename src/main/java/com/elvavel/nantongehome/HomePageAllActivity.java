/*
 * Hosts the app's main screen. Four tab buttons switch among home, things-center, area
 * ("information") and personal fragments. The fragments sit side by side in the activity under
 * fixed tags, so a tab switch shows and hides them instead of replacing them. The area and
 * personal tabs need a login: when logged out they launch LoginActivity for a result, and
 * onActivityResult either shows the tab or puts the button selection back. Session fields held in
 * BaseApplication go into the saved-state bundle and come back, along with the session cookie and
 * server addresses, when the application object has lost them. Two broadcast receivers drive the
 * mail icon and drop per-user tabs after a login broadcast, and Back must be pressed twice to
 * leave.
 */
package com.elvavel.nantongehome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.AreaFragmentTitleListData;
import com.elvavel.nantongehome.httputil.FableCookieManager;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.update.CheckUpdateAsyncTask;
import com.luck.picture.lib.tools.PictureFileUtils;

/**
 * Implements View.OnClickListener only for the title's middle area, which onCreate registers; the
 * tab buttons and title-bar images use their own anonymous listeners.
 */
public class HomePageAllActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Window in milliseconds within which a second Back press is let through; see isFastClick.
     */
    private final int BACKKEYTIME = 2000;
    /**
     * Static, so the time of the last Back press is shared by every instance and outlives a
     * recreation of this activity within the same process.
     */
    private static long mLastClickTime;
    protected static final String TAG = "HomePageAllActivity";
    
    /**
     * Request codes for startActivityForResult, telling onActivityResult which gated tab (personal
     * or area) asked for the login.
     */
    private static final int LOGIN_FROM_PERSONAL_REQUEST_CODE = 0;
    private static final int LOGIN_FROM_AREA_REQUEST_CODE = 1;
    
    /**
     * Created while the activity is built on the main thread, so posted runnables run there in
     * posting order; removeThingsCenter and reselectTabAfterPosted depend on that order.
     */
    private final Handler mHandler = new Handler();
    
    /**
     * currentButton is the selected tab button, kept disabled; mLastButton is the one selected
     * before it, used to undo a selection when a login is cancelled.
     */
    private View currentButton;
    private View mLastButton;
    
    private ImageView mLeftImageView;
    
    /**
     * Both receivers are kept in fields so onDestroy can unregister the same instances that
     * onCreate registered.
     */
    private UserMessageServiceBroadcastReceiver dataReceiver;
    
    /**
     * Created only on a fresh launch; onDestroy cancels it if it is still running.
     */
    private CheckUpdateAsyncTask mUpdateAsyncTask;
    
    private LoginBroadcastReceiver loginReceiver;
    
    /**
     * Return the title views looked up in onCreate; both are null until onCreate has run.
     */
    public View getTitleIcon() {
    
    	return mTitleIcon;
    }
    
    public View getTitleLayout() {
    
    	return mTitleLayout;
    }
    
    /**
     * Every app-wide session value in this class is read and written through this cast of the
     * application object.
     */
    private BaseApplication getApp() {
    
        return (BaseApplication) getApplication();
    }
    
    /**
     * Returns true only for a Back press that comes within BACKKEYTIME ms after the press that
     * opened the window; any other press opens a new window and returns false.
     */
    private boolean isFastClick() {
    
        boolean isQuick = false;
        long currentTime = System.currentTimeMillis();
        long spaceTime = currentTime - mLastClickTime;
        // The lower bound also treats a press in the same millisecond, or a clock that moved
        // backwards, as a first press. Example: presses at 10,000 and 11,500 ms give 1,500, inside
        // 2,000, so the second one passes; a press at 12,500 after one at 10,000 gives 2,500 and
        // only restarts the window.
        if (0 < spaceTime && spaceTime < BACKKEYTIME) {
            isQuick = true;
        } else {
            // The timestamp only moves on a first press, so a quick second press is measured
            // against the press that opened the window.
            mLastClickTime = currentTime;
            isQuick = false;
        }
        return isQuick;
    }
    
    private View mTitleIcon = null;
    private View mTitleLayout = null;
    private boolean isquick = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        // The left title image is fetched once and kept for the mail-icon updates in onResume and
        // in the message receiver.
        super.onCreate(savedInstanceState);
        if (mLeftImageView == null) {
            mLeftImageView = getLeftImageView();
        }
        
        mTitleIcon = findViewById(R.id.base_title_icon);
        mTitleLayout = findViewById(R.id.base_title_mid);
        mTitleLayout.setOnClickListener(this);
        // Restoring runs before the tabs are built. It does nothing on a fresh launch because the
        // bundle is null.
        getRestoreInformation(savedInstanceState);
        initComponents();
        
        // The update check runs only on a fresh launch, not when the activity is recreated with
        // saved state, so a rotation does not repeat it.
        if (savedInstanceState == null) {
            mUpdateAsyncTask = new CheckUpdateAsyncTask(this, getApp().getSSID());
            mUpdateAsyncTask.execute(0);
        }
        // Registered here and unregistered in onDestroy, so the receivers live exactly as long as
        // the activity.
        UserMessageServiceBroadcastRegister();
        LoginBroadcastRegister();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    
        // Copies the session kept in BaseApplication into the bundle so getRestoreInformation can
        // rebuild it if the process was killed; the keys written here must match the ones read
        // there.
        BaseApplication.LOGI("marico", "===onSaveInstanceState===");
        outState.putBoolean("isBusinessCountServiceStarted", getApp().getIsBusinessCountServiceStarted());
        outState.putInt("mailImage", getApp().getMailImageStatus());
        // currentButton is set by initComponents, so it is non-null once onCreate has finished.
        outState.putInt("currentHomeButtonId", currentButton.getId()); //当前被选中的是哪个Button(btn0-3)
        outState.putBoolean("login", getApp().getLogin());
        outState.putInt("userType", getApp().getUserType());
        outState.putString("ssid", getApp().getSSID());
        outState.putString("secretKey", getApp().getSecretKey());
        outState.putInt("userId", getApp().getUserId());
        outState.putString("username", getApp().getmUserName());
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Runs after onStart. The restore repeats the one done in onCreate, and the login fields are
     * written again only while the application still reports logged out.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    
        BaseApplication.LOGI("marico", "===onRestoreInstanceState===");
        
        getRestoreInformation(savedInstanceState);
        
        BaseApplication.LOGE(TAG, "isBusinessCountServiceStarted = "
                + savedInstanceState.getBoolean("isBusinessCountServiceStarted", false));
        // Restarts the counting service only if it was running when the state was saved, and
        // records that in the application so the next save keeps the flag.
        if (savedInstanceState.getBoolean("isBusinessCountServiceStarted", false)) {
            startService(new Intent(HomePageAllActivity.this, BusinessCountService.class));
            getApp().setIsBusinessCountServiceStarted(true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Puts back the session, mail status and server endpoints from a saved bundle.
     */
    private void getRestoreInformation(Bundle savedInstanceState) {
    
        // A null bundle means a fresh launch, so nothing is restored.
        if (savedInstanceState != null) {
            // 登录与否
            if (!getApp().getLogin()) {
                // The saved fields are copied back only when the application has lost its login,
                // as after the process is recreated; a live session is never overwritten by the
                // bundle.
                getApp().setLogin(savedInstanceState.getBoolean("login"));
                getApp().setUserType(savedInstanceState.getInt("userType"));
                getApp().setSSID(savedInstanceState.getString("ssid"));
                getApp().setSecretKey(savedInstanceState.getString("secretKey"));
                getApp().setUserId(savedInstanceState.getInt("userId"));
                getApp().setmUserName(savedInstanceState.getString("username"));
                // 重新设置Cookie
                String ssid = "JSESSIONID=" + getApp().getSSID();
                // The restored session id is set again as a JSESSIONID cookie so requests made
                // after the restore carry the same server session.
                FableCookieManager fableCookieManager = null;
                fableCookieManager = new FableCookieManager(this);
                fableCookieManager.setCookie(ssid);
                
            }
            
            // Mail status is restored whether or not the login fields were.
            getApp().setMailImageStatus(savedInstanceState.getInt("mailImage"));
            
            // Server addresses come from the configuration preferences, with the UrlList defaults
            // for any key not stored. The base URL is then rebuilt from the chosen ip and port.
            SharedPreferences settings = BaseApplication.getConfSettingSP();
            String ip = settings.getString("ip", UrlList.getServer());
            String port = settings.getString("port", UrlList.getPort());
            String fileServerIP = settings.getString("fileserverip", UrlList.getFileServer());
            String fileServerPort = settings.getString("fileserverport", UrlList.getFileServerPort());
            UrlList.setServer(ip);
            UrlList.setPort(port);
            UrlList.setBaseURL(ip, port);
            UrlList.setFileServer(fileServerIP);
            UrlList.setFileServerPort(fileServerPort);
            
        }
    }
    
    private void setCurrentFragment(int currentButtonId) {
    
        setButton(findViewById(currentButtonId));
        switch (currentButtonId) {
            case R.id.home_home_button:
                showHomeFragment();
                break;
            case R.id.home_things_button:
                showThingsFragment();
                break;
            case R.id.home_information_button:
                showInformationFragment();
                break;
            case R.id.home_personal_button:
                showPersonalFragment();
                break;
            
        }
    }
    
    @Override
    protected void onStart() {
    
        super.onStart();
        
    }
    
    /**
     * Both actions land in the same receiver, which tells them apart by action.
     */
    private void UserMessageServiceBroadcastRegister() {
    
        dataReceiver = new UserMessageServiceBroadcastReceiver();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvavel.nantongehome.HomePageAllActivity");
        filter.addAction("com.elvavel.nantongehome.BusinessCountService.login");
        registerReceiver(dataReceiver, filter);
    }
    
    private void LoginBroadcastRegister() {
    
        loginReceiver = new LoginBroadcastReceiver();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvavel.nantongehome.LOGIN");
        registerReceiver(loginReceiver, filter);
    }
    
    /**
     * Must run once per registration, because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    private void LoginBroadcastUnRegister() {
    
        unregisterReceiver(loginReceiver);
        loginReceiver = null;
    }
    
    @Override
    protected void onResume() {
    
        super.onResume();

        // The mail icon is chosen again on every resume. It shows the no-mail image when logged
        // out or when the stored status is 0, and the new-mail image for any other status. A
        // status set by the receiver while the activity was paused therefore shows on return.
        boolean hasLogin = ((BaseApplication) getApplication()).getLogin();

        if(!hasLogin){
            mLeftImageView.setBackgroundResource(R.drawable.mail_no_info_button_press);
        }
        else if (getApp().getMailImageStatus() == 0) {
            mLeftImageView.setBackgroundResource(R.drawable.mail_no_info_button_press);
        } else {
            mLeftImageView.setBackgroundResource(R.drawable.mail_new_info_button_press);
        }
        
    }
    
    @Override
    protected void onStop() {
    
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    
        super.onDestroy();
        // Deletes the picture library's cache directory whenever this activity is destroyed,
        // including on a configuration change.
        PictureFileUtils.deleteCacheDirFile(this);
        BaseApplication.LOGV(TAG, "onDestroy");
        
        // The task is cancelled only if it was created, is not already cancelled and has not
        // finished.
        if (mUpdateAsyncTask != null && !mUpdateAsyncTask.isCancelled()
                && mUpdateAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mUpdateAsyncTask.cancel(true);
            mUpdateAsyncTask = null;
        }
        
        // Clears the stored area URL in the application.
        getApp().setAreaUrl(null);
        
        stopService(new Intent(this, UpdateHomeItemService.class));
        stopService(new Intent(this, HideHomeItemService.class));
        // BusinessCountService is stopped only when the application holds a user message service
        // reference.
        if (getApp().getUserMessageService() != null) {
            stopService(new Intent(this, BusinessCountService.class));
        }
        
        // Unregistering both receivers matches the two registrations in onCreate; without it they
        // would outlive the activity.
        unregisterReceiver(dataReceiver);
        
        LoginBroadcastUnRegister();
    }
    
    @Override
    protected View inflateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    
        return null;
    }
    
    /**
     * The left image opens messages when logged in, otherwise LoginActivity through plain
     * startActivity, so its outcome never touches tab state. The right image always opens
     * settings.
     */
    @Override
    protected void initTitleBar(ImageView leftImageView,
            TextView middleTextView, ImageView rightImageView) {
    
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                boolean hasLogin = ((BaseApplication) getApplication()).getLogin();
                
                if (hasLogin) {
                    Intent intentMyMessageIntent = new Intent(HomePageAllActivity.this, MyMessageActivity.class);
                    startActivity(intentMyMessageIntent);
                } else {
                    Log.i("wp", "startActivity LoginActivity from HomePageAllActivity MyMessage");
                    Intent intentLogin = new Intent(HomePageAllActivity.this,
                            LoginActivity.class);
                    startActivity(intentLogin);
                }
            }
        });
        middleTextView.setText(R.string.home_page_title_text);
        rightImageView.setBackgroundResource(R.drawable.title_menu_press);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                Intent intent = new Intent(HomePageAllActivity.this,
                        SettingsActivity.class);
                
                startActivity(intent);
            }
        });
    }
    
    /**
     * Builds the starting tab state and wires the four tab buttons.
     */
    private void initComponents() {
    
        BaseApplication.LOGI("marico", "===initComponents===");
        //默认为 HomePage
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager brings back fragments under these tags. All of them
        // are removed in the same transaction that adds a fresh home fragment, so the screen
        // always starts on home with one instance per tag.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fgHome = fm.findFragmentByTag("fragment_home");
        Fragment fgThings = fm.findFragmentByTag("fragment_things");
        Fragment fgInformation = fm.findFragmentByTag("fragment_information");
        Fragment fgPersonal = fm.findFragmentByTag("fragment_personal");
        
        if (fgHome != null) {
            ft.remove(fgHome);
        }
        if (fgThings != null) {
            ft.remove(fgThings);
        }
        if (fgInformation != null) {
            ft.remove(fgInformation);
        }
        if (fgPersonal != null) {
            ft.remove(fgPersonal);
        }
        HomePageFragment fragment_home = new HomePageFragment();
        ft.add(getViewGroup().getId(), fragment_home, "fragment_home");
        // A plain commit is enough here because this runs from onCreate, before any state is
        // saved.
        ft.commit();
        
        // 首页
        getHomeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                // setButton runs before the fragment switch, so the tapped button is already
                // disabled and recorded when the tab is shown.
                setButton(v);
                Log.i("marico", "btn_one : click");
                showHomeFragment();
                
                // The home, things and personal tabs all reset the title to the home text and make
                // the title area inert; only the area tab can make it tappable.
                mTitleLayout.setClickable(false);
                mTitleIcon.setVisibility(View.GONE);
                getMiddleTextView().setText(R.string.home_page_title_text);
                
            }
            
        });
        // 事务中心
        getThingsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                setButton(v);
                showThingsFragment();
                mTitleLayout.setClickable(false);
                mTitleIcon.setVisibility(View.GONE);
                getMiddleTextView().setText(R.string.home_page_title_text);
            }
        });
        // 位置
        getInformationButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                setButton(v);
                BaseApplication.LOGV(TAG, "getApp().getAreaPopwinTitleList().size() = "
                        + getApp().getAreaPopwinTitleList().size());
                // Title styling runs before the switch. When logged out, modifyTitleStyles changes
                // nothing and showInformationFragment opens the login screen instead.
                modifyTitleStyles();
                showInformationFragment();
            }
        });
        // 个人
        getPersonalButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                setButton(v);
                showPersonalFragment();
                mTitleIcon.setVisibility(View.GONE);
                mTitleLayout.setClickable(false);
                getMiddleTextView().setText(R.string.home_page_title_text);
            }
        });
        // Marks home as selected at start; this also makes currentButton non-null for
        // onSaveInstanceState.
        setButton(getHomeButton());
        BaseApplication.LOGI("marico", "===initComponents=== end ===");
    }
    
    /**
     * Drops the area and personal fragments so their next visit builds them again.
     */
    public void removePersonalAndArea() {
    
        // Posted, so it runs on the main thread after the current callback returns, for example
        // after the login receiver's onReceive.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                
                // isNull stays true only when neither fragment existed, and in that case the tab
                // selection is left alone.
                boolean isNull = true;
                Fragment fgArea = fm.findFragmentByTag("fragment_information");
                if (fgArea != null) {
                    ft.remove(fgArea);
                    isNull = false;
                }
                Fragment fgPersonal = fm.findFragmentByTag("fragment_personal");
                if (fgPersonal != null) {
                    ft.remove(fgPersonal);
                    isNull = false;
                }
                // commitAllowingStateLoss lets the removal go through even after state has been
                // saved, for example when the broadcast arrives while the activity is stopped.
                ft.commitAllowingStateLoss();
                
                if (!isNull) {
                    showHomeFragment();
                    mLastButton = getHomeButton();
                    setButton(getHomeButton());
                }
            }
        });
        
    }
    
    /**
     * Unlike removePersonalAndArea, it always switches to home and selects the home button, even
     * when no things fragment existed.
     */
    public void removeThingsCenter() {
    
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                
                Fragment fgThings = fm.findFragmentByTag("fragment_things");
                if (fgThings != null) {
                    ft.remove(fgThings);
                }
                ft.commitAllowingStateLoss();
                showHomeFragment();
                setButton(getHomeButton());
            }
        });
        
    }
    
    /**
     * Moves the selection to v. v must not be null, since its id is read.
     */
    private void setButton(View v) {
    
        if (currentButton != null && currentButton.getId() != v.getId()) {
            currentButton.setEnabled(true);
            
        }
        // The selected button is disabled so tapping it again does nothing. The previous one is
        // re-enabled unless it is the same button.
        v.setEnabled(false);
        
        // After this, mLastButton is the previously selected button, or null on the very first
        // call. Example: on home, tapping personal leaves mLastButton = home and currentButton =
        // personal.
        mLastButton = currentButton;
        
        currentButton = v;
    }
    
    /**
     * Adds the home fragment when its tag is missing, otherwise shows it, and hides each other tab
     * that exists. Home goes into getViewGroup()'s id, while the other tabs are added to
     * R.id.base_framelayout.
     */
    private void showHomeFragment() {
    
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fgHome = fm.findFragmentByTag("fragment_home");
        Fragment fgThings = fm.findFragmentByTag("fragment_things");
        Fragment fgInformation = fm.findFragmentByTag("fragment_information");
        Fragment fgPersonal = fm.findFragmentByTag("fragment_personal");
        
        if (fgHome == null) {
            HomePageFragment fragment_home = new HomePageFragment();
            
            ft.add(getViewGroup().getId(), fragment_home, "fragment_home");
        } else {
            ft.show(fgHome);
        }
        
        if (fgThings != null) {
            ft.hide(fgThings);
        }
        if (fgInformation != null) {
            ft.hide(fgInformation);
        }
        if (fgPersonal != null) {
            ft.hide(fgPersonal);
        }
        // commitAllowingStateLoss because this also runs from posted runnables that may fire after
        // state is saved. Commit only schedules the transaction, so the log below can still print
        // null for a fragment just added.
        ft.commitAllowingStateLoss();
        Log.i("marico", "fragment_home : "
                + fm.findFragmentByTag("fragment_home"));
    }
    
    /**
     * Uses a plain commit, so it must be called before state is saved; commit throws
     * IllegalStateException after onSaveInstanceState.
     */
    private void showThingsFragment() {
    
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fgHome = fm.findFragmentByTag("fragment_home");
        Fragment fgThings = fm.findFragmentByTag("fragment_things");
        Fragment fgInformation = fm.findFragmentByTag("fragment_information");
        Fragment fgPersonal = fm.findFragmentByTag("fragment_personal");
        
        if (fgThings == null) {
            ThingsCenterFragment fragment_things = new ThingsCenterFragment();
            ft.add(R.id.base_framelayout, fragment_things, "fragment_things");
        } else {
            ft.show(fgThings);
        }
        
        if (fgHome != null) {
            ft.hide(fgHome);
        }
        if (fgInformation != null) {
            ft.hide(fgInformation);
        }
        if (fgPersonal != null) {
            ft.hide(fgPersonal);
        }
        ft.commit();
        Log.i("marico", "fragment_things : "
                + fm.findFragmentByTag("fragment_things"));
    }
    
    /**
     * Returns the area fragment, creating it hidden when absent so a caller can reach it without
     * switching tabs. The new instance is returned at once although commit only schedules the add,
     * so findFragmentByTag can miss it until the transaction runs.
     */
    public Fragment getInformationFragment() {
    
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        Fragment fgInfor = fm.findFragmentByTag("fragment_information");
        if (fgInfor == null) {
            AreaFragment fragment_infor = new AreaFragment();
            ft.add(R.id.base_framelayout, fragment_infor, "fragment_information");
            ft.hide(fragment_infor);
            ft.commit();
            fgInfor = fragment_infor;
        }
        
        return fgInfor;
    }
    
    /**
     * Same pattern as getInformationFragment, for the things-center fragment.
     */
    public Fragment getThingsFragment() {
    
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        Fragment fgThings = fm.findFragmentByTag("fragment_things");
        if (fgThings == null) {
            ThingsCenterFragment fragment_things = new ThingsCenterFragment();
            ft.add(R.id.base_framelayout, fragment_things, "fragment_things");
            ft.hide(fragment_things);
            ft.commit();
            fgThings = fragment_things;
            
        }
        return fgThings;
    }
    
    /**
     * Shows the area tab only when logged in. Otherwise it starts LoginActivity for a result and
     * leaves the fragments untouched. The caller has already selected the area button, and
     * onActivityResult either shows the tab or restores the previous button.
     */
    private void showInformationFragment() {
    
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fgHome = fm.findFragmentByTag("fragment_home");
        Fragment fgThings = fm.findFragmentByTag("fragment_things");
        Fragment fgInformation = fm.findFragmentByTag("fragment_information");
        Fragment fgPersonal = fm.findFragmentByTag("fragment_personal");
        
        boolean hasLogin = ((BaseApplication) getApplication()).getLogin();
        if (hasLogin) {
            if (fgInformation == null) {
                AreaFragment fragment_information = new AreaFragment();
                ft.add(R.id.base_framelayout, fragment_information,
                        "fragment_information");
            } else {
                ft.show(fgInformation);
            }
            
            if (fgHome != null) {
                ft.hide(fgHome);
            }
            if (fgThings != null) {
                ft.hide(fgThings);
            }
            if (fgPersonal != null) {
                ft.hide(fgPersonal);
            }
            ft.commit();
            Log.i("marico", "fragment_information : "
                    + fm.findFragmentByTag("fragment_information"));
            
        } else {
            Log.i("wp", "startActivity LoginActivity from HomePageAllActivity showInformationFragment");
            Intent intentLogin = new Intent(HomePageAllActivity.this,
                    LoginActivity.class);
            startActivityForResult(intentLogin, LOGIN_FROM_AREA_REQUEST_CODE);
            
        }
    }
    
    /**
     * Same gate as the area tab. A logged-out tap starts LoginActivity with the personal request
     * code.
     */
    private void showPersonalFragment() {
    
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fgHome = fm.findFragmentByTag("fragment_home");
        Fragment fgThings = fm.findFragmentByTag("fragment_things");
        Fragment fgInformation = fm.findFragmentByTag("fragment_information");
        Fragment fgPersonal = fm.findFragmentByTag("fragment_personal");
        
        boolean hasLogin = ((BaseApplication) getApplication()).getLogin();
        
        if (hasLogin) {
            // userType 1 gets PolicePersonalFragment and 0 gets PersonalFragment; for any other
            // value neither is added, and the transaction only hides the other tabs. An existing
            // fragment_personal is shown whatever class it was created as; removePersonalAndArea
            // clears it when a login broadcast arrives.
            if (getUserType() == 1) {
                if (fgPersonal == null) {
                    PolicePersonalFragment fragment_personal = new PolicePersonalFragment();
                    ft.add(R.id.base_framelayout, fragment_personal, "fragment_personal");
                    BaseApplication.LOGI("tag", "@@@@@@@@@@@@@");
                } else {
                    ft.show(fgPersonal);
                    BaseApplication.LOGI("tag", "%%%%%%%%%%%%%%");
                }
            } else if (getUserType() == 0) {
                if (fgPersonal == null) {
                    PersonalFragment fragment_personal = new PersonalFragment();
                    ft.add(R.id.base_framelayout, fragment_personal, "fragment_personal");
                    BaseApplication.LOGI("tag", "!!!!!!!!!!!!!!!!!!");
                } else {
                    ft.show(fgPersonal);
                    BaseApplication.LOGI("tag", "#######");
                }
                
            }
            
            if (fgHome != null) {
                ft.hide(fgHome);
            }
            if (fgThings != null) {
                ft.hide(fgThings);
            }
            if (fgInformation != null) {
                ft.hide(fgInformation);
            }
            ft.commit();
            Log.i("marico", "fragment_personal : "
                    + fm.findFragmentByTag("fragment_personal"));
            
        } else {
            Log.i("wp", "startActivity LoginActivity from HomePageAllActivity showPersonalFragment");
            Intent intentLogin = new Intent(HomePageAllActivity.this,
                    LoginActivity.class);
            startActivityForResult(intentLogin,
                    LOGIN_FROM_PERSONAL_REQUEST_CODE);
        }
    }
    
    /**
     * Posts the reselect behind work already queued on mHandler, such as removeThingsCenter's
     * switch to home, so the given tab ends up selected and shown. Any button other than the
     * information one is treated as the personal tab.
     */
    private void reselectTabAfterPosted(final View tabButton) {
    
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            
                setButton(tabButton);
                if (tabButton == getInformationButton()) {
                    showInformationFragment();
                } else {
                    showPersonalFragment();
                }
            }
        });
    }
    
    private int getUserType() {
    
        int usertype = ((BaseApplication) getApplication()).getUserType();
        return usertype;
        
    }
    
    /**
     * Handles only the two login request codes; any other request code passes through the switch
     * untouched. RESULT_OK builds the tab that asked for login without rechecking the login flag,
     * and any other result code only restores the button selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.i("wp", "resultCode" + resultCode + "requestCode" + requestCode);
        
        switch (requestCode) {
            case LOGIN_FROM_PERSONAL_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        // Chooses the fragment the same way as showPersonalFragment, including the
                        // case of user types other than 0 and 1.
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment fgHome = fm.findFragmentByTag("fragment_home");
                        Fragment fgThings = fm.findFragmentByTag("fragment_things");
                        Fragment fgInformation = fm.findFragmentByTag("fragment_information");
                        Fragment fgPersonal = fm.findFragmentByTag("fragment_personal");
                        
                        if (getUserType() == 1) {
                            if (fgPersonal == null) {
                                PolicePersonalFragment fragment_personal = new PolicePersonalFragment();
                                ft.add(R.id.base_framelayout, fragment_personal, "fragment_personal");
                                BaseApplication.LOGI("tag", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                            } else {
                                ft.show(fgPersonal);
                                BaseApplication.LOGI("tag", "%%%%%%%%%%%%%%%%");
                            }
                        } else if (getUserType() == 0) {
                            if (fgPersonal == null) {
                                BaseApplication.LOGI("tag", "\uff01\uff01\uff01\uff01!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                                PersonalFragment fragment_personal = new PersonalFragment();
                                ft.add(R.id.base_framelayout, fragment_personal, "fragment_personal");
                            } else {
                                ft.show(fgPersonal);
                                BaseApplication.LOGI("tag", "#######");
                            }
                            
                        }
                        
                        if (fgHome != null) {
                            ft.hide(fgHome);
                        }
                        if (fgThings != null) {
                            ft.hide(fgThings);
                        }
                        if (fgInformation != null) {
                            ft.hide(fgInformation);
                        }
                        
                        // removeThingsCenter only posts its work, which shows home. The runnable
                        // posted after ft.commit() runs after this transaction and reselects this tab.
                        removeThingsCenter();
                        ft.commit();
                        reselectTabAfterPosted(getPersonalButton());
                        Log.i("marico", "fragment_information : "
                                + fm.findFragmentByTag("fragment_information"));
                        
                        break;
                    
                    // Example: on home, tapping personal while logged out sets currentButton =
                    // personal and mLastButton = home. A cancelled login then calls
                    // setButton(home), which re-enables personal and disables home again. Only
                    // buttons change, because no gated fragment was shown.
                    default: {
                        if (mLastButton != null) {
                            setButton(mLastButton);
                        } else {
                            // Falls back to home when there is no previous selection.
                            setButton(getHomeButton());
                        }
                    }
                        break;
                }
                break;
            
            case LOGIN_FROM_AREA_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment fgHome = fm.findFragmentByTag("fragment_home");
                        Fragment fgThings = fm.findFragmentByTag("fragment_things");
                        Fragment fgInformation = fm.findFragmentByTag("fragment_information");
                        Fragment fgPersonal = fm.findFragmentByTag("fragment_personal");
                        
                        // Mirrors the logged-in branch of showInformationFragment, followed by the
                        // same removeThingsCenter and reselect sequence as the personal case.
                        if (fgInformation == null) {
                            AreaFragment fragment_information = new AreaFragment();
                            ft.add(R.id.base_framelayout, fragment_information, "fragment_information");
                        } else {
                            ft.show(fgInformation);
                        }
                        if (fgHome != null) {
                            ft.hide(fgHome);
                        }
                        if (fgThings != null) {
                            ft.hide(fgThings);
                        }
                        if (fgPersonal != null) {
                            ft.hide(fgPersonal);
                        }
                        removeThingsCenter();
                        ft.commit();
                        reselectTabAfterPosted(getInformationButton());
                        Log.i("marico", "fragment_information : "
                                + fm.findFragmentByTag("fragment_information"));
                        
                        // Title styling runs now, while the runnables posted above run later on
                        // the main thread.
                        modifyTitleStyles();
                        
                        break;
                    
                    default: {
                        if (mLastButton != null) {
                            setButton(mLastButton);
                        } else {
                            setButton(getHomeButton());
                        }
                    }
                        break;
                }
                break;
        }
    }
    
    /**
     * Only Back is intercepted. The first press shows a toast and returns false without calling
     * super, so the activity stays. A press within BACKKEYTIME ms of it goes to super.onKeyDown,
     * and other keys go straight there.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            if (isFastClick()) {
                b = super.onKeyDown(keyCode, event);
            } else {
                Toast.makeText(this, getResources().getString(R.string.homepage_app_back_text), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        
        return b;
    }
    
    /**
     * Title taps arrive here through the listener set in onCreate, and open the title popup of the
     * area fragment if one exists. The tab handlers and modifyTitleStyles decide whether the title
     * area accepts taps.
     */
    @Override
    public void onClick(View v) {
    
        switch (v.getId()) {
            case R.id.base_title_mid:
                BaseApplication.LOGV(TAG, "onclick base_title_mid");
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                
                Fragment fgArea = fm.findFragmentByTag("fragment_information");
                if (fgArea != null) {
                    ((AreaFragment) fgArea).showTitlePopupWin();
                }
            default:
                break;
        }
    }
    
    /**
     * Does nothing when logged out. When logged in, a non-empty area title list puts its first
     * entry's title in the middle text, shows the icon and makes the title tappable. An empty list
     * hides the icon and disables taps but keeps the current text. Entries are cast to
     * AreaFragmentTitleListData.
     */
    private void modifyTitleStyles() {
    
        boolean hasLogin = ((BaseApplication) getApplication()).getLogin();
        if (hasLogin) {
            if (getApp().getAreaPopwinTitleList().size() > 0) {
                getMiddleTextView().setText(((AreaFragmentTitleListData) getApp().getAreaPopwinTitleList().get(0)).getTitle());
                mTitleIcon.setVisibility(View.VISIBLE);
                mTitleLayout.setClickable(true);
                BaseApplication.LOGV(TAG, "##########" + " VISIBLE");
                
            } else {
                mTitleIcon.setVisibility(View.GONE);
                mTitleLayout.setClickable(false);
                BaseApplication.LOGV(TAG, "##########" + " GONE");
                
            }
            
        }
    }
    
    /**
     * On the LOGIN action, drops the per-user tabs so the next visit to area or personal builds
     * them afresh, and returns to home if either existed.
     */
    private class LoginBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
        
            if ("com.elvavel.nantongehome.LOGIN".equals(intent.getAction())) {
                
                removePersonalAndArea();
                
            }
        }
        
    }
    
    /**
     * Keeps the mail icon and the application's mail status in step. The BusinessCountService
     * login action always marks new mail, while the activity's own action sets new or no mail from
     * the isNewMessage extra, which is false when absent. Status 1 means new mail and 0 means
     * none, and onResume and onSaveInstanceState read it back.
     */
    private class UserMessageServiceBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
        
            boolean isNewMessage = intent.getBooleanExtra("isNewMessage", false);
            
            BaseApplication.LOGV(TAG, "UserMessageServiceBroadcastReceiver = " + intent.getAction());
            BaseApplication.LOGV(TAG, "isNewMessage = " + isNewMessage);
            
            if ("com.elvavel.nantongehome.BusinessCountService.login".equals(intent.getAction())) {
                
                // When the icon view is null, the status is not updated either.
                if (mLeftImageView != null) {
                    mLeftImageView.setBackgroundResource(R.drawable.mail_new_info_button_press);
                    getApp().setMailImageStatus(1);
                }
            }
            
            else if ("com.elvavel.nantongehome.HomePageAllActivity".equals(intent.getAction())) {
                
                if (isNewMessage) {
                    if (mLeftImageView != null) {
                        mLeftImageView.setBackgroundResource(R.drawable.mail_new_info_button_press);
                        getApp().setMailImageStatus(1);
                    }
                } else {
                    if (mLeftImageView != null) {
                        mLeftImageView.setBackgroundResource(R.drawable.mail_no_info_button_press);
                        getApp().setMailImageStatus(0);
                    }
                }
            }
            
        }
    }
    
}
