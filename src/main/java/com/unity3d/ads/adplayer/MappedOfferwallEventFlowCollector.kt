package com.unity3d.ads.adplayer

import com.unity3d.services.ads.offerwall.OfferwallEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each event that upstream emits on to the caller's collector, in order.
 */
class MappedOfferwallEventFlowCollector(private val downstream: FlowCollector<OfferwallEvent>) :
    FlowCollector<OfferwallEvent> {
    override suspend fun emit(value: OfferwallEvent) = downstream.emit(value)
}
