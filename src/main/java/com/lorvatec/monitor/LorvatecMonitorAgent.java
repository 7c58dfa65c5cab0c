/*
 * Records page-duration and event data, tracks session starts and ends from an activity's
 * lifecycle, chooses the upload server pair, and links WebView pages to the native side. One
 * shared instance holds the state, and the static Config fields hold the keys, URLs and debug flag
 * that the upload code reads. initLorvatec must run first, because it sets the context that
 * setDebugMode, checkLocalUpload, onKillProcess and onLoadResource use. onResume and onPause share
 * pauseTime and the reused pause task posted to TaskRunner to decide whether a return to the app
 * continues the current session or ends it.
 */
package com.lorvatec.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.lorvatec.monitor.data.EventRecorder;
import com.lorvatec.monitor.data.PageRecorder;
import com.lorvatec.monitor.data.Uploader;
import com.lorvatec.monitor.service.MonitorService;
import com.lorvatec.monitor.task.TaskRunner;
import com.lorvatec.monitor.util.Logger;
import com.lorvatec.monitor.util.ServiceChecker;
import com.lorvatec.monitor.util.SharedStore;
import com.lorvatec.monitor.web.WebJsBridge;

import java.util.Map;

public class LorvatecMonitorAgent {

    /**
     * The constructor is private, so getInstance is the only way to get an agent; it fetches the
     * TaskRunner singleton once and keeps it for every later post and remove.
     */
    private LorvatecMonitorAgent() {
        taskRunner = TaskRunner.getInstance();
    }

    private static LorvatecMonitorAgent instance = null;

    /**
     * monitor-sdk 单例
     *
     * @return MonitorAgent
     * */
    public static synchronized LorvatecMonitorAgent getInstance() {
        // The method is synchronized, so two threads making the first call at once still create
        // only one instance.
        if (instance == null) {
            instance = new LorvatecMonitorAgent();
        }
        return instance;
    }

    /**
     * Assigned only in initLorvatec; until then it is null, and every method here that passes it
     * on passes null.
     */
    Context context;
    TaskRunner taskRunner;
    /**
     * 记录第一个onResume()周期，因为onResume()，有可能因为屏幕切换等原因触发
     */
    long firstResumeTime = 0;
    /**
     * 记录系统暂停时刻，恢复时用来判断是否超出session间隔
     */
    long pauseTime = 0;
    /**
     * Set by each onResume and written into page records as PST; it stays 0 if pageInfo runs
     * before any onResume.
     */
    private long pageStartTime = 0L;
    /**
     * Both throttle clocks start at construction time, so a pageInfo or eventInfo call within the
     * first second after getInstance is not recorded.
     */
    private long pageTime = System.currentTimeMillis();
    private long eventTime = System.currentTimeMillis();
    /**
     * The three tasks are built once and kept in fields, so the same instances are posted and
     * later removed from TaskRunner on every lifecycle call.
     */
    private Runnable resumeTask = new ResumeTask(this);
    private Runnable sessionEndTask = new SessionEndTask(this);
    private Runnable pauseTask = new PauseTask(this);

