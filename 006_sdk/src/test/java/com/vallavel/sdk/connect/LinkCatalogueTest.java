/*
 * Exercises the catalogue and control calls once the panel has joined. Each test sends a request
 * through HDLLink over TCP, or through HDLAuthSocket over UDP. It then checks either the JSON body
 * of the reply or the state GATEWAY records. The data comes from the gateway's fixtures: light
 * OID-LIGHT with SL1 and SL2, SC1, scene SS1, room R1 and logic L1. Some of these tests change
 * that state for the whole JVM, for example SL1's value and the uploaded SP1.
 */
package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;
import static com.vallavel.sdk.connect.LinkPanel.ask;
import static com.vallavel.sdk.connect.LinkPanel.lastReceived;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallavel.sdk.connect.LinkPanel.Reply;
import com.vallavel.sdk.connect.bean.request.DeviceControlRequest;
import com.vallavel.sdk.connect.bean.request.ListSidRequest;
import com.vallavel.sdk.connect.bean.request.ListUploadRequest;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Devices, functions, control, scenes, rooms, logic and uploads over TCP, and control over UDP, each answered from the gateway stand-in's state. */
@RunWith(RobolectricTestRunner.class)
public class LinkCatalogueTest {
    private final HDLLink link = HDLLink.getInstance();

    /**
     * joined() re-authenticates only when the stored config no longer matches the gateway, so each
     * test starts connected and logged in whatever an earlier test did.
     */
    @Before
    public void join() {
        LinkPanel.joined();
    }

    @Test
    public void listsDevicesFunctionsAndAttributes() {
        // ask blocks until the job succeeds and parses its body; objects[0] is the first device in
        // the gateway's list.
        JsonObject light = ask(link::getDeviceList).getAsJsonArray("objects").get(0).getAsJsonObject();
        assertEquals("OID-LIGHT", light.get("oid").getAsString());
        assertEquals("[\"SL1\",\"SL2\"]", light.get("sids").toString());
        assertTrue(ask(link::getFunctionList).getAsJsonArray("objects").toString().contains("\"sid\":\"SC1\""));
        // Attributes are asked for per sid; SL2 lists on_off before brightness.
        JsonObject dimmer = ask(reply -> link.getFunctionAttribute(List.of("SL2"), reply))
                .getAsJsonArray("objects").get(0).getAsJsonObject();
        assertEquals("[\"on_off\",\"brightness\"]", dimmer.get("attributes").toString());
    }

    @Test
    public void controlChangesWhatPropertyReadReports() {
        // The control reply is awaited before the read, so the read cannot race the write.
        ask(reply -> link.propertyDown(List.of(control("SL1", "on")), reply));
        JsonObject read = ask(reply -> link.propertyRead(List.of("SL1"), reply)).getAsJsonArray("objects").get(0).getAsJsonObject();
        assertEquals("on", read.getAsJsonObject("status").get("pv").getAsString());
    }

    @Test
    public void controlOverUdpReachesTheGateway() {
        Reply reply = new Reply();
        // This goes over UDP, unlike the HDLLink calls. Checking GATEWAY shows the value arrived,
        // not only that a reply came.
        HDLAuthSocket.getInstance().propertyDown(List.of(control("SC1", "closed")), reply);
        assertEquals("控制成功", reply.value());
        assertEquals("closed", GATEWAY.getStatus("SC1").get("pv").getAsString());
    }

    @Test
    public void readsAndExecutesScenes() {
        assertEquals("SS1", ask(link::getSceneList).getAsJsonArray("objects").get(0).getAsJsonObject().get("sid").getAsString());
        assertEquals("Evening", ask(reply -> link.getScene(List.of("SS1"), reply))
                .getAsJsonArray("objects").get(0).getAsJsonObject().get("name").getAsString());
        // Execution is confirmed through the gateway's record, since the reply body is not
        // examined.
        ask(reply -> link.controlScene(List.of("SS1"), reply));
        assertTrue(GATEWAY.getExecutedScenes().contains("SS1"));
    }

    @Test
    public void readsRoomsAndSwitchesLogic() {
        assertEquals("R1", ask(link::getRoomList).getAsJsonArray("objects").get(0).getAsJsonObject().get("uid").getAsString());
        assertEquals("[\"SL1\",\"SL2\"]", ask(reply -> link.getRoomBindList(List.of("R1"), reply))
                .getAsJsonArray("objects").get(0).getAsJsonObject().get("sids").toString());
        // L1 is enabled again at the end, so later tests in this JVM find it as it started.
        ask(reply -> link.editEnableLogic("L1", false, reply));
        JsonArray logic = ask(link::getLogicList).getAsJsonArray("objects");
        assertEquals(false, logic.get(0).getAsJsonObject().get("enable").getAsBoolean());
        ask(reply -> link.editEnableLogic("L1", true, reply));
    }

    @Test
    public void uploadsReachTheGateway() {
        // Even an empty upload reaches the gateway, and its first object carries the parent OID
        // the SDK stores.
        ask(reply -> link.UploadOidList(new ListUploadRequest(), reply));
        assertEquals(link.getParentOid(), lastReceived("/custom/device/list/upload")
                .getAsJsonArray("objects").get(0).getAsJsonObject().get("parentOid").getAsString());

        ListSidRequest button = new ListSidRequest();
        button.setSid("SP1");
        button.setOid(LinkPanel.OID);
        button.setName("Panel button");
        // The uploaded sid then shows up in the gateway's function list, so an upload changes what
        // later reads return.
        ask(reply -> link.UploadSidList(Collections.singletonList(button), reply));
        assertTrue(ask(link::getFunctionList).toString().contains("\"sid\":\"SP1\""));

        // The fourth argument arrives as auth_code in the result_notify frame.
        ask(reply -> link.UploadDeviceAuth(LinkPanel.MAC, "true", "ok", "C1", reply));
        assertEquals("C1", lastReceived("/custom/device/auth/result_notify")
                .getAsJsonArray("objects").get(0).getAsJsonObject().get("auth_code").getAsString());
    }

    /**
     * Builds a control entry that sets the property value pv on one sid.
     */
    private static DeviceControlRequest control(String sid, String value) {
        DeviceControlRequest control = new DeviceControlRequest();
        control.setSid(sid);
        control.setPv(value);
        return control;
    }
}
