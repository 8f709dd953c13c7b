package com.vallavel.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.vallavel.hdlhttp.HxHttpConfig;
import com.vallavel.hdlhttp.callback.HxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

@RunWith(RobolectricTestRunner.class)
public class HDLSdkTest {

    @Test
    public void initHoldsThePanelUdpPortAndErrorTextsComeFromTheResources() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HDLSdk.getInstance().init(app);
        try (DatagramSocket other = new DatagramSocket(null)) {
            other.bind(new InetSocketAddress(System.getProperty("hdl.link.bind"), 8585));
            fail("HDLSdk.init did not bind UDP 8585");
        } catch (BindException expected) {
            // the panel's socket holds the port
        }

        HxHttpConfig.getInstance().init(app, "http://127.0.0.1");
        assertEquals("连接超时", HxException.handleException(new SocketTimeoutException()).getMsg());
    }
}
