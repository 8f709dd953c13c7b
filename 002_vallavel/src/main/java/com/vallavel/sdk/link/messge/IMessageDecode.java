/*
 * Receives one raw byte chunk together with its sender and receiver endpoints.
 */
package com.vallavel.sdk.link.messge;

import java.net.InetAddress;

public interface IMessageDecode {
   void read(byte[] message, InetAddress fromAddr, int fromPort, InetAddress toAddr, int toPort) throws Exception;
}
