// Stand-in for the mediation SDK's bidding unit base class: the host is not available here.
package com.velvovik.mediation.bidding;

import android.content.Context;
import android.os.SystemClock;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationInfo;
import java.util.function.Consumer;

/**
 * Holds one unit's bid, its agent and the bid's expiry, and hands each result, as a short text, to the listener
 * the host set.
 */
public abstract class BiddingUnit {

    /** How long a bid stays valid once stored. */
    public static final long EXPIRED_DELAY_MILLIS = 30 * 60 * 1000L;

    private final int type;
    private final String placementId;
    private BidResponse bid;
    private MediationAgent agent;
    private long expiresAt = Long.MAX_VALUE;
    private Consumer<String> listener;
    private Context context;

    public BiddingUnit(int type, MediationInfo data, String placementId) {
        this.type = type;
        this.placementId = placementId;
    }

    public int getType() { return type; }
    public String getPlacementId() { return placementId; }
    public BidResponse getBid() { return bid; }
    public void setBid(BidResponse bid) { this.bid = bid; }
    public MediationAgent getAgent() { return agent; }
    /** The host hears "bid PRICE" or "failed: message (code), delay N". */
    public void setListener(Consumer<String> listener) { this.listener = listener; }

    /** The host's call: the request's context goes on to the agent made for this bid. */
    public void requestBid(BidRequest request) {
        context = request.getContext();
        bid(request);
    }

    public abstract void bid(BidRequest request);

    public abstract MediationAgent initAgent();

    public abstract void sendNotice(AuctionNotice notice);

    public void initAgentOnBidRequest(MediationAgent agent) {
        this.agent = agent;
        agent.setContext(context);
    }

    /** This unit hears the agent's load result in onLoaded or onRequestFailed. */
    public void setSelfLoadListenerFor(MediationAgent agent) {
        agent.setLoadListener(event -> {
            if ("loaded".equals(event)) {
                onLoaded(agent);
            } else {
                onRequestFailed(agent.getErrorMessage(), agent.getErrorCode(), agent.getErrorDelay());
            }
        });
    }

    public void onLoaded(MediationAgent agent) {
        onRequestSuccess();
    }

    public boolean isAdCached() {
        return bid != null && !isExpired();
    }

    public void disposeBid() {
        bid = null;
        expiresAt = Long.MAX_VALUE;
    }

    public void disposeAd() {
        if (agent != null) agent.disposeAd();
        agent = null;
        disposeBid();
    }

    public void setExpiredDelay() {
        expiresAt = SystemClock.elapsedRealtime() + EXPIRED_DELAY_MILLIS;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= expiresAt;
    }

    public void onRequestSuccess() {
        emit("bid " + bid.getPrice());
    }

    public void onRequestFailed(String message, int code, int delay) {
        emit("failed: " + message + " (" + code + "), delay " + delay);
    }

    public void onBidRequestFailed(String message) {
        onRequestFailed(message, 0, -1);
    }

    private void emit(String event) {
        if (listener != null) listener.accept(event);
    }
}
