package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * <p>描述：请求客户端配置</p>
 */
public class ClientConfig {
    private boolean debug;

    /**
     * With debug on, the client logs each request and the code it gets back.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
