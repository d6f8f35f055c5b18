/*
 * Wraps one JSch SSH session and SFTP channel to a single server, uploading local files into
 * remote directories, with static helpers that delete, download or list files on any channel
 * passed in. connect() must run first: it builds the session from the stored host, port and
 * credentials, opens the channel and keeps both in fields that createDir, isDirExist, upload,
 * stopTask, isConnected and disconnect share. Uploads go through createDir, which leaves the
 * channel's working directory at the target folder so put can use a bare file name. Most failures
 * are caught, printed and turned into false, null or FAIL; listFiles lets its exception through.
 */
package com.selvovel.recordservice.storage;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

public class SFTPUtil {
    private static final String TAG = "SFTPUtil";

    /**
     * Result codes returned by the static delete and download helpers.
     */
    public static int SUCC = 0;
    public static int FAIL = -1;

    /**
     * Assigned by connect(), and null until then or when no channel was opened; createDir,
     * isDirExist, upload, stopTask, isConnected and disconnect all work on it.
     */
    private ChannelSftp sftp = null;
    private Session sshSession = null;
    private String host;
    private int port;
    private String username;
    private String password;
    /**
     * Handed to every put in both upload methods to receive transfer progress.
     */
    private SftpProgressMonitor monitor;
    /**
     * コンストラクタ
     *
     * @param host     ホスト名
     * @param username ユーザID
     * @param password パスワード
     */
    public SFTPUtil(String host, String username, String password, int port, SftpProgressMonitor monitor) {
        // Only stores the settings; nothing touches the network until connect() is called.
        this.host = host;
        this.username = username;
        this.password = password;
        this.monitor = monitor;
        this.port = port;
    }

    /**
     * ファイルの削除
     *
     * @param sftp           Channel
     * @param remoteFullPath リモートフォルダ
     * @param fileName       削除するファイル名
     * @return 結果コード
     */
    public static int delete(ChannelSftp sftp, String remoteFullPath, String fileName) {
        try {
            // rm resolves fileName against the directory just entered; a successful cd leaves the
            // channel's working directory changed for later calls, and any failure of cd or rm
            // yields FAIL.
            sftp.cd(remoteFullPath);
            sftp.rm(fileName);
            return SUCC;
        } catch (Exception e) {
            e.printStackTrace();
            return FAIL;
        }
    }

    /**
     * ファイルダウンロード
     *
     * @param sftp           Channel
     * @param remoteFullPath リモートフォルダ
     * @param fileName       ファイル名
     * @param fileFullPath   ローカルファイル名
     * @return 結果コード
     */
    public static int download(ChannelSftp sftp, String remoteFullPath, String fileName, String fileFullPath) {
        try {
            // リモートフォルダーに移動
            sftp.cd(remoteFullPath);
            // The local file is created or overwritten; if it cannot be opened, the exception
            // lands in the outer catch and FAIL is returned.
            File file = new File(fileFullPath);

            // ファイルのダウンロード
            FileOutputStream out = new FileOutputStream(file);
            try {
                sftp.get(fileName, out);
            } finally {
                // Closing in finally releases the local file even when get throws, and the
                // exception still reaches the outer catch.
                out.close();
            }
            Log.d(TAG, "Download succ. " + fileName);

            return SUCC;
        } catch (Exception e) {
            e.printStackTrace();
            return FAIL;
        }
    }

    /**
     * @param sftp   ChannelSftp
     * @param srcDir フォルダー
     * @throws SftpException
     */
    public static Vector<?> listFiles(ChannelSftp sftp, String srcDir)
            throws SftpException {
        // Unlike delete and download, errors here are not caught and reach the caller as
        // SftpException.
        return sftp.ls(srcDir);
    }

