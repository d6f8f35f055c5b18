/*
 * Connects to a label printer by one of three routes and then draws pages and sends print jobs
 * over the route that was opened. The first route is the PrinterBridge driver, which reports its
 * state through asynchronous callbacks. The second is the StatusService driver. The third is a raw
 * Connection stream (Bluetooth or Wi-Fi), which gets a ProtocolFactory picked from a type code the
 * printer reports. The static state field records which route is open, and nearly every later
 * method branches on it or on whether activeConnection is set. A job needs connect first, then
 * startPage, then the draw methods, then printJob for each batch of copies, and finally endJob.
 * printStatus, state, connected, dpmm and heartbeat are static, so every instance shares them.
 */
package com.melbebex.www.jcprintersdk.session;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.connection.Connection;
import com.melbebex.www.jcprintersdk.connection.ProtocolFactory;
import com.melbebex.www.jcprintersdk.factory.ModelFourFactory;
import com.melbebex.www.jcprintersdk.factory.ModelOneFactory;
import com.melbebex.www.jcprintersdk.factory.ModelThreeFactory;
import com.melbebex.www.jcprintersdk.factory.ModelTwoFactory;
import com.melbebex.www.jcprintersdk.factory.TscFactory;
import com.melbebex.www.jcprintersdk.protocol.command.mode.one.ModeOneDefault;
import com.melbebex.www.jcprintersdk.protocol.command.mode.one.ModeOneIndexed;
import com.melbebex.www.jcprintersdk.protocol.command.mode.three.ModeThreeDefault;
import com.melbebex.www.jcprintersdk.protocol.command.mode.three.ModeThreeIndexed;
import com.melbebex.www.jcprintersdk.protocol.command.mode.two.ModeTwoDefault;
import com.melbebex.www.jcprintersdk.protocol.command.mode.two.ModeTwoIndexed;
import com.melbebex.www.jcprintersdk.connection.transport.BluetoothConnection;
import com.melbebex.www.jcprintersdk.connection.transport.WifiConnection;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;
import com.melbebex.www.jcprintersdk.imaging.CanvasUtils;
import com.melbebex.www.jcprintersdk.imaging.ExecutorHolder;
import com.melbebex.www.jcprintersdk.imaging.ImageCropper;
import com.melbebex.www.jcprintersdk.imaging.Logger2;
import com.melbebex.www.jcprintersdk.imaging.VersionInfo;
import com.melbebex.www.jcprintersdk.parse.CommandBuilder;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.parse.PacketCodec;
import com.melbebex.www.jcprintersdk.parse.PrinterTransport;
import com.melbebex.www.jcprintersdk.parse.StreamIo;
import com.melbebex.www.jcprintersdk.state.HeartbeatThread;
import com.melbebex.www.jcprintersdk.state.SdkState;
import label.render.PrinterBridge;
import label.render.PrinterBridge.PrinterBridgeCallback;
import label.render.PrinterBridge.PrinterBridgeFactory;
import label.render.data.PrinterData.ConnectState;
import label.render.data.PrinterData.NoticeInfo;
import label.render.data.PrinterData.ProtocolEvent;
import label.render.data.PrinterData.ReplyInfo;
import label.render.data.PrinterData.ResultState;
import com.melbebex.www.jcprintersdk.session.StatusService;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Instance fields hold the job and canvas of this object. The static fields hold the connection,
 * which all instances share, so a second instance sees the first one's open route.
 */
public class PrinterBase {
    //连接模式 0为蓝牙，1为Wi-Fi
    private static int connectionMode;
    /**
     * Set to -1 when nothing is open. Set to 99 for the PrinterBridge route, 52993 for the
     * StatusService route, 255 for the raw prefix-matched Bluetooth route, and otherwise to the
     * type code read in queryConnectionState. createJobHandler, getDpmm and isReadyToPrint switch
     * on that type code.
     */
    protected static volatile int state = -1;
    //蓝牙
    private PrinterBridge printerDriver = null;
    /**
     * Receives onDataReceived when a connection is ready and onDisConnect when one fails or ends.
     * Every route reports to it.
     */
    private PrinterCallback connectionListener;
    /**
     * Built once in initListener and handed to PrinterBridgeFactory. Its callbacks run whenever
     * the driver reports, not on the caller's thread.
     */
    private PrinterBridgeCallback eventListener;
    /**
     * Only connectBle sets this. isConnected treats a non-null value as the Wi-Fi case.
     */
    private Context context;
    /**
     * Non-null only on the raw stream route. Drawing, printing and queries test it first, and fall
     * through to the driver branches when it is null.
     */
    private volatile ProtocolFactory activeConnection;
    //蓝牙
    private StatusService bleDriver = null;
    /**
     * Assigned at each printJob. The PrinterBridge result callbacks and endJob report through it.
     */
    private PrintCallback jobCallback;
    /**
     * Set by startPage on the stream route and cleared after the first printImage call. The status
     * check, gap and density setup and RFID read therefore run once per job, not once per batch.
     */
    private boolean jobStarted;
    //取消标志，true则取消掉任务
    private boolean cancelled;
    //取消后仍收到打印结果
    private boolean cancelPending;
    /**
     * On the driver routes this holds the page image. refreshCanvas fills it, and both print paths
     * replace it with the cropped result.
     */
    private Bitmap bitmap;
    /**
     * Created by startPage. Every draw method does nothing while it is null, so drawing before
     * startPage is silently ignored.
     */
    private Canvas canvas;
    private int rotation = 0;
    private String deviceAddress = "";
    /**
     * The open stream connection. It is replaced on each stream connect and cleared by
     * releaseConnection.
     */
    private volatile Connection transport;
    //打印机信息
    public static PrinterInfo printStatus = new PrinterInfo();
    /**
     * When a cached hardware or software version equals this text, or equals "-3", getVersion and
     * getSerialNumber read the value again instead of returning the cache.
     */
    private static String lastStatusText = "";

    //连接状态,true为已连接,false为断开
    private static volatile boolean connected = false;

    /**
     * At most one heartbeat thread is referenced at a time. startHeartbeat replaces it, and
     * releaseConnection stops it.
     */
    private static HeartbeatThread heartbeat;
    //记录打印job数量
    private int pagesQueued;
    /**
     * Taken from the PrinterBridge reply when that route connects.
     */
    private volatile String deviceName;
    // 宽度（点）
    private int widthDots = 0;
    // 高度（点）
    private int heightDots = 0;
    //Canvas转Bitmap时需要的密度因子
    private static int dpmm = 8;
    /**
     * The four margins are in dots and set by startPage on the driver routes. Bounds checks and
     * bitmap cropping use them.
     */
    int marginLeft;
    int marginRight;
    int marginTop;
    int marginBottom;
    //记录打印job数量
    private int pagesSent;

    //是否通过 bleDriver 建立过连接
    private static boolean transportFlag = false;
    // 错误只回调一次
    private static boolean errorReportable = true;


    /**
     * Both drivers are built up front. connect can then choose either route without more setup.
     * PrinterBridge needs the listener, so initListener must run first.
     */
    public PrinterBase(PrinterCallback printerCallback) {
        this.connectionListener = printerCallback;
        initListener();
        initDriver();
    }

    /**
     * Clears only the bookkeeping: address, cached printer info, state and the connected flag. It
     * does not close anything, so releaseConnection closes the transport before calling it.
     */
    protected void reset() {
        deviceAddress = "";
        printStatus.reset();
        state = -1;
        context = null;
        connected = false;

    }

