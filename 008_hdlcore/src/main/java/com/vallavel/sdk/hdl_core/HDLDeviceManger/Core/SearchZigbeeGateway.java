/*
 * Broadcasts a fixed 44-byte discovery datagram to the local broadcast address on port 7624, up to
 * 20 times half a second apart, and collects the distinct gateways that reply. All state is static
 * and shared. sendSearchGateway cancels any running search timer, clears the result list and
 * starts a new timer. Each round of that timer opens a fresh socket, sends, waits for one reply,
 * parses it into a ZigbeeGatewayInfoBean, deduplicates it by gateway id and closes the socket.
 * After the twentieth round the next tick stops the timer and hands the list to onSuccess;
 * release() disconnects and drops whatever socket the last round stored.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Core;

import android.util.Log;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeGatewayInfoBean;
import com.vallavel.sdk.hdl_core.Util.NetUtil.NetWorkUtil;
import com.vallavel.sdk.hdl_core.Util.TransformUtil.StringUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 搜索网关设备
 */
public class SearchZigbeeGateway {
    private static final String TAG = "SearchZigbeeGateway";

    /**
     * Replaced by a new socket every round and closed at the end of each round, but the field
     * stays set, so release() and the catch blocks see the latest one.
     */
    private static DatagramSocket datagramSocket;

    /**
     * Result of the current search, cleared when a new search starts and passed itself rather than
     * a copy to onSuccess, so a caller holding it sees it emptied by the next search.
     */
    public static List<ZigbeeGatewayInfoBean> zigbeeGatewayInfoBeanList = new ArrayList<>();
    /**
     * Non-null while a search is scheduled; set to null when the search is replaced or finishes.
     */
    public static Timer searchTimer = null;

    private static boolean isStop = false;

    public static void release() {
        if (datagramSocket != null) {
            isStop = true;
            datagramSocket.disconnect();
            datagramSocket = null;
        }
    }

