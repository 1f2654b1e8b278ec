/*
 * Maps the failure strings reported by Mintegral bidding to a BiddingError code and message. Known
 * exact strings are matched first; anything else falls through to substring checks. Configuration
 * problems get code 6, "init error" and the recall-net string get code 0 with "Not initialized",
 * and empty results get code 3 with "No Fill". Network failures get code 2 with "No connection",
 * and unrecognised text is passed on unchanged with code 0.
 */
package com.velvovik.adapters.mintegral

import com.velvovik.mediation.bidding.BiddingError

internal abstract class MintegralErrors {

    companion object {

        /**
         * Exact matches use the whole string, so any prefix or suffix sends a message to the else
         * branch. For example, "EXCEPTION_RETURN_EMPTY " with a trailing space is not matched.
         */
        fun toBiddingError(message: String?): BiddingError {
            return when (message) {
                // Can not find the unitID in dashboard
                "EXCEPTION_UNIT_NOT_FOUND" -> BiddingError(
                    6,
                    "Can not find the unitID in dashboard"
                )
                // Bidding type is error，recreate a new unitID for bid
                "EXCEPTION_UNIT_BIDDING_TYPE_ERROR" -> BiddingError(
                    6,
                    "Bidding type is error\uff0crecreate a new unitID for bid"
                )
                // PlacementId is incorrect
                "EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT" -> BiddingError(
                    6,
                    "PlacementId is incorrect"
                )
                // Bidding not init
                "init error", "EXCEPTION_IV_RECALLNET_INVALIDATE" -> BiddingError(
                    0,
                    "Not initialized"
                )
                // Can not find the appId
                "EXCEPTION_APP_NOT_FOUND" -> BiddingError(
                    6,
                    "Can not find the appId"
                )
                // Empty bid response
                "EXCEPTION_RETURN_EMPTY" -> BiddingError(
                    3,
                    "No Fill"
                )
                // The adtype of the unitID is wrong
                "EXCEPTION_UNIT_ADTYPE_ERROR" -> BiddingError(
                    6,
                    "The adtype of the unitID is wrong"
                )
                // AppID and appKey do not match correctly
                "EXCEPTION_SIGN_ERROR" -> BiddingError(
                    6,
                    "AppID and appKey do not match correctly"
                )
                // Can not find the unitID of the appID
                "EXCEPTION_UNIT_NOT_FOUND_IN_APP" -> BiddingError(
                    6,
                    "Can not find the unitID of the appID"
                )
                else -> {
                    // A null message counts as no fill, so the network checks below only ever see
                    // non-null text.
                    if (message == null || message.contains("no ads available can show")
                        || message.contains("no ads available")
                        || message.contains("no server ads available")
                        || message.contains("no ads source")
                        || message.contains("load no ad")
                    ) {
                        BiddingError(
                            3, "No Fill"
                        )
                    } else {
                        // The first check is a substring match, while the second compares the
                        // whole string ignoring case. "NETWORK EXCEPTION" gives code 2, but
                        // "network exception occurred" falls through to code 0.
                        if (message.contains("Network error,I/O exception")
                            || message.equals("network exception", ignoreCase = true)
                        ) {
                            BiddingError(
                                2, "No connection"
                            )
                        } else {
                            // Unrecognised messages keep their original text with code 0.
                            BiddingError(
                                0, message
                            )
                        }
                    }
                }
            }
        }
    }
}