    /**
     * 断开与打印机的连接
     */
    protected void disconnect() {
        // Dereferences transport directly, so it expects a stream connection to have been
        // assigned. The listener is told only when an open link was actually closed. An
        // already-closed link just clears the flag.
        if (transport.isConnected()) {
            transport.disconnect();
            printStatus.reset();
            connected = false;
            context = null;
            connectionListener.onDisConnect();
        } else {
            connected = false;
        }
    }

    //检查蓝牙的实时状态
    private boolean checkBleReady() {
        // Reports false before the driver exists. Otherwise it asks the PrinterBridge for its live
        // link state.
        if (printerDriver == null) {
            return false;
        }
        return printerDriver.isConnected();
    }

    //从打印机读取打印机信息
    private PrinterInfo buildStatus() {
        // Needs both activeConnection and transport. Callers check both before calling.
        return activeConnection.createDataHandler().readSettings(
                transport.getOutputStream(), transport.getInputStream(), connectionListener);
    }

    //标签回调初始化
    private void initListener() {
        // jobCallback is still null when the constructor calls this, so the listener is always
        // built on that first call.
        if (jobCallback == null) {
            eventListener = new PrinterBridgeCallback() {
                @Override
                public void onConnectState(ProtocolEvent protocolEvent, ConnectState state) {
                    // Driver events drive the connection flags. connectBluetooth polls connected,
                    // and this callback is what sets it true.
                    switch (state) {
                        case Connected:
                        case Connected2:
                            // Clearing activeConnection sends later draw and print calls into the
                            // state-99 branches.
                            activeConnection = null;
                            PrinterBase.state = 99;
                            ReplyInfo value = printerDriver.getInfo();
                            int modelCode = value.modelCode;
                            String address = value.address;
                            // Model code 203 gives 8 dots per mm and 300 gives 12. Any other code
                            // leaves dpmm at its previous value.
                            if (203 == modelCode) {
                                dpmm = 8;
                            } else if (300 == modelCode) {
                                //点密度为 12 Point/mm
                                dpmm = 12;
                            }
                            deviceAddress = address;
                            connectionListener.onDataReceived(deviceAddress, connectionMode);
                            PrinterBase.this.deviceName = value.deviceName;
                            PrinterBase.connected = true;
                            break;
                        case Disconnected:
                            // releaseConnection sets the flag to 1 just before it disconnects the
                            // driver. That self-made disconnect is then not reported, and the flag
                            // is reset here for the next one.
                            if (0 == Commands.disconnectFlag) {
                                connectionListener.onDisConnect();
                            } else {
                                Commands.disconnectFlag = 0;
                            }
                            PrinterBase.connected = false;
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onReply(ProtocolEvent protocolEvent, ReplyInfo replyInfo) {
                }

                @Override
                public void onResult(ProtocolEvent protocolEvent, Object cmd, ResultState state, Object arg) {
                    // Only Success and Failed are acted on. Results that arrive after a cancel
                    // only set cancelPending.
                    switch (state) {
                        // 当触发成功事件时，检查是否已取消打印操作
                        case Success:
                            if (cancelled) {
                                // 如果已取消，则将 cancelPending 标志设为 true 并退出方法
                                cancelPending = true;
                                return;
                            }
                            // 否则，增加已排队的页数计数，并检查是否需要调用 jobCallback 接口的回调方法
                            pagesQueued = pagesQueued + 1;
                            // onErrorCode gets the running count of finished pages. When the count
                            // reaches pagesSent, the total submitted through printJob, the job is
                            // done. For example, after printJob with 3 copies, the third Success
                            // calls onCancel after a 500 ms pause on the callback's thread.
                            if (jobCallback != null) {
                                jobCallback.onErrorCode(pagesQueued);
                                if (pagesQueued == pagesSent) {
                                    try {
                                        //等待指定时长后，调用 jobCallback 接口的 onCancel 回调方法
                                        Thread.sleep(500L);
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }
                                    jobCallback.onCancel();
                                }
                            }
                            break;
                        // 当触发失败事件时，首先检查是否已取消打印操作
                        case Failed:
                            if (cancelled) {
                                cancelPending = true;
                                return;
                            }
                            // 然后，检查 jobCallback 接口是否已定义
                            if (jobCallback != null) {
                                // 如果已定义，则根据参数 arg 的内容回调不同的错误码
                                String degree = arg.toString();
                                // Each failure reason string maps to one result code, and unknown
                                // strings fall to 17. errorReportable limits reporting to the
                                // first failure until startPage re-arms it on this route. arg must
                                // be non-null here.
                                switch (degree) {
                                    case "IsPrinting":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(8);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "IsRotating":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(9);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "VolTooLow":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(2);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "VolTooHigh":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(3);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "Cancelled":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(4);
                                            errorReportable = false;
                                            // Setting cancelled makes the copy loop in printJob
                                            // and this callback ignore the rest of the job.
                                            cancelled = true;
                                        }
                                        break;
                                    case "Timeout":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(16);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "CoverOpened":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(0);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "No_Paper":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(1);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "TphNotFound":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(10);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "TphTooHot":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(6);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "TphTooCold":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(11);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "No_Ribbon":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(13);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "Unmatched_Ribbon":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(14);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "Usedup_Ribbon":
                                    case "Usedup_Ribbon2":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(15);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "TphOpened":
                                        if (errorReportable) {
                                            jobCallback.onResultCode(12);
                                            errorReportable = false;
                                        }
                                        break;
                                    case "Other":
                                    default:
                                        if (errorReportable) {
                                            jobCallback.onResultCode(17);
                                            errorReportable = false;
                                        }
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onNotice(NoticeInfo noticeInfo, Object data) {
                }
            };
        }
        // 然后，检查 printerDriver 是否为空
        if (printerDriver == null) {
            // 如果为空，则使用 PrinterBridgeFactory 类的 create 方法创建 PrinterBridge 的实例，并将其赋给 printerDriver
            printerDriver = PrinterBridgeFactory.create(eventListener);
        }
    }

    //蓝牙驱动启用
    private void initDriver() {
        // 在 initDriver 方法中，首先检查 bleDriver 是否为空
        if (bleDriver == null) {
            // 如果为空，则创建 StatusService 的实例，并将其赋给 bleDriver
            bleDriver = new StatusService(null);
        }
    }

    //检查当前连接状态码是否属于 768~1023 段
    private boolean isNetworkType() {
        // Integer division puts every code from 768 to 1023 in this group. For example, 770 / 256
        // is 3 and 1024 / 256 is 4.
        int networkType = state;
        return networkType / 256 == 3;
    }

    /**
     * 验证wifi连接或蓝牙连接状态
     * <p>
     * 连接成功调用该方法返回true代表正在连接
     * <p>
     * 已经执行过disconnect方法后，调用该方法返回false代表未连接
     */
    private boolean isConnected() {
        // Requires an open socket and both streams. A non-null context means Wi-Fi, which is
        // checked again with isSupported. Otherwise the default Bluetooth adapter must be on.
        if (transport == null) {
            return false;
        }
        if (transport.isConnected() && transport.getOutputStream() != null && transport.getInputStream() != null) {
            // WiFi：上下文已设置，使用通道的 isSupported(Context) 二级校验
            if (context != null) {
                return transport.isSupported(context);
            }
            // 蓝牙：检查蓝牙适配器是否已开启
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
        Logger2.warn("JCPrinter", "SDK-功能测试-socket连接状态为未连接；"
                + "socket状态:" + transport.isConnected()
                + "socketOutput状态:" + transport.getOutputStream()
                + "socketInput状态:" + transport.getInputStream());
        // A failed check also clears the shared connected flag and logs the three values it
        // tested.
        connected = false;
        return false;
    }

    //判断打印机是否需要检查RFID
    private boolean isReadyToPrint() {
        // Decides whether printJob reads RFID data before it sets density. Type 512 needs hardware
        // version 3 or higher. Types 768–1023 use isSupportRfid only when the printer reports
        // supportGetPrinterInfo 0, and return true otherwise. Every other type returns true only
        // for 1024, so a 256 printer sets density directly.
        if (state == 512) {
            getVersion();
            double hardwareVersion = printStatus.getHardwareVersionNumber();
            return hardwareVersion >= 3;
        }
        if (isNetworkType()) {
            if (printStatus.getSupportGetPrinterInfo() == 0) {
                return printStatus.isSupportRfid();
            }
            // 否则，返回 true
            return true;
        } else {
            return  state == 1024;
        }
    }

    //资源清理与释放
    private void releaseConnection() {
        // Each route is torn down differently. The two driver routes return early without reset,
        // so printStatus and connected keep their values there.
        deviceAddress = "";
        if (state == 99) {
            // Marks the coming Disconnected event as self-made so onConnectState does not report
            // it to the listener.
            Commands.disconnectFlag = 1;
            printerDriver.disconnect();
            state = -1;
            return;
        }
        if (state == 52993) {
            // The StatusService is released only when a connection was ever made through it.
            if (transportFlag) {
                bleDriver.release();
            }
            state = -1;
            return;
        }
        if (transport == null) {
            reset();
            return;
        }
        // 心跳状态移除
        if (heartbeat != null) {
            heartbeat.setRunning(false);
            heartbeat = null;
        }
        // 断开连接
        if (transport.isConnected()) {
            // transport is cleared only when it was still open. A link that had already dropped
            // keeps its object.
            transport.disconnect();
            transport = null;
        }
        if (activeConnection != null) {
            activeConnection = null;
        }
        reset();
    }

    private boolean isBleConnected() {
        // The StatusService counts as connected only when it reports state 3.
        int bleState = bleDriver.getState();
        return bleState == 3;
    }

    /**
     * 连接后检查打印机状态并初始化连接
     *
     * @param connectionMode 连接模式
     */
    private int startConnection(int connectionMode) {
        // 检查是否已连接到打印机
        if (!isConnected()) {
            // 如果未连接，调用连接监听器的 onDisConnect 方法并返回 -1
            connectionListener.onDisConnect();
            // The listener has already been told, so callers only pass the -1 on.
            return -1;
        }
        // 0 and -4 mean a usable printer, -3 means busy, and -1 means no valid reply.
        int connectStatus;
        // 发送状态请求并检查返回值
        if (1 == connectionMode) {
            // Wi-Fi uses the CommandBuilder frames. A reply without the C2 frame counts as busy
            // when the C4 header is found (checked with length argument 8), and as failure
            // otherwise.
            byte[] statusResponse = PrinterTransport.requestStatus(transport.getOutputStream(), transport.getInputStream());
            if (!PacketCodec.containsBytes(statusResponse, CommandBuilder.getInstance().getFrameC2Command())) {
                byte[] tsc = CommandBuilder.getInstance().getCommandHeaderC4();
                connectStatus = PacketCodec.containsFrameHead(statusResponse, tsc, 8) ? -3 : -1;
            } else {
                connectStatus = 0;
            }
        } else {
            // Bluetooth uses the Commands frames and also accepts the alternate C2 sequence, which
            // gives -4 and is handled like 0.
            byte[] statusResponse = CommandExchanger.requestStatus(transport.getOutputStream(), transport.getInputStream());
            if (!FrameParser.containsSequence(statusResponse, Commands.frameC2)) {
                if (FrameParser.containsHeader(statusResponse, Commands.frameC4, 8)) {
                    connectStatus = -3;
                } else if (FrameParser.containsSequence(statusResponse, Commands.frameC2Alt)) {
                    connectStatus = -4;
                } else connectStatus = -1;
            } else connectStatus = 0;
        }
        if (connectStatus == 0 || connectStatus == -4) {
            // 设置连接标志为 true，并从打印机获取配置信息
            connected = true;
            // Overwrites the provisional 256 from connectBluetooth with the printer's own type
            // code. createJobHandler then switches on that code.
            state = queryConnectionState(connectionMode);
            // 如果获取配置信息失败，设置连接标志为 false，调用 disconnect 方法断开连接，并返回 -1
            if (state == -1) {
                connected = false;
                disconnect();
                return -1;
            }
            // createJobHandler returns null for unknown types and for types it refuses over Wi-Fi.
            // That case releases everything and reports a disconnect.
            activeConnection = createJobHandler(connectionMode, connectionListener);
            if (activeConnection == null) {
                // 如果创建活动连接失败，调用 releaseConnection 方法释放连接，并调用连接监听器的 onDisConnect 方法，返回 -1
                releaseConnection();
                connectionListener.onDisConnect();
                return -1;
            }
            // The cached versions are cleared so getVersion and getSerialNumber read them fresh
            // from the new printer.
            printStatus.reset();
            // Reports the static mode, which createJobHandler may have just set.
            connectionListener.onDataReceived(deviceAddress, PrinterBase.connectionMode);

            // 如果返回值为未连接状态
        } else if (-1 == connectStatus) {
            // 调用 disconnect 方法断开连接，并返回 -1
            disconnect();
            return -1;
            // 如果返回值为打印机忙的状态
        } else {
            // A busy printer is disconnected and gives -3, so the caller can tell it apart from a
            // plain failure.
            Logger2.warn("JCPrinter", "SDK-功能测试-打印机忙碌-退出连接");
            disconnect();
            return -3;
        }
        return 0;
    }

    /**
     * Both transports send the type-query frame, strip the frame header from the reply and decode
     * the payload with FrameParser.toWordValue. A missing reply gives -1, which startConnection
     * treats as failure.
     */
    private int queryConnectionState(int mode) {
        byte[] response;
        if (1 == mode) {
            response = PrinterTransport.sendAndReceive(
                    transport.getOutputStream(), transport.getInputStream(),
                    CommandBuilder.getInstance().getCommandHeader48(), 8, connectionListener, false);

            response = PacketCodec.extractData(response, CommandBuilder.getInstance().getCommandHeader48());
        } else {
            response = CommandExchanger.sendDataWithTag(
                    transport.getOutputStream(), transport.getInputStream(),
                    Commands.frame48, 8, connectionListener, false);
            response = FrameParser.extractPayload(response, Commands.frame48);
        }
        return response == null ? -1 : FrameParser.toWordValue(response);
    }

    //获取配置
    private int queryPrinterParam(int gapType) {
        // -2 means this call does not apply on the driver routes. printJob turns a -2 into result
        // code 21.
        if (PrinterBase.state == 99 || PrinterBase.state == 52993) {
            return -2;
        }
        int result;
        // The SdkState flag, which the endJob log labels as the heartbeat state, is switched off
        // while commands are exchanged. Every return path switches it back on.
        if (this.activeConnection == null || !this.isConnected()) {
            SdkState.getInstance().setEnabled(true);
            return -1;
        } else {
            SdkState.getInstance().setEnabled(false);
            // Both versions are cached before the checks below, which test printStatus.
            getVersion();
            getSerialNumber();
            if (PrinterBase.state == 512) {
                // On type 512, gap type 5 is sent only when the hardware version number is at
                // least 2 and the software version parses to at least 1.1. For example, hardware
                // 2.0 with software 1.0 gets -2.
                if (gapType == 5) {
                    if (printStatus.getHardwareVersionNumber() >= 2) {
                        if (Double.parseDouble(printStatus.getSoftwareVersion()) >= 1
                                && Double.parseDouble(printStatus.getSoftwareVersion()) >= 1.1) {
                            result = this.activeConnection.createJobHandler().sendCommand(gapType, printStatus.getSoftwareVersion(), this.transport.getOutputStream(), this.transport.getInputStream(), this.connectionListener);
                            SdkState.getInstance().setEnabled(true);
                            return result;
                        }
                        if (Double.parseDouble(printStatus.getSoftwareVersion()) >= 2
                                && Double.parseDouble(printStatus.getSoftwareVersion()) >= 2.1
                        ) {
                            result = this.activeConnection.createJobHandler().sendCommand(gapType, printStatus.getSoftwareVersion(), this.transport.getOutputStream(), this.transport.getInputStream(), this.connectionListener);
                            SdkState.getInstance().setEnabled(true);
                            return result;
                        }
                    }
                    SdkState.getInstance().setEnabled(true);
                    return -2;
                } else if (gapType == 1) {
                    // 硬件版本号以 "1" 开头时直接返回 0
                    if (printStatus.getHardwareVersion().startsWith("1")) {
                        SdkState.getInstance().setEnabled(true);
                        return 0;
                    } else if (printStatus.getHardwareVersionNumber() >= 2.0) {
                        result = this.activeConnection.createJobHandler().sendCommand(gapType, printStatus.getSoftwareVersion(), this.transport.getOutputStream(), this.transport.getInputStream(), this.connectionListener);
                        SdkState.getInstance().setEnabled(true);
                        return result;
                    }
                }
            }
            // Every other case sends the gap type with the cached software version, and the
            // handler's result is returned unchanged.
            result = this.activeConnection.createJobHandler().sendCommand(gapType, printStatus.getSoftwareVersion(), this.transport.getOutputStream(), this.transport.getInputStream(), this.connectionListener);
            SdkState.getInstance().setEnabled(true);
            return result;
        }
    }

    //RFID操作
    protected HashMap<String, Object> getRfidInfo() {
        // The map always has the same seven keys. Driver routes fill them with -2, a missing
        // stream link fills them with -1, and a live link returns the protocol handler's own map.
        SdkState.getInstance().setEnabled(false);
        // 创建一个 HashMap 对象来存储返回的结果
        HashMap<String, Object> result = new HashMap<>(7);
        if (PrinterBase.state == 99 || PrinterBase.state == 52993) {
            result.put("RfidUuid", "");
            result.put("RfidBarCode", "");
            result.put("RfidBatchSerialNumber", "");
            result.put("RfidAllPaperMetres", -2);
            result.put("RfidUsedPaperMetres", -2);
            result.put("RfidConsumablesType", -2);
            result.put("RfidDefaultState", -2);
        } else {
            if (this.activeConnection != null && this.isConnected()) {
                // 获取打印机硬件版本号
                getVersion();
                SdkState.getInstance().setEnabled(false);
                // 调用活动连接对象的 readRfidInfo 方法，并传入输出流、输入流、连接监听器和硬件版本号
                HashMap<String, Object> rfidInfo = this.activeConnection.createDataHandler().readStatusMap(this.transport.getOutputStream(), this.transport.getInputStream(), this.connectionListener, printStatus.getHardwareVersion());
                SdkState.getInstance().setEnabled(true);
                return rfidInfo;
            } else {
                result.put("RfidUuid", "");
                result.put("RfidBarCode", "");
                result.put("RfidBatchSerialNumber", "");
                result.put("RfidAllPaperMetres", -1);
                result.put("RfidUsedPaperMetres", -1);
                result.put("RfidConsumablesType", -1);
                result.put("RfidDefaultState", -1);
            }
        }
        SdkState.getInstance().setEnabled(true);
        return result;
    }

    /**
     * 检查打印机状态
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    protected int checkPrinterStatus() {
        // Returns 0 when the open route is usable and -1 otherwise. On the stream route the
        // protocol query's own code is returned, and printJob also checks it for -3.
        if (PrinterBase.state == 99) {
            boolean status = checkBleReady();
            return status == true ? 0 : -1;
        } else if (PrinterBase.state == 52993) {
            boolean connected = isBleConnected();
            return connected == true ? 0 : -1;
        } else {
            // 检查连接是否可用
            if (isConnected()) {
                if (PrinterBase.state == 255) {
                    // Type 255 is probed with a simple send and an OK check rather than a protocol
                    // query.
                    return StreamIo.sendAndCheckOk(this.transport.getOutputStream(), this.transport.getInputStream()) ? 0 : -1;
                }
                // Mode 1 (Wi-Fi) uses PrinterTransport and Bluetooth uses CommandExchanger, the
                // same split as in startConnection.
                if (connectionMode == 1) {
                    return PrinterTransport.sendQuery(this.transport.getOutputStream(), this.transport.getInputStream(), this.connectionListener, false);
                }
                return CommandExchanger.sendControlCommand(this.transport.getOutputStream(), this.transport.getInputStream(), this.connectionListener, false);
            } else {
                // 连接不可用，返回 -1 表示错误
                return -1;
            }
        }
    }

    protected int getDpmm() {
        switch (PrinterBase.state) {
            case 256:
            case 512:
            case 1536:
                dpmm = 8;
                break;
            case 1024:
                dpmm = 12;
                break;
            default:
                break;
        }
        return dpmm;
    }

    /**
     * 按照旋转角度重置画布
     */
    protected void refreshCanvas() {
        // The stream route lets the protocol handler redraw for the current rotation. The driver
        // routes rebuild the shared bitmap from the stored dot size and rotation.
        if (this.canvas != null) {
            if (this.activeConnection != null) {
                this.activeConnection.createStatusHandler().refreshCanvas(this.rotation);
            } else if (PrinterBase.state == 99 || PrinterBase.state == 52993) {
                bitmap = CanvasUtils.rotateLastBitmap(widthDots, heightDots, rotation);
            }
        }
    }

    /**
     * 连接指定的打印机
     */
    protected synchronized int connect(Application application, String params, int type) {
        // Synchronized so two connects cannot interleave their changes to the shared state. Type 0
        // takes a Bluetooth address and type 1 takes a network address. Any other type gives -1
        // without touching the connection.
        switch (type) {
            case 0:
                return connectBluetooth(params);
            case 1:
                return connectBle(params, application);
            default:
                return -1;
        }
    }

    /**
     * 获取软件版本号
     */
    protected synchronized String getSerialNumber() {
        // Despite the method name, this returns the software version. The cached value is returned
        // unless it equals lastStatusText or "-3". The PrinterBridge route reads the driver info,
        // and the stream route reads settings, falling back to readSerial when the printer reports
        // supportGetPrinterInfo -2.
        if (PrinterBase.state == 52993) {
            return "-2";
        }
        if (!printStatus.getSoftwareVersion().equals(lastStatusText) && !printStatus.getSoftwareVersion().equals("-3")) {
            return printStatus.getSoftwareVersion();
        }
        if (PrinterBase.state == 99) {
            ReplyInfo value = this.printerDriver.getInfo();
            String softwareVersion = value.softwareVersion;
            if (!TextUtils.isEmpty(softwareVersion)) {
                printStatus.setSoftwareVersion(softwareVersion);
            }
        } else if (this.activeConnection != null && this.isConnected()) {
            SdkState.getInstance().setEnabled(false);
            PrinterInfo status = buildStatus();
            if (status.getSupportGetPrinterInfo() == -2) {
                String software = this.activeConnection.createDataHandler().readSerial(this.transport.getOutputStream(), this.transport.getInputStream(), this.connectionListener);
                printStatus.setSoftwareVersion(software);
            } else {
                printStatus.copyFrom(status);
            }
        }
        // Reached by every path except the StatusService one, so the SdkState flag is always
        // switched back on here.
        SdkState.getInstance().setEnabled(true);
        return printStatus.getSoftwareVersion();
    }

    /**
     * 蓝牙连接
     *
     * @param params 连接参数
     */
    private int connectBluetooth(String params) {
        // 仅已配对的设备可以连接
        deviceAddress = params;
        // The address is stored before any check, so it stays set even when the connect fails.
        int result = -1;
        connected = false;
        // getRemoteDevice rejects a string that is not a valid Bluetooth address with an
        // exception, which this method does not catch.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(params);
        // 10 is BluetoothDevice.BOND_NONE. A device that is bonded or still bonding is accepted.
        boolean bonded = device.getBondState() != 10;
        String name = device.getName();
        if (!bonded) {
            connected = false;
            connectionListener.onDisConnect();
            return result;
        }
        // Without a name the device cannot be matched to a route below.
        if (TextUtils.isEmpty(name)) {
            connectionListener.onDisConnect();
            return -1;
        }
        // 根据设备名称判断打印机型号
        boolean block79Flag = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                Pattern.compile("^B[5][0][a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                Pattern.compile("^U\\d{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                Pattern.compile("^[ST]\\d-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                Pattern.compile("^JC-M[9][0]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                name.startsWith("DT60S") || name.startsWith("DP30S");
        // The device name picks the route. The first group of patterns (a letter prefix, an
        // optional letter, a hyphen and 8 to 12 digits, or two fixed prefixes) goes to
        // PrinterBridge. A letter, digit, underscore and 4 to 6 digits goes to StatusService. The
        // RF-BHS test uses lookingAt, so only the start of the name must match.
        boolean tscBtFlag = Pattern.compile("^B[3]_\\d{4,6}$", Pattern.CASE_INSENSITIVE).matcher(name).matches();
        boolean blockBtFlag = Pattern.compile("^RF-BHS", Pattern.CASE_INSENSITIVE).matcher(name).lookingAt();

        if (block79Flag) {
            // One prefix sets the static crop width to 72 and every other name sets 48. printJob
            // passes this value to cropBitmap, and it stays until the next such connect.
            if (name.startsWith("DP30S")) {
                ImageCropper.WIDTH_48MM = 72;
            } else {
                ImageCropper.WIDTH_48MM = 48;
            }
            // When a link is already usable it is released first, and the new connect follows the
            // same wait.
            if (checkPrinterStatus() == 0) {
                int idx = 0;
                connectionMode = 0;
                releaseConnection();
                deviceAddress = params;
                connected = printerDriver.connect(name);
                // state is set before the wait, so a failed connect reaches releaseConnection's
                // state-99 branch and disconnects the driver.
                state = 99;
                try {
                    // The PrinterBridge connect completes through onConnectState, so connected is
                    // polled up to 50 times at 100 ms intervals, about 5 seconds in all.
                    while (idx < 50 && !connected) {
                        Thread.sleep(100L);
                        idx = idx + 1;
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                if (!connected) {
                    activeConnection = null;
                    releaseConnection();
                } else {
                    state = 99;
                    deviceAddress = params;
                }
            } else {
                connectionMode = 0;
                // This branch does not set state before waiting. A failed connect is released
                // under whatever state was there before.
                connected = printerDriver.connect(name);
                int idx = 0;
                try {
                    while (idx < 50 && !connected) {
                        Thread.sleep(100L);
                        idx = idx + 1;
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                if (!connected) {
                    activeConnection = null;
                    releaseConnection();
                } else {
                    state = 99;
                    deviceAddress = params;
                }
            }
        } else if (tscBtFlag) {
            // The StatusService connect answers at once. On success the route is marked 52993 with
            // 8 dots per mm, and transportFlag lets releaseConnection release the driver later.
            if (checkPrinterStatus() == 0) {
                connectionMode = 0;
                releaseConnection();
                if (bleDriver.connect(params)) {
                    activeConnection = null;
                    deviceAddress = params;
                    transportFlag = true;
                    connected = true;
                    state = 52993;
                    dpmm = 8;
                    connectionListener.onDataReceived(deviceAddress, connectionMode);
                } else {
                    activeConnection = null;
                    releaseConnection();
                }
            } else {
                boolean ok;
                connectionMode = 0;
                ok = bleDriver.connect(params);
                // state is set before ok is checked, so a failed connect releases through the
                // StatusService branch.
                state = 52993;
                if (ok) {
                    activeConnection = null;
                    deviceAddress = params;
                    transportFlag = true;
                    connected = true;
                    state = 52993;
                    dpmm = 8;
                    connectionListener.onDataReceived(deviceAddress, connectionMode);
                } else {
                    activeConnection = null;
                    releaseConnection();
                }
            }
        } else {
            // This route opens a raw Bluetooth stream with no status handshake. The fixed type 255
            // selects TscFactory.
            if (blockBtFlag) {
                connectionMode = 0;
                try {
                    if (transport != null) {
                        transport.disconnect();
                    }
                    transport = new BluetoothConnection(params);
                    // A failed connect throws so that the catch block tries once more.
                    if (!transport.connect()) throw new IllegalStateException("connect failed");
                    connected = true;
                    state = 255;
                    activeConnection = createJobHandler(state, connectionListener);
                    if (activeConnection == null) {
                        releaseConnection();
                        connectionListener.onDisConnect();
                        return -1;
                    }
                    connected = true;
                    deviceAddress = params;
                    connectionListener.onDataReceived(deviceAddress, connectionMode);
                } catch (Exception e) {
                    // The retry disconnects and reconnects the same transport object. A second
                    // failure is only printed, and the result then depends on connected.
                    connectionMode = 0;
                    try {
                        if (transport != null) {
                            transport.disconnect();
                        }
                        if (!transport.connect()) throw new IllegalStateException("connect failed");
                        state = 255;
                        activeConnection = createJobHandler(state, connectionListener);
                        if (activeConnection == null) {
                            releaseConnection();
                            connectionListener.onDisConnect();
                            return -1;
                        }
                        connected = true;
                        deviceAddress = params;
                        connectionListener.onDataReceived(deviceAddress, connectionMode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return !connected ? -1 : 0;
            }
            // Every other name takes the full handshake route. Any previous link is released
            // first, and 256 is a provisional type that startConnection replaces.
            releaseConnection();
            connectionMode = 0;
            deviceAddress = params;
            Connection bluetoothConnection = new BluetoothConnection(params);
            transport = bluetoothConnection;
            state = 256;

            if (transport.connect()) {
                // The handshake result, 0, -1 or -3, is returned directly.
                return startConnection(0);
            }
            connected = false;
            connectionListener.onDisConnect();
            return -1;
        }
        return !connected ? -1 : 0;
    }

    /**
     * 打印线程
     */
    class PrintThread extends Thread {
        /**
         * Runs StatusService-route printing off the caller's thread. Each printJob on that route
         * starts a new one.
         */
        private int copies;
        private int gapType;
        private int density;
        private PrintCallback callback;

        PrintThread(int copies, int gapType, int density, PrintCallback callback) {
            this.copies = copies;
            this.gapType = gapType;
            this.density = density;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();
            runPrintPages(copies, gapType, density, callback);
        }
    }

    /**
     * 在打印线程中逐页打印
     */
    private void runPrintPages(int pageCount, int gapType, int density, PrintCallback callback) {
        // A cancelled job does nothing. A missing page image gives code 5.
        if (cancelled) return;
        if (bitmap == null) {
            callback.onResultCode(5);
            return;
        }
        // On this route setPrintDensity clamps density to the range 1 to 5.
        setPrintDensity(density);
        int rotate = rotation;
        // Gap types map to driver values: 1 to 1, 2 to 5, 3 to 0 and 4 to 4. Anything else gives
        // code 21 and prints nothing.
        int driverGapType = 5;
        switch (gapType) {
            case 1:
                driverGapType = 1;
                break;
            case 2:
                break;
            case 3:
                driverGapType = 0;
                break;
            case 4:
                driverGapType = 4;
                break;
            default:
                callback.onResultCode(21);
                return;
        }

        // Cropped with the 74 mm width and end alignment, unlike the PrinterBridge route's 48 mm
        // width and start alignment.
        bitmap = ImageCropper.cropBitmap(rotate, widthDots, heightDots, bitmap,
                marginLeft, marginRight, marginTop, marginBottom, getDpmm(), ImageCropper.WIDTH_74MM, ImageCropper.ALIGN_END);
        boolean printSuccess = true;
        // printJob has already added this batch to pagesQueued, so the progress number counts
        // across batches. For example, batches of 3 then 2 give pagesQueued 5, and the second
        // batch reports 4 and 5.
        for (int i = 0; i < pageCount; i++) {
            printSuccess = bleDriver.printBitmap(
                    bitmap, 0, 0, widthDots, heightDots,
                    0, driverGapType);
            if (printSuccess) {
                callback.onErrorCode(pagesQueued - pageCount + i + 1);
            }
            if (cancelled) return;
            if (!printSuccess) break;
            try {
                // The pause between copies grows with label height. 240 dots gives 960 ms.
                Thread.sleep(heightDots * 4);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        // onCancel reports the finished batch, 20 reports a failed page, and a cancel stops both.
        if (printSuccess) {
            if (cancelled) return;
            callback.onCancel();
        } else {
            callback.onResultCode(20);
        }
    }

    /**
     * Converts dots back to millimetres with the current density. 384 dots at 8 gives 48.0.
     */
    private double dotsToMm(int dots) {
        return (double) dots / (double) dpmm;
    }

    /**
     * 获取打印机硬件版本号
     */
    protected synchronized String getVersion() {
        // Works like getSerialNumber but for the hardware version, with readVersion as the
        // fallback. The SdkState flag changes only on the stream branch.
        if (PrinterBase.state == 52993) {
            return "-2";
        }
        if (printStatus.getHardwareVersion().equals(lastStatusText) || printStatus.getHardwareVersion().equals("-3")) {
            if (state == 99) {
                ReplyInfo value = printerDriver.getInfo();
                String hardwareVersion = value.hardwareVersion;
                if (!TextUtils.isEmpty(hardwareVersion)) {
                    printStatus.setHardwareVersion(hardwareVersion);
                }
            } else if (activeConnection != null && isConnected()) {
                SdkState.getInstance().setEnabled(false);
                PrinterInfo status = buildStatus();
                if (status.getSupportGetPrinterInfo() == -2) {
                    String hardware = activeConnection.createDataHandler().readVersion(
                            transport.getOutputStream(), transport.getInputStream(), connectionListener);
                    printStatus.setHardwareVersion(hardware);
                } else {
                    printStatus.copyFrom(status);
                }
                SdkState.getInstance().setEnabled(true);
            }
        }
        return printStatus.getHardwareVersion();
    }

    /**
     * 根据旋转角度初始化画布
     */
    protected void drawCanvas() {
        // The stream route lets the protocol handler prepare the canvas. The driver routes set it
        // up from the stored dot size and rotation.
        if (this.canvas != null) {
            if (this.activeConnection != null) {
                this.activeConnection.createStatusHandler().drawCanvas(this.canvas, this.rotation);
            } else if (PrinterBase.state == 99 || PrinterBase.state == 52993) {
                CanvasUtils.initCanvas(canvas, widthDots, heightDots, rotation);
            }
        }
    }

    /**
     * Wi-Fi连接
     *
     * @param params      连接地址
     * @param application 应用上下文
     * @return 连接结果
     */
    private int connectBle(String params, Application application) {
        // Any previous link is released first. Mode 1 and a non-null context make isConnected use
        // the Wi-Fi check from here on.
        releaseConnection();
        int result = -1;
        connectionMode = 1;
        deviceAddress = params;
        connected = false;
        // 地址为空或上下文为空时不连接
        if (TextUtils.isEmpty(params) || application == null) {
            connectionListener.onDisConnect();
            return -1;
        }

        WifiConnection conn = new WifiConnection(params);
        this.transport = conn;
        this.context = application;
        // VersionInfo.isSupported must accept the application before any socket is opened.
        if (!VersionInfo.isSupported(application)) {
            connectionListener.onDisConnect();
            return -1;
        }
        // 连接之前断开已有的连接
        if (conn.getSocket() != null && conn.getSocket().isConnected()) {
            conn.disconnect();
        }
        if (!conn.connect()) {
            connectionListener.onDisConnect();
            return -1;
        }
        // Runs before startConnection(1), whose Wi-Fi branch builds its frames from
        // CommandBuilder.
        CommandBuilder.getInstance().loadVersion();
        result = startConnection(1);
        // connected follows the handshake result, which can also be -3 for a busy printer.
        connected = result != 0 ? false : true;
        return result;
    }

    /**
     * Switches on the static state set by the handshake. The parameter only chooses between Wi-Fi
     * (1) and Bluetooth. Types 768, 769, 771 and 773 give null over Wi-Fi. Types 770, 772 and 774
     * beat with the CommandBuilder DC frame over Wi-Fi and with Commands.frameDC otherwise. 255,
     * 256 and 1536 start no heartbeat.
     */
    private ProtocolFactory createJobHandler(int connectionMode, PrinterCallback printerCallback) {
        switch (state) {
            case 255:
                return new TscFactory();
            case 256:
                return new ModelOneFactory();
            case 512:
                // 开启心跳
                startHeartbeat(transport, printerCallback, Commands.frameDC, state, connectionMode);
                return new ModelTwoFactory();
            case 1024:
                startHeartbeat(transport, printerCallback, Commands.frameDC, state, connectionMode);
                return new ModelFourFactory();
            case 1536:
                return new ModelThreeFactory();
            case 768:
            case 769:
                if (connectionMode == 1) {
                    return null;
                }
                PrinterBase.connectionMode = 0;
                startHeartbeat(transport, printerCallback, Commands.frameDC, state, connectionMode);
                return new ModeThreeDefault();
            case 770:
                if (connectionMode == 1) {
                    PrinterBase.connectionMode = 1;
                    startHeartbeat(transport, printerCallback, CommandBuilder.getInstance().getFrameDCCommand(), state, connectionMode);
                    return new ModeThreeIndexed(connectionMode);
                } else {
                    PrinterBase.connectionMode = 0;
                    startHeartbeat(transport, printerCallback, Commands.frameDC, state, connectionMode);
                }
                return new ModeThreeIndexed(connectionMode);
            case 771:
                if (connectionMode == 1) {
                    return null;
                }
                PrinterBase.connectionMode = 0;
                startHeartbeat(transport, printerCallback, Commands.frameDC, state, connectionMode);
                return new ModeOneDefault();
            case 772:
                if (connectionMode == 1) {
                    PrinterBase.connectionMode = 1;
                    startHeartbeat(transport, printerCallback, CommandBuilder.getInstance().getFrameDCCommand(), state, connectionMode);
                    return new ModeOneIndexed(connectionMode);
                }
                PrinterBase.connectionMode = 0;
                startHeartbeat(transport, printerCallback, Commands.frameDC, state, connectionMode);
                return new ModeOneIndexed(connectionMode);
            case 773:
                if (connectionMode == 1) {
                    return null;
                }
                PrinterBase.connectionMode = 0;
                startHeartbeat(transport, printerCallback, Commands.frameDC, state, connectionMode);
                return new ModeTwoDefault();
            case 774:
                if (connectionMode == 1) {
                    // 开启Wi-Fi心跳
                    PrinterBase.connectionMode = 1;
                    startHeartbeat(transport, printerCallback, CommandBuilder.getInstance().getFrameDCCommand(), state, connectionMode);
                    return new ModeTwoIndexed(connectionMode);
                }
                PrinterBase.connectionMode = 0;
                // 开启蓝牙心跳
                startHeartbeat(transport, printerCallback, Commands.frameDC, state, connectionMode);
                return new ModeTwoIndexed(connectionMode);
            default:
                return null;
        }
    }

    /**
     * 初始化心跳识别线程
     */
    private void startHeartbeat(Connection connection, PrinterCallback printerCallback, byte[] heartbeatCommand, int netType, int connectionMode) {
        // The old thread reference is dropped. The shared status fields go back to -1 so nothing
        // from an earlier session carries over before the new thread runs on the shared executor.
        if (heartbeat != null) {
            connected = false;
            heartbeat = null;
        }
        Commands.coverStatus  = -1;
        Commands.printerStatus = -1;
        Commands.paperStatus = -1;
        Commands.errorStatus = -1;
        Commands.ribbonStatus = -1;
        heartbeat = new HeartbeatThread(connection, printerCallback, heartbeatCommand, netType, connectionMode);
        connected = true;
        heartbeat.setRunning(connected);
        SdkState.getInstance().setEnabled(true);
        ExecutorHolder.getExecutor().execute(heartbeat);
    }

    /**
     * 设置打印浓度
     *
     * @param density 浓度
     */
    protected int setPrintDensity(int density) {
        // The PrinterBridge route returns -2 because density travels in each page's parameters
        // instead. The StatusService route clamps to the range 1 to 5, so 8 becomes 5 and 0
        // becomes 1. The stream route sends density with the hardware version and returns the
        // handler's result.
        if (PrinterBase.state == 99) {
            return -2;
        }
        if (PrinterBase.state == 52993) {
            if (density > 5) {
                density = 5;
            }
            if (density < 1) {
                density = 1;
            }
            bleDriver.setDensity(density);
        } else {
            if (this.activeConnection == null || !this.isConnected()) {
                SdkState.getInstance().setEnabled(true);
                return -1;
            }
            getVersion();
            SdkState.getInstance().setEnabled(false);
            int result = this.activeConnection.createJobHandler().sendPayload(printStatus.getHardwareVersion(), density, this.transport.getOutputStream(), this.transport.getInputStream(), this.connectionListener);
            SdkState.getInstance().setEnabled(true);
            return result;
        }
        return 0;
    }

    /**
     * Negative values are left out of the Bundle. printJob clamps both first, so both keys are
     * present there.
     */
    private Bundle buildPrintParams(int gapType, int density) {
        Bundle params = new Bundle();
        if (gapType >= 0) {
            params.putInt("GAP_TYPE", gapType);
        }
        if (density >= 0) {
            params.putInt("PRINT_DENSITY", density);
        }
        return params;
    }

    /**
     * 开始前的设置
     */
    protected void startPage(double pageWidth,
                             double pageHeight,
                             int orientation,
                             double marginLeft,
                             double marginRight,
                             double marginTop,
                             double marginBottom) {
        // On the stream route the protocol handler does the layout and jobStarted arms the
        // one-time setup. The PrinterBridge route converts millimetres to dots, re-arms error
        // reporting and resets both page counters. The StatusService route does the same except
        // for errorReportable and pagesSent.
        if (this.activeConnection != null) {
            Commands.isInitialized = false;
            jobStarted = true;
            canvas = new Canvas();
            this.rotation = orientation;
            this.activeConnection.createStatusHandler().drawShape(pageWidth, pageHeight, orientation, marginLeft, marginRight, marginTop, marginBottom);
        } else if (PrinterBase.state == 99) {
            errorReportable = true;
            cancelled = false;
            canvas = new Canvas();
            widthDots = toDots(pageWidth);
            heightDots = toDots(pageHeight);
            this.marginLeft = this.toDots(marginLeft);
            this.marginRight = this.toDots(marginRight);
            this.marginTop = this.toDots(marginTop);
            this.marginBottom = this.toDots(marginBottom);
            this.rotation = orientation;
            pagesSent = 0;
            pagesQueued = 0;
        } else if (PrinterBase.state == 52993) {
            cancelled = false;
            canvas = new Canvas();
            widthDots = toDots(pageWidth);
            heightDots = toDots(pageHeight);
            this.marginLeft = this.toDots(marginLeft);
            this.marginRight = this.toDots(marginRight);
            this.marginTop = this.toDots(marginTop);
            this.marginBottom = this.toDots(marginBottom);
            this.rotation = orientation;
            pagesQueued = 0;
        }
    }

    /**
     * 执行打印页面操作，
     * 具体打印参数
     *
     * @param pageCount 打印数量
     * @param gapType   gap 对齐方式
     * @param density   打印浓度
     * @param callback  打印回调
     */
    protected void printJob(int pageCount, int gapType, int density, PrintCallback callback) {
        // The mode picks which codec's static enabled flag is switched off for the job.
        if (1 == PrinterBase.connectionMode) {
            PacketCodec.enabled = false;
        } else {
            FrameParser.enabled = false;
        }
        // Only the first batch after startPage checks the link. -1 gives code 19 and -3 (busy)
        // gives code 22.
        if (this.jobStarted) {
            int status = checkPrinterStatus();
            if (status == -1) {
                Logger2.warn("JCPrinter", "SDK-功能测试-打印提交检查打印机是否连接-打印机断开连接");
                callback.onResultCode(19);
                SdkState.getInstance().setEnabled(true);
                return;
            }
            if (status == -3) {
                callback.onResultCode(22);
                SdkState.getInstance().setEnabled(true);
                return;
            }
        }
        // Stored before the job is dispatched so the PrinterBridge result callbacks and endJob can
        // report through it.
        this.jobCallback = callback;

        if (this.activeConnection != null) {
            if (this.jobStarted) {
                // -2 from the gap setup turns on CommandExchanger.strictMode and stops the job
                // with code 21.
                if (queryPrinterParam(gapType) == -2) {
                    CommandExchanger.strictMode = true;
                    callback.onResultCode(21);
                    return;
                }
                //设置打印浓度
                if (isReadyToPrint()) {
                    HashMap<String, Object> result = getRfidInfo();
                    if (result != null) {
                        Integer allPaperMetres = (Integer) result.get("RfidAllPaperMetres");
                        Integer usedPaperMetres = (Integer) result.get("RfidUsedPaperMetres");
                        // The requested density is used only while the used length is below the
                        // total. Otherwise -1 is sent. For example, 100 used of 100, or the -1
                        // values returned when disconnected, give -1.
                        if (allPaperMetres != null && usedPaperMetres != null &&
                                usedPaperMetres < allPaperMetres) {
                            setPrintDensity(density);
                        } else {
                            setPrintDensity(-1);
                        }
                    } else {
                        setPrintDensity(-1);
                    }
                } else {
                    setPrintDensity(density);
                }
            }

            if (pageCount < 1) {
                pageCount = 1;
            }
            getVersion();
            // Both calls are the same apart from the jobStarted value passed. Only the first batch
            // passes true, and the flag is then cleared.
            if (this.jobStarted) {
                this.activeConnection.createStatusHandler().printImage(this.jobStarted, pageCount, this.rotation, printStatus.getHardwareVersion(), this.transport.getOutputStream(), this.transport.getInputStream(), callback);
                this.jobStarted = false;
            } else {
                this.activeConnection.createStatusHandler().printImage(this.jobStarted, pageCount, this.rotation, printStatus.getHardwareVersion(), this.transport.getOutputStream(), this.transport.getInputStream(), callback);
            }

        } else if (PrinterBase.state == 99) {
            // Margins that do not fit the page stop the job with code 24.
            if (CanvasUtils.isOutOfBounds(rotation, marginLeft, marginRight, marginTop, marginBottom, widthDots, heightDots)) {
                callback.onResultCode(24);
                return;
            }
            if (cancelled) return;
            if (pageCount < 1) {
                pageCount = 1;
            }
            // pagesSent grows by every batch, so the Success callback knows when the whole job is
            // done.
            pagesSent += pageCount;

            // Gap types map to driver values: 1 to 2, 2 to 3 and 3 to 0. Anything else gives code
            // 21.
            int driverGapType = 3;
            switch (gapType) {
                case 1:
                    driverGapType = 2;
                    break;
                case 2:
                    break;
                case 3:
                    driverGapType = 0;
                    break;
                default:
                    callback.onResultCode(21);
                    return;
            }

            // Density is clamped to the range 1 to 15 and then lowered by one, so 20 becomes 14
            // and 0 becomes 0.
            if (density > 15) {
                density = 15;
            }
            if (density < 1) {
                density = 1;
            }
            density--;
            bitmap = ImageCropper.cropBitmap(rotation, widthDots, heightDots, bitmap,
                    marginLeft, marginRight, marginTop, marginBottom, getDpmm(), ImageCropper.WIDTH_48MM, ImageCropper.ALIGN_START);
            // A failed crop reports code 5 once per job and sends nothing.
            if (bitmap == null) {
                if (errorReportable) {
                    callback.onResultCode(5);
                    errorReportable = false;
                }
                return;
            }

            // For 90 and 270 degrees the page is sent with width and height swapped.
            int drawWidth;
            int drawHeight;
            switch (this.rotation) {
                case 90:
                case 270:
                    drawWidth = this.heightDots;
                    drawHeight = this.widthDots;
                    break;
                default:
                    drawWidth = this.widthDots;
                    drawHeight = this.heightDots;
            }

            // Each copy is a new page in millimetres holding the same bitmap. A rejected send
            // stops the loop without a callback. Per-page results arrive later through onResult.
            for (int i = 0; i < pageCount; i++) {
                if (cancelled) return;
                this.printerDriver.createPage(dotsToMm(drawWidth), dotsToMm(drawHeight), 0);
                this.printerDriver.drawBitmap(bitmap, 0, 0, dotsToMm(drawWidth), dotsToMm(drawHeight));

                if (!this.printerDriver.sendPage(buildPrintParams(driverGapType, density))) {
                    return;
                }
            }
        } else if (PrinterBase.state == 52993) {
            if (CanvasUtils.isOutOfBounds(rotation, marginLeft, marginRight, marginTop, marginBottom, widthDots, heightDots)) {
                callback.onResultCode(24);
                return;
            }
            if (pageCount < 1) {
                pageCount = 1;
            }
            // Counted before the thread starts, because runPrintPages derives its progress numbers
            // from this total.
            pagesQueued += pageCount;
            if (cancelled) return;

            PrintThread printThread = new PrintThread(pageCount, gapType, density, callback);
            printThread.start();
        } else {
            // No open route gives code 17.
            callback.onResultCode(17);
            SdkState.getInstance().setEnabled(true);
        }
    }

    /**
     * 结束任务
     */
    protected boolean endJob() {
        Logger2.info("JCPrinter", "SDK-功能测试-调用endJob方法");
        // Without a stream link or a job callback there is nothing to confirm. The driver routes
        // then count as finished and any other state returns false.
        if (activeConnection == null || !isConnected() || jobCallback == null) {
            return PrinterBase.state == 99 || PrinterBase.state == 52993;
        }
        Logger2.info("JCPrinter", "SDK-调用endJob方法指令发送前：心跳状态：" + SdkState.getInstance().isEnabled());
        SdkState.getInstance().setEnabled(false);
        boolean result = this.activeConnection.createStatusHandler().checkStatus(transport.getOutputStream(), transport.getInputStream(), jobCallback);
        Logger2.info("JCPrinter", "SDK-调用endJob方法指令发送完成：心跳状态：" + SdkState.getInstance().isEnabled());
        // The SdkState flag is switched back on only when the status check succeeds.
        if (result) {
            SdkState.getInstance().setEnabled(true);
        }
        return result;
    }

    /**
     * 在画布上指定的位置绘制文字内容。
     */
    protected void drawText(String text, double left, double top, double width, double height,
                            double fontSize, double charSpacing, float lineSpacing, byte fontStyle,
                            int textAlign, int rotation, boolean fontSizeFitMode, Typeface typeface) {
        if (this.canvas != null) {
            if (this.activeConnection != null) {

                this.activeConnection.createStatusHandler().drawText(
                        this.canvas, text,
                        left, top, width, height,
                        fontSize, charSpacing, lineSpacing, fontStyle, textAlign, normalizeRotation(rotation),
                        fontSizeFitMode, typeface
                );
            } else if (PrinterBase.state == 99 || PrinterBase.state == 52993) {
                double leftDots = toDots(left);
                double topDots = toDots(top);
                double widthDots = toDots(width);
                double heightDots = toDots(height);
                double fontSizeDots = toDots(fontSize);
                double charSpacingDots = toDots(charSpacing);
                CanvasUtils.drawWrappedText(
                        canvas, text, leftDots, topDots, widthDots, heightDots, fontSizeDots,
                        charSpacingDots, lineSpacing, fontStyle, textAlign, normalizeRotation(rotation),
                        fontSizeFitMode, typeface
                );
            }
        }
    }

    /**
     * 在画布上指定的位置绘制内容。
     */
    protected void drawTextAt(String content, double x, double y, double height, int rotation) {
        // The same split as drawText. On the driver routes the height in dots is cut to an int.
        if (canvas != null) {
            if (activeConnection != null) {
                activeConnection.createStatusHandler()
                        .drawTextLine(this.canvas, content, x, y, height, normalizeRotation(rotation));
            } else if (PrinterBase.state == 99 || PrinterBase.state == 52993) {
                double xDots = toDots(x);
                double yDots = toDots(y);
                double hDots = toDots(height);
                CanvasUtils.drawBitmapText(canvas, content, xDots, yDots, (int) hDots, normalizeRotation(rotation));
            }
        }
    }

    /**
     * 将毫米单位的尺寸转换为点单位。
     */
    protected int toDots(double value) {
        // Rounds up any fraction larger than 1e-10. At 8 dots per mm, 2.5 mm gives exactly 20,
        // while 2.55 mm gives 20.4 and becomes 21.
        double v = dpmm * value;
        return (int) ((v - Math.floor(v)) < 1.0E-10d ? v : (((int) v) + 1));
    }

    /**
     * Only right angles pass through. Any other angle, such as 45, becomes 0.
     */
    private int normalizeRotation(int rotation) {
        switch (rotation) {
            case 90:
            case 180:
            case 270:
            case 0:
                return rotation;
            default:
                return 0;
        }
    }
}