    /**
     * Starting a search while another runs cancels the old timer first, so the old search's
     * remaining rounds do not run.
     */
    public static void sendSearchGateway(SearchZigbeeGateway.OnSearchListener onSearchListener) {
        if (searchTimer != null) {
            //关闭
            searchTimer.cancel();
            searchTimer.purge();
            searchTimer = null;
        }
        zigbeeGatewayInfoBeanList.clear();
        // The bean serves only as a mutable round counter, because the anonymous TimerTask can
        // capture only effectively final locals.
        final ZigbeeGatewayInfoBean roundCounter = new ZigbeeGatewayInfoBean();
        roundCounter.setCount(0);
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks 1 through 20 send a request; the 21st tick, about ten seconds after start
                // (1 ms delay, 500 ms period), takes the else branch instead.
                if (roundCounter.getCount() < 20) {
                    roundCounter.setCount(roundCounter.getCount() + 1);
                    try {
                        // Request layout: bytes 0 and 1 fixed, bytes 2 to 6 zero, bytes 7 to 14 a
                        // fixed byte sequence, bytes 15 to 42 zero and byte 43 set to 2.
                        byte[] sendBytes = new byte[44];
                        sendBytes[0] = (byte) 0xfe;
                        sendBytes[1] = (byte) 0x29;
                        sendBytes[2] = (byte) 0x00;
                        sendBytes[3] = (byte) 0x00;
                        sendBytes[4] = (byte) 0x00;
                        sendBytes[5] = (byte) 0x00;
                        sendBytes[6] = (byte) 0x00;
                        sendBytes[7] = (byte) 0x67;
                        sendBytes[8] = (byte) 0x65;
                        sendBytes[9] = (byte) 0x74;
                        sendBytes[10] = (byte) 0x61;
                        sendBytes[11] = (byte) 0x6c;
                        sendBytes[12] = (byte) 0x6c;
                        sendBytes[13] = (byte) 0x67;
                        sendBytes[14] = (byte) 0x77;
                        for (int i = 15; i < sendBytes.length - 1; i++) {
                            sendBytes[i] = (byte) 0x00;
                        }
                        sendBytes[sendBytes.length - 1] = (byte) 0x2;
                        // 创建InetAddress对象 参数是广播地址
                        InetAddress address = InetAddress.getByName(NetWorkUtil.getLocalBroadCast());
                        // 创建DatagramPacket对象
                        // 参数1 发送的内容  参数2 内容占的字节  参数3 地址对象  参数4 端口
                        DatagramPacket packet = new DatagramPacket(sendBytes, sendBytes.length, address, 7624);
                        // 创建DatagramSocket对象
                        datagramSocket = new DatagramSocket();
                        // A 450 ms wait stays below the 500 ms period, so a round normally ends
                        // before the next tick.
                        datagramSocket.setSoTimeout(450);
                        // 发送数据
                        datagramSocket.send(packet);

                        // Replies longer than 1024 bytes are cut to fit the buffer.
                        byte[] receiveBytes = new byte[1024];
                        DatagramPacket datagramPacket = new DatagramPacket(receiveBytes, receiveBytes.length);
                        // receive waits up to 450 ms, so each round handles at most one reply.
                        datagramSocket.receive(datagramPacket);

                        // Flag byte at offset 44; only the hex text "01" marks the gateway as a
                        // domain one below.
                        String IsDomain = StringUtil.Byte2Hex(datagramPacket.getData()[44]);
                        // Reply layout from offset 49: a name length byte, the name from offset
                        // 50, an id length byte right after the name, then the id bytes.
                        int Position = 49;
                        int receivedLength = datagramPacket.getLength();
                        //接收网关名称
                        if (receivedLength > Position) {
                            //接收网关长度
                            String gwNameLengthHex = StringUtil.Byte2Hex(datagramPacket.getData()[Position]);
                            int GwNameLength = Integer.parseInt(gwNameLengthHex, 16);

                            //获取网关名称
                            byte[] gwnamebyte = new byte[0];
                            String GwName = "";
                            byte[] gatewayId = new byte[0];
                            // Example: a name length of 3 needs at least 54 bytes, so that the id
                            // length byte at offset 53 lies inside the reply; otherwise name and
                            // id stay empty.
                            if (50 + GwNameLength < receivedLength) {
                                gwnamebyte = new byte[GwNameLength];
                                for (int i = 0; i < GwNameLength; i++) {
                                    gwnamebyte[i] = datagramPacket.getData()[i + 50];
                                }
                                GwName = new String(gwnamebyte, 0, gwnamebyte.length);

                                //获取网关id
                                String gwIdLengthHex = StringUtil.Byte2Hex(datagramPacket.getData()[50 + GwNameLength]);
                                int GwIdLength = Integer.parseInt(gwIdLengthHex, 16);

                                // With a name length of 3 and an id length of 4, the id occupies
                                // offsets 54 to 57, so the reply needs at least 58 bytes; a
                                // shorter reply leaves the id empty and the gateway is skipped.
                                if (51 + GwNameLength + GwIdLength <= receivedLength) {
                                    gatewayId = new byte[GwIdLength];
                                    for (int i = 0; i < GwIdLength; i++) {
                                        gatewayId[i] = datagramPacket.getData()[i + 51 + GwNameLength];
                                    }
                                }
                            }


                            // Ids of zero or one byte are ignored, so such a reply adds nothing to
                            // the list.
                            if (gatewayId.length > 1) {

                                String stringGateWayId = new String(gatewayId, 0, gatewayId.length);

                                Log.d(TAG, "网关id: " + stringGateWayId);

                                ZigbeeGatewayInfoBean gatewayInfoBean = new ZigbeeGatewayInfoBean();

                                gatewayInfoBean.setGatewayId(stringGateWayId);
                                gatewayInfoBean.setIpAddress(datagramPacket.getAddress().getHostAddress());

                                if (IsDomain.equals("01")) {
                                    gatewayInfoBean.setDomain(true);
                                } else {
                                    gatewayInfoBean.setDomain(false);
                                }

                                gatewayInfoBean.setGatewayName(GwName);

                                // A gateway that answers several rounds keeps the name, address
                                // and domain flag from its first reply.
                                boolean isExit = false;
                                for (int i = 0; i < zigbeeGatewayInfoBeanList.size(); i++) {
                                    if (zigbeeGatewayInfoBeanList.get(i).getGatewayId().equals(gatewayInfoBean.getGatewayId())) {
                                        isExit = true;
                                        break;
                                    }
                                }
                                if (!isExit) {
                                    zigbeeGatewayInfoBeanList.add(gatewayInfoBean);

                                    Log.d(TAG, "addList:成功添加 ");
                                }


                            }
                        }

                        // Each round closes its own socket, and the next round creates a new one.
                        datagramSocket.close();


                    } catch (SocketTimeoutException e) {
                        // No reply this round.
                        if (datagramSocket != null) {
                            datagramSocket.close();
                        }
                    } catch (Exception e) {
                        // A failed round reports onEorror but does not stop the timer, so later
                        // rounds still run and onSuccess can follow. The socket is null if no
                        // round made one before this one failed, or if release() dropped it.
                        Log.d(TAG, "run: " + e.toString());
                        e.printStackTrace();
                        if (datagramSocket != null) {
                            datagramSocket.close();
                        }
                        // Like onSuccess, this runs on the timer's thread, not the caller's.
                        onSearchListener.onEorror(e);

                    }
                } else {
                    //关闭
                    if (searchTimer != null) {
                        // The null check limits reporting to the first tick past 20; cancel and
                        // purge stop any further ticks.
                        searchTimer.cancel();
                        searchTimer.purge();
                        searchTimer = null;
                        onSearchListener.onSuccess(zigbeeGatewayInfoBeanList);
                    }
                }
            }
        }, 1, 500);
    }

    public interface OnSearchListener {
        public void onSuccess(List<ZigbeeGatewayInfoBean> result);

        public void onEorror(Exception error);
    }
}
