/*
 * Wraps an upstream offerwall event flow so every value reaches the caller through a
 * MappedOfferwallEventFlowCollector.
 */
package com.unity3d.ads.adplayer

import com.unity3d.services.ads.offerwall.OfferwallEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedOfferwallEventFlow(private val upstream: Flow<OfferwallEvent>) : Flow<OfferwallEvent> {
    /**
     * Each collect call builds a new wrapper and collects upstream again, so nothing is shared
     * between collections.
     */
    override suspend fun collect(collector: FlowCollector<OfferwallEvent>) = upstream.collect(
        MappedOfferwallEventFlowCollector(collector)
    )
}
