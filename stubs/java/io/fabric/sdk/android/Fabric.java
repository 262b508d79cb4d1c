// Stand-in for Fabric (not served here): keeps the kits it is started with; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final List<Kit> kits = new ArrayList<>();

    public static synchronized void with(Context context, Kit... newKits) {
        for (Kit k : newKits) {
            kits.removeIf(old -> old.getClass() == k.getClass());
            kits.add(k);
        }
    }

    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        for (Kit k : kits) if (type.isInstance(k)) return type.cast(k);
        return null;
    }
}
