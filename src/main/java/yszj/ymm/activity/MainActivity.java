/*
 * Hosts the app's four-tab home screen and the startup work around it. Tab clicks, intent extras
 * and toCatgary all set index and call reset, which swaps the visible fragment in one transaction
 * and keeps the tab views' selected state in step. At start it renews the stored login once its
 * saved expiry has passed. After five seconds it asks the presenter for the server version. A
 * newer version leads either to the update SDK or to a dialog that downloads the APK itself,
 * reporting progress to the UI thread through downloadHandler before installing.
 */
package yszj.ymm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.base.BaseApi;
import yszj.ymm.fragment.IndexFragment;
import yszj.ymm.fragment.MineFragment;
import yszj.ymm.fragment.ShopCartFragment;
import yszj.ymm.fragment.SortFragment;
import yszj.ymm.imagepick.util.ProviderUtil;
import yszj.ymm.presenter.MainPresenterImpl;
import yszj.ymm.services.ChatServices;
import yszj.ymm.utils.DataCleanManage;
import yszj.ymm.utils.FileUtil;
import yszj.ymm.utils.JsonGenericsSerializator;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.MainView;
import yszj.ymm.widget.ErrorCode;


public class MainActivity extends BaseActivity implements MainView {

    private IndexFragment indexFragment;
    private SortFragment sortFragment;
    private ShopCartFragment shopCartFragment;
    private MineFragment mineFragment;
    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    /**
     * Target tab, 0 to 3, used as a position in both fragments and mTabs; it is set before each
     * reset call.
     */
    private int index;
    /**
     * Tab now shown; it starts at 0 because initData shows indexFragment and initView selects
     * mTabs[0].
     */
    private int currentTabIndex;
    private RelativeLayout layoutIndex;
    private RelativeLayout layoutSort;
    private RelativeLayout layoutshopCart;
    private RelativeLayout layoutMine;
    private RelativeLayout[] mTabs;
    public TextView shop_cart_count;
    private String isFrom = "";
    private MainPresenterImpl mainPresenter;
    private Intent serviceIntent;
    private int versionInt;
    private String versionName;
    private String serverVersionName;
    private int serverVersionInt;

