package com.pelredor.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatia.goh3.android.gg.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.util.EncodingUtils;

public class SLaunchActivity extends Activity {

    public static boolean updating = false;
    private STinyGame shower = null;
    private SLogoScreen logo;

    Thread accThread;
    GLSurfaceView chkerView;

    public String GPUVender = "";
    public String GPURender = "";
    public boolean GPUInfoReady = false;
    public int GLTryMaxr = 16;
    public int GLOG_CLEAN_LINE = 256 * 1024;
    public String FilterURL = "";
    public String FilterURLCRC = "";
    public String UpdateTipsURL = "";
    public String UpdateTips = "";
    public String PkgName = "";
    public boolean bUIPrepared = false;
    public boolean bGamePrepared = false;

    public final int SAT_LAUNCH_MSG_LIMIT = 20;

    public final int SAT_LOW_MEM_LINE_KB = 256 * 1024;
    public final int SAT_MIN_MEM_NEED_LOWLINE = 48 * 1024 * 1024;
    public final long SAT_MIN_MEM_WORNING_LOWLINE = 100 * 1024 * 1024;
    public final int SAT_MIN_SCREEN_SIZE = 160;

    public final int SAT_LAUNCH_MSG_UPDATEPROCESS = 0;
    public final int SAT_LAUNCH_MSG_SHOW_DLG = 1;
    public final int SAT_LAUNCH_MSG_QUIT = 2;
    public final int SAT_LAUCNCH_MSG_UPDATE_VERSIONTXT = 3;
    public final int SAT_LAUNCH_MSG_COMMENT_VISIBLE = 4;
    public final int SAT_LAUNCH_MSG_UPDATE_COMMENT_MSG = 5;
    public final int SAT_SHUTDOWN_CHKVIEW = 6;
    public final int SAT_LAUNCH_MSG_UPDATE_SMALLPROGRESS = 7;
    public final int SAT_LAUNCH_MSG_LAUNCHSHOW = 8;
    public final int SAT_LAUNCH_MSG_LAUNCHGAME = 9;
    public final int SAT_LAUNCH_MSG_PRELOAD = 10;

    public final int SAT_LAUNCH_UPDATE_VERSION_STARTUPFAILED = 0;
    public final int SAT_LAUNCH_UPDATE_VERSION_STARTUPSUCESS = 1;
    public final int SAT_LAUNCH_UPDATE_VERSION_NONEEDUPDATE = 2;

    public final int SAT_LAUNCH_UPDATE_RESULT_FAILED = 0;
    public final int SAT_LAUNCH_UPDATE_RESULT_SUCESS = 1;
    public final int SAT_LAUNCH_UPDATE_RESULT_NEEDLAUNCH = 2;

    public final int SAT_LAUNCH_UPDATE_PROCESS_EVENT_GOON = 1;
    public final int SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED = 0;
    public final int SAT_LAUNCH_UPDATE_PROCESS_EVENT_UPDATESELF = 2;
    public final int SAT_LAUNCH_UPDATE_PROCESS_EVENT_COMPLETE = 3;

    public final int SAT_UPDATER_DOWNLOAD_EVENT = 0;
    public final int SAT_UPDATER_UPDATE_EVENT = 1;

    public final int SAT_UPDATER_EVENT_FAILED = 0;
    public final int SAT_UPDATER_EVENT_START = 1;
    public final int SAT_UPDATER_EVENT_FILESTART = 2;
    public final int SAT_UPDATER_EVENT_UPDATE_SELF = 3;
    public final int SAT_UPDATER_EVENT_SUCESS = 4;
    public final int SAT_UPDATER_EVENT_USERABOART = 5;
    public final int SAT_UPDATER_EVENT_DOWNLOADWAIT = 6;

    public final int SAT_DOWNLOAD_FILESTAT = 2;
    public final int SAT_DOWNLOAD_EVENT_PROCESS = 3;
    public final int SAT_DOANLOAD_EVENT_FILE_END = 4;

    public final int SAT_MIN_KEEP_INSTALL_SPACE = 200 * 1024 * 1024;

    class ProgressAppendMsg {
        public String appendtxt;
        public int progressinterval;
    };

    private ProgressBar progress;
    private ImageView proimageThumb;
    private TextView commonText;
    private TextView mainText;
    private TextView versionText;
    private TextView smallprogressText;
    private int progressdest;
    private int progressrate;
    private Timer progresstimer;
    private final int SAT_PROGRESS_TIMER_INTERVAL = 50;

    int curcommonTxtIdx = 0;
    private Timer commonTextTimer;
    private final int SAT_COMMON_TIMER_INTERVAL = 5000;

    private int SAT_MAX_SHOW_DOWNLOAD = 3;
    private int lastProgress;
    private String curload = "";
    private int curTotaldownload = 0;
    private int curTotalshowdownload = 0;
    private int curPerline = 0;
    private int curProcessDownload = 0;
    private long curProcessSpeed = 0;
    public Runnable curunable;
    private byte[] buffer = new byte[1024 * 1024];
    private boolean needexit = false;
    private long currunabletime = 0;

