package com.vallavel.sdk.hdl_core.Config;

/**
 * 测试辅助类
 */
public class HDLTest {
    //贯穿消息的广播端口
    public final static int SEND_TEST_PORT = 8638;
    //贯穿消息的组播端口
    public final static int REC_TEST_PORT = 8639;

    //贯穿异常消息端口
    public final static int EXCEPTION_TEST_PORT = 8640;

    //局域网内tcp的接收端口
    public final static int TCP_PORT = 8641;

    //无效逻辑模块号
    public final static byte[] CODE_LOGIC_MODE_NULL = {0x4d, 0x00, 0x01};
    //无效逻辑回路号
    public final static byte[] CODE_LIGHT_CHANNEL_NULL = {0x4d, 0x00, 0x02};

    //综合模块数据
    public final static String testDeviceInfo = "{\"gatewaysInfo\":[" +
            "{\"gatewayIpAddress\":\"172.16.8.200\",\"gatewayId\":\"0cefafd27133\",\"module\":\"zigbee\",\"name\":\"混合模块\",\"uid\":268915456,\"objects\":[" +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000001\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe044e8a\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000002\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe044e99\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000003\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe044eaa\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000004\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe04514d\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000005\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045114\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000006\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe044e96\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000007\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe0450f8\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000008\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045125\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000009\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045108\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000010\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe044e91\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000011\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045112\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000012\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe044e87\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}" +
            "]}," +
            "{\"gatewayIpAddress\":\"172.16.8.247\",\"gatewayId\":\"0cefafd193bf\",\"module\":\"zigbee\",\"name\":\"混合模块\",\"uid\":268915456,\"objects\":[" +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000013\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045149\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":8,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000014\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045149\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":7,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000015\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045149\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":6,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000016\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045149\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":5,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000017\",\"type\":null,\"attr\":{\"DeviceAddr\":\"d0cf5efffefc1273\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":8,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000018\",\"type\":null,\"attr\":{\"DeviceAddr\":\"d0cf5efffefc1273\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":7,\"IsOnline\":0,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000019\",\"type\":null,\"attr\":{\"DeviceAddr\":\"d0cf5efffefc1273\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":6,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000020\",\"type\":null,\"attr\":{\"DeviceAddr\":\"d0cf5efffefc1273\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":5,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}" +
            "]}," +
            "{\"gatewayIpAddress\":\"172.16.8.242\",\"gatewayId\":\"0cefafd19357\",\"module\":\"zigbee\",\"name\":\"混合模块\",\"uid\":268915456,\"objects\":[]}," +
            "{\"gatewayIpAddress\":\"172.16.8.175\",\"gatewayId\":\"0cefafd17baf\",\"module\":\"zigbee\",\"name\":\"混合模块\",\"uid\":268915456,\"objects\":[" +
            "{\"name\":\"\",\"type\":\"light\",\"function\":[{\"sid\":\"1007530006000021\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe0450ef\",\"Device_ID\":2,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":1,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}]}," +
            "{\"name\":\"\",\"type\":\"curtain\",\"function\":[" +
            "{\"sid\":\"1007530005000001\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045127\",\"Device_ID\":514,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":0,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}," +
            "{\"sid\":\"1007530005010001\",\"type\":null,\"attr\":{\"DeviceAddr\":\"000d6ffffe045127\",\"Device_ID\":514,\"DeviceName\":null,\"Epoint\":1,\"IsOnline\":0,\"type\":null,\"maxValue\":0,\"minValue\":0,\"readOnly\":false}}" +
            "]}" +
            "]}" +
            "],\"homeId\":\"hdl-zigbeeGW-001\"}";
}
