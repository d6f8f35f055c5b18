package com.selvovel.glass3.microservice_licenceplate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.minovel.plate.PlateAPI;
import com.minovel.plate.PlateScanActivity;
import com.google.gson.JsonObject;
import com.selvovel.glass3.microservice_licenceplate.entity.CarPlateInfo;
import com.selvovel.glass3.microservice_licenceplate.entity.GSLicensePlateDataEntity;
import com.selvovel.glass3.microservice_licenceplate.entity.ShowData;
import com.selvovel.glass3.microservice_licenceplate.helper.CarAudioHelper;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateInitListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateRecordListener;
import com.selvovel.glass3.microservice_licenceplate.view.GlassNewShowView;
import com.selvovel.stub.glass.StandInGlasses;
import com.selvovel.stub.msp.MspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForcePlateClientTest {

    @Test
    public void thePlateStartIsRefusedForWantOfALicence() throws Exception {
        ForcePlateClient client = ForcePlateClient.getInstance();
        client.init(RuntimeEnvironment.getApplication(), "app-1", "user-1", "token-1", "http://127.0.0.1:18090/", "Inspector");
        List<String> answers = new ArrayList<>();
        client.connect("etop_plate", new IForcePlateInitListener() {
            public void onSuccessInit() { answers.add("started"); }
            public void onFail(int code, String message) { answers.add("refused " + code); }
        });
        StandInGlasses.idleUntil(() -> !answers.isEmpty());
        assertEquals("[refused " + PlateAPI.LICENCE_REFUSED + "]", answers.toString());
        client.destroy();
    }

    @Test
    public void thePlateRecordListReturnsTheStoredCars() throws Exception {
        MspServer server = MspServer.start();
        for (String plate : new String[]{"A12345", "B67890"}) {
            JsonObject car = new JsonObject();
            car.addProperty("plateCode", plate);
            server.carRecords.add(car);
        }
        ForcePlateClient client = ForcePlateClient.getInstance();
        client.init(RuntimeEnvironment.getApplication(), "app-1", "user-1", "token-1", server.baseUrl(), "Inspector");
        List<String> answers = new ArrayList<>();
        client.getPlateRecordList(1, 10, false, new IForcePlateRecordListener() {
            public void onSuccess(GSLicensePlateDataEntity page) {
                page.carList.forEach(car -> answers.add(car.plateCode));
            }
            public void onFail(int code, String message) { answers.add("failed " + code); }
        });
        StandInGlasses.idleUntil(() -> !answers.isEmpty());
        assertEquals("[A12345, B67890]", answers.toString());
        client.destroy();
        server.stop();
    }

    @Test
    public void theScanScreenShowsTheRefusedLicence() {
        PlateScanActivity screen = Robolectric.buildActivity(PlateScanActivity.class).setup().get();
        TextView cue = screen.findViewById(R.id.aps_tv_cue);
        assertEquals("授权激活失败，ErrorCode:" + PlateAPI.LICENCE_REFUSED, cue.getText().toString());
    }

    @Test
    public void aPlateLeftOffTheGlassesLetsTheNextOneShow() {
        CarAudioHelper.getInstance().setShowGlassResults(false);
        GlassNewShowView view = GlassNewShowView.getInstance(RuntimeEnvironment.getApplication());
        CarPlateInfo plain = new CarPlateInfo();
        plain.plateCode = "A12345";
        CarPlateInfo wanted = new CarPlateInfo();
        wanted.plateCode = "B67890";
        wanted.isInLib = 1;
        wanted.isWarning = 1;
        view.addData(new ShowData(plain));
        view.addData(new ShowData(wanted));
        shadowOf(Looper.getMainLooper()).idle();
        TextView number = view.getGlxssView().findViewById(R.id.car_result_number_text);
        assertEquals("B67890", number.getText().toString());
        view.destroyView();
    }
}
