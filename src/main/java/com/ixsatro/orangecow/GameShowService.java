/*
 * Runs app background work that callers request by starting this service with intents. Each intent
 * is queued and handled in arrival order by one worker thread. It is dispatched either by a single
 * COMMAND int or by a COMMANDS int array, and the handlers fire asynchronous calls through the
 * shared Request. Callbacks save results to preferences or the local model tables, and post to
 * mainHandler, which shows toasts on the main looper. onCreate also starts an automatic login and
 * registers a receiver that installs finished downloads; onDestroy undoes this, stops the worker
 * and cancels requests.
 */
package com.ixsatro.orangecow;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ZaldaTo.core.RecPlay;
import com.google.gson.Gson;
import com.dordero.core.ToolbarLive;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.ResultCode;
import com.ixsatro.orangecow.http.rs.CommentaryListResult;
import com.ixsatro.orangecow.http.rs.ConfigResult;
import com.ixsatro.orangecow.http.rs.DefaultUserResult;
import com.ixsatro.orangecow.http.rs.HotGameRecommendResult;
import com.ixsatro.orangecow.http.rs.OriginalCommentListResult;
import com.ixsatro.orangecow.http.rs.RecommendActResult;
import com.ixsatro.orangecow.http.rs.RecommendVideoResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.http.rs.SwitchResultList;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.http.rs.WelcomeInfoResult;
import com.ixsatro.orangecow.http.rs.XmppConfigResult;
import com.ixsatro.orangecow.model.Commentray;
import com.ixsatro.orangecow.model.Config;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.MainData;
import com.ixsatro.orangecow.model.ModuleSwitch;
import com.ixsatro.orangecow.model.OriginalComment;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.model.WelcomeInfo;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.DownloadUtils;
import com.ixsatro.orangecow.tools.FileUtil;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class GameShowService extends Service {
    /**
     * Handler `what` code that shows msg.obj as a long toast. It is also the default that
     * switchCammand reads when COMMAND is absent, and since no case matches 0, such an intent does
     * nothing.
     */
    public static final int MESSAGE = 0;
    /**
     * Hard-coded absolute root. The error zip is written here, and ERR_PATH is built beneath it.
     */
    public static final String IXSATRO_PATH = "/sdcard/ixsatro/";

    /**
     * Codes 100 to 106 are read only from the COMMANDS array in switchCammands. The fetch
     * callbacks also use them to tag the MainData row they save.
     */
    public static final int MAINPAGE_BANNER = 100;
    public static final int MAINPAGE_COMMENTARY = 101;
    public static final int MAINPAGE_ACT = 102;

    public static final int RECOMMEND_VIDEO = 103;
    public static final int MAINPAGE_GAME = 104;
    public static final int LIVE_ROOM_GIFT = 105;
    public static final int ORIGINAL_COMMENT = 106;

    /**
     * Single-command code, built by the static reportNetwork helper and routed to the instance
     * reportNetwork.
     */
    public static final int FEEDBACK_NETWORK = 400;


    /**
     * Serves both as a single command and as the mainHandler `what` for the short toast shown when
     * fetching module switches fails.
     */
    public static final int GET_ALL_SWITCH = 221;
    /**
     * An intent that carries COMMANDS goes to switchCammands, and any COMMAND extra on it is then
     * ignored.
     */
    public static final String COMMAND = "command";
    public static final String COMMANDS = "commands";
    /**
     * Handled only in the batch path; switchCammand has no case for it.
     */
    public static final int GET_CONFIG = 222;
    public static final int START_LIVE = 237;
    public static final int END_LIVE = 238;

    public static final int LEAVE_HOUSE=239;
    public static final int GET_RUN_IMAGE = 114;

    public static final int LOAD_USER_INFO = 223;
    private static final String LIVE_STREAM = "LIVE_STREAM";
    /**
     * Both a single command that starts uploadErrorFile and the mainHandler `what` for the toast
     * shown after a successful upload.
     */
    public static final int SAVE_USER_ERROR_FILE_LOG = 207;

    /**
     * Keys written by the static levaeHouse and read back by leaveHouse; both sides must use the
     * same strings.
     */
    private static final String EXTRA_ANCHOR_HOUSE_ID="anchorHouseId";
    private static final String EXTRA_OWER_ID="owerId";
    private static final String EXTRA_DEVICE_ID="deviceId";

    /**
     * Unbounded queue that is the only handoff between onStartCommand on the main thread and the
     * worker thread. offer never blocks, and take waits until an intent arrives.
     */
    private LinkedBlockingQueue<Intent> IntentQueue;

    private LoopThead loopThread;
    /**
     * Preference keys that getConfig writes. They are public so other code can read the stored
     * values.
     */
    public static final String QQ_KEY = "qq";
    public static final String ANCHOR_TEL_KEY = "anchor_tel";

    /**
     * Error logs are gathered from this hidden folder. The upload zip is named by a
     * yyyy-MM-dd_HHmmss timestamp followed by ZIP_FILE_ENDS.
     */
    public static final String ERR_PATH = IXSATRO_PATH + ".error/";
    public static final String ZIP_FILE_ENDS = "_error.zip";

    /**
     * Set in onCreate before the worker starts, because every command handler sends its request
     * through it.
     */
    Request mRequest;

    /**
     * On success it only logs. Code 1102 shows a long toast and deletes every stored User row, so
     * the cached account is dropped. Every non-success code is logged.
     */
    private ResultCallback<UserResult> userLoginCallback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult userResult) {
            int code = userResult.getResult_code();
            if (code == ResultCode.SUCCESS) {
                LogUtils.w("*************登录成功***************");
                return;
            } else if (code == 1102) {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.code_1102, Toast.LENGTH_LONG);
                User.deleteAll(User.class);
            }
            LogUtils.i("自动登录错误;错误码:" + code);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRequest = Request.getInstance(getApplicationContext());

        // The queue must exist before the worker starts, since the first thing run does is call
        // take on it.
        IntentQueue = new LinkedBlockingQueue<Intent>();
        loopThread = new LoopThead();
        loopThread.setName("GameShowService-->loopThread");
        loopThread.start();

        // Paired with the unregister call in onDestroy.
        DownloadUtils.registerReceiver(this, mDownloadReceiver);

        // A non-empty openid selects a login of type "qq" with blank username and password.
        // Otherwise a stored user with uid above 0 logs in as itself, and in any other case no
        // login is sent.
        User user = ((GameShowApp) getApplication()).getUser_2();
        String openId = user.getOpenid();
        if (!TextUtils.isEmpty(openId)) {
            User qqUser = new User();
            qqUser.setUsername("");
            qqUser.setUserpwd("");
            qqUser.setType("qq");
            qqUser.setOpenid(openId);
            mRequest.login(qqUser, userLoginCallback);
        } else {
            if (user != null && user.getUid() > 0) {
                mRequest.login(user, userLoginCallback);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is dropped rather than queued, so the worker only ever takes real intents.
        if (IntentQueue != null && intent != null) {
            IntentQueue.offer(intent);
        }
        // If the process is killed, the service is not restarted, and any intents still queued are
        // lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownloadReceiver != null) {
            DownloadUtils.unRegisterReceiver(this, mDownloadReceiver);
        }

        if (IntentQueue != null) {
            // Drops commands that the worker has not yet taken.
            IntentQueue.clear();
        }

        if (loopThread != null) {
            // The interrupt makes the worker's next take throw InterruptedException, so run
            // returns. A command already being handled finishes first.
            loopThread.interrupt();
        }

        // Passes this service to Request.cancel when the service is destroyed.
        mRequest.cancel(this);
    }

    /**
     * The only consumer of IntentQueue, so commands start one at a time in the order they were
     * queued. Most handlers only start asynchronous requests, so their callbacks can finish in any
     * order.
     */
    class LoopThead extends Thread {

        @Override
        public void run() {
            while (true) {
                Intent intent = null;
                try {
                    // Blocks until an intent arrives. An interrupt ends the loop, and with it the
                    // thread.
                    intent = IntentQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getStackTraceString(e));
                    return;
                }
                if (intent != null) {
                    // COMMANDS is checked first, so a batch intent never reaches the
                    // single-command switch.
                    if (intent.hasExtra(COMMANDS)) {
                        switchCammands(intent);
                    } else {
                        switchCammand(intent);
                    }
                } else {
                    LogUtils.w("intent is null!");
                }
            }
        }
    }

    /**
     * Maps one COMMAND int to its handler. Batch-only codes such as GET_CONFIG, and any unknown
     * value, fall to default and are ignored.
     */
    public void switchCammand(Intent intent) {
        if (intent != null) {
            int cammand = intent.getIntExtra(COMMAND, 0);
            switch (cammand) {
                case GET_ALL_SWITCH:
                    getModuleSwitch();
                    break;
                case SAVE_USER_ERROR_FILE_LOG:
                    uploadErrorFile();
                    break;
                case GET_RUN_IMAGE:
                    loadWelcomeImage();
                    break;
                case START_LIVE:
                    startLive(intent);
                    break;
                case END_LIVE:
                    endLive(intent);
                    break;
                case LEAVE_HOUSE:
                    leaveHouse(intent);
                    break;
                case FEEDBACK_NETWORK:
                    reportNetwork(intent);
                    break;
                case LOAD_USER_INFO:
                    loadUserInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs each code in array order on the worker thread. For example, {MAINPAGE_BANNER,
     * GET_CONFIG} calls getRecommendVideo and then getConfig. Each call only starts a request, so
     * the results may arrive in the opposite order.
     */
    public void switchCammands(Intent intent) {
        if (intent != null) {
            int[] cammands = intent.getIntArrayExtra(COMMANDS);
            for (int i = 0; i < cammands.length; i++) {
                int cammand = cammands[i];
                switch (cammand) {
                    case MAINPAGE_BANNER:
                        getRecommendVideo();
                        break;
                    case MAINPAGE_COMMENTARY:
                        getRecommendCommentray();
                        break;
                    // In a batch, GET_RUN_IMAGE loads the welcome image and then also runs
                    // getRecommendAct, because it continues into the next case.
                    case GET_RUN_IMAGE:
                        loadWelcomeImage();
                        // falls through
                    case MAINPAGE_ACT:
                        getRecommendAct();
                        break;
                    case RECOMMEND_VIDEO:
                        break;
                    case MAINPAGE_GAME:
                        getRecmmondGame();
                        break;
                    case LIVE_ROOM_GIFT:
                        // Gift loading is delegated to GiftManager, which is given the shared
                        // request instance.
                        GiftManager.loadGiftData(mRequest);
                        break;
                    case ORIGINAL_COMMENT:
                        getOriginalComment();
                        break;
                    case GET_CONFIG:
                        getConfig();
                        break;
                    case LOAD_USER_INFO:
                        loadUserInfo();
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reads the last stored User row and does nothing if there is none or its id is 0. The id goes
     * through toString and StringUtils.toInt before the request. On success, the remote user_info
     * is merged into the application's current user, but only when that user is non-null.
     */
    private void loadUserInfo() {
        User user = User.last(User.class);
        if (user != null && user.getId() != 0) {
            mRequest.loadDefaultUserInfo(
                    StringUtils.toInt(user.getId().toString()),
                    new ResultCallback<DefaultUserResult>() {

                        @Override
                        public void onCallback(DefaultUserResult result) {
                            if (result.isSuccess()) {
                                GameShowApp app = (GameShowApp) getApplication();
                                User localUser = app.getUser_2();
                                User remotUser = result.getDefaultUser()
                                        .getUser_info();
                                if (localUser != null)
                                    localUser.update(remotUser);
                            }
                        }
                    });
        }
    }

    /**
     * Gathers the error-log folder if FileUtil reports error files in it, plus the log folder
     * under the RecPlay video directory and two optional log files in external storage. It zips
     * them into IXSATRO_PATH under a timestamped name and uploads the zip with the current user.
     */
    public void uploadErrorFile() {
        /** 检查错误日志文件 **/
        ArrayList<File> files = new ArrayList<>();
        if (FileUtil.checkErrorFiles(ERR_PATH)) {
            // The error folder is filtered before it is added, so the zip holds only what remains
            // after filtering.
            FileUtil.filterErrorFiles(0, ERR_PATH);
            files.add(new File(ERR_PATH));
        }

        /** 检查日志文件 **/
        File moreLogDir = new File(RecPlay.getVideoDir() + "/log/");
        String zipName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss") + ZIP_FILE_ENDS;
        // Unlike the error folder and the two log files, this folder is added without checking
        // that it exists.
        files.add(moreLogDir);
        File luyouLog = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youshixiuluyou.log");
        if (luyouLog.exists()) {
            files.add(luyouLog);
        } else {
            LogUtils.d("luyouLog is not existed!");
        }

        File luyoucapLog = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youshixiuluyoucap.log");
        if (luyoucapLog.exists()) {
            files.add(luyoucapLog);
        } else {
            LogUtils.d("luyoucapLog is not existed!");
        }

        LogUtils.d("test", "files? = " + files.size());
        // If zipping produces no file, the method returns without uploading or deleting anything.
        final File zipFile = FileUtil.zipFile(IXSATRO_PATH + zipName, files);
        if (zipFile == null || !zipFile.exists()) {
            return;
        }
        GameShowApp app = GameShowApp.getInstance();
        User user = app.getUser_2();
        mRequest.sendErrorLogs(user, zipFile, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(final SimpleResult result) {
                if (result.isSuccess()) {
                    // The toast is posted to mainHandler so it shows on the main looper, whatever
                    // thread runs this callback.
                    mainHandler.sendEmptyMessage(SAVE_USER_ERROR_FILE_LOG);
                }

                // The zip and the error folder are removed whether or not the upload succeeded, so
                // the next upload starts from new files only.
                if (zipFile != null && zipFile.exists()) {
                    zipFile.delete();
                }

                FileUtil.removeFile(ERR_PATH);
            }
        });
    }

    /**
     * Requests the welcome info. When it succeeds and has a run_img, the jump URL is saved under
     * "welcome_url" and the image is downloaded and saved as "welcome" in the app files directory.
     */
    public void loadWelcomeImage() {
        mRequest.loadWelcomeImage(new ResultCallback<WelcomeInfoResult>() {
            @Override
            public void onCallback(WelcomeInfoResult result) {
                if (result.isSuccess()) {
                    WelcomeInfo welcomeInfo = result.getResult_data();
                    if (welcomeInfo != null && welcomeInfo.getRun_img() != null) {
                        // 保存跳转的地址
                        PreferencesUtils.putString(getApplicationContext(),
                                "welcome_url", welcomeInfo.getUrl());

                        ImageUtils.getImageLoader(getApplicationContext())
                                .loadImage(welcomeInfo.getRun_img(),
                                        new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(
                                                    String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(
                                                    String imageUri, View view,
                                                    FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(
                                                    String imageUri, View view,
                                                    Bitmap loadedImage) {
                                                try {
                                                    // A failure while saving is logged and swallowed.
                                                    // Start, failure and cancel events are ignored as
                                                    // well.
                                                    ImageUtils.saveBitmap(GameShowService.this
                                                                    .getFilesDir(),
                                                            "welcome", loadedImage);

                                                } catch (Exception e) {
                                                    LogUtils.e(e.getMessage());
                                                }

                                            }

                                            @Override
                                            public void onLoadingCancelled(
                                                    String imageUri, View view) {
                                            }
                                        });

                    }
                }

            }
        });
    }

    /**
     * Stores each module's on value under "module_switch_" plus its module number; for example,
     * module 3 with on 1 writes "module_switch_3" = 1. Module 1 is also copied to
     * "hot_game_module_switch". An empty success writes nothing, so earlier values remain. A
     * failure posts its message for a short toast.
     */
    public void getModuleSwitch() {
        mRequest.getModuleSwitch(new ResultCallback<SwitchResultList>() {

            @Override
            public void onCallback(SwitchResultList result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        List<ModuleSwitch> switchs = result.getResult_data();
                        for (ModuleSwitch ms : switchs) {
                            // 开关值存起来
                            PreferencesUtils.putInt(GameShowService.this,
                                    "module_switch_" + ms.getModule(),
                                    ms.getOn());
                            if (ms.getModule() == 1) {
                                PreferencesUtils.putInt(GameShowService.this,
                                        "hot_game_module_switch",
                                        ms.getOn());
                            }
                        }
                    }
                } else {
                    Message msg = new Message();
                    msg.what = GET_ALL_SWITCH;
                    msg.obj = result.getMsg(GameShowService.this);
                    mainHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Asks for config with argument 1. On success the anchor phone and QQ values are saved under
     * ANCHOR_TEL_KEY and QQ_KEY; a failure is only logged.
     */
    public void getConfig() {
        mRequest.getConfig(1, new ResultCallback<ConfigResult>() {

            @Override
            public void onCallback(ConfigResult result) {
                if (result.isSuccess()) {
                    Config config = result.getResult_data();
                    PreferencesUtils.putString(GameShowService.this,
                            ANCHOR_TEL_KEY, config.getAnchor_tel());
                    PreferencesUtils.putString(GameShowService.this, QQ_KEY,
                            config.getQq());

                } else {
                    LogUtils.e("get Config failed");
                }

            }
        });
    }

    /**
     * 开始直播
     *
     * @param intent
     */
    private void startLive(Intent intent) {
        // anchor_id defaults to -1, so an intent without it is skipped, while 0 is accepted. On
        // success with non-null info, the info is put in a Bundle under "xmppInfo" and passed to
        // ToolbarLive.a along with anchorId.
        if (intent != null) {
            final int anchorId = intent.getIntExtra(
                    "anchor_id", -1);
            if (anchorId >= 0) {
                mRequest.startLive(anchorId, new ResultCallback<XmppConfigResult>() {

                    @Override
                    public void onCallback(XmppConfigResult result) {
                        if (result.isSuccess()) {
                            LogUtils.i("start live successfully");
                            XMPPConfigureInfo info = result.getResult_data();
                            if (info != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("xmppInfo", info);
                                ToolbarLive.a(GameShowService.this, ToolbarLive.class, anchorId, 1,
                                        bundle, null, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 结束直播
     *
     * @param intent
     */
    private void endLive(Intent intent) {
        // Uses the same anchor_id rule as startLive. The result is only logged and has no other
        // effect.
        if (intent != null) {
            final int anchorId = intent.getIntExtra(
                    "anchor_id", -1);
            if (anchorId >= 0) {
                mRequest.endLive(anchorId, new ResultCallback<SimpleResult>() {

                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            LogUtils.i("end live successfully");
                        }
                    }
                });
            }
        }
    }

    /**
     * The MainData marker is saved before the result is checked, so it is recorded even when the
     * request fails. On success the Video table is cleared even if the list is empty. Each video's
     * order_index is set to its list position, so three videos get 0, 1 and 2, and they are saved
     * in one transaction.
     */
    public void getRecommendVideo() {
        mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {
            @Override
            public void onCallback(RecommendVideoResult result) {
                MainData mainData = new MainData(MAINPAGE_BANNER, true);
                MainData.save(mainData);
                if (result.isSuccess()) {
                    Video.deleteAll(Video.class);
                    if (!result.isEmpty()) {
                        ArrayList<Video> data = result.getResult_data();
                        for (int i = 0; i < data.size(); i++) {
                            Video video = data.get(i);
                            video.setOrder_index(i);
                        }
                        Video.saveInTx(data);
                    }
                    // 存进去。
                } else {
                    LogUtils.e("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }

    public void getRecommendCommentray() {
        // Fetches the commentary list with arguments 1 and 2 and follows the same steps as
        // getRecommendVideo: marker first, then on success clear the table, index by position and
        // save in one transaction.
        mRequest.loadCommentrayList(1, 2, new ResultCallback<CommentaryListResult>() {
            @Override
            public void onCallback(CommentaryListResult result) {
                MainData mainData = new MainData(MAINPAGE_COMMENTARY, true);
                MainData.save(mainData);
                if (result.isSuccess()) {
                    Commentray.deleteAll(Commentray.class);
                    if (!result.isEmpty()) {
                        ArrayList<Commentray> data = result.getResult_data();
                        for (int i = 0; i < data.size(); i++) {
                            Commentray video = data.get(i);
                            video.setOrder_index(i);
                        }
                        Commentray.saveInTx(data);
                    }
                } else {
                    LogUtils.e("get Recommend Commentray failed");
                }
            }
        });
    }

    /**
     * The result is a single RecommendAct rather than a list. On success the table is cleared and
     * the object is saved only if it is non-null, so a null result leaves the table empty.
     */
    public void getRecommendAct() {
        mRequest.getRecommendAct(new ResultCallback<RecommendActResult>() {


            @Override
            public void onCallback(RecommendActResult result) {
                MainData mainData = new MainData(MAINPAGE_ACT, true);
                MainData.save(mainData);
                if (result.isSuccess()) {
                    RecommendAct.deleteAll(RecommendAct.class);
                    RecommendAct commentrays = result.getResult_data();
                    if (commentrays != null) {
                        commentrays.save();
                    }

                } else {
                    LogUtils.e("get Recommend Act failed");
                }
            }
        });
    }

    /**
     * Uses the same clear, index and save steps for Game rows. On failure the server message is
     * also posted as MESSAGE, which shows a long toast.
     */
    public void getRecmmondGame(){
        mRequest.loadRecommentGame(new ResultCallback<HotGameRecommendResult>() {
            @Override
            public void onCallback(HotGameRecommendResult result) {
                MainData mainData = new MainData(MAINPAGE_GAME, true);
                MainData.save(mainData);
                if (result.isSuccess()) {
                    Game.deleteAll(Game.class);
                    if (!result.isEmpty()) {
                        ArrayList<Game> games = result.getResult_data();
                        for (int i = 0; i < games.size(); i++) {
                            Game game = games.get(i);
                            game.setOrder_index(i);
                        }
                        Game.saveInTx(games);
                    }
                } else {
                    LogUtils.e("get Recommend Game failed");
                    Message msg = new Message();
                    msg.what = MESSAGE;
                    msg.obj = result.getMsg(GameShowService.this);
                    mainHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Replaces the OriginalComment rows on success. Unlike the other lists, no order_index is set;
     * rows are saved as received.
     */
    public void getOriginalComment() {
        mRequest.loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {
            @Override
            public void onCallback(OriginalCommentListResult result) {
                MainData mainData = new MainData(ORIGINAL_COMMENT, true);
                MainData.save(mainData);
                if (result.isSuccess()) {
                    OriginalComment.deleteAll(OriginalComment.class);
                    if (!result.isEmpty()) {
                        OriginalComment.saveInTx(result.getResult_data());
                    }
                } else {
                    LogUtils.e("get getOriginalComment failed");
                }
            }
        });
    }

    /**
     * 上报网络
     *
     * @param intent
     */
    private void reportNetwork(Intent intent) {
        // NODE_IP may be null, and ANCHOR_ID defaults to 0. The background step fetches a fixed
        // page and returns its text; onPostExecute then builds and sends a network report.
        String serverIp = intent.getStringExtra("NODE_IP");
        int anchorId = intent.getIntExtra("ANCHOR_ID", 0);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                java.net.URL infoUrl;
                String inet = "";
                InputStream inStream = null;
                InputStreamReader isr = null;
                BufferedReader bReader = null;
                try {
                    // Any failure, or a response other than 200, leaves inet as the empty string,
                    // so doInBackground never returns null.
                    infoUrl = new URL("http://1212.ip138.com/ic.asp");
                    HttpURLConnection connection = (HttpURLConnection) infoUrl.openConnection();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inStream = connection.getInputStream();
                        // The body is decoded as gb2312, and each line is kept with a "\n"
                        // appended.
                        isr = new InputStreamReader(inStream, "gb2312");
                        bReader = new BufferedReader(isr);
                        StringBuilder strber = new StringBuilder();
                        String line;
                        while ((line = bReader.readLine()) != null)
                            strber.append(line + "\n");
                        inet = strber.toString();
                    }
                } catch (MalformedURLException e) {
                } catch (IOException e) {
                } finally {
                    // The reader, its stream reader and the raw stream are each closed on their
                    // own, and failures to close are ignored.
                    if (bReader != null) {
                        try {
                            bReader.close();
                        } catch (IOException e) {
                        }
                    }
                    if (isr != null) {
                        try {
                            isr.close();
                        } catch (IOException e) {
                        }
                    }
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return inet;
            }

            @Override
            protected void onPostExecute(String client_ip) {
                // Runs on the main thread. With no current user, the report uses user id 0 and an
                // empty nick.
                GameShowApp app = (GameShowApp) getApplication();
                User user = app.getUser_2();
                int user_id = user == null ? 0 : user.getUid();
                //记录LocalDNS
                InetAddress[] localDNS = AndroidDnsServer.getByReflection();
                if(localDNS==null) localDNS = AndroidDnsServer.getByCommand();

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("LOCAL_DNS", localDNS);
                hashMap.put("NODE_IP", serverIp);
                hashMap.put("USER_ID", user_id);
                hashMap.put("USER_NICK", user == null ? "" : user.getNick());
                // HTML markup is stripped from the fetched page with Html.fromHtml before it is
                // added. An empty page becomes an empty string.
                hashMap.put("CLIENT_IP", client_ip == null ? client_ip : Html.fromHtml(client_ip).toString());
                // The whole map is serialised to JSON with Gson and placed after the Chinese
                // label, forming the report text.
                String context = "网络反馈：" + new Gson().toJson(hashMap);
                mRequest.addReport(
                        user_id,
                        6,
                        anchorId,
                        7,
                        context,
                        new ResultCallback<SimpleResult>() {

                            @Override
                            public void onCallback(SimpleResult result) {
                                // Shows one of two fixed toasts, chosen only by
                                // result.isSuccess().
                                ToastUtil.showToast(getApplicationContext(),
                                        result.isSuccess() ? "反馈成功！" : "反馈失败！",
                                        Toast.LENGTH_SHORT);
                            }
                        });
            }
        }.execute();
    }


    /**
     * Created as an instance field, so it already exists when onCreate registers it. For a
     * completed download it looks up the status by id, which defaults to 0 if the extra is
     * missing. Pending and failed statuses only toast. Success installs the file at the queried
     * path if that path is non-empty, and any other status is ignored.
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收下载完成后的intent
            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long ID = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                int status = DownloadUtils.queryDownloadStatus(
                        GameShowService.this, ID);

                LogUtils.d("Download", "onReceive-->downloadId=" + ID
                        + ",status=" + status);

                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                        ToastUtil.showToast(getApplicationContext(), "正在下载",
                                Toast.LENGTH_LONG);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        LogUtils.d("Download", "download success");
                        ToastUtil.showToast(getApplicationContext(), "下载完成",
                                Toast.LENGTH_LONG);
                        String path = DownloadUtils.queryDownloadPath(
                                GameShowService.this, ID);
                        if (!TextUtils.isEmpty(path)) {
                            LogUtils.d("Download", "path = " + path);
                            AndroidUtils.installApk(GameShowService.this, path);
                        } else {
                            LogUtils.d("Download", "download path is error");
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        ToastUtil.showToast(getApplicationContext(), "下载失败",
                                Toast.LENGTH_LONG);
                        break;
                }
            }
        }
    };

    /**
     * Bound to the main looper, so worker and callback threads post here to show toasts.
     * GET_ALL_SWITCH and MESSAGE expect msg.obj to be a String.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ALL_SWITCH:
                    ToastUtil.showToast(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT);
                    break;
                case MESSAGE:
                    ToastUtil.showToast(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG);
                    break;
                case SAVE_USER_ERROR_FILE_LOG:
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.str_upload_err_file), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 退出直播间
     *
     * @param intent
     */
    private void leaveHouse(Intent intent) {
        // Skipped when EXTRA_ANCHOR_HOUSE_ID is missing (it defaults to -1). The owner id defaults
        // to 0, and the device id may be null. The request's result is ignored.
        if (intent != null) {
            final int anchorHouseId = intent.getIntExtra(EXTRA_ANCHOR_HOUSE_ID, -1);
            if (anchorHouseId >= 0) {
                final int owerId = intent.getIntExtra(EXTRA_OWER_ID, 0);
                String deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);

                mRequest.leave_anchor_house(anchorHouseId, owerId, deviceId, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult simpleResult) {

                    }
                });
            }
        }
    }

    /**
     * Builds the LEAVE_HOUSE intent with the three extras that leaveHouse reads and starts the
     * service. Calls then run in order on the worker thread.
     */
    public static void levaeHouse(Context context, int anchorHouseId, int owerId, String deviceId) {
        Intent toGameShowService = new Intent(context, GameShowService.class);
        toGameShowService.putExtra(EXTRA_ANCHOR_HOUSE_ID, anchorHouseId);
        toGameShowService.putExtra(EXTRA_OWER_ID, owerId);
        toGameShowService.putExtra(EXTRA_DEVICE_ID, deviceId);
        toGameShowService.putExtra(GameShowService.COMMAND, GameShowService.LEAVE_HOUSE);
        context.startService(toGameShowService);
    }

    /**
     * Queues a single LOAD_USER_INFO command, which makes loadUserInfo merge the server copy into
     * the current user.
     */
    public static void refreshUserInfo(Context context) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(COMMAND, LOAD_USER_INFO);
        context.startService(intent);
    }

    /**
     * Extra keys "NODE_IP" and "ANCHOR_ID" must match those read by the instance reportNetwork,
     * which runs this command on the worker thread.
     */
    public static void reportNetwork(Context context, String serverIp, int anchorId) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra("NODE_IP", serverIp);
        intent.putExtra("ANCHOR_ID", anchorId);
        intent.putExtra(COMMAND, GameShowService.FEEDBACK_NETWORK);
        context.startService(intent);
    }
}
