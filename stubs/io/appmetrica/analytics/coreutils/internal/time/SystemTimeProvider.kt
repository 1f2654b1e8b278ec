// Stand-in for the analytics core's clock: the core is not available here.
package io.appmetrica.analytics.coreutils.internal.time

open class SystemTimeProvider {
    open fun currentTimeMillis() = System.currentTimeMillis()
}
