/*
 * Rebuilds text-framed messages from a byte stream and turns them into LinkResponse events. Each
 * decoder call appends the incoming bytes to one shared 200 KB buffer and then loops. The loop
 * drops bytes before the next "Topic:", finds the blank line that ends the header, and reads Topic
 * and Length. If fewer than Length body bytes have arrived it waits; otherwise it cuts out the
 * frame and shifts the remaining bytes to the front. Bodies that do not look like JSON are
 * decrypted with HDLLinkConfig's local secret, and every frame except heartbeats is posted to
 * EventDispatcher under its topic. Because the buffer is shared state, decoder is synchronized.
 */
package com.vallavel.sdk.connect.protocol;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.utils.AesUtil;
import com.vallavel.sdk.connect.utils.ByteBufferUtils;
import com.vallavel.sdk.socket.codec.ByteToMessageDecoder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 网关发送过来的消息头：
 *
 * Topic:...\r\n
 * Length:...\r\n
 * \r\n
 */
public class LinkMessageDecoder extends ByteToMessageDecoder<LinkResponse> {
    private static final String TAG = LinkMessageDecoder.class.getName();
    /**
     * Lazily created singleton; the public constructor still allows separate instances, each with
     * its own buffer.
     */
    private volatile static LinkMessageDecoder instance;

    public synchronized static LinkMessageDecoder getInstance() {
        if (instance == null) {
            synchronized (LinkMessageDecoder.class) {
                if (instance == null){
                    instance = new LinkMessageDecoder();
                }
            }
        }
        return instance;
    }

    //用于缓存包
    private final ByteBuffer byteBuffer;
    /**
     * Every frame header starts with these bytes; anything in front of them is discarded.
     */
    private final byte[] head = "Topic:".getBytes();

    public LinkMessageDecoder() {//默认为200K
        // 204800 = 200 × 1024 bytes; data that would overflow this makes put fail in decoder.
        byteBuffer = java.nio.ByteBuffer.allocate(204800);
    }

    /**
     * 获取长度
     * @param topMsgs
     * @return
     */
    int getLenght(String[] topMsgs){
        // Returns the first "Length:" value, or -1 when none is present or it is not a number,
        // which decoder treats as a bad header.
        try {
            for (int i = 0; i < topMsgs.length; i++) {
                String topMsg = topMsgs[i].trim();
                if (topMsg.startsWith("Length:")) {
                    return Integer.parseInt(topMsg.replace("Length:", "").trim());
                }
            }
        }catch (Exception e){
            LogUtils.e("异常数据："+ topMsgs[0] +"\r\n" + topMsgs[1] );
        }
        return -1;
    }

    /**
     * 获取topic
     * @param topMsgs
     * @return
     */
    private String getTopic(String[] topMsgs){
        for (int i = 0; i < topMsgs.length; i++) {
            String topMsg = topMsgs[i].trim();
            if (topMsg.startsWith("Topic:")) {
                // Trimming happens before the prefix is removed, so spaces after the colon stay in
                // the topic: " Topic: x" yields " x".
                return topMsg.replace("Topic:", "");
            }
        }
        return null;
    }

    /**
     * 解析该包是否完整，并获取body开始下标值
     * @return
     */
    int getBodyIndex(){
        byte r = 13;
        byte n = 10;
        // Scans only the written bytes [0, position) and returns the index just after the first
        // CRLFCRLF. For "Topic:a\r\nLength:2\r\n\r\n" the final \n sits at 20, so the result is
        // 21.
        for (int i = 0;i<byteBuffer.position();i++){
            //判断是否出现连续的\r\n\r\n，\r和\n的ASCII码是13和10
            if (   3         <= i
                    && byteBuffer.get(i-3) == r
                    && byteBuffer.get(i-2) == n
                    && byteBuffer.get(i-1) == r
                    && byteBuffer.get(i) == n){
                return i+1;
            }
        }
        return -1;
    }

