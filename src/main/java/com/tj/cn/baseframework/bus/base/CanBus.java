/*
 * Holds a single registry of bus nodes, built once when Instance() is first called. The
 * constructor scans the bus package for classes annotated with @Node, creates each one
 * reflectively and keeps it under its annotation value when use is true. It then records routes so
 * that a component change reported by one node is passed on to the nodes that follow it. Every
 * node shares one observer that reads those routes. open() opens the DB node first, then
 * initialises ConfigUtil, then opens the rest; close() closes every node.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.base.Scanner;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.location.LocationNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.swiot.SwIotNode;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.upload.BusinessNode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 总线
 *
 */
public class CanBus {
    private static final String TAG = "CanBus";
    private ConcurrentHashMap<String, BusNode> nodes = new ConcurrentHashMap<String, BusNode>();
    /**
     * Notification routes. The outer key is the node whose components change, and the inner keys
     * are the nodes told about it. Inner values hold the source node itself and are never read;
     * only the keys matter.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, BusNode>> map
            = new ConcurrentHashMap<String, ConcurrentHashMap<String, BusNode>>();
    /**
     * Each typed getter returns null when no enabled node has that name. It throws
     * ClassCastException if a node of another class was registered under that name.
     */
    public BusinessNode getBusiness() {
        return (BusinessNode) nodes.get(NodeType.BUSINESS);
    }

    public TrackNode getTrack() {
        return (TrackNode) nodes.get(NodeType.TRACK);
    }

    public SsmNode getSsm() {
        return (SsmNode) nodes.get(NodeType.SSM);
    }

    public ProcessNode getProcess() {
        return (ProcessNode) nodes.get(NodeType.PROCESS);
    }

    public DbNode getDb() {
        return (DbNode) nodes.get(NodeType.DB);
    }

    public StrategyNode getStrategy(){
        return (StrategyNode) nodes.get(NodeType.STRATEGY);
    }

    public MouldNode getMould(){
        return (MouldNode) nodes.get(NodeType.MOULD);
    }

    public IotNode getIot() {
        return (IotNode) nodes.get(NodeType.IOT);
    }

    public LocationNode getLocation(){
        return (LocationNode) nodes.get(NodeType.LOCATION);
    }

    public SwIotNode getSwIot() {
        return (SwIotNode) nodes.get(NodeType.SWIOT);
    }

    @SuppressWarnings("unchecked")
    public <T extends BusNode> T get(String name) {
        return (T) nodes.get(name);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE exactly once, on the first Instance() call, without
     * any locking here.
     */
    private static class LazyHolder {
        private static final CanBus INSTANCE = new CanBus();
    }

    public static CanBus Instance() {
        return CanBus.LazyHolder.INSTANCE;
    }

    public void open() {
        // A DB node must be registered, or db.open() throws on null. The loop below skips DbNode
        // instances so the database is not opened a second time.
        DbNode db = (DbNode) nodes.get(NodeType.DB);
        db.open();
        ConfigUtil.init();
        for (BusNode node : nodes.values()) {
            if (!(node instanceof  DbNode)){
                node.open();
            }
        }
    }

    public void close() {
        // No node gets priority here, and an exception from one node stops the rest from closing.
        for (BusNode node : nodes.values()) {
            node.close();
        }
    }

    private CanBus() {
        NodeObserver observer = new NodeObserver() {
            @Override
            public void componentRegister(String nodeName, String componentName) {
                // Each follower key is looked up in nodes again, so a follower that was never
                // registered is skipped silently.
                ConcurrentHashMap<String, BusNode> refs = map.get(nodeName);
                if (refs != null) {
                    for (Map.Entry<String, BusNode> refEntry : refs.entrySet()) {
                        BusNode ref = nodes.get(refEntry.getKey());
                        if (ref != null) {
                            ref.notifyOtherNodeRegister(nodeName, componentName);
                        }
                    }
                }
            }

            @Override
            public void componentUnRegister(String nodeName, String componentName) {
                // Same routing as componentRegister, but for removal events.
                ConcurrentHashMap<String, BusNode> refs = map.get(nodeName);
                if (refs != null) {
                    for (Map.Entry<String, BusNode> refEntry : refs.entrySet()) {
                        BusNode ref = nodes.get(refEntry.getKey());
                        if (ref != null) {
                            ref.notifyOtherNodeUnRegister(nodeName, componentName);
                        }
                    }
                }
            }
        };

        Scanner scanner = new Scanner();
        // Each class found needs an accessible no-argument constructor. Any failure while creating
        // or reading it is logged, and that class is skipped.
        Set<Class<?>> nodeClasses = scanner.getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class);
        for (Class<?> nodeClass : nodeClasses) {
            try {
                BusNode node = (BusNode) nodeClass.newInstance();
                Node info = nodeClass.getAnnotation(Node.class);
                String name = info.value();
                boolean use = info.use();
                // Classes with use=false are still instantiated but then dropped. A second class
                // with the same name replaces the first.
                if (use) {
                    nodes.put(name, node);
                    node.bindComponentObserver("CanBus", observer);
                }
            } catch (Exception ex) {
                Log.e("CanBus", "" + ex.getMessage());
            }
        }
        // Routes read as source, then follower. For example, a component change on SSM reaches
        // PROCESS, TRACK, BUSINESS, MOULD and LOCATION, while one on PROCESS reaches BUSINESS,
        // STRATEGY, IOT and SWIOT. These calls must run after the scan because registerNode reads
        // the source from nodes.
        registerNode(NodeType.SSM, NodeType.PROCESS);
        registerNode(NodeType.SSM, NodeType.TRACK);
        registerNode(NodeType.PROCESS, NodeType.BUSINESS);
        registerNode(NodeType.SSM, NodeType.BUSINESS);
        registerNode(NodeType.STRATEGY, NodeType.TRACK);
        registerNode(NodeType.MOULD, NodeType.STRATEGY);
        registerNode(NodeType.PROCESS, NodeType.STRATEGY);
        registerNode(NodeType.SSM, NodeType.MOULD);
        registerNode(NodeType.PROCESS, NodeType.IOT);
        registerNode(NodeType.PROCESS, NodeType.SWIOT);
        registerNode(NodeType.SSM, NodeType.LOCATION);
    }

    private void registerNode(String nodeName, String refNodeName) {
        // The inner map is created on first use. ConcurrentHashMap rejects null values, so
        // nodeName must already be in nodes or the put throws.
        ConcurrentHashMap<String, BusNode> refs = map.get(nodeName);
        if (refs == null) {
            refs = new ConcurrentHashMap<String, BusNode>();
            map.put(nodeName, refs);
        }
        BusNode node = nodes.get(nodeName);
        refs.put(refNodeName, node);
    }

    private void unRegisterNode(String nodeName, String refNodeName) {
        // Removing a route for an unknown source does nothing.
        ConcurrentHashMap<String, BusNode> refs = map.get(nodeName);
        if (refs != null) {
            refs.remove(refNodeName);
        }
    }
}
