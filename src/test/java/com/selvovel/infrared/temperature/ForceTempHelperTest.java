package com.selvovel.infrared.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.selvovel.glass3.ai.model.face.result.FaceCoordinate;
import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;
import com.selvovel.infrared.temperature.listener.IForceTempStatusListener;
import com.selvovel.stub.glass.ShadowNativeUnifyGlassTemperature;
import com.selvovel.stub.glass.StandInGlasses;
import com.valvatec.guidecore.GuideInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = ShadowNativeUnifyGlassTemperature.class)
public class ForceTempHelperTest {

    @After
    public void tearDown() {
        ForceTempHelper.getInstance().stop();
    }

    @Test
    public void aFaceTemperatureIsReadFromTheThermalFrame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UsbDevice thermal = new UsbDevice.Builder("/dev/bus/usb/002/005", 0x3474, 0x0101, 0x0E, 1, 0,
                "Thermal", "IR camera", "1.0", new UsbConfiguration[0], "IR1", false, false, false, false, true)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "IR1";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(thermal, true);
        GuideInterface.sceneCelsius = 34.0f;
        ForceTempHelper helper = ForceTempHelper.getInstance();
        boolean[] connected = new boolean[1];
        // registered before init: the stand-in camera may connect before init returns
        helper.registThermoStatusChangeListener(new IForceTempStatusListener() {
            public void onThermoConnected() { connected[0] = true; }
            public void onThermoDisconnected() { }
        });
        helper.init(app);
        StandInGlasses.idleUntil(() -> helper.isInfraredConnect());
        int[] frames = new int[1];
        helper.start(result -> frames[0]++);
        StandInGlasses.idleUntil(() -> frames[0] > 2);
        TemperatureInfo info = helper.convertRectToTemp(1280, 720,
                Collections.singletonList(new FaceCoordinate(480, 200, 800, 560, new float[10])), false);
        assertTrue(connected[0]);
        assertEquals(36.5f, info.temperatures.get(0), 0.05f);
    }
}