    /**
     * 获取头部信息
     * @return
     */
    String getHeader(){
        int index = getBodyIndex();
        if (index<0){
            return null;
        }
        byte[] bytes = ByteBufferUtils.copyBytes(byteBuffer,index);
        return new String(bytes);
    }

    /**
     * 获取body体信息
     * @param index body开始的下标值
     * @param lenght body体长度
     * @return
     */
    byte[] getBody(int index,int lenght){
        // Null means the body has not fully arrived. For example, index 21, lenght 10 and position
        // 28 leave only 7 bytes, which is less than 10.
        if (index<0 || lenght<0
                || byteBuffer.position()-index<lenght){
            return null;
        }
        byte[] bytes = new byte[lenght];
        for (int i=0;i<bytes.length;i++){
            bytes[i] = byteBuffer.get(index+i);
        }
        return bytes;
    }
    byte[] geBody(){
        // Total frame size is 11 plus the big-endian 32-bit value in bytes 7–10; bytes 00 00 01 00
        // give 11 + 256 = 267. The frame is copied from the buffer start and the rest is shifted
        // forward.
        int length = 11
        + (0xFF & byteBuffer.get(7))*256*256*256
        + (0xFF & byteBuffer.get(8))*256*256
        + (0xFF & byteBuffer.get(9))*256
        + (0xFF & byteBuffer.get(10));
        if (length < 0 || length > byteBuffer.limit()) {
            throw new IndexOutOfBoundsException("length: " + length);
        }
        byte[] bytes = new byte[length];
        for (int i=0;i<bytes.length;i++){
            bytes[i] = byteBuffer.get(i);
        }
        int position = byteBuffer.position();
        byteBuffer.clear();
        for (int i=length;i<position;i++){
            byteBuffer.put(byteBuffer.get(i));
        }
        return bytes;
    }
    /**
     * 移除无效头部字节
     */
    void removeInVoidBytes(){
        int index = 0;
        boolean isMatch = false;
        // Tries each offset below position minus the head length; a match at offset 0 leaves the
        // buffer untouched, and with no match nothing is dropped.
        for (;index< this.byteBuffer.position()-this.head.length; index++){
            //匹配head
            isMatch = true;
            for (int j=0, p=0; j< this.head.length; j++,p++){
                if (this.head[j] != this.byteBuffer.get(index+p)) {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch){
                break;
            }
        }
        if (0<index && isMatch){
            int position = this.byteBuffer.position();
            this.byteBuffer.clear();
            for (int i=index;i<position;i++){
                this.byteBuffer.put(this.byteBuffer.get(i));
            }
        }
    }

    /**
     * 移除已用的字节
     * @param position
     */
    void remove(int position){
        // clear resets the write position to 0, and each put writes at or before the index that
        // get reads, so the overlapping shift is safe. Afterwards position equals the number of
        // bytes kept.
        int endIndex = this.byteBuffer.position();
        this.byteBuffer.clear();
        for (int i = position; i<endIndex;i++){
            this.byteBuffer.put(this.byteBuffer.get(i));
        }
    }

    //把2或4个字节按大端序转为int
    int bytes2int(byte[] b) {
        // {0x01, 0x02} gives 258 and a 4-byte array is read big-endian; any other length returns
        // 0.
        int mask = 0xff;
        int temp;
        int res = 0;
        if (b.length == 2) {
            for (int i = 0; i < 2; i++) {
                res <<= 8;
                temp = b[i] & mask;
                res |= temp;
            }
        }else if (b.length==4){
            return  (b[3] & mask
                    | ((b[2] & mask) << 8)
                    | ((b[1] & mask) << 16)
                    | ((b[0] & mask) << 24));
        }
        return res;
    }

    public String byte2hex(byte[] bytes){ // 一个字节的数，
        // Each byte becomes two lowercase hex digits and a space, so {0x0A, -1} gives "0a ff ".
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (byte aByte : bytes) {
            tmp = java.lang.Integer.toHexString(0xFF & aByte);
            if(tmp.length() == 1)  {
                tmp = "0" + tmp;
            }// 每个字节8为，转为16进制标志，2个16进制位
            sb.append(tmp + " ");
        }
        return sb.toString();
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected synchronized LinkResponse decoder(Object body, String ipAddress) throws Exception{
        if (body == null || !(body instanceof byte[])) {
            return null;
        }
        byte[] bytes = (byte[])  body;
        try {
            // put throws when the bytes exceed the remaining capacity; the catch then drops
            // everything buffered, including partial frames.
            this.byteBuffer.put(bytes);
        }catch (Exception e){
            LogUtils.e("接收到数据异常:\r\n" + e.getMessage());
            //出错时清空缓存
            byteBuffer.flip();
            byteBuffer.clear();
        }
        try {
            while (true){
                //去除无效的头部字节
                removeInVoidBytes();
                String header = getHeader();
                if (header==null){
                    break;
                }
                String[] topMsgs = header.split("\r\n");
                String topic = getTopic(topMsgs);
                int lenght = getLenght(topMsgs);
                if (topic==null || lenght<=0){
                    // Drops the header, else every later frame waits behind it.
                    this.remove(getBodyIndex());
                    continue;
                }
                int index = getBodyIndex();
                // lenght counts bytes after the blank line, not characters.
                byte[] encodeBody = getBody(index,lenght);
                if (encodeBody==null){
                    //有可能数据包还没接收全
                    break;
                }
                // The frame leaves the buffer before it is handled, so a failure further down
                // cannot make the same frame be parsed again.
                this.remove(index+lenght);
                if (topic.contains("heartbeat_reply")){//心跳包
                    continue;
                }
                LinkResponse res = new LinkResponse();
                res.setSource_ipAddress(ipAddress);
                res.setTopic(topic);
                // Encryption is judged only from the body's first and last bytes.
                if (isEncrypted(encodeBody)){ //已加密
                    if (TextUtils.isEmpty(HDLLinkConfig.getInstance().getLocalSecret()))
                    {
                        //未认证
                    }
                    else
                    {
                        byte[] decodeBody = AesUtil.aesDecrypt(encodeBody,HDLLinkConfig.getInstance().getLocalSecret());
                        if (decodeBody == null){
                            LogUtils.e("解密失败" + "\r\n" + topic);
                            res.setData(new String(encodeBody,"utf-8"));
                            continue;
                        }
                        res.setData(new String(decodeBody, StandardCharsets.UTF_8));
                    }
                }else { //未加密
                    res.setData(new String(encodeBody,"utf-8"));
                }
                LogUtils.i("本地接收到数据:\r\n" + res.getTopic()+"\r\n"+res.getData()+ "\r\n" + res.getData().length());
                // Listeners run on the decoding thread while this decoder's lock is held.
                EventDispatcher.getInstance().post(res.getTopic(), res);
            }
        }catch (Exception ee){
            LogUtils.e("处理接收的数据异常:\r\n" + ee.getMessage());
        }
        // Results reach callers only through EventDispatcher.
        return null;
    }

    /**
     * 不是Json格式的为加密
     * @param encodeBody
     * @return
     */
    private boolean isEncrypted(byte[] encodeBody){
        // 0x7b/0x7d are '{' and '}', and 0x5b/0x5d are '[' and ']'. A body wrapped in either pair
        // counts as plain JSON. decoder only calls this with lenght > 0, so index 0 exists.
        if ((encodeBody[0] == 0x7b && encodeBody[encodeBody.length -1] == 0x7d)
                || (encodeBody[0] == 0x5b && encodeBody[encodeBody.length -1] == 0x5d)
        ){
            return false;
        }else {
            return true;
        }
    }
}