    /**
     * Injected into pages by onLoadResource. It defines window._fz with push, set and openApp, and
     * sends page start and end and events through hidden iframes on relative EGPage and EGEvent
     * paths when isWeb is false. Unsent page ends wait in localStorage under EGPageEnd and
     * EGPageEndTime. openApp opens the given scheme with the HOST value and an EgId query, which
     * onCreate reads.
     */
    private static final String jsSdkScript = "!function(){var nullKey=!1,protocol=\"https:\"==window.location.protocol?\"https:\":\"http:\",commonIdUrl=protocol+\"//dev.stats.example/sdk/a.html\",isWeb=!1,userId=\"\",host=isWeb?protocol+\"//collect.stats.example:8089/\":\"/\",directory=isWeb?\"event?\":\"EGPage\",eventDirectory=isWeb?\"cevent?\":\"EGEvent?\",pageSave=\"\",hash=window.location.hash.substring(window.location.hash.indexOf(\"#\")+1,window.location.hash.length)||\"\",version=\"20160802001\",startParam=isWeb?[\"page\",\"stime\",\"lang\",\"resl\",\"appkey\",\"id\",\"area\",\"pagetitle\",\"version\"]:[\"pageName\"],endParam=isWeb?[\"page\",\"etime\",\"lang\",\"resl\",\"appkey\",\"id\",\"area\",\"pagetitle\",\"version\"]:[\"pageName\"],otherParam=isWeb?[\"uid\",\"pagetag\"]:[],eventParam=isWeb?[\"en\",\"ei\",\"ep\",\"eht\",\"id\",\"appkey\"]:[\"eventName\",\"eventId\",\"eventPro\"],cookie=new function(){this.get=function(e){var n,t=new RegExp(\"(^| )\"+e+\"=([^;]*)(;|$)\");return(n=document.cookie.match(t))?unescape(n[2]):nullKey},this.set=function(e,n){var t=new Date;t.setTime(t.getTime()+94608e7),document.cookie=e+\"=\"+escape(n)+\";expires=\"+t.toGMTString()},this.remove=function(e){var n=new Date;n.setTime(n.getTime()-1);var t=this.get(e);null!=t&&(document.cookie=a+\"=\"+t+\";expires=\"+n.toGMTString())}},session=new function(){this.get=function(e){return window.sessionStorage?window.sessionStorage.getItem(e):cookie.get(e)},this.set=function(e,n){window.sessionStorage?window.sessionStorage.setItem(e,n):cookie.set(e,n)},this.remove=function(e){window.sessionStorage?window.sessionStorage.removeItem(e):cookie.remove(e)}},local=new function(){this.get=function(e){return window.localStorage?window.localStorage.getItem(e):cookie.get(e)},this.set=function(e,n){window.localStorage?window.localStorage.setItem(e,n):cookie.set(e,n)},this.remove=function(e){window.localStorage?window.localStorage.removeItem(e):cookie.remove(e)}},toEncodeURIComponent=function(e){return isWeb?encodeURIComponent(e):e},roUpper=function(e){return e.replace(/(\\w)/,function(e){return e.toUpperCase()})},checkedArray=function(e,n){return\"[object \"+n+\"]\"==={}.toString.call(e)},addListeners=function(e,n,t){e.attachEvent?e.attachEvent(\"on\"+n,function(n){f.call(e,n)}):e.addEventListener&&e.addEventListener(n,t,!nullKey)},listenerHashChange=function(){var e=function(){setEnd(),sendStart()},n=function(){var e=window.location.hash.substring(window.location.hash.indexOf(\"#\")+1,window.location.hash.length)||\"\",n=!(e==hash);return hash=e,n};if(\"object\"==typeof window.onhashchange)if(window.onhashchange){var t=window.onhashchange;window.onhashchange=function(){t(),e()}}else window.onhashchange=e;else setInterval(function(){var t=n();t&&e()},150)},buildIframe=function(e,n){var t=!!document.all,o=navigator.userAgent.toLowerCase().match(/msie ([/d.] + ) /);o&&\"9.0\"!=o[1]||(t=!1),f=t?document.createElement('<iframe name=\"'+n+'\">'):document.createElement(\"iframe\"),f.name=n,f.width=1,f.height=1,f.src=e,f.style.display=\"none\",document.body.appendChild(f),f.onload=function(){sendStart(),this.parentNode.removeChild(this)},f.onerror=function(){userId=(new Date).getTime()+1e3*Math.floor(10*Math.random())+100*Math.floor(10*Math.random())+10*Math.floor(10*Math.random())+Math.floor(10*Math.random()),session.set(\"userId\",id),sendStart()}},send=function(e){if(!isWeb)return void sendSdk(e);var n=document.createElement(\"script\");n.src=e,n.onload=function(){this.parentNode.removeChild(this)},n.onerror=function(){this.parentNode.removeChild(this)},document.body.appendChild(n)},sendSdk=function(e){var n=document.createElement(\"iframe\");n.src=e,n.style.display=\"none\",n.onload=function(){this.parentNode.removeChild(this)},document.body.appendChild(n)},getEht=getTime=function(){return(new Date).getTime()},getPageName=function(){return(document.title||window.location.pathname)+\"_WEB\"},getStartPage=function(){var e=window.location.protocol+\"//\"+window.location.host+window.location.pathname+window.location.hash;return pageSave=toEncodeURIComponent(e)},getEndPage=function(){return endPage},getResl=function(){return window.screen.width+\"*\"+window.screen.height},getArea=function(){return document&&document.body?document.body.clientWidth+\"*\"+document.body.clientHeight:\"\"},getAppkey=function(){return _fz.appkey||_fz.config.appkey},getLang=function(){return navigator.browserLanguage?navigator.browserLanguage:navigator.language},getPagetitle=function(){return toEncodeURIComponent(document.title||\"\")},getVersion=function(){return version},getStime=function(){return getTime()},getEtime=function(){return endTime},otherP=function(){for(var e=\"\",n=0;n<otherParam.length;n++)window._fz[otherParam[n]]&&(e+=\"&\"+otherParam[n]+\"=\"+window._fz[otherParam[n]]);return e},getStartValue=function(){for(var getPage=getStartPage,url=host+(isWeb?directory:directory+\"Start?\"),i=0;i<startParam.length;i++)i>0&&(url+=\"&\"),url+=startParam[i]+\"=\"+eval(\"get\"+roUpper(startParam[i]))();return url+=otherP()},getEndValue=function(){for(var getPage=getEndPage,url=host+(isWeb?directory:directory+\"End?\"),i=0;i<endParam.length;i++)i>0&&(url+=\"&\"),url+=endParam[i]+\"=\"+eval(\"get\"+roUpper(endParam[i]))();return url+=otherP()},eventSend=function(e){var n=host+eventDirectory+e;send(n)},getId=function(){try{var e=function(e){userId=e.data,local.set(\"userId\",userId)};addListeners(window,\"message\",e)}catch(n){}return userId=local.get(\"userId\"),userId?userId:(buildIframe(commonIdUrl),!1)},endPage=\"\",endTime=\"\",sendStart=function(){var e=getStartValue();send(e);var n=local.get(\"EGPageEndTime\")&&local.get(\"EGPageEndTime\").split(\",\")||\"\";if(n){for(var t=local.get(\"EGPageEnd\")&&local.get(\"EGPageEnd\").split(\",\")||\"\",o=0;o<n.length;o++)endPage=t[o],endTime=n[o],sendEnd();local.remove(\"EGPageEnd\"),local.remove(\"EGPageEndTime\")}},sendEnd=function(){var e=getEndValue();send(e)},setEnd=function(){var e=getTime(),n=pageSave,t=[],o=[];local.get(\"EGPageEnd\")&&(t=local.get(\"EGPageEnd\").split(\",\"),o=local.get(\"EGPageEndTime\").split(\",\")),t.push(n),o.push(e),local.set(\"EGPageEnd\",t.join(\",\")),local.set(\"EGPageEndTime\",o.join(\",\"))},JsonToSpring=function(e){var n=\"\";if(JSON&&JSON.stringify)n=toEncodeURIComponent(JSON.stringify(e));else{var t=\"{\";for(var o in e)t+='\"'+o+'\":\"'+e[o]+'\"';t+=\"}\",n=toEncodeURIComponent(t)}return n},setEventValue=function(obj){for(var url=\"\",i=0;i<eventParam.length;i++){var value=\"\";i>0&&(value+=\"&\"),value+=3>i?checkedArray(obj[i],\"Object\")?eventParam[i]+\"=\"+JsonToSpring(obj[i]):eventParam[i]+\"=\"+toEncodeURIComponent(obj[i]):eventParam[i]+\"=\"+eval(\"get\"+roUpper(eventParam[i]))(),url+=value}return url},setFzInit=function(e){for(var n=0;n<e.length;n++)if(checkedArray(e[n],\"Object\"))for(var t in e[n])window._fz[t]=e[n][t];else!window._fz.appkey&&e[n].length>15&&(window._fz.appkey=e[n])},checkClick=function(){for(var e=document.body.innerHTML,n=e.match(/fz.push\\([\\S\\s]*?\\)/g),t=[],o=0;o<n.length;o++)try{var a=n[o].replace(/fz.push\\(/g,\"\").replace(/\\)/g,\"\"),i=a.split(\",\",2),r=\"{\"+a.split(\"{\")[1];i.push(r),3==i.length&&t.push(i)}catch(c){console.log(c.message)}for(var o=0;o<t.length;o++)_fz.push(t[o][0],t[o][1],t[o][2])},checkDebug=function(){document.body?checkClick():addListeners(window,\"load\",checkClick)},init=function(){var e=window._fz||[];e&&!checkedArray(e,\"Array\")||(setFzInit(e),window._fz.push=function(){var e=setEventValue(arguments);eventSend(e)},window._fz.set=function(){setFzInit(arguments)},window._fz.openApp=function(e){var n=getId();n?location.href=e+\"://com.lorvatec.cn?EgId=\"+n:setTimeout(_fz.openApp,50)}),isWeb?getId()&&sendStart():sendStart(),addListeners(window,\"unload\",setEnd),listenerHashChange(),_fz.debug&&checkDebug()}()}();";
	/**
	 * 自定义Scheme常量
	 */
	public static final String SCHEME = "h5sdk";
	/**
	 * 自定义host常量
	 */
	public static final String HOST = "com.lorvatec.cn";