    /**
     * Connects on the calling thread and returns the open channel, also kept in sftp, or null if
     * any step throws.
     */
    public ChannelSftp connect() {
        try {
            // init sshSession
            JSch jsch = new JSch();
            sshSession = jsch.getSession(username, host, port);// 获取session
            sshSession.setPassword(password);// 设置登录密码
            Properties sshConfig = new Properties();
            sshConfig.put("StrictHostKeyChecking", "no");// 不校验主机密钥
            sshSession.setConfig(sshConfig);
            sshSession.connect();// 建立session链接

            // init sftp channel
            Channel channel = sshSession.openChannel("sftp");// 通过session创建channel
            // If openChannel gave null, sftp becomes null below and connect() returns null without
            // an exception.
            if (channel != null) {
                channel.connect();// 建立channel连接
            } else {
                Log.e(TAG, "channel connecting failed.");
            }

            sftp = (ChannelSftp) channel;// 强转为ChannelSftp
            Log.d(TAG, "Connected to " + host + ".");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return sftp;
    }

    /**
     * change to the remote dir, creating it if it does not exist
     *
     * @param createPath remote dir path
     * @return boolean
     */
    public boolean createDir(String createPath) {
        try {
            // A relative path is taken from the login directory, not from the one the last upload
            // changed to.
            if (!createPath.startsWith("/")) {
                sftp.cd(sftp.getHome());
            }
            // Example: with home /home/rec and createPath "video", the cd moves to /home/rec, the
            // check and mkdir resolve to /home/rec/video, and the channel ends inside it; an
            // absolute path skips the move to home.
            if (isDirExist(createPath)) {
                sftp.cd(createPath);
                Log.d(TAG, createPath);
                return true;
            }
            // mkdir makes a single directory; if it or the following cd throws, false is returned
            // and upload stops before sending anything, which also covers a path that exists as a
            // plain file.
            sftp.mkdir(createPath);
            sftp.cd(createPath);
            return true;
        } catch (SftpException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * delete local file
     *
     * @param filePath local file path
     * @return boolean
     */
    public boolean deleteFile(String filePath) {
        // Works on the local file system only, not the server; false for a missing path or a
        // directory, otherwise whatever File.delete reports.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (!file.isFile()) {
            return false;
        }
        return file.delete();
    }

    /**
     * The channel is closed before the session it runs on; the fields keep their objects, so
     * isConnected reports false afterwards.
     */
    public void disconnect() {
        if (this.sftp != null) {
            if (this.sftp.isConnected()) {
                this.sftp.disconnect();
                Log.d(TAG, "sftp is closed already");
            }
        }
        if (this.sshSession != null) {
            if (this.sshSession.isConnected()) {
                this.sshSession.disconnect();
                Log.d(TAG, "sshSession is closed already");
            }
        }
    }

    public boolean isConnected() {

        // When a channel exists its state alone decides, even if the session is still up; the
        // session is checked only when connect() produced no channel.
        if (sftp != null) {
            return sftp.isConnected();
        }

        if (sshSession != null) {
            return sshSession.isConnected();
        }
        return false;
    }

    /**
     * * 判断路径是否为文件夹
     *
     * @param path remote path
     * @return boolean
     */
    @SuppressLint("DefaultLocale")
    public boolean isDirExist(String path) {
        // A path that exists as a plain file returns false through isDir().
        boolean isDirExistFlag = false;
        try {
            SftpATTRS sftpATTRS = sftp.lstat(path);
            isDirExistFlag = true;
            return sftpATTRS.isDir();
        } catch (Exception e) {
            if (e.getMessage().toLowerCase().equals("no such file")) {
                isDirExistFlag = false;
            }
        }
        return isDirExistFlag;
    }

    /**
     * ストップ
     */
    public void stopTask() {
        // exit() ends only the SFTP channel; sshSession stays connected until disconnect() is
        // called.
        if (this.sftp != null) {
            this.sftp.exit();
        }
    }

    /**
     * Upload file
     *
     * @param uploadFile   File
     * @param remotePath   remote detination path
     * @return boolean
     */
    public boolean upload(String remotePath, File uploadFile) {
        // Sends the file under its own name; createDir first makes remotePath the working
        // directory, so put needs only the bare name.
        FileInputStream inputStream = null;
        try {
            if (!createDir(remotePath)) {
                return false;
            }
            inputStream = new FileInputStream(uploadFile);
            // RESUME mode lets JSch continue a shorter remote file of the same name instead of
            // starting it over.
            sftp.put(inputStream, uploadFile.getName(), monitor, ChannelSftp.RESUME);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The local stream is closed whether put succeeded, failed or was never reached.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Upload file
     *
     * @param fileName      use this name instead the file's name
     * @param uploadFile   File
     * @param remotePath   remote detination path
     * @return boolean
     */
    public boolean upload(String remotePath, String fileName, File uploadFile) {
        // Same flow as the other upload, but the remote file takes fileName: remotePath "rec",
        // fileName "a.mp4" and local /tmp/x.mp4 end up as a.mp4 inside rec.
        FileInputStream inputStream = null;
        try {
            if (!createDir(remotePath)) {
                return false;
            }
            inputStream = new FileInputStream(uploadFile);
            sftp.put(inputStream, fileName, monitor, ChannelSftp.RESUME);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
