/*
 * Hosts the call-recording popup window and drives it from EventBus events rather than from
 * accessibility events; onAccessibilityEvent does nothing. The service subscribes to the default
 * bus in both onCreate and onServiceConnected and unsubscribes in onUnbind and onDestroy, with
 * isRegistered checks on both paths so repeated calls do no harm. A show event creates the popup
 * lazily and shows it with the caller's phone and direction, a hide event asks it to stop
 * recording, and an answered event is passed on to it. Each handler runs on the main thread and
 * logs rather than rethrows any failure.
 */
package com.almelia;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.almelia.events.AnsweredEvent;
import com.almelia.events.HideRecordingWindowEvent;
import com.almelia.events.ShowRecordingWindowEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

import unnamed.CallInfo;
import unnamed.LogUtils;
import unnamed.RecordingPopup;
import unnamed.ServiceHelper;

public class WTAccessibilityService extends AccessibilityService {

    /**
     * Handed to LogUtils.logError in every catch block below.
     */
    public final Logger logger = null;

    /**
     * Owned by this service: created on the first show event, then dismissed and cleared on unbind
     * or destroy, so a later show event builds a fresh popup.
     */
    public RecordingPopup recordingPopup = null;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops show, hide and answered events from arriving once the system unbinds the service.
        unregisterBus();
        if (recordingPopup != null) {
            recordingPopup.dismiss();
            recordingPopup = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * Lets other code ask whether the user has enabled this accessibility service, delegating the
     * check to ServiceHelper with this class.
     */
    public static boolean isServiceEnabled(Context context) {
        return ServiceHelper.isAccessibilityServiceEnabled(context, WTAccessibilityService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // registerBus runs here and again in onServiceConnected; its isRegistered check makes the
        // second call a no-op.
        registerBus();
    }

    @Override
    public void onDestroy() {
        if (recordingPopup != null) {
            recordingPopup.dismiss();
            recordingPopup = null;
        }
        unregisterBus();
        super.onDestroy();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // Service info is applied before subscribing to the bus, so the window-event configuration
        // is in place when popup events start arriving.
        configureService();
        registerBus();
    }

    /**
     * Replaces the service's info at runtime: window state and content changes only, generic
     * feedback, view ids reported, interactive windows retrievable, and events of one type
     * delivered at most once per 100 ms.
     */
    public final void configureService() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        // Window state and window content changes.
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                | AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;

        // Generic feedback.
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

        // Report view ids and retrieve interactive windows.
        info.flags = AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS
                | AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;

        // We want to be notified as soon as possible but not too often.
        info.notificationTimeout = 100L;
        setServiceInfo(info);
    }

    /**
     * EventBus throws if the same subscriber registers twice, hence the isRegistered guard; any
     * other failure is logged and swallowed so the service keeps running.
     */
    public final void registerBus() {
        try {
            final EventBus bus = EventBus.getDefault();
            if (!bus.isRegistered(this)) {
                bus.register(this);
            }
        } catch (Throwable t) {
            LogUtils.logError("CallsReceiver", logger, t, "Subscribe error");
        }
    }

    /**
     * Mirrors registerBus: unregistering only when registered avoids the bus's error for an
     * unknown subscriber.
     */
    public final void unregisterBus() {
        try {
            final EventBus bus = EventBus.getDefault();
            if (bus.isRegistered(this)) {
                bus.unregister(this);
            }
        } catch (Throwable t) {
            LogUtils.logError("CallsReceiver", logger, t, "Unsubscribe error");
        }
    }

    /**
     * MAIN thread mode is needed because the popup is a window and must be created and shown on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRecordingWindowEvent(ShowRecordingWindowEvent event) {
        if (recordingPopup == null) {
            // create popup window
            recordingPopup = new RecordingPopup(true);
        }
        // A repeated show event while the popup is already visible is ignored, so the popup is not
        // shown twice for one call.
        if (!recordingPopup.isShown()) {
            try {
                // The popup is shown with this service as context, using the phone number and
                // incoming flag carried by the event.
                recordingPopup.show(this, new CallInfo(event.getPhone(), event.isIncoming()));
            } catch (Throwable t) {
                LogUtils.logError("CallsReceiver", logger, t, "createPopupWindow error");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideRecordingWindowEvent(HideRecordingWindowEvent event) {
        // Without a popup there is nothing recording, so the event is dropped; the popup object is
        // kept after stopping and reused by the next show event.
        if (recordingPopup != null) {
            try {
                recordingPopup.stopRecording(getApplicationContext(), true);
            } catch (Throwable t) {
                LogUtils.logError("CallsReceiver", logger, t, "stopRecord error");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnsweredEvent(AnsweredEvent event) {
        if (recordingPopup != null) {
            try {
                // Tells the popup the call was answered; with no popup yet the event is ignored.
                recordingPopup.onCallAnswered(this);
            } catch (Throwable t) {
                LogUtils.logError("CallsReceiver", logger, t, t.getMessage());
            }
        }
    }
}