    /**
     * 初始化
     * @param context 上下文
     * @param appKey appKey
     * @param secretKey secretKey
     */
    public void initLorvatec(Context context, String appKey, String secretKey) {
        this.context = context;
        // Config.appKey must be set before setUploadUrl below, which sums its characters; a null
        // appKey would throw there.
        Config.appKey = appKey;
        Config.secretKey = secretKey;
        setUploadUrl();
        SharedStore.getInstance(context).setAppKey(appKey);
        SharedStore.getInstance(context).setSecretKey(secretKey);
        // The monitor service is started only when ServiceChecker reports it is not already
        // running, so repeated init calls do not start it again.
        if (!ServiceChecker.getInstance().isServiceRunning(context, MonitorService.class.getName())) {
            Intent monitorIntent = new Intent(context, MonitorService.class);
            context.startService(monitorIntent);
        }
        // Runs last, after the context is stored, because the scheduled-upload check reads its
        // saved values through that context.
        checkLocalUpload();
    }

    /**
     * 页面时长
     *
     * @param context  上下文
     * @param page 跳转源页面
     * */
    public void pageInfo(Context context, Map page) {
        // A page is recorded only when more than 1000 ms have passed since the previous pageInfo
        // call. Calls at 5000, 5800 and 6500 ms record only the first, because each call moves
        // pageTime forward even when it is skipped.
        if (pageTime != 0 && System.currentTimeMillis() - pageTime > 1000L) {
            // The caller's map is changed in place: PST is the last onResume time and PET is now,
            // both as strings.
            page.put("PST", "" + pageStartTime);
            page.put("PET", "" + System.currentTimeMillis());
            PageRecorder.getInstance(context).record(page);
        }
        // Updated whether or not the page was recorded, so steady calls less than a second apart
        // keep being skipped.
        pageTime = System.currentTimeMillis();
    }

