/*
 * Tests the face client against an MspServer started for each test, with a shadowed face
 * detect-recognize loader. connect clears the shared answers list, connects with the server's URL
 * and fixed app, user and token values, then waits for the init listener and asserts it reported
 * success. The first test adds a face from a generated PNG, reconnects and compares features
 * through FaceDrHelper. The same picture is found in the library, a white oval is not, and the
 * server holds one face. The second test seeds the server with a face whose hash is not valid
 * base64 and checks that connecting still succeeds.
 */
package com.selvovel.glass3.microservice.force;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.selvovel.glass3.microservice.force.client.helper.FaceDrHelper;
import com.selvovel.glass3.microservice.force.client.helper.ForceHelper;
import com.selvovel.glass3.microservice.force.client.impl.ForceClient;
import com.selvovel.glass3.microservice.force.client.listener.IFaceAddListener;
import com.selvovel.glass3.microservice.force.client.listener.IForceInitListener;
import com.selvovel.glass3.microservice.force.client.parameter.ForceParameter;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecord;
import com.selvovel.stub.glass.ShadowFaceDetectRecognizeLoader;
import com.selvovel.stub.glass.StandInGlasses;
import com.selvovel.stub.msp.FaceEngine;
import com.selvovel.stub.msp.MspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowFaceDetectRecognizeLoader.class)
public class ForceClientTest {

    /**
     * Shared by connect and the add-face listener; callbacks append while idleUntil reads it, and
     * it is cleared before each awaited call so the string check sees only that call's answer.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private void connect(ForceClient client, ForceParameter parameter) throws Exception {
        answers.clear();
        client.connect(parameter, new IForceInitListener() {
            public void onSuccess(String token) { answers.add("connected"); }
            public void onFailed(int code, String errorMsg) { answers.add("failed " + code); }
        });
        StandInGlasses.idleUntil(() -> !answers.isEmpty());
        // Comparing the list's string form checks there is exactly one answer and that it is
        // success; a failure shows as [failed <code>].
        assertEquals("[connected]", answers.toString());
    }

    /**
     * Paints a 120 by 160 light-grey image with an 80 by 100 oval of the given colour at (20, 30),
     * writes it as PNG so addFace can read the path, and returns the file's bytes for
     * FaceEngine.feature.
     */
    private static byte[] picture(File file, Color face) throws Exception {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, 120, 160);
        g.setColor(face);
        g.fillOval(20, 30, 80, 100);
        g.dispose();
        ImageIO.write(image, "png", file);
        return Files.readAllBytes(file.toPath());
    }

    private static ForceParameter parameter(MspServer server) {
        ForceParameter parameter = new ForceParameter();
        parameter.setApiHost(server.baseUrl());
        parameter.setAppId("app-1");
        parameter.setUserId("user-1");
        parameter.setToken("token-1");
        return parameter;
    }

    @Test
    public void aFaceAddedToTheDatabaseIsFoundAgainByTheComparison() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MspServer server = MspServer.start();
        ForceClient client = ForceClient.getInstance();
        client.init(app);
        ForceParameter parameter = parameter(server);
        connect(client, parameter);

        File photo = new File(app.getCacheDir(), "li-wei.png");
        byte[] face = picture(photo, new Color(0x8a5a3c));
        // Cleared again because addFace reports into the same list connect just filled.
        answers.clear();
        client.addFace("1", "Li Wei", "ID-4201", true, photo.getPath(), new IFaceAddListener() {
            public void onSuccess() { answers.add("added"); }
            public void onAddFaceErro(int code, String msg) { answers.add("error " + code); }
        });
        StandInGlasses.idleUntil(() -> !answers.isEmpty());
        assertEquals("[added]", answers.toString());
        // Reconnects after the add, so the comparison below runs against a server that now holds
        // the face.
        connect(client, parameter);

        // The feature comes from the exact bytes written for the add, so the stored person should
        // match; isInLib is 1 for a hit.
        GsFaceRecord found = FaceDrHelper.FaceComparison(app, ForceHelper.BUSSINESS_ID, FaceEngine.feature(face), 80f, 1).getRecord();
        assertEquals("Li Wei", found.personName);
        assertEquals(1, found.isInLib.intValue());
        // A white oval on the same grey background gives a different feature, which must come back
        // with isInLib 0.
        GsFaceRecord stranger = FaceDrHelper.FaceComparison(app, ForceHelper.BUSSINESS_ID,
                FaceEngine.feature(picture(new File(app.getCacheDir(), "other.png"), Color.WHITE)), 80f, 1).getRecord();
        assertEquals(0, stranger.isInLib.intValue());
        // Exactly one face reached the server.
        assertTrue(server.faces.size() == 1);
        server.stop();
    }

    @Test
    public void aFaceWithABrokenHashIsSkippedAndTheConnectGoesThrough() throws Exception {
        MspServer server = MspServer.start();
        JsonObject broken = new JsonObject();
        broken.addProperty("personId", 1);
        broken.addProperty("personName", "Li Wei");
        // The '*' is outside the base64 alphabet, so this hash cannot be decoded.
        broken.addProperty("hash", "not*base64");
        broken.addProperty("model", MspServer.FACE_MODEL);
        // Added before connect, so the client meets the broken face while connecting.
        server.faces.add(broken);
        ForceClient client = ForceClient.getInstance();
        client.init(RuntimeEnvironment.getApplication());
        ForceParameter parameter = parameter(server);
        // connect's own assertion is the check: the answer must be [connected] rather than a
        // failure.
        connect(client, parameter);
        server.stop();
    }
}
