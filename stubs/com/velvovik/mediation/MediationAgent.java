// Stand-in for the mediation SDK's agent base class: the host that loads the adapters is not available here.
package com.velvovik.mediation;

import android.app.Activity;
import android.content.Context;
import com.velvovik.sdk.base.CASHandler;
import java.util.function.Consumer;

/**
 * Keeps one agent's load state and hands each event, as a short text, to the listener the host set.
 */
public abstract class MediationAgent {

    private final String placementId;
    private Context context;
    private String creativeIdentifier;
    private boolean waitForPayments;
    private boolean showWithoutNetwork = true;
    private boolean loaded;
    private String errorMessage;
    private int errorCode;
    private int errorDelay;
    private Consumer<String> listener;
    private Consumer<String> loadListener;

    public MediationAgent(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() { return placementId; }
    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public String getCreativeIdentifier() { return creativeIdentifier; }
    public void setCreativeIdentifier(String creativeIdentifier) { this.creativeIdentifier = creativeIdentifier; }
    public boolean getWaitForPayments() { return waitForPayments; }
    public void setWaitForPayments(boolean waitForPayments) { this.waitForPayments = waitForPayments; }
    public boolean getShowWithoutNetwork() { return showWithoutNetwork; }
    public void setShowWithoutNetwork(boolean showWithoutNetwork) { this.showWithoutNetwork = showWithoutNetwork; }
    public String getErrorMessage() { return errorMessage; }
    public int getErrorCode() { return errorCode; }
    public int getErrorDelay() { return errorDelay; }
    /** The host hears each event: "loaded", "failed: message (code), delay N", "shown", "closed", ... */
    public void setListener(Consumer<String> listener) { this.listener = listener; }
    /** The bidding unit's own hook for this agent's load result. */
    public void setLoadListener(Consumer<String> loadListener) { this.loadListener = loadListener; }

    public abstract void requestAd();

    /** Starts a load: the state is reset first. */
    public void beginRequest() {
        loaded = false;
        requestAd();
    }

    public boolean isAdCached() { return loaded; }

    public void disposeAd() { loaded = false; }

    public void showAd(Activity activity) { onAdNotReadyToShow(); }

    public void onRequestMainThread() {}

    public void onDestroyMainThread(Object target) {}

    public void requestMainThread() {
        CASHandler.main(0, () -> {
            try {
                onRequestMainThread();
            } catch (Throwable e) {
                onAdFailedToLoad(e.toString(), 0);
            }
        });
    }

    public void destroyMainThread(Object target) {
        if (target != null) CASHandler.main(0, () -> onDestroyMainThread(target));
    }

    public void onAdLoaded() {
        loaded = true;
        emit("loaded", true);
    }

    public void onAdFailedToLoad(int code) { onAdFailedToLoad(null, code, -1); }

    public void onAdFailedToLoad(String message, int code) { onAdFailedToLoad(message, code, -1); }

    public void onAdFailedToLoad(String message, int code, int delay) {
        loaded = false;
        errorMessage = message;
        errorCode = code;
        errorDelay = delay;
        emit("failed: " + message + " (" + code + "), delay " + delay, true);
    }

    public void onAdShown() { emit("shown", false); }
    public void onAdClosed() { emit("closed", false); }
    public void onAdCompleted() { emit("completed", false); }
    public void onAdNotReadyToShow() { emit("not ready", false); }
    public void onAdFailedToShow(Throwable error) { emit("show failed: " + error.getMessage(), false); }
    public void onAdRevenuePaid(double revenue, int precision) { emit("revenue " + revenue + " (" + precision + ")", false); }
    public void onAdRevenuePaid() { emit("revenue unknown", false); }
    public void warning(String message) { emit("warning: " + message, false); }

    private void emit(String event, boolean loadResult) {
        if (listener != null) listener.accept(event);
        if (loadResult && loadListener != null) loadListener.accept(event);
    }
}