    /**
     * 事件
     *
     * @param context  上下文
     * @param event 事件信息
     * */
    public void eventInfo(Context context, Map event) {
        // Same one-second throttle as pageInfo, but with its own timestamp, so page calls and
        // event calls do not suppress each other.
        if (eventTime != 0 && System.currentTimeMillis() - eventTime > 1000L) {
            EventRecorder.getInstance(context).record(event);
        }
        eventTime = System.currentTimeMillis();
    }

    /**
     * 上传
     *
     * @param context 上下文
     * @param info 需要上传的内容
     */
    final void upload(Context context, String info) {
        // A new Uploader is built for each call, holding this context and payload.
        Uploader.create(context, info).upload();
    }

    /**
     * 判断本地上传时间
     */
    private void checkLocalUpload() {
        // Both values come from storage through the stored context, so this needs initLorvatec to
        // have run first.
        long uploadTime = SharedStore.getUploadTime(context);
        long uploadInterval = SharedStore.getUploadInterval(context);
        // The task is posted only when both values are positive; a zero or negative time or
        // interval means no scheduled upload is set up.
        if (uploadTime > 0 && uploadInterval > 0) {
            taskRunner.post(new LocalUploadTask(this, uploadTime, uploadInterval), true);
        }
    }

    /**
     * 替代activity同名方法<br>
     * lorvatec-sdk用来记录session的开始时刻和session周期内部每个页面的开始时刻，以此判断当前页面运行了多长时间
     */
    public void onResume() {
        // 记录页面开始时刻
        pageStartTime = System.currentTimeMillis();
        // 移除待执行的暂停任务
        taskRunner.remove(pauseTask);
        // firstResumeTime is never reset to 0 in this class, so the session-start task is posted
        // once per agent, and later resumes such as those after a screen rotation do not post it
        // again.
        if (firstResumeTime == 0) {
            firstResumeTime = System.currentTimeMillis();
            // 提交session首次启动任务
            taskRunner.post(resumeTask, true);
        }
        // 系统暂停时刻与现在时刻超出阀值，提交session结束任务
        if (pauseTime > 0 && (System.currentTimeMillis() - pauseTime) >= TaskRunner.SESSION_GAP) {
            // The session-end task is posted when the time since the last pause reaches
            // TaskRunner.SESSION_GAP. With a pause at 1000 ms and a resume at 40000 ms, the 39000
            // ms gap is compared with that constant. pauseTime is left as it is in this branch.
            taskRunner.post(sessionEndTask, true);
        } else {
            // 在阀值内部，视为同一个session的持续
            pauseTime = 0;
        }
    }