    private Dialog mDialog;
    private View view;
    private ProgressBar pb;
    private TextView btnConfirm, btnClose, versionMsg;
    /**
     * Content length in bytes reported by the server, set by the size probe and again by
     * downLoadFile; it stays 0 until one of them succeeds.
     */
    private int fileSize;
    private int source;
    private String update_info;
    private long size;
    /**
     * Name the APK is saved under inside Constant.ALBUM_PATH; the download, the completeness check
     * and each install call build the same path from it.
     */
    private String filename = "app-release.apk";
    /**
     * Milliseconds when initData ran; the login expiry stored after a successful login is measured
     * from this time.
     */
    private long logInTime;
    private long afterLogInTime;
    /**
     * Time of the version check; dismissing an update dialog snoozes further checks for seven days
     * from this moment.
     */
    private long curentsTimes;
    private long afterCurentsTimes;
    /**
     * Digits of the installed and server version names, joined by checkVersionSuccess; both start
     * null and are only ever appended to.
     */
    private String version;
    private String serverVersion;
    private String downLoadUrl;
    private int downLoadFileSize;
    /**
     * Set by downLoadFile and cleared at end of stream or on failure; volatile because worker
     * threads started from the dialog read it.
     */
    private volatile boolean downloading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // initData adds the four tabs anew, so the fragments saved with the state are not
            // brought back (the fragment manager takes no call before super.onCreate).
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        mainPresenter = new MainPresenterImpl(this);
        // Subscribes this activity so that onEventMainThread receives the cart-count strings.
        registerEventBus();
        initView();
        initData();
        // The chat service starts only for a user already marked as logged in.
        if (util.isLogin()) {
            startServices();
        }
    }

    private void initView() {
        // Positions must line up with fragments in initData, since reset uses one index for both
        // arrays.
        mTabs = new RelativeLayout[4];
        mTabs[0] = (RelativeLayout) findViewById(R.id.layout_index);
        mTabs[1] = (RelativeLayout) findViewById(R.id.layout_sort);
        mTabs[2] = (RelativeLayout) findViewById(R.id.layout_shop_cart);
        mTabs[3] = (RelativeLayout) findViewById(R.id.layout_mine);
        // Marks the first tab, matching indexFragment being the fragment shown after initData.
        mTabs[0].setSelected(true);
    }


    private void startServices() {
        // The socket URL is kept in Constant.SocketUrl and is also handed to ChatServices as the
        // socketurl extra.
        Constant.SocketUrl = myApplication.getSocketUrl();
        serviceIntent = new Intent(MainActivity.this, ChatServices.class);
        serviceIntent.putExtra("socketurl", Constant.SocketUrl);
        startService(serviceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Extras are read on every resume, so an intent whose tag or from equals shopcart switches
        // to the cart tab (index 2); reset does nothing if that tab already shows.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String tag = bundle.getString("tag", "");
                isFrom = bundle.getString("from", "");
                if (!TextUtils.isEmpty(tag) && tag.equals("shopcart") || (!TextUtils.isEmpty(isFrom) && isFrom.equals("shopcart"))) {
                    index = 2;
                    reset();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        fragments = new Fragment[4];
        indexFragment = new IndexFragment();
        sortFragment = new SortFragment();
        shopCartFragment = new ShopCartFragment();
        mineFragment = new MineFragment();
        fragments[0] = indexFragment;
        fragments[1] = sortFragment;
        fragments[2] = shopCartFragment;
        fragments[3] = mineFragment;
        // All four fragments are added in one transaction with only the home one shown, so later
        // switches mostly just hide and show.
        fragmentManager.beginTransaction().add(R.id.content_container, indexFragment).add(R.id.content_container, sortFragment).add(R.id.content_container, shopCartFragment)
                .add(R.id.content_container, mineFragment).show(indexFragment).hide(sortFragment).hide(shopCartFragment).hide(mineFragment).commit();
        shop_cart_count = (TextView) findViewById(R.id.shop_cart_count);
        logInTime = new Date().getTime();
        afterLogInTime = util.getAfterLogInTime();
        // A value of -1 means no expiry has been stored; otherwise login is renewed once the
        // stored time lies in the past.
        if (afterLogInTime == -1 || afterLogInTime < logInTime) {
            logIn();
        }
        // Waits five seconds off the UI thread before the version check. The check is skipped
        // while a snooze time set from an update dialog is still ahead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    afterCurentsTimes = util.getAfterCurentsTimes();
                    curentsTimes = new Date().getTime();
                    if (afterCurentsTimes == -1 || afterCurentsTimes < curentsTimes) {
                        checkVersionFromServer();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void logIn() {
        // The stored credentials are posted as a JSON body with mobile, password and type keys.
        String url = util.sortData(BaseApi.URL_LOGIN, null, null);
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", util.getMobile());
            object.put("password", util.getPsw());
            object.put("type", util.getLoginType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(url).content(object.toString()).build().execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }


            @Override
            public void onResponse(String response, int id) {
                StatusValues statusValues = null;
                try {
                    JSONObject object = new JSONObject(response);
                    statusValues = new StatusValues();
                    int code = object.getInt("error_code");
                    switch (code) {
                        case 0:
                            // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the login is renewed on the
                            // first start a day after this one; the product fits in an int.
                            afterLogInTime = logInTime + 24 * 60 * 60 * 1000;
                            String token = object.getString("token");
                            util.setToken(token);
                            util.setAfterLogInTime(afterLogInTime);
                            util.setIsLogin(true);
                            break;
                        case ErrorCode.LOGIN_FAIL:
                            String errormsg = object.getString("message");
                            statusValues.setError_code(ErrorCode.LOGIN_FAIL);
                            statusValues.setError_message(errormsg);
                            // Takes the first message of the first field as parsed; for example,
                            // {"mobile": ["a", "b"]} gives "a".
                            if (object.has("errors")) {
                                JSONObject errorobject = object.getJSONObject("errors");
                                String s = errorobject.keys().next();
                                Map<String, List<String>> map = new Gson().fromJson(errorobject.toString(), new TypeToken<Map<String, List<String>>>() {
                                }.getType());
                                statusValues.setError_values(map.values().iterator().next().get(0));
                            }
                            break;
                        default:
                            statusValues.setError_code(code);
                            statusValues.setError_message(object.getString("message"));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    statusValues = new StatusValues();
                    statusValues.setError_code(1);
                    statusValues.setError_message("服务器异常");
                }
            }
        });
    }

    /**
     * Called for each of the four tab layouts; an id not listed leaves index unchanged.
     */
    public void onTabClicked(View view) {

        switch (view.getId()) {
            case R.id.layout_index:
                index = 0;
                break;
            case R.id.layout_sort:
                index = 1;
                break;
            case R.id.layout_shop_cart:
                index = 2;
                break;
            case R.id.layout_mine:
                index = 3;
                break;
        }
        reset();
    }


    private void reset() {
        // Choosing the same tab again is a no-op, so repeated clicks commit no transaction.
        if (currentTabIndex != index) {
            FragmentTransaction trx = fragmentManager.beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.content_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
            // The selected state follows the fragment switch: the old tab is cleared, then the new
            // one is marked.
            mTabs[currentTabIndex].setSelected(false);
            mTabs[index].setSelected(true);
            currentTabIndex = index;
        }
    }

    /**
     * Switches tabs by position; the value must be 0 to 3 because it indexes both arrays.
     */
    public void toCatgary(int position) {
        index = position;
        reset();
    }


    /**
     * Runs on the main thread whatever thread posted the event. An empty string hides the badge
     * but keeps its space, and any other text is shown as the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String string) {
        if (StringUtil.isEmpty(string)) {
            shop_cart_count.setVisibility(View.INVISIBLE);
        } else {
            shop_cart_count.setVisibility(View.VISIBLE);
        }
        shop_cart_count.setText(string);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Only the first event of a back press is handled here; held-down repeats go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private long mExitTime = 0;

    public void exit() {
        // Two presses within 2,000 ms close the app. A press at 10,000 ms shows the hint, and
        // another at 11,500 ms (a gap of 1,500) finishes and ends the process.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, "再按一次退出云买卖", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    private void checkVersionFromServer() {
        mainPresenter.get_CheckVersion();
    }

    @Override
    public void checkVersionSuccess(JSONObject jsonObject) {
        // Dots are dropped and the parts joined, so 1.2.3 becomes 123. The server name is turned
        // into a number the same way before the two ints are compared.
        versionName = StringUtil.getVersion(this);
        String[] versionString = versionName.split("\\.");
        for (String part : versionString) {
            if (TextUtils.isEmpty(version)) {
                version = part;
            } else {
                version = version + part;
            }
        }
        versionInt = Integer.parseInt(version);
        try {
            serverVersionName = jsonObject.getString("android_version");
            update_info = jsonObject.getString("update_info");
            String[] serverVersionString = serverVersionName.split("\\.");
            for (String part : serverVersionString) {
                if (TextUtils.isEmpty(serverVersion)) {
                    serverVersion = part;
                } else {
                    serverVersion = serverVersion + part;
                }
            }
            serverVersionInt = Integer.parseInt(serverVersion);
            // Source 1 hands off to the update SDK and source 2 to the in-app download dialog. Any
            // other value, or a server version not above the installed one, does nothing.
            source = jsonObject.getInt("android_download_source");
            downLoadUrl = jsonObject.getString("android_download_url");
            if (serverVersionInt > versionInt) {
                if (source == 1) {
                    updateForPGYer();
                } else if (source == 2) {
                    updateForYYB(downLoadUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void updateForPGYer() {
        ProviderUtil.getFileProviderName(this);
        // The SDK reports through this listener. The dialog text comes from update_info of the
        // server check, while the download URL comes from the SDK's result.
        PgyUpdateManager.register(this, ProviderUtil.getFileProviderName(this), new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(String result) {
                try {
                    // Parsing first means a malformed result throws JSONException, and no dialog
                    // is shown.
                    new JSONObject(result);
                    final AppBean appBean = getAppBeanFromString(result);
                    appBean.getDownloadURL();
                    // Back and outside touches cannot dismiss this dialog; cancel snoozes checks
                    // for seven days.
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("更新")
                            .setMessage(update_info)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            DataCleanManage.cleanApplicationData(MainActivity.this);
                                            startDownloadTask(MainActivity.this, appBean.getDownloadURL());
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, still
                                            // within int range; it is stored so that initData
                                            // skips the check until then.
                                            afterCurentsTimes = curentsTimes + 7 * 24 * 60 * 60 * 1000;
                                            util.setAfterCurentsTimes(afterCurentsTimes);
                                            dialog.dismiss();
                                        }
                                    }).show().setCancelable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNoUpdateAvailable() {

            }
        });
    }

    @Override
    public void checkVersionFail(StatusValues statusValues) {

    }


    private void updateForYYB(String downLoadUrl) {
        // The size probe runs alongside the dialog, so fileSize may still be 0 when Update is
        // pressed.
        new Thread(getNetFileSize).start();
        if (!TextUtils.isEmpty(downLoadUrl)) {
            showMyDialog(downLoadUrl, Constant.ALBUM_PATH);
        }
    }

    Runnable getNetFileSize = new Runnable() {
        @Override
        public void run() {
            URL myURL;
            try {
                // Reads only the content length; a failure leaves fileSize as it was.
                myURL = new URL(downLoadUrl);
                URLConnection conn = myURL.openConnection();
                conn.connect();
                conn.getInputStream();
                fileSize = conn.getContentLength();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void showMyDialog(final String url, final String path) {
        // Close snoozes checks for seven days. Update runs the check-or-download on a new thread
        // because it does file and network work.
        mDialog = new Dialog(this, R.style.Translucent_NoTitle);
        view = LayoutInflater.from(this).inflate(R.layout.dialog_version_update, null);
        btnConfirm = (TextView) view.findViewById(R.id.btn_update);
        btnClose = (TextView) view.findViewById(R.id.btn_close);
        versionMsg = (TextView) view.findViewById(R.id.version_msg);
        versionMsg.setText(update_info);
        pb = (ProgressBar) view.findViewById(R.id.progressBar);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                afterCurentsTimes = curentsTimes + 7 * 24 * 60 * 60 * 1000;
                util.setAfterCurentsTimes(afterCurentsTimes);
                mDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread() {
                    public void run() {
                        try {
                            // An existing file counts as complete only when the size is known and
                            // the file is at least that long. For example, 8,192,000 bytes on disk
                            // against a fileSize of 8,192,000 goes straight to install.
                            if (new File(Constant.ALBUM_PATH + filename).exists()) {
                                size = FileUtil.getFileSize(new File(Constant.ALBUM_PATH + filename));
                                if (fileSize > 0 && size >= fileSize) {
                                    checkIsAndroid();
                                } else if (downloading) {
                                    // dialogs must be created on the UI thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AlertDialog.Builder(MainActivity.this)
                                                    .setTitle("温馨提示")
                                                    .setMessage("新版本正在后台下载中...")
                                                    .setPositiveButton("确定",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).show().setCancelable(false);
                                        }
                                    });
                                } else {
                                    // what an interrupted download left behind is written anew
                                    downLoadFile(url, path);
                                }
                            } else {
                                downLoadFile(url, path);
                            }
                        } catch (Exception e) {
                            // Any failure, including the RuntimeExceptions from downLoadFile,
                            // clears downloading so a later press can start again.
                            downloading = false;
                            e.printStackTrace();
                        }
                    }

                }.start();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);
        mDialog.show();
    }

    public void downLoadFile(String url, String path) throws IOException {
        // Set before connecting so that a second Update press sees a download in progress.
        downloading = true;
        URL myURL = new URL(url);
        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        this.fileSize = conn.getContentLength();
        // An unknown length (-1) or 0 aborts, because the progress bar and the completeness check
        // both need it.
        if (this.fileSize <= 0) throw new RuntimeException("无法获知文件大小 ");
        if (is == null) throw new RuntimeException("stream is null");
        File file1 = new File(path);
        File file2 = new File(path + filename);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        if (!file2.exists()) {
            file2.createNewFile();
        }
        // Opening the stream without append truncates any earlier partial file, so each download
        // starts from byte 0.
        FileOutputStream fos = new FileOutputStream(path + filename);

        // Messages 0, 1 and 2 mark the start, each chunk and the end of the stream;
        // downLoadFileSize is the running byte count they display.
        byte buf[] = new byte[1024 * 4096];
        downLoadFileSize = 0;
        sendMsg(0);
        do {
            int numread = is.read(buf);
            if (numread == -1) {
                downloading = false;
                sendMsg(2);
                break;
            }
            fos.write(buf, 0, numread);
            downLoadFileSize += numread;
            sendMsg(1);
        } while (true);

        try {
            is.close();
        } catch (Exception ex) {
            Log.e("tag", "error: " + ex.getMessage(), ex);
        }

    }

    /**
     * The handler reads fileSize and downLoadFileSize itself, so only the phase code is sent.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        downloadHandler.sendMessage(msg);
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages there
     * and can touch the progress bar and button.
     */
    private Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    // Case 0 sets the maximum and falls through to case 1 to draw the first
                    // progress. For example, 2,048,000 of 8,192,000 bytes shows 25%.
                    case 0:
                        pb.setMax(fileSize);
                    case 1:
                        pb.setProgress(downLoadFileSize);
                        float percent = ((float) downLoadFileSize / (float) fileSize) * 100;
                        btnConfirm.setText((int) percent + "%");
                        break;
                    case 2:
                        Toast.makeText(MainActivity.this, "文件下载完成", Toast.LENGTH_SHORT).show();
                        // Only a file whose name ends in .apk goes to install, which holds for
                        // filename as set.
                        File mFile = new File(Constant.ALBUM_PATH + filename);
                        if (mFile.getName().endsWith(".apk")) {
                            checkIsAndroid();
                        }
                        break;
                    case -1:
                        String error = msg.getData().getString("error");
                        Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
    private boolean isPermission=false;

    /**
     * From API 26 on, installing needs the user's permission to install unknown apps; without it a
     * request is made with code 10010. Earlier versions install at once.
     */
    private void checkIsAndroid() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                isPermission=true;
                FileUtil.install(this, new File(Constant.ALBUM_PATH + filename));
            } else {
                isPermission=false;
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, 10010);
            }
        } else {
            FileUtil.install(this, new File(Constant.ALBUM_PATH + filename));
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10010:
                // A denied or empty result opens the unknown-sources settings screen, and
                // onActivityResult checks again on return.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtil.install(this, new File(Constant.ALBUM_PATH + filename));
                } else {
                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                    startActivityForResult(intent, 10012);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10012:
                // Installs only if the user granted the permission in settings; otherwise nothing
                // more happens.
                if (getPackageManager().canRequestPackageInstalls()) {
                    checkIsAndroid();
                }
                break;
            default:
                break;
        }
    }
}
