/*
 * An Android screen that previews a label built from a title, a subtitle and content passed as
 * JSON in the launch intent, lists Bluetooth printers, pairs with or connects to one through the
 * JCAPI printer SDK, and prints the label. initToolbar must fill the three text fields before
 * initPresenter calls applyPrintLayout, or the preview stays empty, and loadExtras needs the views
 * that initPresenter finds. The devices list backs the RecyclerView and is changed by the click
 * handler, the broadcast receiver and startDiscovery, each followed by notifyDataSetChanged. The
 * extra state 14 marks the one connected entry, which selectedDevice points to. pairingAddress
 * ties a pairing started by a click to the matching pairing-request broadcast.
 */
package com.torrelix.auxiliary.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrelix.auxiliary.R;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.melbebex.www.jcprintersdk.JCAPI;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrelix.auxiliary.adapter.DeviceAdapter;
import com.torrelix.auxiliary.bluetooth.BluetoothPairHelper;
import com.torrelix.auxiliary.device.DeviceInfo2;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.ToastUtils2;
import com.torrelix.lib_common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Registered with ARouter under this path, so other modules open the screen by path string rather
 * than by class.
 */
@Route(path = "/auxiliary/printer")
public class PrinterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * View references filled in initPresenter; onClick tells the clicked view apart by comparing
     * it against these fields by identity.
     */
    public TextView titleView, subTitleView;
    public ImageView printImage, closeImage;
    public RecyclerView deviceList;
    public Button searchButton, printButton;
    public RelativeLayout layoutContainer;

    /**
     * Assigned in initBluetooth from the default adapter; used to cancel and start discovery and
     * to read the bonded devices.
     */
    public BluetoothAdapter bluetoothAdapter;

    public String logTag = "PrinterActivity";

    /**
     * These three stay null when the intent has no "json" extra or it is empty; preview and
     * printing then skip the empty ones.
     */
    public String title;
    public String subTitle;
    public String content;
    private Gson gson = new Gson();
    /**
     * copies and printDensity are replaced on every print by the values typed into the two input
     * fields; labelSize is used for both the width and the height of the print canvas.
     */
    public int copies = 1;
    public int labelSize = 50;
    public int printDensity = 50;
    /**
     * Registered in initBluetooth and unregistered in onDestroy.
     */
    public BroadcastReceiver bluetoothReceiver;

    /**
     * Created in initBluetooth with the info callback; printCallback is handed to startPrinting
     * and reports the job's result.
     */
    public JCAPI printerApi = null;
    public PrintCallback printCallback = null;
    /**
     * The adapter is built on this same list instance, so entries added or changed here show up
     * after notifyDataSetChanged; deviceAddresses keeps each address once so a scan never lists a
     * device twice, and both lists are cleared together when a scan starts.
     */
    public final List<DeviceInfo2>devices = new ArrayList<>();
    public final List<String> deviceAddresses = new ArrayList<>();
    /**
     * Entry last connected through the SDK; when another entry connects, this one is set back to
     * bonded before the new one gets state 14.
     */
    public DeviceInfo2 selectedDevice;
    public DeviceAdapter deviceAdapter;
    /**
     * Set when a click starts pairing an unbonded device; the receiver acts only on a pairing
     * request for this address and then clears it, and a pairing exception clears it too.
     */
    private String pairingAddress;

    @Override
    public int getLayoutId() {
        return R.layout.printer_activity;
    }

    @Override
    public void loadExtras() {
        super.loadExtras();
        closeImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        Bundle extras = getIntent().getExtras();
        if(extras == null) return;
        String printJSON = extras.getString("json");
        if(!TextUtils.isEmpty(printJSON)){
            JsonParser jsonParser = new JsonParser();
            JsonObject printObject = jsonParser.parse(printJSON).getAsJsonObject();
            title = printObject.get("title").getAsString();
            subTitle = printObject.get("subTitle").getAsString();
            content = printObject.get("content").getAsString();
        }
        LogUtils.d(logTag,"title = " + title + " , subTitle = " + subTitle + " , content = " + content);
    }

    /**
     * Sizes the on-screen preview in raw pixels: an 800 by 800 container, title and subtitle boxes
     * 640 wide at left margin 80 so they span 80 to 720, and the image as a 480 square (8*60) at
     * left 160 and top 240, ending at 640 and 720.
     */
    public final void applyPrintLayout() {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int paddingRL = ScreenUtils.dp2px(this, 3.0F);
        LogUtils.d(logTag,"screenWidth = " + screenWidth + " , size = " + paddingRL);
        LinearLayout.LayoutParams tagLayoutParams = (LinearLayout.LayoutParams) layoutContainer.getLayoutParams();
        tagLayoutParams.width = 800;
        tagLayoutParams.height = 800;
        layoutContainer.setLayoutParams(tagLayoutParams);
        if(!TextUtils.isEmpty(title)){
            RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleViewParams.width = 640;
            // 8 * 16 = 128 pixels high with a top margin of 8 * 8 = 64; the subtitle below uses
            // top margin 8 * 18 = 144.
            titleViewParams.height = 8 * 16;
            titleViewParams.setMargins(80, 8 * 8, 0, 0);
            titleView.setLayoutParams(titleViewParams);
            titleView.setTextSize(16f);
            titleView.setTypeface(Typeface.DEFAULT);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if(!TextUtils.isEmpty(subTitle)){
            RelativeLayout.LayoutParams subTitleViewParams = (RelativeLayout.LayoutParams) subTitleView.getLayoutParams();
            subTitleViewParams.width = 640 ;
            subTitleViewParams.height = 8 * 16;

            subTitleViewParams.setMargins(80, 8 * 18, 0, 0);
            subTitleView.setLayoutParams(subTitleViewParams);
            subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
            subTitleView.setTextSize(16f);
            subTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            subTitleView.setText(subTitle);
        }
        // Content equal to "{}" counts as empty, the same rule onClick uses to decide whether
        // there is anything to print.
        if(!TextUtils.isEmpty(content) && !TextUtils.equals("{}",content)){
            RelativeLayout.LayoutParams imgContainerParams = (RelativeLayout.LayoutParams) printImage.getLayoutParams();
            imgContainerParams.height = 8*60;
            imgContainerParams.width = 8*60;

            imgContainerParams.setMargins(8*20, 8*30, 0, 0);
            printImage.setLayoutParams(imgContainerParams);
            // The content string goes to the SDK's loadBitmap with 480 as the size, and the result
            // is shown in the preview image.
            printImage.setImageBitmap(JCAPI.loadBitmap(content,8*60));
        }
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        closeImage = findViewById(R.id.tv_close_printerActivity);
        titleView = findViewById(R.id.tv_title_printerActivity);
        subTitleView = findViewById(R.id.tv_subTitle_printerActivity);
        layoutContainer = findViewById(R.id.layout_printerActivity);
        printImage = findViewById(R.id.img_printerActivity);
        EditText copiesEditText = findViewById(R.id.et_copies_printerActivity);
        EditText densityEditText = findViewById(R.id.et_density_printerActivity);
        searchButton = findViewById(R.id.tv_search_printerActivity);
        printButton = findViewById(R.id.tv_print_printerActivity);
        deviceList = findViewById(R.id.recyclerView_printerActivity);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        deviceList.setLayoutManager(linearLayoutManager);
        deviceAdapter = new DeviceAdapter(devices);
        // A tap acts by the entry's state: BOND_NONE starts pairing, BOND_BONDED connects the
        // printer, and an entry already at 14 gets neither.
        deviceAdapter.setOnItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BluetoothDevice btDevice;
                // Discovery is stopped first, as Android advises before pairing or connecting,
                // because an ongoing scan slows both down.
                if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                // position indexes devices, the same list the adapter shows.
                final DeviceInfo2 btDeviceMode = devices.get(position);
                String address = btDeviceMode.getAddress();
                btDevice = (BluetoothAdapter.getDefaultAdapter()).getRemoteDevice(address);
                int status = btDeviceMode.getBondState();
                if (status == BluetoothDevice.BOND_NONE) {
                    // Stored before pairing starts so the pairing-request broadcast that follows
                    // can be matched to this device.
                    pairingAddress = address;
                    try {
                        // The helper's boolean decides the toast: true shows that pairing started,
                        // false shows failure; the entry stays BOND_NONE until the receiver sees
                        // the pairing request.
                        boolean result = BluetoothPairHelper.pairDevice(btDevice.getClass(), btDevice);
                        if (result) {
                            PrinterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.show("开始配对");
                                }
                            });
                        } else {
                            PrinterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.show("配对失败");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pairingAddress = null;
                        PrinterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils2.show("配对失败");
                            }
                        });
                    }
                }
                if (status == BluetoothDevice.BOND_BONDED) {
                    // connect returns 0 on success; any other value leaves the list unchanged and
                    // shows a connection-failure toast.
                    int printerState = printerApi.connect(getApplication(), address, 0);
                    if (printerState == 0) {
                        // The previous selection is set back to bonded first, so at most one entry
                        // carries state 14 after a successful connect.
                        if (selectedDevice != null) {
                            for (int j = 0; j < devices.size(); j++) {
                                if (devices.get(j).getAddress()
                                        .equals(selectedDevice.getAddress())) {
                                    devices.get(j).setBondState(BluetoothDevice.BOND_BONDED);
                                }
                            }
                        }
                        // 14 marks the device the printer is connected through
                        btDeviceMode.setBondState(14);
                        selectedDevice = btDeviceMode;
                        PrinterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        ToastUtils2.show("打印机连接失败");
                    }
                }
            }
        });
        deviceList.setAdapter(deviceAdapter);
        initBluetooth();
        applyPrintLayout();
    }

    /**
     * Builds the SDK info callback and the print callback, gets the SDK instance, and registers
     * one receiver for device-found, ACL connect and disconnect and, from KitKat on, pairing
     * requests.
     */
    public final void initBluetooth(){
        PrinterCallback infoCallback = new PrinterCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onStatusChanged(int state) {
            }

            @Override
            public void onError(int rfidEngineerResult) {
            }

            @Override
            public void onProgress(final int printState) {
            	
            }

            @Override
            public void onDataReceived(final String address, int scaning) {
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.show("连接成功");
                    }
                });
            }

            @Override
            public void onDisConnect() {
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.show("连接断开");
                    }
                });
            }
        };
        printCallback = new PrintCallback() {
            @Override
            public void onProgressUpdate(double progress) {
            }

            @Override
            public void onResultCode(int abnormalID) {
                // Reported from the print thread, so the toast goes to the UI thread like the others.
                PrinterActivity.this.runOnUiThread(() -> ToastUtils2.show("打印失败"));
                LogUtils.d(logTag, "打印测试-取消打印-异常回调: " + abnormalID);
                // Only error codes below 8 lead to printerApi.endJob().
                if (abnormalID < 8) {
                    printerApi.endJob();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                printerApi.endJob();
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.show("二维码打印完成");
                    }
                });
            }

            @Override
            public void onErrorCode(int pageIndex) {
            }
        };
        printerApi = JCAPI.getInstance(infoCallback);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter mFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // ACTION_PAIRING_REQUEST is only public API from KitKat on, so older versions don't
        // register it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        }
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A found device is added once per address with BOND_BONDED or BOND_NONE from its
                // system bond state; unlike the bonded pass in startDiscovery, no printer-class
                // check applies here.
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    String address = bluetoothDevice.getAddress();
                    String name = bluetoothDevice.getName();
                    int type = bluetoothDevice.getBluetoothClass().getDeviceClass();
                    // An unnamed device is not recorded in deviceAddresses, so a later broadcast
                    // for it with a name can still add it.
                    if (!deviceAddresses.contains(address)) {
                        if (name != null) {
                            deviceAddresses.add(address);
                            DeviceInfo2 deviceInfo = null;
                            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                deviceInfo = new DeviceInfo2(bluetoothDevice.getName(), address, BluetoothDevice.BOND_BONDED);
                            } else if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                                deviceInfo = new DeviceInfo2(bluetoothDevice.getName(), address, BluetoothDevice.BOND_NONE);
                            }
                            devices.add(deviceInfo);
                            PrinterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deviceAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                    String mac = bluetoothDevice.getAddress();
                    // Pairing requests for any address other than the one the user tapped are left
                    // to the system.
                    if (mac == null || !mac.equals(pairingAddress)) {
                        return;
                    }
                    pairingAddress = null;
                    try {
                        // Supplies a fixed PIN and confirms pairing through the helper, then
                        // aborts the ordered broadcast so later receivers don't get it.
                        BluetoothPairHelper.inputPin(bluetoothDevice.getClass(), bluetoothDevice, "0000");
                        BluetoothPairHelper.confirmPairing(bluetoothDevice.getClass(), bluetoothDevice, true);
                        LogUtils.log("order...", "isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                        abortBroadcast();
                        // The entry is marked bonded right away, so the next tap on it connects
                        // instead of pairing again.
                        for (int j = 0; j < devices.size(); j++) {
                            DeviceInfo2 device = devices.get(j);
                            if (mac.equals(device.getAddress())) {
                                device.setBondState(BluetoothDevice.BOND_BONDED);
                            }
                        }
                        PrinterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.notifyDataSetChanged();
                                ToastUtils2.show("开始配对");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    String mac = bluetoothDevice.getAddress();
                    if (deviceAddresses.contains(mac)) {
                        for (int j = 0; j < devices.size(); j++) {
                            DeviceInfo2 device = devices.get(j);
                            if (device.getAddress().equals(mac)) {
                                if(device.getBondState() == 14){
                                    return;
                                }
                                device.setBondState(bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED
                                        ? BluetoothDevice.BOND_BONDED : device.getBondState());
                                PrinterActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceAdapter.notifyDataSetChanged();
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    String mac = bluetoothDevice.getAddress();
                    if (deviceAddresses.contains(mac)) {
                        for (int j = 0; j < devices.size(); j++) {
                            DeviceInfo2 device = devices.get(j);
                            if (device.getAddress().equals(mac)) {
                                if(device.getBondState() == BluetoothDevice.BOND_BONDED){
                                    return;
                                }
                                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                    device.setBondState(BluetoothDevice.BOND_BONDED);
                                } else if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                                    device.setBondState(BluetoothDevice.BOND_NONE);
                                }
                                PrinterActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceAdapter.notifyDataSetChanged();
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(bluetoothReceiver, mFilter);
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBluetooth; the receiver must not outlive the
        // activity.
        unregisterReceiver(bluetoothReceiver);
    }

    @Override
    public void onClick(View v) {
        if(v == closeImage){
            finish();
        }else if(v == searchButton){
            requestPermissionsAndScan();
        }else if(v == printButton){
            // Printing is refused only when title, subtitle and content are all empty, with "{}"
            // content counted as empty.
            if(TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle) && (TextUtils.isEmpty(content) || TextUtils.equals("{}",content))){
                ToastUtils2.show("无可打印的内容");
                return;
            }
            // The canvas is set up with labelSize for both dimensions, the title, subtitle and
            // barcode are drawn on it, and it is refreshed; all of this comes before
            // startPrinting.
            printerApi.drawGraphic(labelSize, labelSize, 0, 0, 0, 0, 0);
            printerApi.drawCanvas();
            printerApi.drawText(title, 5, 4, 8 * 5, 8, 3, 0, 1f, (byte) 1, 1, 0, true, Typeface.DEFAULT);
            printerApi.drawText(subTitle, 5, 8, 8 * 5, 8, 3, 0, 1f, (byte) 1, 1, 0, true, Typeface.DEFAULT_BOLD);
            printerApi.drawBarcode(content, 10, 15, 30, 0);
            printerApi.refreshCanvas();
            // copies and printDensity are read from the input fields; an empty or invalid entry
            // keeps the current value.
            copies = readNumber(R.id.et_copies_printerActivity, copies);
            printDensity = readNumber(R.id.et_density_printerActivity, printDensity);
            // Passes the copies and density just read; the outcome comes back through
            // printCallback, whose cancel path ends the job.
            printerApi.startPrinting(copies, 1, printDensity, printCallback);
        }
    }

    /**
     * Parses the field's trimmed text as an int: "3" gives 3 and "-2" gives -2, while "", "abc" or
     * a number beyond the int range gives the fallback, so a bad entry keeps the previous value.
     */
    private int readNumber(int viewId, int fallback) {
        EditText editText = findViewById(viewId);
        String text = editText == null ? "" : editText.getText().toString().trim();
        try {
            return TextUtils.isEmpty(text) ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Scanning needs Bluetooth on and location permission, which Android requires for discovery
     * results; RxPermissions reports true only when both permissions are granted.
     */
    public final void requestPermissionsAndScan() {
        if(bluetoothAdapter.isEnabled()){
            RxPermissions myPermissionRequester = new RxPermissions(this);
            myPermissionRequester.request
                    (Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> startDiscovery(granted));
        }else{
            ToastUtils2.show("请开启蓝牙");
        }
    }

    /**
     * Clears both lists so each scan starts fresh, lists the bonded printers on the UI thread,
     * then starts discovery, whose results arrive as ACTION_FOUND broadcasts in the receiver.
     */
    private void startDiscovery(Boolean granted) throws Exception {
        if (granted) {
            devices.clear();
            deviceAddresses.clear();
            PrinterActivity.this.runOnUiThread(new Runnable() {
                @SuppressLint("CheckResult")
                @Override
                public void run() {
                    Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                    if (bondedDevices.size() > 0) {
                        for (BluetoothDevice device : bondedDevices) {
                            String address = device.getAddress();
                            String name = device.getName();
                            int type = device.getBluetoothClass().getDeviceClass();
                            // 1664 (0x680) is the imaging/printer device class
                            boolean isPrinter = type == 1664;
                            // Only named bonded devices of the printer class are listed, once per
                            // address.
                            if (!deviceAddresses.contains(address) && name != null && isPrinter) {
                                deviceAddresses.add(address);
                                DeviceInfo2 deviceInfo = null;
                                // Only the previously selected printer is checked against the
                                // SDK's status; every other bonded printer is listed as
                                // BOND_BONDED.
                                if (selectedDevice != null && selectedDevice.getAddress()
                                        .equals(address)) {
                                    // The previously selected printer is shown as connected (14)
                                    // only if getStatus() returns 0; otherwise it is shown as bonded.
                                    int checkResult = printerApi.getStatus();
                                    if (checkResult == 0) {
                                        deviceInfo = new DeviceInfo2(device.getName(), device.getAddress(), 14);
                                    } else {
                                        deviceInfo = new DeviceInfo2(device.getName(), device.getAddress(), BluetoothDevice.BOND_BONDED);
                                    }
                                } else {
                                    deviceInfo = new DeviceInfo2(device.getName(), device.getAddress(), BluetoothDevice.BOND_BONDED);
                                }
                                devices.add(deviceInfo);
                            }
                        }
                    }
                    // Runs even when no bonded device qualifies, so the list shown after clearing
                    // is emptied on screen.
                    deviceAdapter.notifyDataSetChanged();
                }
            });
            // Discovery runs asynchronously; this method returns right away and the receiver adds
            // devices as they are found.
            bluetoothAdapter.startDiscovery();
        } else {
            ToastUtils2.show("请开启位置权限,用于搜索蓝牙设备!");
        }
    }
}
