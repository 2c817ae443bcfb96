/*
 * Checks that CanBus.open() on default settings builds every named node, opens the four databases
 * and starts no sensor link, and that close() shuts the databases again.
 */
package com.tj.cn.baseframework.bus.base;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CanBusTest {

    /** With the default settings every @Node is found and built, the databases open and no sensor link starts. */
    @Test
    public void openBuildsAndOpensEveryNodeWithDefaults() {
        CanBus bus = CanBus.Instance();
        bus.open();
        // Each name must resolve to a built node; passing the name as the assertion message
        // reports which one is missing.
        for (String name : new String[]{NodeType.SSM, NodeType.DB, NodeType.PROCESS, NodeType.TRACK, NodeType.BUSINESS,
                NodeType.STRATEGY, NodeType.MOULD, NodeType.IOT, NodeType.LOCATION, NodeType.SWIOT}) {
            assertNotNull(name, bus.get(name));
        }
        for (String db : new String[]{"DB_CONFIG", "DB_SYS", "DB_BASE", "DB_TILE"}) {
            assertTrue(db, bus.getDb().getDb(db).isOpen());
        }
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getGnssTrans());
        List<String> states = new ArrayList<>();
        // The callback records the name of each server that answers, so an empty list means no
        // sensor link was started with the default transports.
        bus.getSsm().reqSensorServerState((from, state) -> states.add(from));
        assertEquals(new ArrayList<String>(), states);
        bus.close();
        // DB_CONFIG stands as the sample that close() has shut the databases.
        assertFalse(bus.getDb().getDb("DB_CONFIG").isOpen());
    }
}
