// Stand-in for Answers (Crashlytics analytics, not served here): keeps the logged events on the
// device instead of sending them.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers extends Kit {
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The kit Fabric was started with, or a new one that Fabric then keeps. */
    public static synchronized Answers getInstance() {
        Answers a = Fabric.getKit(Answers.class);
        if (a == null) Fabric.with(null, a = new Answers());
        return a;
    }

    public void logCustom(CustomEvent event) {
        events.add(event.getCustomEventName());
    }

    public List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