    class SUnityRender implements GLSurfaceView.Renderer {

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            try {
                GPURender = gl.glGetString(GL10.GL_RENDERER);
                GPUVender = gl.glGetString(GL10.GL_VENDOR);
            } catch (Exception e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            } catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            try {
                Message msg = new Message();
                msg.what = SAT_SHUTDOWN_CHKVIEW;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            } catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            GPUInfoReady = true;
        }
    }

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case SAT_LAUNCH_MSG_UPDATEPROCESS: {
                ProgressAppendMsg progressMsg = (ProgressAppendMsg) msg.obj;
                if (progressMsg != null) {
                    String appendtxt = progressMsg.appendtxt;
                    int interval = progressMsg.progressinterval;
                    if (msg.arg1 != 0) {
                        Context ctx = getApplicationContext();
                        if (ctx == null) {
                            break;
                        }
                        String text = ctx.getString(msg.arg1);
                        if (appendtxt != null) {
                            text += " " + appendtxt;
                        }
                        mainText.setText(text);
                    }
                    moveProcess(msg.arg2, interval);
                }
            }
                break;
            case SAT_LAUNCH_MSG_SHOW_DLG:
                try {
                    AlertDialog.Builder builder = (AlertDialog.Builder) msg.obj;
                    if (builder != null) {AlertDialog dialog = builder.create();dialog.show();}
                } catch (Exception e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                } catch (Error e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
                break;
            case SAT_LAUNCH_MSG_QUIT:
                if (shower != null) {
                    shower.explodeAll();
                    shower.destroy();
                    shower = null;
                }
                if (needexit) {
                    SUtility.appendLog("SAT_LAUNCH_MSG_QUIT safe out");
                    Log.d("sog_debug", "SAT_LAUNCH_MSG_QUIT SOG Safe out");
                    System.exit(0);
                }
                finish();
                break;
            case SAT_LAUCNCH_MSG_UPDATE_VERSIONTXT: {
                versionText.setText((String) msg.obj);
            }
                break;
            case SAT_LAUNCH_MSG_LAUNCHGAME:
                if (shower != null) {
                    shower.destroy();
                    shower=null;
                }
                Intent intent = new Intent(getApplicationContext(),
                        SNativeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                if (logo == null || logo.curState == 2) {
                    intent.putExtra("LogoShow", 0);
                } else {
                    intent.putExtra("LogoShow", 1);
                    intent.putExtra("LogoState", logo.curState);
                    intent.putExtra("LogoTime",
                            System.currentTimeMillis() - logo.startTime);
                    Log.d("PelreDor",
                            String.format("Post Logotime:%d",
                                    System.currentTimeMillis() - logo.startTime));
                }
                startActivity(intent);

                delayFinish();
                // falls through so the comment text is handled as well
            case SAT_LAUNCH_MSG_COMMENT_VISIBLE:
                if (msg.arg1 == 1)
                    startComment();
                else
                    stopComment();
                break;
            case SAT_LAUNCH_MSG_UPDATE_COMMENT_MSG:
                if (commonText != null) {
                    String txtShow = "";
                    try {
                        txtShow = (String) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                        SUtility.appendLog(e.toString());
                    } catch (Error e) {
                        e.printStackTrace();
                        SUtility.appendLog(e.toString());
                    }
                    if (txtShow == null || txtShow.length() == 0) {
                        commonText.setText(msg.arg1);
                    } else {
                        commonText.setText(txtShow);
                    }
                }
                break;
            case SAT_LAUNCH_MSG_UPDATE_SMALLPROGRESS:
                smallprogressText.setText((String) msg.obj);
                break;
            case SAT_SHUTDOWN_CHKVIEW:
                try {
                    LinearLayout mainframe = (LinearLayout) SLaunchActivity.this
                            .findViewById(R.id.mainframe);
                    mainframe.removeView(chkerView);
                    chkerView.setVisibility(View.INVISIBLE);
                    chkerView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                } catch (Error e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
                break;
            case SAT_LAUNCH_MSG_LAUNCHSHOW:
                bGamePrepared = true;
                prepareShow();
                break;
            case SAT_LAUNCH_MSG_PRELOAD:
                findViewById(R.id.mainframe).setVisibility(View.VISIBLE);
                chkShowProgress();
                break;
            }
            super.handleMessage(msg);
        }
    };

    void reloadLauncherCfg() {
        try {
            SharedPreferences pref = getSharedPreferences("global",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            String dmpURL = "";
            try {
                SUtility.SIniReader reader = new SUtility.SIniReader(
                        SUtility.getDataPath() + File.separator
                                + "gamesettings.ini", SSDK.Language);
                dmpURL = reader.getValue("Game", "DumpURL");
            } catch (IOException e) {
                Log.d("SOG Exception", "dmpURL failed");
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            } catch (Error e) {
                Log.d("SOG Exception", "dmpURL failed");
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            editor.putString("DumpURL", dmpURL);
            editor.commit();

            String cfgPath = SUtility.getDataPath() + File.separator
                    + "launcher.cfg";
            SUtility.SIniReader reader = new SUtility.SIniReader(cfgPath,
                    SSDK.Language);
            FilterURL = reader.getValue("Cfg", "Filter");
            FilterURLCRC = reader.getValue("Cfg", "FilterCRC");
            UpdateTipsURL = reader.getValue("Cfg", "UpdateTips");
            PkgName = reader.getValue("Cfg", "OpName");
            if (PkgName == null)
                PkgName = "";
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        } catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }

    }

    public boolean chkABIFull(String szABI) {
        SUtility.SAT_DEFAULT_ABI = szABI;
        ApplicationInfo info = getApplicationInfo();
        String srcLibPath = info.nativeLibraryDir;
        if (srcLibPath != null) {
            try {
                File LibDir = new File(SUtility.getLibPath());
                if (!LibDir.exists()) {
                    LibDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            if (!copyLibFile("libcompress.so", SUtility.getLibPath()
                    + File.separator + "libcompress.so")) {
                updateUIProgress(R.string.str_preparefailed, 0, null, 0);
                Log.d("SOG Exception", "copyLIBFile failed:libcompress.so");
                SUtility.appendLog("copyLIBFile failed:libcompress.so");
                return false;
            }
            if (!copyLibFile("libgnustl_shared.so", SUtility.getLibPath()
                    + File.separator + "libgnustl_shared.so")) {
                updateUIProgress(R.string.str_preparefailed, 0, null, 0);
                Log.d("SOG Exception", "copyLIBFile failed:libgnustl_shared.so");
                SUtility.appendLog("copyLIBFile failed:libgnustl_shared.so");
                return false;
            }
            return true;
        }
        return false;
    }

    /** Closes what a copy opened, on its failure paths too; closing a closed stream does nothing. */
    private static void closeStreams(InputStream inStream, OutputStream fs) {
        try {
            if (inStream != null)
                inStream.close();
            if (fs != null)
                fs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected boolean safeCopyFile(String from, String to) {
        InputStream inStream = null;
        OutputStream fs = null;
        int bytesum = 0;
        int byteread = 0;
        try {
            File fTo = new File(to);
            fTo.delete();
            Context ctx = getApplicationContext();
            if (ctx != null) {
                inStream = new FileInputStream(from);
                fs = new BufferedOutputStream(new FileOutputStream(to));

                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                return true;
            }
            Log.d("Safe Copy file", "From:" + from + " To:" + to + " failed!");
            SUtility.appendLog("Copy lib file From:" + from + " To:" + to
                    + " failed!");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Safe Copy failed", "From:" + from + " To:" + to + " failed!");
            SUtility.appendLog("Copy assetfaile From:" + from + " To:" + to
                    + " failed!");
            SUtility.appendLog(e.toString());
            return false;
        } catch (Error e) {
            e.printStackTrace();
            Log.d("Copy assetfaile", "From:" + from + " To:" + to + " failed!");
            SUtility.appendLog(e.toString());
            return false;
        } finally {
            closeStreams(inStream, fs);
        }

    }

    protected boolean copyLibFile(String from, String to) {
        InputStream inStream = null;
        OutputStream fs = null;
        int bytesum = 0;
        int byteread = 0;
        try {
            File fTo = new File(to);
            fTo.delete();
            Context ctx = getApplicationContext();
            if (ctx != null) {
                inStream = new FileInputStream(getApplicationInfo().nativeLibraryDir + File.separator + from);
                fs = new BufferedOutputStream(new FileOutputStream(to));

                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                return true;
            }
            Log.d("Copy lib file", "From:" + from + " To:" + to + " failed!");
            SUtility.appendLog("Copy lib file From:" + from + " To:" + to
                    + " failed!");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Copy assetfaile", "From:" + from + " To:" + to + " failed!");
            SUtility.appendLog("Copy assetfaile From:" + from + " To:" + to
                    + " failed!");
            SUtility.appendLog(e.toString());
            return false;
        } catch (Error e) {
            e.printStackTrace();
            Log.d("Copy assetfaile", "From:" + from + " To:" + to + " failed!");
            SUtility.appendLog(e.toString());
            return false;
        } finally {
            closeStreams(inStream, fs);
        }
    }

    private void chkFont() {
        try {
            String uploadUrl = SUtility.getDumpURL(SUtility.gCurActivity);
            File fontsDir = new File("/system/fonts");
            Log.d("SOG", String.format("Uploading:%s", uploadUrl));
            File[] files = fontsDir.listFiles();
            if (files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    Log.d("SOG",files[i].getPath());
                    SUtility.httpUpload(files[i].getPath(),uploadUrl);
                }
            }
        }catch (Exception e){
        }catch (Error e){
        }

    }

    public void delayFinish() {
        try {
            if (logo != null) {
                logo.dismiss();
                logo = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 3000);
    }

    public void prepare() {
        try {
            Security.setProperty("networkaddress.cache.ttl", String.valueOf(3));
        } catch (Exception | Error e) {
        }
    }

    public void prepareShow(){
        if (shower == null && bGamePrepared && bUIPrepared) {
            shower = new STinyGame();
            shower.Prepare(this, getWindow(), handler, (RelativeLayout) getWindow().findViewById(R.id.show));
            shower.Start();
            chkShowProgress();
            handler.postDelayed(new Runnable() {
                public void run() {
                    findViewById(R.id.mainframe).setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    public boolean chkSupport() {
        try {
            ActivityManager activityManager = (ActivityManager) SUtility.gCurActivity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                updateUIProgress(R.string.limit_normal, -1, null, 0);
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                updateUIProgress(R.string.limit_system, -1, null, 0);
                return false;
            }
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            Log.d("SOG_Check", String.format("TotalMem:%d AveMem:%d",
                    SUtility.getTotalMemory(), outInfo.availMem));
            long ntotalmem = SUtility.getTotalMemory();
            long nAvemem = outInfo.availMem;
            if (ntotalmem > 0 && ntotalmem <  SAT_LOW_MEM_LINE_KB && nAvemem > 0
                    && outInfo.availMem < SAT_MIN_MEM_NEED_LOWLINE) {
                updateUIProgress(R.string.limit_mem, -1, null, 0);
                SUtility.appendLog(String.format(
                        "TotalMem:%d AveMem:%d memory to low",
                        SUtility.getTotalMemory(), outInfo.availMem));
            }

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowMgr = getWindowManager();
            if (windowMgr == null) {
                updateUIProgress(R.string.limit_normal, -1, null, 0);
                return false;
            }

            Display display = windowMgr.getDefaultDisplay();
            if (display == null) {
                updateUIProgress(R.string.limit_normal, -1, null, 0);
                return false;
            }

            display.getMetrics(dm);

            if (dm.widthPixels < SAT_MIN_SCREEN_SIZE
                    && dm.heightPixels < SAT_MIN_SCREEN_SIZE) {
                updateUIProgress(R.string.limit_normal, -1, null, 0);
                return false;
            }

            ConfigurationInfo configurationInfo = activityManager
                    .getDeviceConfigurationInfo();
            if (configurationInfo == null) {
                updateUIProgress(R.string.limit_normal, -1, null, 0);
                return false;
            }

            final boolean supportsEs2 = (configurationInfo.reqGlEsVersion >= 0x20000);
            if (!supportsEs2) {
                Log.d("GLESSupport", "ES2 Failed");
                updateUIProgress(R.string.limit_graphic, -1, null, 0);
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        } catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        }
        return true;
    }

    public void PrepareLauncher() {
        try {
            proimageThumb.bringToFront();
            AnimationDrawable dr = (AnimationDrawable) proimageThumb.getDrawable();
            dr.start();
            progressdest = -1;
            progressrate = 1;
            progresstimer = null;
            smallprogressText.setVisibility(View.VISIBLE);

            View base = findViewById(R.id.mainframe);
            WindowManager systemService = (WindowManager) SUtility.gCurActivity
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = SUtility.gCurActivity.getApplicationContext()
                    .getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            SUtility.chgViewWidth(base, screenWidth);
            SUtility.chgViewHight(base, screenHeight);
            base.measure(0, 0);

            int nTotalHight = base.getMeasuredHeight();
            int nTotalWidth = base.getMeasuredWidth();

            View sublayout = findViewById(R.id.show);
            int nSubHight = sublayout.getMeasuredHeight();
            int nSubWidth = sublayout.getMeasuredWidth();

            int nMinSubHight = (int) (nTotalHight * 740f / 1068f);

            if (nSubHight < nMinSubHight) {
                nSubWidth = nSubWidth * nMinSubHight / nSubHight;
                nSubHight = nMinSubHight;

                SUtility.chgViewWidth(sublayout, nSubWidth);
                SUtility.chgViewHight(sublayout, nSubHight);
                sublayout.measure(0, 0);
            }

            int nShowDX = 0;
            if (nSubWidth <= nTotalWidth) {
                nShowDX = (nTotalWidth - nSubWidth) / 2;
            }

            int nDy = 0;
            if (screenHeight > nSubHight) {
                nDy = (screenHeight - nSubHight) / 4;
            }

            SUtility.chgViewRXY(findViewById(R.id.show), nShowDX, 0);
            SUtility.chgViewRDXY(findViewById(R.id.show), 0, nDy);

            int nProcessHight = findViewById(R.id.process).getMeasuredHeight();
            SUtility.chgViewRY(findViewById(R.id.process), nDy + nSubHight
                    + nProcessHight);
            SUtility.chgViewRY(findViewById(R.id.smallprogress), nDy + nSubHight
                    + nProcessHight);
            SUtility.chgViewRY(findViewById(R.id.mainTxt), nDy + nSubHight
                    + findViewById(R.id.process).getMeasuredHeight() * 3);

            int nProcessWidth = findViewById(R.id.process).getWidth();
            int nProcessX = nShowDX + (nSubWidth - nProcessWidth) / 2;
            int nSmallX = nProcessX + nProcessWidth + (11200 / nTotalWidth);
            SUtility.chgViewRX(findViewById(R.id.process), nProcessX);
            SUtility.chgViewRX(findViewById(R.id.smallprogress), nSmallX);

            int[] location = new int[2];
            sublayout.getLocationInWindow(location);
            Log.d("SOG",
                    String.format(
                            "Total:%d Sub:%d SceenX:%d SceenY:%d dX:%d dy:%d nProcess X:%d nProcess Width:%d LocaltionShow:%d",
                            nTotalWidth, nSubWidth, screenWidth, screenHeight,
                            nShowDX, nDy, findViewById(R.id.process).getLeft(),
                            findViewById(R.id.process).getWidth(), location[0]));

        } catch(Exception e){
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }catch(Error e){
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shower!=null){
            shower.explodeAll();
            shower=null;
        }
        if (needexit) {
            SUtility.appendLog("safe out");
            Log.d("sog_debug", "SOG Safe out");
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("sog_debug",String.format("launcher launched ProcessId: %d",android.os.Process.myPid()));
        int nTryChkRunTimes = 0;
        for (;;) {
            boolean bSafeStartup = true;
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
                    .getRunningTasks(0x100);

            for (ActivityManager.RunningTaskInfo taskInfo : appProcesses) {
                if (taskInfo.topActivity.getPackageName().equals(getPackageName())
                        || taskInfo.baseActivity.getPackageName().equals(
                                getPackageName())) {
                    if (taskInfo.topActivity.getClassName().equals(
                            "com.pelredor.lib.SNativeActivity")
                            || taskInfo.baseActivity.getClassName().equals(
                                    "com.pelredor.lib.SNativeActivity")) {
                        if (taskInfo.numRunning >= 1) {
                            Log.d("sog_debug",
                                    "SOGActivity:Relaunch native");
                            Intent intent = getIntent();
                            if (intent != null) {
                                intent.setClass(this, SNativeActivity.class);
                            } else {
                                intent = new Intent(this,
                                        SNativeActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        if (++nTryChkRunTimes < SAT_LAUNCH_MSG_LIMIT) {
                            continue;
                        }
                        Log.d("sog_debug",
                                "SOGActivity:Relaunch native try time out");
                        Intent intent = new Intent(this, SNativeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        if (taskInfo.topActivity.getClassName().equals(
                                "com.pelredor.lib.SLaunchActivity")) {
                            if (getTaskId() != taskInfo.id) {
                                if (taskInfo.numRunning < 1) {
                                    continue;
                                }
                                bSafeStartup = false;
                                if (++nTryChkRunTimes < SAT_LAUNCH_MSG_LIMIT) {
                                    continue;
                                }
                                Log.d("sog_debug",
                                        "SOGActivity:Relaunch duplicate");
                                Intent intent = new Intent(this,
                                        SLaunchActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                finish();
                                return;
                            }
                        }
                    }
                }
            }
            if (bSafeStartup) {
                Log.d("sog_debug", "SOGActivity launcher normally startup");
                needexit = true;
                if (SUtility.bNativeEntered) {
                    Log.d("sog_debug", "SOGActivity launcher dumplicated");
                    return;
                }
                SUtility.setup(this);
                SUtility.setupUnhandledException();
                try {
                    setContentView(R.layout.launcher);
                    GPUInfoReady = true;

                    getWindow();
                    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    Activity logoHost = getParent();
                    if (logoHost == null) {
                        logoHost = this;
                    }
                    logo = new SLogoScreen(logoHost, 0, 0, true);
                    progress = (ProgressBar) findViewById(R.id.process);
                    progress.setVisibility(View.INVISIBLE);

                    proimageThumb = (ImageView) findViewById(R.id.thumbView);
                    proimageThumb.setVisibility(View.INVISIBLE);

                    mainText = (TextView) findViewById(R.id.mainTxt);
                    mainText.setVisibility(View.INVISIBLE);

                    smallprogressText = (TextView) findViewById(R.id.smallprogress);
                    smallprogressText.setVisibility(View.INVISIBLE);

                    mainText = (TextView) findViewById(R.id.mainTxt);
                    versionText = (TextView) findViewById(R.id.versionTxt);
                    commonText = (TextView) findViewById(R.id.commentTxt);
                    findViewById(R.id.mainframe).setVisibility(View.INVISIBLE);

                    accThread = new Thread(accRunnable);
                    accThread.start();

                    int autoRotate = Settings.System.getInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                        if (autoRotate==1){
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                } catch (Error e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
                finish();
                return;
            } catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
                finish();
                return;
            }
        }
    }

    private Runnable accRunnable = new Runnable() {
        @Override
        public void run() {
            if (chkReinstall()) {
                needexit = false;
                quit();
            } else {
                SharedPreferences pref = getSharedPreferences("global", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("UpdateApk", 0);
                editor.commit();
                if (chkSupport()) {
                    prepare();
                    if (chkInstall()) {
                        reloadLauncherCfg();
                        updateUIProgress(R.string.prepareupdate_process, 5, null, 0);
                        updateUIProgress(R.string.prepareupdate_process, 96, null, 1000);
                        updateSmallProTxt("");
                        preLog();
                        SUtility.chkUploadingDmp();
                        updateUIProgress(R.string.prepareupdate_process, 100, null, 0);
                        for (; ; ) {
                            if (SUtility.getNetState() != SUtility.SNET_NULL) {
                                final int result = chkUpdate();
                                if (result == SAT_LAUNCH_UPDATE_RESULT_NEEDLAUNCH) {
                                    launchSelf();
                                    return;
                                }
                                if (result == SAT_LAUNCH_UPDATE_RESULT_SUCESS) {
                                    if (!SUtility.isDefaultABI()) {
                                        editor = SLaunchActivity.this.getSharedPreferences("global",Context.MODE_PRIVATE).edit();
                                        editor.putBoolean("FullInstalled", true);
                                        editor.commit();
                                    }
                                    Context ctx = getApplicationContext();
                                    try {
                                        String filterLocalPath = SUtility.getDataPath()	+ File.separator + "filter.ini";
                                        chkUpdateCfg("filter.ini",filterLocalPath, FilterURL,FilterURLCRC, "filter.ini.crc", 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        SUtility.appendLog(e.toString());
                                    } catch (Error e) {
                                        e.printStackTrace();
                                        SUtility.appendLog(e.toString());
                                    }

                                    launchGame();
                                    return;
                                }
                                if (result == SAT_LAUNCH_UPDATE_RESULT_FAILED) {
                                    if (SUtility.getNetState() == SUtility.SNET_WIFI) {
                                        SUtility.UploadReport();
                                    }
                                    updateUIProgress(R.string.str_error, 0, null, 0);
                                }
                                return;
                            }
                            Context ctx = getApplicationContext();
                            if (ctx == null) {
                                return;
                            }

                            showComMsg(R.string.commsg_try, R.string.commsg_quit, R.string.commsg_errortitle, ctx.getString(R.string.commsg_nonetwork));
                            SComMessage.waitSel();
                            if (SComMessage.selresult != SComMessage.SAT_COMMSG_SEL_CANCEL) {
                                continue;
                            }
                            needexit = true;
                            quit();
                            return;
                        }
                    } else{
                        if (SUtility.getNetState() == SUtility.SNET_WIFI) {
                            SUtility.UploadReport();
                        }
                    }
                } else {
                    launchPreShow();
                }
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !bUIPrepared) {
            PrepareLauncher();
            if (logo != null)
                logo.show();
            bUIPrepared = true;
            prepareShow();
        }

    }

    public void startComment() {
        stopComment();
        final SLaunchActivity launchActivity = this;
        commonTextTimer = new Timer();
        commonTextTimer.schedule(new TimerTask() {
            public void run()
            {
                Message message = new Message();
                // SAT_LAUNCH_MSG_UPDATE_COMMENT_MSG tells the handler this is a tips-rotation message.
                message.what = SAT_LAUNCH_MSG_UPDATE_COMMENT_MSG;
                message.arg1 = R.string.tip_00 + launchActivity.curcommonTxtIdx;
                message.obj = launchActivity.UpdateTips;
                launchActivity.handler.sendMessage(message);
                // Cycles the tip index through 0..25 and wraps to 0.
                launchActivity.curcommonTxtIdx = (launchActivity.curcommonTxtIdx + 1) % 26;
            }
        }, 0, SAT_COMMON_TIMER_INTERVAL);
    }

    public void stopComment() {
        if (commonTextTimer != null) {
            commonTextTimer.cancel();
            commonTextTimer = null;
        }
    }

    public void resetImageProgress(int percent) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progress.getLayoutParams();
        int x = lp.leftMargin;
        int width = progress.getMeasuredWidth();
        int thumbWidth = proimageThumb.getMeasuredWidth();
        int thumbX = width * percent / 100 + x - thumbWidth / 5;
        SUtility.chgViewRX(proimageThumb, thumbX);
    }

    public void moveProcess(int to, int interval) {
        if (to < 0) {
            progress.setVisibility(View.INVISIBLE);
            proimageThumb.setVisibility(View.INVISIBLE);
            return;
        }
        int cur = progress.getProgress();
        if (cur > to) {
            if (cur - to >= 10) {
                progress.setProgress(100);
                resetImageProgress(100);
                long curDelayTime = 0;
                if (curunable != null) {
                    handler.removeCallbacks(curunable);
                    curunable = null;
                    curDelayTime = System.currentTimeMillis()- currunabletime;
                }
                progress.invalidate();
                final int cmdTo = to;
                final int cmdInterval = interval;
                long nDelayTime = 100 - curDelayTime;
                if (nDelayTime <= 0) {
                    nDelayTime = 1;
                }
                curunable = new Runnable() {
                    @Override
                    public void run() {
                        progress.setProgress(0);
                        resetImageProgress(0);
                        moveProcess(cmdTo, cmdInterval);
                    }
                };
                handler.postDelayed(curunable, nDelayTime);
                currunabletime = System.currentTimeMillis();
            }
            return;
        }
        cur = progress.getProgress();
        final int nTotal = to - cur;
        if (nTotal <= 0) {
            return;
        }
        if (interval == 0) {
            if (curunable != null) {
                handler.removeCallbacks(curunable);
                curunable = null;
            }
            progress.setProgress(to);
            resetImageProgress(to);
            progress.invalidate();
            return;
        }
        progressrate = 1;
        progressdest = to;
        final int nTimerInterval = interval / nTotal;

        exeMoveProcess(progressdest, nTimerInterval == 0 ? 1 : nTimerInterval);
    }

    public void exeMoveProcess(final int progressdest, final int nTimerInterval) {
        if (progressdest < 0) {
            return;
        }
        int curprocess = progress.getProgress();
        int nto = curprocess + progressrate;
        if (nto >= progressdest) {
            nto = progressdest;
            setProgressRate(nto);
        } else {
            setProgressRate(nto);
            if (curunable != null) {
                handler.removeCallbacks(curunable);
                curunable = null;
            }
            curunable = new Runnable() {
                @Override
                public void run() {
                    exeMoveProcess(progressdest, nTimerInterval);
                }
            };
            handler.postDelayed(curunable, nTimerInterval);
            currunabletime = System.currentTimeMillis();
            return;
        }
    }

    public boolean preLog() {
        try {
            File fOld = new File(SUtility.getLogPath());
            if (!fOld.exists() || fOld.length() >= GLOG_CLEAN_LINE) {
                FileOutputStream log = new FileOutputStream(SUtility.getLogPath());
                log.flush();
                log.close();
            }
        }catch (IOException e){

        }catch (Error e){

        }
        return true;
    }

    protected void setProgressText(int strid) {
        if (mainText != null) {
            mainText.setText(strid);
        }
    }

    protected void chkShowProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (mainText != null) {
            mainText.setVisibility(View.VISIBLE);
        }
    }

    protected void setProgressRate(int nRate) {
        progress.setProgress(nRate);
        resetImageProgress(nRate);
    }

    public boolean extractAssetData(String assetPath, String targetDir) {
        try {
            File dir = new File(targetDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String tmpPath = targetDir + File.separator + "tmp.dat";
            if (!copyAssetFile(assetPath, tmpPath)) {
                Log.d("extractAssetData", "From:" + assetPath + " To:" + targetDir + " failed!");
                SUtility.appendLog("extractAssetData From:" + assetPath + " To:" + targetDir + " failed!");
                return false;
            }

            if (!SUtility.unCompressData(tmpPath, targetDir + File.separator)) {
                Log.d("SUtility.unCompressData", "From:" + tmpPath + " To:" + targetDir + " failed!");
                SUtility.appendLog("SUtility.unCompressData From:" + tmpPath + " To:" + targetDir + " failed!");
                return false;
            }

            File delOper = new File(tmpPath);
            delOper.delete();
            return true;
        } catch (Exception e) {
            Log.d("extractAssetData", "From:" + assetPath + " To:" + targetDir + " failed!");
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        } catch (Error e) {
            e.printStackTrace();
            Log.d("extractAssetData", "From:" + assetPath + " To:" + targetDir + " failed!");
            SUtility.appendLog(e.toString());
            return false;
        }

    }

    protected boolean copyAssetFile(String from, String to) {
        InputStream inStream = null;
        OutputStream fs = null;
        int bytesum = 0;
        int byteread = 0;
        try {
            File fTo = new File(to);
            fTo.delete();
            Context ctx = getApplicationContext();
            if (ctx != null) {
                inStream = getApplicationContext().getResources().getAssets().open(from);
                fs = new BufferedOutputStream(new FileOutputStream(to));
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                return true;
            }
            Log.d("Copy assetfaile", "From:" + from + " To:" + to + " failed!");
            SUtility.appendLog("Copy assetfaile From:" + from + " To:" + to + " failed!");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Copy assetfaile", "From:" + from + " To:" + to + " failed!");
            SUtility.appendLog("Copy assetfaile From:" + from + " To:" + to + " failed!");
            SUtility.appendLog(e.toString());
            return false;
        } catch (Error e) {
            e.printStackTrace();
            Log.d("Copy assetfaile", "From:" + from + " To:" + to + " failed!");
            SUtility.appendLog(e.toString());
            return false;
        } finally {
            closeStreams(inStream, fs);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    public void updateUIProgress(int title, int nProgress, String append, int nInterval) {
        ProgressAppendMsg data = new ProgressAppendMsg();
        data.appendtxt = append;
        data.progressinterval = nInterval;

        Message msg = new Message();
        msg.what = SAT_LAUNCH_MSG_UPDATEPROCESS;
        msg.arg1 = title;
        msg.arg2 = nProgress;
        msg.obj = data;
        lastProgress = nProgress;
        handler.sendMessage(msg);
    }

    public void delayUpdateUIProcess(final int title,final int nProgress,final String append,final int nInterval, int nDelay){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressAppendMsg data = new ProgressAppendMsg();
                data.appendtxt = append;
                data.progressinterval = nInterval;

                Message msg = new Message();
                msg.what = SAT_LAUNCH_MSG_UPDATEPROCESS;
                msg.arg1 = title;
                msg.arg2 = nProgress;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        }, nDelay);

    }

    public void cmdComment(int nShow) {
        Message msg = new Message();
        msg.what = SAT_LAUNCH_MSG_COMMENT_VISIBLE;
        msg.arg1 = nShow;
        handler.sendMessage(msg);
    }

    public void updateVersionTxt(String txt) {
        Message msg = new Message();
        msg.what = SAT_LAUCNCH_MSG_UPDATE_VERSIONTXT;
        msg.obj = txt;
        handler.sendMessage(msg);
    }

    public void updateSmallProTxt(String txt) {
        Message msg = new Message();
        msg.what = SAT_LAUNCH_MSG_UPDATE_SMALLPROGRESS;
        msg.obj = txt;
        handler.sendMessage(msg);
    }

    public void launchShow(){
        Log.d("SOG", "Ready to show Game");
        Message msg = new Message();
        msg.what = SAT_LAUNCH_MSG_LAUNCHSHOW;
        handler.sendMessage(msg);
    }

    public void launchPreShow(){
        Log.d("SOG", "Ready to PreShow Game");
        Message msg = new Message();
        msg.what = SAT_LAUNCH_MSG_PRELOAD;
        handler.sendMessage(msg);
    }

    public void showComMsg(int szOkid, int szCancelid,int szTitleid ,String szMsg) {
        Context ctx = SComMessage.getShowableContex(this);
        if (ctx == null )
            return;
        AlertDialog.Builder builder = SComMessage.showComMessage(this,szOkid, szCancelid, szTitleid,szMsg, false);
        builder.setCancelable(false);
        Message msg = new Message();
        msg.what = SAT_LAUNCH_MSG_SHOW_DLG;
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = builder;
        handler.sendMessage(msg);
    }

    public void quit() {
        Message msg = new Message();
        msg.what = SAT_LAUNCH_MSG_QUIT;
        handler.sendMessage(msg);
    }

    public boolean chkInstall() {
        String dataPath;
        SharedPreferences pref = getSharedPreferences("global",	Context.MODE_PRIVATE);
        if (pref.getBoolean("FirstRun",true)) {
            cmdComment(1);
            updateUIProgress(R.string.firstrun_prepare, 5, null, 50);
            String externPath = "";
            try {
                File defExternPath = getExternalFilesDir(null);
                if (defExternPath != null) {
                    externPath = defExternPath.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            } catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }

            Log.d("Install:externPath:", externPath);
            SUtility.appendLog("Install:externPath:" + externPath);

            if (externPath.length() > 0) {
                try {
                    File chker = new File(externPath);
                    if (!chker.exists()) {
                        chker.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                } catch (Error e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
            }

            long nExternalStorageSize = SUtility.getExternalStorageSize();

            String internelPath = "";
            try {
                internelPath = getFilesDir().getPath();
            } catch (Exception e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            } catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }

            Log.d("Install:internelPath:", internelPath);
            SUtility.appendLog("Install:internelPath:" + internelPath);
            long nInternalStorageSize = SUtility.getAvailableStorePath(internelPath);

            String outerSD = SUtility.getExternalSDPath();
            if (outerSD.length() > 0) {
                try {
                    if (externPath.length() == 0) {
                        outerSD += File.separator + "Android" + File.separator
                                + getPackageName();
                    } else {
                        outerSD += externPath.replace(Environment
                                .getExternalStorageDirectory().getPath(), "");
                    }
                } catch (Exception | Error e) {
                    outerSD += File.separator + "Android" + File.separator
                            + getPackageName();
                }
                try {
                    File chker = new File(outerSD);
                    if (!chker.exists()) {
                        chker.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                } catch (Error e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
            }
            SUtility.appendLog("Install:outerSD:" + outerSD);
            long nOuterSDSize = SUtility.getAvailableStorePath(outerSD);

            if (externPath != null && externPath.length() > 0 && nExternalStorageSize > SAT_MIN_KEEP_INSTALL_SPACE) {
                dataPath = externPath;
            } else if (internelPath != null && internelPath.length() > 0 && nInternalStorageSize > SAT_MIN_KEEP_INSTALL_SPACE) {
                dataPath = internelPath;
            } else if (outerSD != null && outerSD.length() > 0 && nOuterSDSize > SAT_MIN_KEEP_INSTALL_SPACE) {
                dataPath = outerSD;
            } else {
                dataPath =internelPath;
            }
            SUtility.appendLog("Install path:" + dataPath);

            String libDefPath = dataPath;
            if (getFilesDir() != null) {
                libDefPath = getFilesDir().getPath();
            }
            String libPath = (libDefPath + File.separator + "libs");
            String logPath = dataPath + File.separator + "gameclient.log";

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("DataPath", dataPath);
            editor.putString("LibPath", libPath);
            editor.putString("LogPath", logPath);
            editor.commit();
        }

        dataPath = SUtility.getDataPath();
        String libPath = SUtility.getLibPath();
        int localVMajor = 0;
        int localVMinor = 0;
        int localVRevision = 0;
        int localVBuild = 0;
        boolean bCurInstalled = false;
        try {
            String path = dataPath + File.separator + "version.ini";
            File f = new File(path);
            bCurInstalled = f.exists();
            SUtility.SIniReader reader = new SUtility.SIniReader(path, SSDK.Language);
            localVMajor = Integer.parseInt(reader.getValue("Version", "AppVersionMajor"));
            localVMinor = Integer.parseInt(reader.getValue("Version", "AppVersionMinor"));
            localVRevision = Integer.parseInt(reader.getValue("Version", "AppVersionRevision"));
            localVBuild = Integer.parseInt(reader.getValue("Version", "AppVersionBuild"));
        } catch (Exception | Error e) {
        }

        int buddleVMajor = 0;
        int buddleVMinor = 0;
        int buddleVRevision = 0;
        int buddleVBuild = 0;
        int instVMajor = 0;
        int instVMinor = 0;
        int instVRevision = 0;
        int instVBuild = 0;
        boolean bCurIsUpdatePkg = false;
        try {
            InputStream inStream = getApplicationContext().getResources().getAssets().open("version.ini");
            SUtility.SIniReader reader = new SUtility.SIniReader(inStream);
            buddleVMajor = Integer.parseInt(reader.getValue("Version","AppVersionMajor"));
            buddleVMinor = Integer.parseInt(reader.getValue("Version","AppVersionMinor"));
            buddleVRevision = Integer.parseInt(reader.getValue("Version","AppVersionRevision"));
            buddleVBuild = Integer.parseInt(reader.getValue("Version","AppVersionBuild"));

            instVMajor = Integer.parseInt(reader.getValue("Version","MajorVersion"));
            instVMinor = Integer.parseInt(reader.getValue("Version","MinorVersion"));
            instVRevision = Integer.parseInt(reader.getValue("Version","RevisionVersion"));
            instVBuild = Integer.parseInt(reader.getValue("Version","BuildVersion"));
        } catch (Exception | Error e1) {
            bCurIsUpdatePkg = true;
        }

        if (bCurIsUpdatePkg)
        {
            launchShow();
        } else {
            boolean needInstall = true;

            boolean buddleBigger = false;

            if (buddleVMajor > localVMajor) {
                buddleBigger = true;
            } else if (buddleVMajor < localVMajor) {
                buddleBigger = false;
            } else if (buddleVMinor > localVMinor) {
                buddleBigger = true;
            } else if (buddleVMinor < localVMinor) {
                buddleBigger = false;
            } else if (buddleVRevision > localVRevision) {
                buddleBigger = true;
            } else if (buddleVRevision < localVRevision) {
                buddleBigger = false;
            } else if (buddleVBuild > localVBuild) {
                buddleBigger = true;
            } else {
                buddleBigger = false;
            }

            needInstall = false;
            if (pref.getBoolean("FirstRun", true) || buddleBigger)
                needInstall = true;

            if (needInstall) {
                SUtility.appendLog("InstallBegin");
                if (bCurInstalled) {
                    File forder = new File(dataPath);
                    SUtility.deleteDirectory(forder,"users");
                    forder.mkdirs();
                }
                if (!copyAssetFile("launcher.cfg", dataPath	+ File.separator + "launcher.cfg")) {
                    SUtility.appendLog("launcher.cfg copy failed");
                    updateUIProgress(R.string.str_basefailed, 0, null, 0);
                    return false;
                }

                String szABI = SUtility.getABIPerfix();
                String szTargetV = String
                        .format("%d.%d.%d.%d", instVMajor, instVMinor,
                                instVRevision, instVBuild);
                Log.d("ABI1:", Build.CPU_ABI);
                Log.d("ABI2:", Build.CPU_ABI2);
                Log.d("Choose ABI:", szABI);

                boolean bDefaultABI = szABI.equals(SUtility.SAT_DEFAULT_ABI);

                if (!bDefaultABI) {
                    launchPreShow();
                    if (!prepareABI(dataPath, szABI, libPath, szTargetV)) {
                        SUtility.appendLog("prepareABI failed");
                        updateUIProgress(R.string.abierror, 5, null, 50);
                        return false;
                    }
                }
                if (!fixLoadLibrary("gnustl_shared")) {
                    Log.d("SOG Exception", "Load gnustl_shared");
                    SUtility.appendLog("gnustl_shared failed");
                    updateUIProgress(R.string.str_modulefailed, 5, null, 50);
                    return false;
                }
                if (!fixLoadLibrary("compress")) {
                    Log.d("SOG Exception", "Load compress");
                    SUtility.appendLog("Load compress failed");
                    updateUIProgress(R.string.str_modulefailed, 5, null, 50);
                    return false;
                }
                updateUIProgress(R.string.firstrun_prepare, 15, null, 100);
                if (!extractAssetData("base/resbase.spk", dataPath)) {
                    Log.d("SOG Exception", "Load asset" + dataPath);
                    SUtility.appendLog("copy resbase assets failed");
                }
                launchShow();
                if (bDefaultABI) {
                    if (!extractAssetData("lib.spk", libPath)) {
                        Log.d("SOG Exception", "Load asset" + libPath);
                        SUtility.appendLog("copy lib assets failed");
                        updateUIProgress(R.string.str_modulefailed, 0, null, 0);
                        return false;
                    }
                    if (!extractAssetData("libbase.spk", libPath)) {
                        Log.d("SOG Exception", "Load asset" + libPath);
                        SUtility.appendLog("copy libbase assets failed");
                    }
                }
                updateUIProgress(R.string.firstrun_prepare, 90, null, 500);
                try {
                    AssetManager assetManager = getAssets();
                    String[] files = assetManager.list("res");
                    File TargetDir = new File(dataPath);
                    if (!TargetDir.exists()) {
                        TargetDir.mkdirs();
                    }
                    updateUIProgress(R.string.firstrun_prepare, 100, null, 0);

                    if (getNumCores() > 1) {
                        SUtility.appendLog("Multithread installing");
                        Log.d("SOG_DEBUG", "Multithread installing");
                        final LinkedList<String>[] lsHelper = new LinkedList[2];
                        final long[] nTotalSize = new long[2];
                        for (int nIdx = 0; nIdx < 2; ++nIdx) {
                            lsHelper[nIdx] = new LinkedList<String>();
                            nTotalSize[nIdx] = 0;
                        }

                        updateUIProgress(R.string.firstrun_prepare, 0, null, 0);
                        for (int nFileIdx = 0; nFileIdx < files.length; ++nFileIdx) {
                            updateUIProgress(R.string.firstrun_prepare,
                                    (nFileIdx + 1) * 30 / files.length, null, 100);
                            String szPkName = files[nFileIdx];
                            String assetPath = "res" + File.separator + szPkName;
                            long nLen = 4096;
                            AssetFileDescriptor Fd = null;
                            try {
                                Fd = assetManager.openFd(assetPath);
                                if (Fd != null) {
                                    Log.d("sog", "Fd open:" + assetPath);
                                    nLen = Fd.getLength();
                                    Fd.close();
                                    Fd = null;
                                }
                            } catch (Exception e) {
                                Log.d("SOG Exception", "Load fd failed:" + assetPath);
                                e.printStackTrace();
                                SUtility.appendLog(e.toString());
                            } catch (Error intternalError) {
                                Log.d("SOG Exception", "Load fd failed:" + assetPath);
                                intternalError.printStackTrace();
                                SUtility.appendLog(intternalError.toString());
                            }

                            String tmpPath = String.format("%s/%d.stmp",dataPath, nFileIdx);
                            if (!copyAssetFile(assetPath, tmpPath)) {
                                Log.d("SOG Exception", "copy asset failed:" + tmpPath);
                                SUtility.appendLog("copyasset failed:" + assetPath + " to:" + tmpPath);
                                updateUIProgress(R.string.str_resfailed, 0, null, 0);
                                return false;
                            }

                            if (nTotalSize[0] > nTotalSize[1]) {
                                nTotalSize[1] += nLen;
                                lsHelper[1].push(tmpPath);
                            } else {
                                nTotalSize[0] += nLen;
                                lsHelper[0].push(tmpPath);
                            }
                        }

                        Log.d("SOG Exception", "Starting uncompress thread");
                        int nMainTaskIdx = 0;
                        int nTTaskIdx = 1;
                        if (nTotalSize[0] < nTotalSize[1]) {
                            nMainTaskIdx = 1;
                            nTTaskIdx = 0;
                        }

                        updateUIProgress(R.string.firstrun_prepare, 35, null, 0);
                        final LinkedList<String> lsT = lsHelper[nTTaskIdx];
                        final String ToPath = dataPath;
                        final boolean[] bUnpackFailed = {false};
                        Runnable unPackRunable = new Runnable() {
                            @Override
                            public void run() {
                                for (Iterator<String> it = lsT.iterator(); it
                                        .hasNext();) {
                                    String szPkName = it.next();
                                    if (!SUtility.unCompressData(szPkName, ToPath
                                            + File.separator)) {
                                        SUtility.appendLog("uncompress failed:"	+ szPkName + " failed");
                                        Log.d("SOG Exception",	"unCompressData failed:" + szPkName);
                                        updateUIProgress(R.string.str_uncompressfailed, 0, null, 0);
                                        bUnpackFailed[0] = true;
                                        break;
                                    }
                                    File delOper = new File(szPkName);
                                    delOper.delete();
                                }
                            }
                        };
                        Thread UnpackThead = new Thread(unPackRunable);
                        UnpackThead.start();
                        Log.d("SOG Exception", "uncompress main thread start");
                        LinkedList<String> lsMain = lsHelper[nMainTaskIdx];
                        int nNum = lsMain.size();
                        if (nNum > 0) {
                            int nStep = 50 / nNum;
                            updateSmallProTxt(String.format("0/%d", nNum));
                            int nCurIdx = 0;
                            for (Iterator<String> it = lsMain.iterator(); it.hasNext();) {
                                String szPkName = it.next();
                                updateUIProgress(R.string.firstrun_prepare, (nCurIdx + 1)
                                        * 65 / lsMain.size() * 90 / 100 + 35, null, 10000);
                                if (!SUtility.unCompressData(szPkName, ToPath + File.separator)) {
                                    SUtility.appendLog("uncompress failed:"	+ szPkName + " failed");
                                    Log.d("SOG Exception", "unCompressData failed:" + szPkName);
                                    updateUIProgress(R.string.str_uncompressfailed, 0, null, 0);
                                    return false;
                                }
                                ++nCurIdx;
                                updateSmallProTxt(String.format("%d/%d", nCurIdx, nNum));
                                File delOper = new File(szPkName);
                                delOper.delete();
                                updateUIProgress(R.string.firstrun_prepare, nCurIdx  * 65 / lsMain.size() + 35, null, 0);
                            }
                        }
                        Log.d("SOG Exception", "reinstall pak done");
                        updateSmallProTxt("");
                        try {
                            UnpackThead.join();
                            if (bUnpackFailed[0])
                                return false;
                        } catch (Exception e) {
                            Log.d("SOG Exception", "multithread uncompress failed");
                            updateUIProgress(R.string.str_uncompressfailed, 0, null, 0);
                            SUtility.appendLog(e.toString());
                            return false;
                        } catch (Error e) {
                            Log.d("SOG Exception", "multithread uncompress failed");
                            updateUIProgress(R.string.str_uncompressfailed, 0, null, 0);
                            SUtility.appendLog(e.toString());
                            return false;
                        }
                    } else {
                        Log.d("SOG_DEBUG", "Singlethread installing");
                        int nNum = files.length;
                        if (nNum > 0) {
                            int nStep = 60 / nNum;
                            updateSmallProTxt(String.format("0/%d", nNum));
                            for (int nIdx = 0; nIdx < nNum; ++nIdx) {
                                updateUIProgress(R.string.firstrun_prepare, (nIdx + 1)* 65 / nNum * 90 / 100 + 35, null, 15000);
                                String szPkName = files[nIdx];
                                if (!extractAssetData("res" + File.separator + szPkName, dataPath)) {
                                    updateUIProgress(R.string.str_uncompressfailed, 0, null, 0);
                                    Log.d("SOG Exception",	"unCompressData failed:res" + File.separator	+ szPkName);
                                    SUtility.appendLog("unCompressData failed:res" + File.separator + szPkName);
                                    return false;
                                }
                                updateSmallProTxt(String.format("%d/%d", nIdx + 1, nNum));
                                updateUIProgress(R.string.firstrun_prepare, (nIdx + 1) * 65 / nNum + 35, null, 0);
                            }
                        }
                    }
                } catch (IOException e) {
                    Log.d("SOG Exception", "uncompress failed");
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                    updateUIProgress(R.string.str_uncompressfailed, 0, null, 0);
                    return false;
                } catch (Error e) {
                    Log.d("SOG Exception", "uncompress failed");
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                    updateUIProgress(R.string.str_uncompressfailed, 0, null, 0);
                    return false;
                }
                updateUIProgress(R.string.update_doupdate, 0, null, 0);
                if (!copyAssetFile("version.ini", dataPath+ File.separator + "version.ini")) {
                    updateUIProgress(R.string.str_preparefailed, 0, null, 0);
                    Log.d("SOG Exception",
                            "copyAssetFile failed:version.ini");
                    SUtility.appendLog("copyAssetFile failed:version.ini");
                    return false;
                }
                Log.d("SOG Exception", "reinstall version done");
                updateUIProgress(R.string.update_doupdate, 98, null, 2000);

                SharedPreferences.Editor editor = pref.edit();
                if (bDefaultABI) {
                    editor.putBoolean("FullInstalled", true);
                }
                editor.putBoolean("FirstRun", false);

                String dmpURL = "";
                try {
                    SUtility.SIniReader reader = new SUtility.SIniReader(dataPath	+ File.separator + "gamesettings.ini",SSDK.Language);
                    dmpURL = reader.getValue("Game", "DumpURL");
                } catch (IOException e) {
                    Log.d("SOG Exception", "dmpURL failed");
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                } catch (Error e) {
                    Log.d("SOG Exception", "dmpURL failed");
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
                editor.putString("DumpURL", dmpURL);
                editor.commit();
                Log.d("SOG Exception", "reinstall commit settings done");

                updateUIProgress(R.string.update_doupdate, 100, null, 0);
                cmdComment(0);
                SUtility.shake(1000);
            } else {
                launchShow();
            }
        }
        return true;
    }

    protected boolean prepareABI(String szDataPath, String szABIPerfix,
            String szLibPath, String szTargetVersion) {
        try {
            updateSmallProTxt("0/4");
            String cfgPath = szDataPath + File.separator + "launcher.cfg";
            SUtility.SIniReader reader = new SUtility.SIniReader(cfgPath,
                    SSDK.Language);
            String baseURL = reader.getValue("Cfg", "BaseUrl");
            String verName = szTargetVersion.replace('.', '_');
            String libURL = baseURL + verName + "/" + szABIPerfix + "/";
            Log.d("ABIPrepare", libURL);
            try {
                File Dir = new File(szLibPath);
                Dir.mkdirs();
            } catch (Exception | Error e) {

            }
            updateUIProgress(R.string.update_abi_prepare, 0, null, 50);
            updateUIProgress(R.string.update_abi_prepare, 100, null, 1000);
            if (!SUtility.tryhttpDownloadExtractTo(szLibPath, libURL
                    + "libcompress.so.zp")) {
                return false;
            }

            updateSmallProTxt("1/4");
            updateUIProgress(R.string.update_abi_prepare, 0, null, 50);
            updateUIProgress(R.string.update_abi_prepare, 100, null, 1000);
            if (!SUtility.tryhttpDownloadExtractTo(szLibPath, libURL
                    + "libcurl.so.zp")) {
                return false;
            }

            updateSmallProTxt("2/4");
            updateUIProgress(R.string.update_abi_prepare, 0, null, 50);
            updateUIProgress(R.string.update_abi_prepare, 100, null, 1000);
            if (!SUtility.tryhttpDownloadExtractTo(szLibPath, libURL
                    + "libautoupdater.so.zp")) {
                return false;
            }

            updateSmallProTxt("3/4");
            updateUIProgress(R.string.update_abi_prepare, 0, null, 50);
            updateUIProgress(R.string.update_abi_prepare, 100, null, 1000);
            if (!SUtility.tryhttpDownloadExtractTo(szLibPath, libURL
                    + "libgnustl_shared.so.zp")) {
                return false;
            }

            updateSmallProTxt("4/4");
        } catch (Exception e) {
            Log.d("SOG_DEBUG", "Prepare ABI Failed");
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        } catch (Error e) {
            Log.d("SOG_DEBUG", "Prepare ABI Failed");
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        }
        updateUIProgress(R.string.update_abi_prepare, 3, null, 50);
        updateSmallProTxt("");
        return true;
    }

    protected boolean chkFullInstalled() {
        if (SUtility.isDefaultABI()) {
            return true;
        }
        SharedPreferences pref = getSharedPreferences("global", Context.MODE_PRIVATE);
        return pref.getBoolean("FullInstalled", false);
    }

    protected boolean chkGameRunning() {
        boolean bRunningGame = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(0x100);
        for (ActivityManager.RunningTaskInfo taskInfo : appProcesses) {
            if (taskInfo.topActivity.getClassName().equals("com.pelredor.lib.SNativeActivity")) {
                bRunningGame = true;
                break;
            }
        }
        return bRunningGame;
    }

    protected boolean chkReinstall() {
        boolean bNeedInstall = false;
        try {
            String path = SUtility.getDataPath() + File.separator + "reinstall.apk";
            File apkFile = new File(path);
            if (apkFile.exists()) {
                if (SUtility.zipChkValid(path) && getPackageManager().getPackageArchiveInfo(path,0) != null) {
                    int curVersionCode = SUtility.getVersionCode(this);
                    int apkVersionCode = getPackageManager().getPackageArchiveInfo(path, 0).versionCode;
                    if (apkVersionCode != 0&& apkVersionCode != curVersionCode) {
                        try {
                            SharedPreferences pref = getSharedPreferences("global",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            int nCurUpdateTimes = pref.getInt("UpdateApk", 0);
                            if (nCurUpdateTimes > 1) {
                                apkFile.delete();
                                return false;
                            }
                            editor.putInt("UpdateApk", nCurUpdateTimes + 1);
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }

                        String internelPath="";
                        try {
                            internelPath = getFilesDir().getPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                            SUtility.appendLog(e.toString());
                        } catch (Error e) {
                            e.printStackTrace();
                            SUtility.appendLog(e.toString());
                        }

                        if (internelPath.equals(SUtility.getDataPath())) {
                            try {
                                String tmpPath = getExternalCacheDir() + File.separator + "reinstall.apk";
                                File fTmp = new File(tmpPath);
                                if (fTmp.exists())
                                    fTmp.delete();
                                if (safeCopyFile(path, tmpPath)) {
                                    path = tmpPath;
                                    apkFile = new File(path);
                                } else {
                                    ChmodReinstall();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SUtility.appendLog(e.toString());
                                ChmodReinstall();
                            } catch (Error e) {
                                e.printStackTrace();
                                SUtility.appendLog(e.toString());
                                ChmodReinstall();
                            }
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        bNeedInstall = true;
                    } else {
                        apkFile.delete();
                    }
                } else {
                    Log.d("SOG", "SOGReinstall invalid apk file!");
                    apkFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            bNeedInstall = false;
        } catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            bNeedInstall = false;
        }
        return bNeedInstall;
    }

    protected void launchService() {
        try {
            Intent stopIntent = new Intent();
            stopIntent.setClass(getApplicationContext(), SService.class);
            stopService(stopIntent);
            Intent startIntent = new Intent();
            startIntent.setClass(getApplicationContext(), SService.class);
            startService(startIntent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    protected void launchGame() {
        Log.d("sog_debug", "launch service");
        launchService();
        Log.d("sog_debug", "launch game");
        updateUIProgress(R.string.welcome, 0, null, 100);
        updateUIProgress(R.string.welcome, 100, null, 20000);
        boolean bNeedWait = false;
        ActivityManager activityManager = (ActivityManager) SUtility.gCurActivity
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        if (outInfo.availMem< SAT_MIN_MEM_WORNING_LOWLINE) {
            bNeedWait = true;
            updateUIProgress(R.string.limit_warning, 100, null, 0);
        }
        try {
            downloadSvrList();
            if (bNeedWait)
                Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        } catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }

        needexit = false;
        if (!bNeedWait)
            updateUIProgress(R.string.update_launchgame, 100, null, 0);
        Message msg = new Message();
        msg.what = SAT_LAUNCH_MSG_LAUNCHGAME;
        handler.sendMessage(msg);
    }

    protected void ChmodReinstall() {
        String path = SUtility.getDataPath()+ File.separator + "reinstall.apk";
        File apkFile = new File(path);
        if (apkFile.exists()) {
            try {
                java.lang.Process su = Runtime.getRuntime().exec("su");
                String cmd = "chmod 777 " + path + "\n" + "exit\n";
                su.getOutputStream().write(cmd.getBytes());
                Thread.sleep(1000);
                byte[] chunk = new byte[1024];
                InputStream in = su.getInputStream();
                int nLen = in.read(chunk, 0, 1024);
                String result = "";
                while (nLen != -1) {
                    result += new String(chunk, 0, nLen);
                    nLen = in.read(chunk, 0, 1024);
                }
                Log.d("Sog_debug", "chmod result:" + result);
                su.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    protected void launchSelf() {
        needexit = false;
        updateUIProgress(R.string.update_launchself, 100, null, 0);
        Intent intent = new Intent(getApplicationContext(),
                SLaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        quit();
    }

    protected boolean fixLoadLibrary(String libName) {
        try {
            String libAlterPath = SUtility.getLibPath() + File.separator + "lib" + libName + ".so";
            File file = new File(libAlterPath);
            if (file.exists()) {
                System.load(libAlterPath);
                Log.d("SOG_DEBUG", "Loading liberary from path:" + libAlterPath);
            } else {
                System.loadLibrary(libName);
                Log.d("SOG_DEBUG", "Loading liberary from inner " + libName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        } catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        }
        return true;
    }

    protected int chkUpdate() {
        updateUIProgress(R.string.update_prepare, 0, null, 0);
        if (!fixLoadLibrary("gnustl_shared")) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if (!fixLoadLibrary("compress")) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if (!fixLoadLibrary("curl")) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if (!fixLoadLibrary("autoupdater")) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if (!chkUpdatePrepare()) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if (updating) {
            Log.d("sog_debug", "ReEnter Updating!");
            needexit = true;
            quit();
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        updating = true;
        int result = chkUpdateRoutine();
        doneUpdate();
        updating = false;
        updateUIProgress(R.string.update_done, 100, null, 0);
        return result;
    }

    protected boolean chkUpdatePrepare() {
        if (!prepareUpdate(SUtility.getDataPath(), SUtility.getLibPath(),SUtility.getLogPath(), PkgName,SUtility.getABIPerfix(),SUtility.getVersionCode(SUtility.gCurActivity))) {
            return false;
        }
        Context ctx = getApplicationContext();
        if (ctx != null) {
            updateVersionTxt(ctx.getString(R.string.version_cur)+ ":"+ SUtility.getVersion(SUtility.gCurActivity));
        }
        return true;
    }

    protected int chkUpdateRoutine() {
        int chkres = 0;
        try {
            chkres = chkNeedUpdate();
            SUtility.gSupperVersion = isSupperVersion();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        switch (chkres) {
        case SAT_LAUNCH_UPDATE_VERSION_STARTUPFAILED:
            break;
        case SAT_LAUNCH_UPDATE_VERSION_NONEEDUPDATE:
            if (chkFullInstalled()) {
                updateUIProgress(R.string.update_version_ok, 100, null, 0);
                return SAT_LAUNCH_UPDATE_RESULT_SUCESS;
            }
            // not fully installed yet: run the update anyway
        default:
            try {
                String updateTipsLocalPath = SUtility.getDataPath() + File.separator + "updatetips.ini";
                chkUpdateCfg("updatetips.ini",updateTipsLocalPath, UpdateTipsURL,"", "", 0);
                SUtility.SIniReader reader = new SUtility.SIniReader(updateTipsLocalPath, SSDK.Language);
                UpdateTips = EncodingUtils.getString(reader.getValue("tips", "t0").getBytes(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            } catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            Context ctx = getApplicationContext();
            cmdComment(1);
            Log.d("SOG", "Start update ..");
            if (!startUpdate(!chkFullInstalled())) {
                return SAT_LAUNCH_UPDATE_RESULT_FAILED;
            }
            for (;;) {
                if (peekUpdateEvent()) {
                    int result = processUpdateEvent();
                    switch (result) {
                    case SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED:
                        cmdComment(0);
                        return SAT_LAUNCH_UPDATE_RESULT_FAILED;
                    case SAT_LAUNCH_UPDATE_PROCESS_EVENT_COMPLETE:
                        SUtility.shake(1000);
                        cmdComment(0);
                        return SAT_LAUNCH_UPDATE_RESULT_SUCESS;
                    case SAT_LAUNCH_UPDATE_PROCESS_EVENT_UPDATESELF:
                        cmdComment(0);
                        return SAT_LAUNCH_UPDATE_RESULT_NEEDLAUNCH;
                    default:
                        break;
                    }
                } else {
                    Thread.yield();
                }
            }
        }
        return SAT_LAUNCH_UPDATE_RESULT_FAILED;
    }

    protected int processUpdateEvent() {
        int nEventType = getLatestUpdateEventType();
        int nEventSubType = getLatestUpdateEventSubType();
        long nEventParam0 = getLatestUpdateEventParam(0);
        long nEventParam1 = getLatestUpdateEventParam(1);
        long nEventParam2 = getLatestUpdateEventParam(2);
        Context ctx = getApplicationContext();
        if (ctx != null) {
            ctx.getString(R.string.commsg_updatedownload);
        }
        switch (nEventType) {
        case SAT_UPDATER_DOWNLOAD_EVENT:
            if (nEventSubType == SAT_DOWNLOAD_EVENT_PROCESS) {
                if (nEventParam2 != 0) {
                    curProcessSpeed = nEventParam2 / 1024;
                    if (nEventParam2 != 0 && curProcessSpeed == 0)
                        curProcessSpeed = 1;
                    updateUIProgress(R.string.update_downloading,
                            (int) ((curProcessDownload % curPerline) * 100 / curPerline + (100L * nEventParam0 / nEventParam1) / curPerline),
                                    String.format("%dKB/s", curProcessSpeed),1000);
                    Log.d("sog_debug",
                            String.format(
                                    "Sog downloading %d Display:%d",
                                    nEventParam2, curProcessSpeed));
                }
            } else if (nEventSubType == SAT_DOANLOAD_EVENT_FILE_END) {
                if (curProcessDownload < curTotaldownload) {
                    ++curProcessDownload;
                }

                int nInline = curProcessDownload % curPerline;
                int nPercent = nInline * 100 / curPerline;
                if (curTotaldownload > 1)
                    updateSmallProTxt(String
                            .format("%d/%d", curTotalshowdownload
                                    * curProcessDownload / curTotaldownload,
                                    curTotalshowdownload));
                if (curProcessSpeed == 0)
                    curProcessSpeed = 1;
                updateUIProgress(R.string.update_downloading, nPercent,String.format("%dKB/s", curProcessSpeed), 0);
                Log.d("sog_debug",
                        String.format("Sog downloading %d Display:%d",
                                curProcessSpeed, curProcessSpeed));
            }
            break;
        case SAT_UPDATER_UPDATE_EVENT:
            if (nEventSubType == SAT_UPDATER_EVENT_SUCESS) {
                updateUIProgress(R.string.update_doupdate, 90, null, 200);
                return SAT_LAUNCH_UPDATE_PROCESS_EVENT_COMPLETE;
            } else if (nEventSubType == SAT_UPDATER_EVENT_FAILED) {
                return SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED;
            } else if (nEventSubType == SAT_UPDATER_EVENT_START) {
            } else if (nEventSubType == SAT_UPDATER_EVENT_FILESTART) {
                updateUIProgress(R.string.update_doupdate, 0, null, 1000);
                updateUIProgress(R.string.update_doupdate, 65, null, 10000);
                updateSmallProTxt("");
            } else if (nEventSubType == SAT_UPDATER_EVENT_UPDATE_SELF) {
                return SAT_LAUNCH_UPDATE_PROCESS_EVENT_UPDATESELF;
            } else if (nEventSubType == SAT_UPDATER_EVENT_USERABOART) {
                return SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED;
            } else if (nEventSubType == SAT_UPDATER_EVENT_DOWNLOADWAIT) {
                curTotaldownload = (int) nEventParam0;
                if (curTotaldownload < SAT_MAX_SHOW_DOWNLOAD) {
                    curTotalshowdownload = curTotaldownload;
                } else {
                    curTotalshowdownload = SAT_MAX_SHOW_DOWNLOAD;
                }
                curPerline = curTotaldownload / curTotalshowdownload + 1;
                curProcessDownload = 0;
                int nAsPointer = getLatestUpdateEventParam(2);
                Log.d("sog_debug",
                        String.format("SAT_UPDATER_EVENT_DOWNLOADWAIT %d",
                                nAsPointer));
                if (nAsPointer != 0) {
                    int nNetState = SUtility.getNetState();
                    if (nNetState == SUtility.SNET_WIFI) {
                        modifyLatestUpdateEventParamAsPointer(SAT_DOWNLOAD_FILESTAT, 1);
                    } else {
                        try {
                            if (ctx != null
                                    && (nEventParam1 / 1024) >= 10) {
                                if (nEventParam1 < 1024 * 1024) {
                                    showComMsg(R.string.commsg_continue, R.string.commsg_quit, R.string.commsg_notice,String.format(ctx.getString(R.string.update_tips), nEventParam1 / 1024));
                                } else {
                                    float fKb = (nEventParam1 / 1024);
                                    showComMsg(R.string.commsg_continue, R.string.commsg_quit, R.string.commsg_notice, String.format(ctx.getString(R.string.update_tips_mb), fKb / 1024));
                                }
                                SComMessage.waitSel();
                                if (SComMessage.selresult == SComMessage.SAT_COMMSG_SEL_CANCEL) {
                                    modifyLatestUpdateEventParamAsPointer(SAT_DOWNLOAD_FILESTAT, 0);
                                    SUtility.appendLog("User canceld update!");
                                    Log.d("sog_debug", "User canceld update!");
                                    needexit = true;
                                    quit();
                                    return SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED;
                                }
                            }
                            modifyLatestUpdateEventParamAsPointer(SAT_DOWNLOAD_FILESTAT, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SUtility.appendLog(e.toString());
                        } catch (Error e) {
                            e.printStackTrace();
                            SUtility.appendLog(e.toString());
                        }
                    }
                    if (curTotaldownload > 1) {
                        updateSmallProTxt(String.format("%d/%d",curTotalshowdownload * curProcessDownload / curTotaldownload,curTotalshowdownload));
                    }
                }
            }
            break;
        default:
            break;
        }
        return SAT_LAUNCH_UPDATE_PROCESS_EVENT_GOON;
    }

    private int getNumCores() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return 1;
        } catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return 1;
        }
    }

    static native boolean isUpdateStoped();

    static native boolean isSupperVersion();

    static native int getLatestUpdateEventType();

    static native int getLatestUpdateEventSubType();

    static native int getLatestUpdateEventParam(int nIdx);

    static native void modifyLatestUpdateEventParamAsPointer(int nIdx,
            int nValue);

    static native String getLatestUpdateEventDesc();

    static native boolean peekUpdateEvent();

    static native boolean stopUpdate();

    static native int chkNeedUpdate();

    static native String getlocalVersion();

    static native String getLatestVersion();

    static native void downloadSvrList();

    static native boolean startUpdate(boolean needClean);

    static native void doneUpdate();

    static native boolean prepareUpdate(String path, String libPath,
            String logPath, String bag, String pre, int code);

    static native boolean chkUpdateCfg(String name, String localPath,
            String url, String crcUrl, String crcName, int isnew);
}
