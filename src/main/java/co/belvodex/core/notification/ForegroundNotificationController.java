/*
 * Drives the core service's foreground notification from the service's lifecycle and its view
 * model. A state change either tears the notification down (idle or failed) or rewrites its text
 * and reposts it as the foreground notification. Traffic updates turn cumulative byte counters
 * into per-second upload and download rates, which are shown only while connected. The counters
 * and the sample time are shared between the traffic observer and stopNotification, which zeroes
 * them so the next connection starts from a fresh baseline. The service's ON_DESTROY also stops
 * the notification.
 */
package co.belvodex.core.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import co.belvodex.common.system.AppInfo;
import co.belvodex.core.CoreService;
import co.belvodex.core.R;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.constants.ConnectionStates;
import co.belvodex.core.mvvm.viewmodel.CoreServiceViewModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;

public class ForegroundNotificationController {
    private CoreService service = null;
    // 通知管理器
    private NotificationManager notificationManager = null;
    // 通知
    private NotificationCompat.Builder notificationBuilder = null;
    // 核心服务模型
    private CoreServiceViewModel viewModel = null;
    // 接收字节数
    private volatile long bytesReceived = 0;
    // 发送字节数
    private volatile long bytesSent = 0;
    // 上次接收字节数
    private volatile long lastBytesReceived = 0;
    // 上次发送字节数
    private volatile long lastBytesSent = 0;
    // 上次采样时间
    private volatile long lastSampleTime = 0;

    /**
     * The service's view model must already be available here, because both observers are attached
     * to its LiveData with the service as the lifecycle owner.
     */
    public ForegroundNotificationController(CoreService s) {
        service = s;
        viewModel = service.getViewModel();
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // 构建Builder
        notificationBuilder = new NotificationCompat.Builder(service, "my_channel_01")
                .setWhen(0)// 显示时间
                .setSmallIcon(R.mipmap.ic_notify)// 通知图标
                .setColor(service.getResources().getColor(R.color.notification_color))
                .setOngoing(true)// 滑动不取消
                .setAutoCancel(false)// 点击不取消
                .setContentTitle(service.getResources().getString(R.string.common_app_name));// 标题
        // 点击时启动主界面
        Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(AppInfo.getPackageName());
        // The launch intent carries the extra key_extra_action = 1. FLAG_CANCEL_CURRENT replaces
        // any earlier PendingIntent with request code 0, so the new intent and its extra take
        // effect.
        launchIntent.putExtra("key_extra_action", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(service,
                0,
                launchIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // 设置点击时发出的INTENT
        notificationBuilder.setContentIntent(pendingIntent);

        observeLifecycle();
        observeState();
    }

    private void observeState() {
        // 监听状态
        viewModel.getState().observe(service, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onStateChanged((CoreServiceState) o);
            }

            public void onStateChanged(@Nullable CoreServiceState s) {
                if (s != null) {
                    // Idle or failed removes the notification. Any other state, including
                    // connecting with its progress, repaints the text.
                    if (ConnectionStates.isIdleOrFailed(s.getState())) {
                        stopNotification();
                    } else {
                        updateConnectionState(s.getState(), s.getProgress());
                    }
                }
            }
        });
        // 监听流量
        viewModel.getTraffic().observe(service, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onTrafficChanged((ByteBuffer) o);
            }

            public void onTrafficChanged(@Nullable ByteBuffer data) {
                if (data == null) {
                    updateTraffic(0, 0);
                } else {
                    // The buffer holds two longs treated as running totals: bytes received at
                    // offset 0 and bytes sent at offset 8. They are read by absolute index, so the
                    // buffer's position does not move.
                    bytesReceived = data.getLong(0);
                    bytesSent = data.getLong(8);

                    long now = System.currentTimeMillis();
                    long timeDelta = now - lastSampleTime;
                    // Rates are recomputed only after more than a second has passed; in between,
                    // the new totals are stored but the last rate stays on screen. On the first
                    // sample lastSampleTime is 0, so timeDelta is the full epoch time and both
                    // rates come out near 0, which just sets the baseline.
                    if (timeDelta > 1000) {
                        // Bytes per second: 51200 more bytes sent over 2000 ms gives 51200 * 1000
                        // / 2000 = 25600.
                        long uploadSpeed = (bytesSent - lastBytesSent) * 1000 / timeDelta;
                        long downloadSpeed = (bytesReceived - lastBytesReceived) * 1000 / timeDelta;
                        updateTraffic(uploadSpeed, downloadSpeed);
                        lastBytesReceived = bytesReceived;
                        lastBytesSent = bytesSent;
                        lastSampleTime = now;
                    }
                }
            }
        });
    }

    private void observeLifecycle() {
        // 跟踪生命周期
        service.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void destroy() {
                stopNotification();
            }
        });
    }

    /**
     * Each state maps to one string resource, and connecting also appends the progress, as in "
     * 45%". Reposting with the same id 1001 replaces the notification text in place.
     */
    private void updateConnectionState(int state, int percent) {
        if (ConnectionStates.isIdleOrFailed(state)) {// 停止状态
            notificationBuilder.setContentText(
                    service.getString(R.string.core_service_state_disconnected)
            );
        } else if (ConnectionStates.isConnecting(state)) {// 连接中加个%
            notificationBuilder.setContentText(
                    service.getString(R.string.core_service_state_testing) + " " + percent + "%"
            );
        } else if (ConnectionStates.isAuthenticating(state)) {// 认证中
            notificationBuilder.setContentText(
                    service.getString(R.string.core_service_state_connecting)
            );
        } else if (ConnectionStates.isConnected(state)) {// 已连接
            notificationBuilder.setContentText(
                    service.getString(R.string.core_service_state_connected)
            );
        } else if (ConnectionStates.isDisconnecting(state)) {// 断开连接中
            notificationBuilder.setContentText(
                    service.getString(R.string.core_service_state_disconnecting)
            );
        }
        service.startForeground(1001, notificationBuilder.build());
    }

    private void updateTraffic(long upload, long download) {
        // Rates are shown only while the service reports connected. A negative rate, such as when
        // the totals fall below the previous sample, is ignored.
        if (ConnectionStates.isConnected(service.getState().getState()) && upload >= 0 && download >= 0) {
            // Converts bytes per second to KB/s with two decimals, rounded half-up: 25600 becomes
            // 25.0 and 1536 becomes 1.5, because doubleValue drops trailing zeros.
            String uploadStr = String.valueOf(new BigDecimal(upload).divide(new BigDecimal(1024), 2, RoundingMode.HALF_UP).doubleValue());
            String downloadStr = String.valueOf(new BigDecimal(download).divide(new BigDecimal(1024), 2, RoundingMode.HALF_UP).doubleValue());
            notificationBuilder.setContentText(service.getResources().getString(R.string.core_service_connection_info_notification_content, uploadStr, downloadStr));
            service.startForeground(1001, notificationBuilder.build());
        }
    }

    private void stopNotification() {
        // stopForeground(true) also removes the notification. Zeroing the counters makes the next
        // traffic sample act as a fresh first sample.
        service.stopForeground(true);
        notificationManager.cancel(1);

        bytesReceived = 0;
        bytesSent = 0;
        lastBytesReceived = 0;
        lastBytesSent = 0;
        lastSampleTime = 0;
    }
}
