/*
 * Checks the view-binding classes for the home screen, the player and a list row. inflate must
 * fill every public field, and bind must refuse a root that lacks any expected view by throwing
 * IllegalStateException. The Host is built with a null folder and no scan, so it serves only to
 * reset the shared player and ad state. The activity is created but not resumed, because it only
 * supplies a context and an inflater.
 */
package com.elleNix.Auralyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private final Host host = new Host(null);
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
    private final LayoutInflater inflater = LayoutInflater.from(main);

    /**
     * Reads every public field by reflection; a null field fails with the field's name as the
     * message.
     */
    private static void assertAllBound(Object binding) throws Exception {
        for (Field field : binding.getClass().getFields()) {
            assertNotNull(field.getName(), field.get(binding));
        }
    }

    @Test
    public void bindingsFindEveryViewOfTheirLayout() throws Exception {
        assertAllBound(MainBinding.inflate(inflater));
        assertAllBound(PlayerBinding.inflate(inflater));
        LinearLayout parent = new LinearLayout(main);
        // With attachToParent set to true, the row's root is added to parent, which the check
        // below confirms is its first child.
        CustomAudioItemBinding item = CustomAudioItemBinding.inflate(inflater, parent, true);
        assertAllBound(item);
        assertEquals(item.getRoot(), parent.getChildAt(0));

        // A single row map with no keys; binding it must still produce the row's views without
        // throwing.
        List<HashMap<String, Object>> rows = List.of(new HashMap<>());
        // The adapter is an inner class, so it has to be created through the activity instance.
        MainActivity.RvAudioListAdapter adapter = main.new RvAudioListAdapter(new ArrayList<>(rows));
        RecyclerView list = new RecyclerView(main);
        MainActivity.RvAudioListAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.itemView.findViewById(R.id.tv_item_title));
    }

    @Test
    public void aLayoutMissingAViewIsRefused() {
        RelativeLayout mainRoot = new RelativeLayout(main);
        // An empty root has none of the expected ids, so bind refuses it.
        assertThrows(IllegalStateException.class, () -> MainBinding.bind(mainRoot));
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.player, null);
        // Removing a single view from an otherwise complete layout is enough to be refused.
        root.removeView(root.findViewById(R.id.linear19));
        assertThrows(IllegalStateException.class, () -> PlayerBinding.bind(root));
        LinearLayout item = (LinearLayout) inflater.inflate(R.layout.custom_audio_item, null);
        TextView duration = item.findViewById(R.id.tv_item_duration);
        ((LinearLayout) duration.getParent()).removeView(duration);
        assertThrows(IllegalStateException.class, () -> CustomAudioItemBinding.bind(item));
    }
}
