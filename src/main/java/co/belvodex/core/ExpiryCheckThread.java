/*
 * Runs a watchdog thread that checks once per second whether the service is connected. When
 * service.getConnectedDuration reaches 12 hours, it stops itself and reports
 * ServiceCodes.invalidCode to the listener once. halt can be called from any thread and ends the
 * loop through the volatile running flag.
 */
package co.belvodex.core;

import co.belvodex.core.constants.ConnectionStates;
import co.belvodex.core.constants.ServiceCodes;

/**
 * 过期线程
 * <p>
 * 每隔1秒查看是否在运行状态，如果是会查看运行时长是否超过12小时，
 * 是的话调用回调函数
 */
public class ExpiryCheckThread extends Thread {

    private volatile CoreService service = null;
    private volatile ProgressListener callback = null;
    private volatile boolean running = true;

    public void halt() {
        running = false;
    }

    public ExpiryCheckThread(CoreService service, ProgressListener callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        while (running) {
            try {
                this.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt does not stop the thread; only halt does.
                e.printStackTrace();
            }

            // 判断连接状态是否正常
            if (ConnectionStates.isConnected(service.getState().getState())) {

                long duration = service.getConnectedDuration();
                // 12 * 60 * 60 * 1000 = 43,200,000 ms. Checking running again means that a halt
                // from another thread after the sleep suppresses the callback.
                if (duration >= 12 * 60 * 60 * 1000 && running) {
                    // 停止循环
                    halt();
                    // 调用接口函数
                    if (callback != null) {
                        callback.onEvent(ServiceCodes.invalidCode, null);
                    }
                }
            }
        }
    }
}
