/*
 * Asks the server for the latest app version and, when the user confirms, downloads and applies
 * the update. checkVersion sends APP_VERSION_LATEST. disposeResult stores the returned AppVersion
 * and shows a confirm dialog when an update applies, and accepting opens a progress dialog and
 * starts a DownloadFileThread. The thread writes the file into F.downloadFolder and talks to
 * mHandler through the shared progress and cancelUpdate fields. On DOWNLOAD_FINISH the handler
 * installs the APK only when its signatures match the installed package; otherwise it rebuilds the
 * web app folder from the downloaded zip.
 */
package com.vallazo.weclub.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.util.ApkUtil;
import com.vallazo.common.util.ResourceUtil;
import com.vallazo.common.util.ZIPUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.DeviceType;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.dialog.CustomAlertDialogSingleBtn;
import com.vallazo.weclub.model.AppVersion;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetAppVersion;
import com.vallazo.weclub.view.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public abstract class CheckVersionFragment extends DataLoadFragment {

    /**
     * One name serves the bundled asset, the downloaded zip and the path passed to the unzip call.
     */
    private static final String HTML_ZIP_FILE_NAME = "html.zip";
    private static final String APK_FILE_NAME = "CCLife.apk";
    private static final int APP_TYPE = 3;
    private static final File localVersionFile = new File( F.downloadFolder, "localVersion.txt" );

    private AppVersion appVersion;
    private NumberProgressBar bnp;
    private CustomAlertDialogSingleBtn mDownloadDialog;
    /**
     * Both fields are volatile because the download thread writes progress and reads cancelUpdate,
     * while the UI thread reads progress and writes cancelUpdate.
     */
    private volatile int progress;
    private volatile boolean cancelUpdate;
    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;

    /**
     * A Handler built with no Looper argument binds to the thread that creates the fragment,
     * normally the main thread, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // progress is written by the download thread. The message carries no value,
                    // so the bar shows whatever progress holds when the message is handled.
                    bnp.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    // This reads the same appVersion that chose which file was downloaded, so it
                    // picks the matching branch.
                    if( isAppUpdate() ){
                        installApk();
                    } else {
                        // webappFolder is emptied before the HTML is rebuilt from the downloaded
                        // zip, so no old files remain alongside the new ones.
                        ResourceUtil.delAllFile( F.webappFolder );
                        try {
                            // A failing unzip is only logged, and the success hint below is shown
                            // either way.
                            ZIPUtil.UnZipFolder( F.downloadFolder + "/" + HTML_ZIP_FILE_NAME, F.webappFolder );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showHintDialog( R.string.update_html_success, null );
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the flow. The server's reply comes back through disposeResult.
     */
    protected void checkVersion() {
        loadData(API.APP_VERSION_LATEST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            // Only APP_VERSION_LATEST adds parameters: the Android device type and the fixed
            // APP_TYPE of 3.
            case APP_VERSION_LATEST:
                param.addParam("deviceType", DeviceType.ANDROID.getValue());
                param.addParam("appType", APP_TYPE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored, as is an unsuccessful result, so no dialog appears in either
        // case.
        if (response != null) {
            switch (api) {
                case APP_VERSION_LATEST:
                    ResultGetAppVersion resultGetAppVersion = fromJson( response, ResultGetAppVersion.class );
                    if (resultGetAppVersion.isSuccess()) {
                        appVersion = resultGetAppVersion.getData();
                        // appVersion is assigned first because both checks read it.
                        if( isAppUpdate() || isHtmlUpdate() ){
                            showNewVersionDialog();
                        }
                    }
                    break;
            }
        }
    }

    private boolean isAppUpdate(){
        // Example: a server versionCode of 12 against a VERSION_CODE of 11 gives true. Equal codes
        // give false, as does a missing appVersion.
        return appVersion != null && appVersion.getVersionCode() > F.VERSION_CODE;
    }

    private boolean isHtmlUpdate(){
        if( appVersion == null )
            return false;
        // Returns false whether or not appVersion is set, so only the APK path is taken at the
        // call sites.
        return false;
    }

    private void showNewVersionDialog(){
        // onLeftClick is empty, so declining leaves no state behind. onRightClick starts the
        // download.
        CustomAlertDialog dialog = new CustomAlertDialog( mContext );
            dialog.setTitle( "发现新版本" );
            dialog.setLeftButton( R.string.cancel );
            dialog.setRightButton( R.string.ok );
        TextView textView = new TextView( mContext );
            textView.setGravity( Gravity.CENTER );
            textView.setTextSize( 16 );
            textView.setText( "当前版本：" + F.VERSION_NAME + "\n"
                    + "更新内容：" + appVersion.getVersionComments() );
            textView.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT ) );
        dialog.addContentView( textView );
        dialog.setOnNewClickListener( new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                showDownloadDialog();
            }
        });
        dialog.show();
    }

    private void showDownloadDialog(){
        // Each call builds a new dialog and progress bar. bnp is replaced so that the handler
        // updates the bar now on screen.
        mDownloadDialog = new CustomAlertDialogSingleBtn( mContext );
        mDownloadDialog.setTitle( "新版本下载中..." );
        mDownloadDialog.setButton( R.string.cancel );
        View v = LayoutInflater.from( mContext ).inflate( R.layout.softupdate_progress, null );
        bnp = (NumberProgressBar) v.findViewById(R.id.numberbar);
        mDownloadDialog.addContentView( v );
        mDownloadDialog.setOnSingleBtnClickListener( new CustomAlertDialogSingleBtn.OnSingleBtnClickListener() {
            @Override
            public void onSingleBtnClick() {
                // Only sets the flag. The thread sees it at the end of its current loop pass, and
                // CustomAlertDialogSingleBtn dismisses itself after this callback.
                cancelUpdate = true;
            }
        });
        mDownloadDialog.show();
        // A download cancelled before does not stop this one.
        cancelUpdate = false;

        // The APK branch wins when both kinds of update would apply.
        if( isAppUpdate() ){
            downloadFile( appVersion.getDownloadUrl(), APK_FILE_NAME );
        } else if( isHtmlUpdate() ){
            downloadFile( appVersion.getHtmlDownLoadUrl(), HTML_ZIP_FILE_NAME );
        }
    }

    private void downloadFile( String downloadUrl, String name ){
        // The network and file I/O run on a background thread, off the UI thread.
        new DownloadFileThread( downloadUrl, name ).start();
    }

    private void deleteHtmlZip(){
        File htmlFile = new File( F.downloadFolder, HTML_ZIP_FILE_NAME );
        htmlFile.delete();
    }

    /**
     * Streams one URL into F.downloadFolder/fileName, overwriting any earlier file. It posts
     * DOWNLOAD after each read and DOWNLOAD_FINISH when the stream ends.
     */
    private class DownloadFileThread extends Thread{

        private String downloadUrl;
        private String fileName;

        public DownloadFileThread( String downloadUrl, String fileName ) {
            this.downloadUrl = downloadUrl;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // After the try block, the progress dialog is dismissed whether the download finished,
            // was cancelled or threw.
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
                    URL url = new URL( downloadUrl );
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    // The folder is created if it is absent, before the output file is opened in
                    // it.
                    File file = new File( F.downloadFolder );
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File ApkFile = new File( F.downloadFolder, fileName );
                    FileOutputStream fos = new FileOutputStream(ApkFile);

                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        // Example: with a content length of 4096, the first full 1024-byte read
                        // makes count 1024 and progress (1024 / 4096) * 100 = 25.
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of -1 at end of stream leaves with DOWNLOAD_FINISH. Cancelling
                        // instead exits through the while test, so no finish message is sent and
                        // the partial file stays on disk.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    // 关闭流
                    fos.close();
                    is.close();

                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Does nothing if the file is absent. An APK whose signatures differ from this app's is
        // deleted instead of installed.
        File apkfile = new File( F.downloadFolder, APK_FILE_NAME );
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedAsThisApp( apkfile )) {
            apkfile.delete();
            return;
        }
        ApkUtil.installApk( mContext, apkfile );
    }

    private boolean isSignedAsThisApp( File apkfile ) {
        PackageManager pm = mContext.getPackageManager();
        // With GET_SIGNATURES on an archive path, the package manager reads the certificates
        // packed inside the APK.
        PackageInfo archive = pm.getPackageArchiveInfo( apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES );
        // The archive must parse, carry signatures and declare this app's package name before any
        // signatures are compared.
        if (archive == null || archive.signatures == null
                || !mContext.getPackageName().equals( archive.packageName )) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo( mContext.getPackageName(), PackageManager.GET_SIGNATURES );
            // Arrays.equals compares the two signature arrays element by element, so both must
            // list the same signers in the same order.
            return installed.signatures != null && Arrays.equals( archive.signatures, installed.signatures );
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the bundled zip asset into the download folder and unpacks it into the web app
     * folder. Any failure is only logged.
     */
    protected void initHTMLFiles(){
        try {
            ResourceUtil.copyFromAsset2SDCard( mContext, HTML_ZIP_FILE_NAME, F.downloadFolder );
            ZIPUtil.UnZipFolder( F.downloadFolder + "/" + HTML_ZIP_FILE_NAME, F.webappFolder );
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
