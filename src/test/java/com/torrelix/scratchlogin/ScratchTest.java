package com.torrelix.scratchlogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void probe() throws Exception {
        com.torrelix.stub.backend.BackendServer server = com.torrelix.stub.backend.BackendServer.start();
        com.torrelix.common.utils.SpUtils.putBoolean("splashAgreeDialog", true);
        app.common.util.RouterHelper.getRouter();
        com.torrelix.app.IApplication.Init();
        app.net.AppConfig.appId = "http://127.0.0.1:" + Integer.getInteger("backend.port", 18080) + "/";
        com.torrelix.stub.backend.LoginEndpoints.addAccount(server, "13800000001", "13800000001", "OldPass123", 0);
        System.err.println("BASE=" + app.net.AppConfig.getAppId());
        try {
            Object r = register.api.RegisterRepository.INSTANCE.checkUserAccount("13800000001").blockingFirst();
            System.err.println("RESULT=" + r + " data=" + ((com.torrelix.register.net.entity.CheckUserAccountEntity) r).data);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
