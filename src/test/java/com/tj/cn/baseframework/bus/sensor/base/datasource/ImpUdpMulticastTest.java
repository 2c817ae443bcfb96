package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImpUdpMulticastTest {

    /**
     * The UDP multicast client joins its group: a datagram the peer sends to the group arrives, what the
     * client writes reaches the peer. The group is organisation-local and the peer sends with TTL 0.
     */
    @Test
    public void datagramsGoBothWaysThroughTheGroup() throws Exception {
        InetAddress group = InetAddress.getByName("239.255.74.4");
        int port;
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        ImpUdpMulticast client = new ImpUdpMulticast("UDP", new ConnectionParam(Generator.encodeAddress(group.getHostAddress(), port)));
        List<String> got = new CopyOnWriteArrayList<>();
        client.bindDeviceState("test", new DataSourceObserver() {
            @Override
            public void dataSourceRecv(String tag, Wrapper wrapper) {
                got.add(new String(((ByteWrapper) wrapper).getBytes(), StandardCharsets.US_ASCII));
            }
        });
        try (MulticastSocket peer = new MulticastSocket(port)) {
            peer.joinGroup(group);
            peer.setTimeToLive(0);
            peer.setSoTimeout(5000);
            client.Start();
            assertTrue(TestSupport.waitFor(client::isConnection, 5000));
            byte[] down = "to the client".getBytes(StandardCharsets.US_ASCII);
            peer.send(new DatagramPacket(down, down.length, group, port));
            assertTrue(TestSupport.waitFor(() -> got.contains("to the client"), 5000));

            ByteWrapper up = new ByteWrapper();
            up.setBytes("to the peer".getBytes(StandardCharsets.US_ASCII));
            assertTrue(client.write(up));
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            do {
                peer.receive(packet);
            } while (!"to the peer".equals(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII)));
        } finally {
            client.Stop();
        }
    }
}
