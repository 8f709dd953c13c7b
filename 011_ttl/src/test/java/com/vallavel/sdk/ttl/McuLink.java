package com.vallavel.sdk.ttl;

import com.vallavel.standin.mcu.McuStandIn;

import java.io.File;
import java.nio.file.Files;

/**
 * A socat pty pair: the SDK opens one end (set as hdl.ttl.serial), the MCU stand-in the other.
 */
final class McuLink implements AutoCloseable {
    final McuStandIn mcu;
    private final Process socat;
    private final File dir;

    McuLink() throws Exception {
        dir = Files.createTempDirectory("ttl").toFile();
        File sdkEnd = new File(dir, "ttyMCU");
        File peer = new File(dir, "ttyPeer");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + sdkEnd, "pty,raw,echo=0,link=" + peer)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 250 && !(sdkEnd.exists() && peer.exists()); i++) {
            Thread.sleep(20);
        }
        mcu = new McuStandIn(peer.getPath());
        System.setProperty("hdl.ttl.serial", sdkEnd.getPath());
    }

    @Override
    public void close() throws Exception {
        mcu.close();
        socat.destroy();
        socat.waitFor();
        dir.delete(); // socat removed its links on exit
    }
}
