/*
 * Application class for Tinker: it loads through TinkerLoader and hands application callbacks to
 * BaseApp, which is named by its class string.
 */
package com.fenrania.road.app;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Tinker入口，实际的Application逻辑在 BaseApp 中
 */
public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        // 7: 启用 dex、so 和资源补丁
        super(7, "com.fenrania.road.app.BaseApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
