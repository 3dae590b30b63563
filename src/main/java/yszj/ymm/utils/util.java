/*
 * Static helpers shared across the app: permission and network checks, soft-keyboard control,
 * regex checks for codes and phone numbers, request-URL signing, timestamp formatting, file
 * copying and dp-to-pixel conversion. sortData and sortDataMap add version, timestamp, nonce and
 * token parameters to a URL and append a sign built from the sorted values. The upload code signs
 * its requests through sortData with getToken. Most of the rest are getter and setter pairs over
 * PreferenceUtil keys that keep the login session and profile between launches.
 */
package yszj.ymm.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import yszj.ymm.Constant;

public class util {
    /**
     * Filled by hideKeyBord on each call; viewKeyBord uses its own local manager instead.
     */
    protected static InputMethodManager inputManager;
    protected static ClipboardManager clipboard;

    public static boolean checkPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise the active
     * network must be both available and connected.
     */
    public static boolean isNetWorkConnected(Context context) {

        boolean mNetWorkState = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                mNetWorkState = mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
            }
        }
        return mNetWorkState;
    }

    /***
     * 打开软键盘
     **/
    public static void viewKeyBord(Context context, View mEditText) {
        // The manager comes from the view's context. toggleSoftInput flips the keyboard, so
        // calling this while it is already shown hides it.
        InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyBord(Activity activity){

        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Hides only when the window is not already set to a hidden keyboard state and some view
        // has focus, since the focused view supplies the window token.
        if((activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)&&(activity.getCurrentFocus()!=null)){
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 验证指定长度的数字验证码格式
     */
    public static boolean isCode(String code,int length) {
        // The pattern is rebuilt on each call from length: with length 6 it accepts "012345" but
        // not "12345" or "12345a".
        Pattern pat = Pattern.compile("^[0-9]{"+length+"}$");
        Matcher mat = pat.matcher(code);
        return mat.matches();
    }
    /**
     * 验证手机格式
     */
    public static boolean isMobile(String mobiles) {
        // Accepts exactly 11 digits, starting with 1 and then 3 to 9, such as 13800000000;
        // 12800000000 fails.
        Pattern pat = Pattern.compile("^[1][3-9][0-9]{9}$");
        Matcher mat = pat.matcher(mobiles);
        return mat.matches();
    }

    /**
     * Returns url with every parameter in sorted order plus a sign. The base entries are version,
     * timestamp in seconds, the nonce from RandomUtils and, if the token is non-empty, the
     * URL-encoded token; caller entries must already be "key=value" strings. The whole strings are
     * sorted, their values URL-decoded and concatenated in that order, and the result goes through
     * MD5Utils.encode. For dir=img and token a+b, the order is dir, nonce, timestamp, token,
     * version, and the signed text joins "img", the nonce, the timestamp, "a+b" and "1.0.1".
     */
    public static String sortData(String url,String token,ArrayList<String> str) {
        final ArrayList<String> strlist=new ArrayList<>();
        final String timer=String.valueOf(new Date().getTime()/1000);
        final String nonce= RandomUtils.generateMixString(5);

        String version="version="+"1.0.1".trim();
        String timestamp="timestamp="+timer.trim();
        String no="nonce="+nonce.trim();

        strlist.add(version);
        strlist.add(timestamp);
        strlist.add(no);

        String tk = "";
        if (! TextUtils.isEmpty(token)) {
            try {
                tk="token="+ URLEncoder.encode(token,"UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strlist.add(tk.trim());
        }
        if(str != null && str.size() > 0)
            strlist.addAll(str);
        String[]  arrays=new String[strlist.size()];
        for(int i=0;i<strlist.size();i++){
            arrays[i]=strlist.get(i);

        }
        Arrays.sort(arrays);
        String signature="";
        for (String item:arrays
             ) {
            if(TextUtils.isEmpty(item))
                continue;
            if(item.contains("=")){

                String[] items=item.split("=");

                // An entry with an empty value, or a value that itself contains '=', does not
                // split into two parts, so it stays in the URL but adds nothing to the signed
                // text.
                if(items.length==2) {
                    try {
                        signature += URLDecoder.decode(items[1], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        signature= MD5Utils.encode(signature);

        for (int i = 0; i < arrays.length; i++) {
            // There are always at least three entries, so the sign parameter always follows an
            // '&'. The first entry uses '&' if url already has a query.
            if(i==0){
                if(url.contains("?"))
                    url+="&"+arrays[i];
                else
                    url+="?"+arrays[i];
            }
            else
                url+="&"+arrays[i];
        }

       return url+"&sign="+signature;


    }
    /**
     * Same signing over a map. Version, timestamp, nonce and any non-empty token are put into the
     * caller's map, which therefore must be mutable and keeps them afterwards. Values are
     * concatenated in sorted key order, skipping empty ones and with the token unencoded, then
     * passed through MD5Utils.encode; in the URL each value is URL-encoded.
     */
    public static String sortDataMap(String url,String token,Map<String,String> map) {


        final String timer = String.valueOf(new Date().getTime() / 1000);
        final String nonce = RandomUtils.generateMixString(5);

        map.put("timestamp",timer);
        map.put("version","1.0.1");
        map.put("nonce", nonce);

        if (!TextUtils.isEmpty(token)){
            map.put("token",token);
        }

        String[] keyArr = new String[map.keySet().size()];
        keyArr = map.keySet().toArray(keyArr);

        Arrays.sort(keyArr);

        String signature = "";
        for (String k:keyArr) {
            String v = map.get(k);
            if(!TextUtils.isEmpty(v))
                signature += v;
        }

        signature = MD5Utils.encode(signature);

        // Adds '?' when the URL has no query, and '&' when it has one not already ending in a
        // separator, so the first key joins cleanly.
        if(url.indexOf("?")==-1)
            url += "?";
        else if (!url.endsWith("?") && !url.endsWith("&"))
            url += "&";
        try {
            for (int i = 0; i < keyArr.length; i++) {
                if (i == 0) {
                    url += keyArr[i]+"="+ URLEncoder.encode(map.get(keyArr[i]),"UTF-8");
                } else
                    url += "&" +keyArr[i]+"="+ URLEncoder.encode(map.get(keyArr[i]),"UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url + "&sign=" + signature;
    }
    /**
     * Takes seconds since the epoch as a decimal string; parseInt throws on non-numbers, and the
     * 1000L multiply widens to long before scaling to milliseconds. It uses the default locale and
     * time zone, as do the two methods below.
     */
    public static String times(String time){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        int i = Integer.parseInt(time);
        return sdr.format(new Date(i * 1000L));
    }
    public static String stringToTimes(String time){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int i = Integer.parseInt(time);
        return sdr.format(new Date(i * 1000L));
    }
    public static String stringToDate(String time){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        int i = Integer.parseInt(time);
        return sdr.format(new Date(i * 1000L));
    }
    public static String getDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The seconds are scaled to milliseconds, and format accepts the resulting Number as a
        // time.
        return format.format(time * 1000);
    }
    /**
     * 复制文件
     */
    public static void copyFile(String oldPath, String newPath) {
        // Does nothing if the source is missing; any I/O exception is printed and swallowed, so no
        // error reaches the caller.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                // Copies in 1444-byte chunks, writing only the bytes each read returned.
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        }
        catch (Exception e) {

            e.printStackTrace();

        }
    }
    /**
     * Each getter and setter pair reads and writes one PreferenceUtil key; string keys default to
     * an empty string when never written.
     */
    public static String getUid() {
        return PreferenceUtil.getInstance().getString("uid", "");
    }

    public static void setUid(String uid) {

        PreferenceUtil.getInstance().putString("uid", uid);
    }
    public static String getMobile() {
        return PreferenceUtil.getInstance().getString("mobile", "");
    }

    public static void setMobile(String mobile) {

        PreferenceUtil.getInstance().putString("mobile", mobile);
    }
    public static String getPsw() {
        return PreferenceUtil.getInstance().getString("psw", "");
    }

    public static void setPsw(String  psw) {

        PreferenceUtil.getInstance().putString("psw", psw);
    }



    public static String getNickName() {
        return PreferenceUtil.getInstance().getString("nickname", "");
    }

    public static void setNickName(String nickname) {

        PreferenceUtil.getInstance().putString("nickname", nickname);
    }

    /**
     * Unlike most keys, loginType defaults to "1" and gender below defaults to "0", so an unset
     * value reads as those strings.
     */
    public static String getLoginType() {
        return PreferenceUtil.getInstance().getString("loginType", "1");
    }

    public static void setLoginType(String loginType) {

        PreferenceUtil.getInstance().putString("loginType", loginType);
    }



    public static String getToken() {
        return PreferenceUtil.getInstance().getString("token", "");
    }

    public static void setToken(String token) {

        PreferenceUtil.getInstance().putString("token", token);
    }

    /**
     * 是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Defaults to false, so a fresh install reads as logged out.
        return PreferenceUtil.getInstance().getBool("isLogin", false);
    }

    public static void setIsLogin(boolean isLogin) {

        PreferenceUtil.getInstance().putBool("isLogin", isLogin);
    }



    public static String getYun_yue_no() {
        return PreferenceUtil.getInstance().getString("yun_yue_no", "");
    }

    public static void setYun_yue_no(String yun_yue_no) {

        PreferenceUtil.getInstance().putString("yun_yue_no", yun_yue_no);
    }


    public static String getAvatar() {
        return PreferenceUtil.getInstance().getString("avatar", "");
    }

    public static void setAvatar(String avatar) {
        PreferenceUtil.getInstance().putString("avatar", avatar);
    }

    public static String getGender() {
        return PreferenceUtil.getInstance().getString("gender", "0");
    }

    public static void setGender(String gender) {
        PreferenceUtil.getInstance().putString("gender", gender);
    }

    public static int getId() {
        return PreferenceUtil.getInstance().getInt("id", 0);
    }

    public static void setId(int id) {
        PreferenceUtil.getInstance().putInt("id", id);
    }


    /**
     * 用于判断当前时间所处时间段
     *
     */
    public static long getAfterCurentsTimes() {
        // Both time keys default to -1 when never set.
        return PreferenceUtil.getInstance().getLong("afterCurentsTimes", -1);
    }

    public static void setAfterCurentsTimes(long afterCurentsTimes) {
        PreferenceUtil.getInstance().putLong("afterCurentsTimes", afterCurentsTimes);
    }
    /**
     * 用于判断本地获取时间
     */
    public static long getAfterLogInTime() {
        return PreferenceUtil.getInstance().getLong("afterLogInTime", -1);
    }

    public static void setAfterLogInTime(long afterLogInTime) {
        PreferenceUtil.getInstance().putLong("afterLogInTime", afterLogInTime);
    }


    public static String getInvite_code() {
        return PreferenceUtil.getInstance().getString("invite_code", "");
    }

    public static void setInvite_code(String invite_code) {
        PreferenceUtil.getInstance().putString("invite_code", invite_code);
    }

    /**
     * Defaults to "0.00" when unset; the two have_ flags below default to 0.
     */
    public static String getCommission() {
        return PreferenceUtil.getInstance().getString("commission", "0.00");
    }

    public static void setCommission(String commission) {
        PreferenceUtil.getInstance().putString("commission", commission);
    }
    public static int getHave_password() {
        return PreferenceUtil.getInstance().getInt("have_password", 0);
    }

    public static void setHave_password(int have_password) {
        PreferenceUtil.getInstance().putInt("have_password", have_password);
    }
    public static int getHave_payment_password() {
        return PreferenceUtil.getInstance().getInt("have_payment_password", 0);
    }

    public static void setHave_payment_password(int have_payment_password) {
        PreferenceUtil.getInstance().putInt("have_payment_password", have_payment_password);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to nearest by adding 0.5 before truncation: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public static boolean isWXAppInstalledAndSupported(Context context) {
        // Registers the app id from Constant on each call, then requires the client to be
        // installed and to report an API level of at least PAY_SUPPORTED_SDK_INT.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(Constant.WX_APP_ID);

        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;

        return sIsWXAppInstalledAndSupported;
    }

}
