/*
 * Tests that MappedOfferwallEventFlow is cold and forwards every upstream event in order. It is
 * collected twice, each time inside its own runBlocking call, with a collector that records what
 * it receives. The test then expects the upstream body to have run twice and the events to have
 * arrived as first, second, first, second.
 */
package com.elleNix.Auralyn;

import static org.junit.Assert.assertEquals;

import com.unity3d.ads.adplayer.MappedOfferwallEventFlow;
import com.unity3d.services.ads.offerwall.OfferwallEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.junit.Test;

public class OfferwallFlowTest {
    private final OfferwallEvent first = new OfferwallEvent();
    private final OfferwallEvent second = new OfferwallEvent();
    private int upstreamRuns = 0;

    @Test
    public void eachCollectRunsUpstreamAfreshAndPassesEveryEventInOrder() throws Exception {
        // The upstream is written in the continuation-passing form of Flow.collect. Ignoring the
        // result of the first emit is only sound because the collector below never suspends and
        // always returns Unit.
        Flow<OfferwallEvent> upstream = (collector, continuation) -> {
            upstreamRuns++;
            collector.emit(first, continuation);
            return collector.emit(second, continuation);
        };
        MappedOfferwallEventFlow flow = new MappedOfferwallEventFlow(upstream);
        List<OfferwallEvent> seen = new ArrayList<>();
        FlowCollector<OfferwallEvent> caller = (event, continuation) -> {
            seen.add(event);
            return Unit.INSTANCE;
        };
        for (int i = 0; i < 2; i++) {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> flow.collect(caller, continuation));
        }
        // One upstream run per collect shows that nothing is cached or shared between the two
        // collections.
        assertEquals(2, upstreamRuns);
        assertEquals(List.of(first, second, first, second), seen);
    }
}