    /**
     * 替代activity同名方法<br>
     * 系统标识，记录暂停时刻，结合lorvatec-sdk的resume()方法，来判断是否为间隔session
     */
    public void onPause() {
        // 给定pauseTime的新值
        pauseTime = System.currentTimeMillis();
        // 移除原有的暂停任务后重新提交
        taskRunner.remove(pauseTask).post(pauseTask, false);
    }

    /**
     * 进程结束时保存session的开始时刻和结束时刻
     */
    public void onKillProcess() {
        // firstResumeTime is saved as the session start; it is 0 if onResume never ran.
        SharedStore.saveSessionStartTime(context, firstResumeTime);
        SharedStore.saveSessionEndTime(context, System.currentTimeMillis());
    }

    /**
     * 设置debug模式
     *
     * @param debug 是否调试模式
     */
    public void setDebugMode(boolean debug) {
        // Sets the static flag seen by the rest of the SDK and persists it through SharedStore,
        // which needs the context from initLorvatec.
        Config.debug = debug;
        SharedStore.getInstance(context).setDebugMode(debug);
        if (debug) {
            // In debug mode the primary and backup URLs point to the same test server, so there is
            // no fallback to a different host.
            Config.uploadUrl = "https://apptest.stats.example:10001";
            Config.backupUploadUrl = "https://apptest.stats.example:10001";
            Logger.info(Config.logTag, "----------------------" + Config.uploadUrl);
        } else {
            // Turning debug off restores the server pair derived from the appKey.
            setUploadUrl();
        }

    }

    /**
     * 根据appKey的字符和选择上传服务器地址
     */
    private void setUploadUrl() {
        // The appKey's char codes are summed and the sum modulo 10 picks a pair of entries in
        // Config.hosts. For appKey "ab", 97 + 98 = 195, so the index is 5, the primary is
        // hosts[10] and the backup is hosts[11]. Config.hosts needs at least 20 entries for index
        // 9 to work.
        int sum = 0;
        for (int index = 0; index < Config.appKey.length(); index++) {
            sum += Config.appKey.charAt(index);
        }
        int hostIndex = sum % 10;
        Config.uploadUrl = "https://" + Config.hosts[hostIndex * 2] + ":10001";
        Config.backupUploadUrl = "https://" + Config.hosts[hostIndex * 2 + 1] + ":10001";
    }

    /**
     * 方法说明：获取webview，载入本地js
     *
     * @param view v
     * @param url  资源地址
     */
    public void onLoadResource(WebView view, String url) {
        // Any resource URL containing "/EGJS" causes the tracking script to be run in the page.
        // Every other URL, including the script's own EGPage and EGEvent iframe requests when they
        // reach this method, goes to WebJsBridge.
        if (url.contains("/EGJS")) {
            view.loadUrl("javascript:" + jsSdkScript);
        } else {
            // 通过jsBridge做通信
            WebJsBridge.getInstance(context).handleUrl(url);
        }
    }

    /**
     * Description:onCreate
     */
    public void onCreate(Activity activity) {
        // 获取启动当前Activity的Intent
        Intent intent = activity.getIntent();
        // 判断intent的Uri data不为null
        if (null != intent.getData()) {
            // 获取intent传递过来的Uri
            Uri uri = Uri.parse(intent.getDataString());
            // This check returns early, skipping the rest of the link handling, if parsing gives
            // no Uri.
            if (uri == null) {
                return;
            }
            // 获取scheme
            String scheme = uri.getScheme();

            // 获取host
            String host = uri.getHost();

            // 判断scheme和host是否合法
            if (LorvatecMonitorAgent.SCHEME.equals(scheme) && LorvatecMonitorAgent.HOST.equals(host)) {
                // 获取sharepreferce数据
                SharedPreferences sharedPreferences = activity.getSharedPreferences("WInfo",
                        Context.MODE_PRIVATE);
                // 初始化sharepreferce编辑器
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // 通过uri获取EgId
                String huid = uri.getQueryParameter("EgId");
                // WT records when the EgId arrived, in milliseconds since the epoch as a string.
                String wt = System.currentTimeMillis() + "";
                Logger.debug(Config.webLogTag, "save sharepreferce      " + huid + "      " + wt);
                // commit writes to the WInfo preferences synchronously. HUID holds the EgId query
                // value, which is null when the link has no EgId parameter.
                edit.putString("HUID", huid).putString("WT", wt).commit();
            }
        }
    }

}
